// Stand-in for JPush's tag/alias result callback; the app passes null, and no result is ever sent.
package cn.jpush.android.api;

public interface TagAliasCallback {
}
