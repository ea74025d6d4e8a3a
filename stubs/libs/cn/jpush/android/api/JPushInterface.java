// Stand-in for the JPush SDK entry point: no push service here, so registration only logs; the
// broadcast names are the SDK's, for the app's custom-message receiver.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.Set;

public class JPushInterface {
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    private static boolean sDebug;

    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    public static void init(Context context) {
        if (sDebug) Log.d("JPush", "init (no push service)");
    }

    public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
        if (sDebug) Log.d("JPush", "tags " + tags);
    }

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        if (sDebug) Log.d("JPush", "alias " + alias);
    }
}
