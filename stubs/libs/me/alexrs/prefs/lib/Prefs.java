// Stand-in for Alexrs95's Prefs: string values in the app's default SharedPreferences.
package me.alexrs.prefs.lib;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {
    private final SharedPreferences mPrefs;

    private Prefs(Context context) {
        mPrefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static Prefs with(Context context) {
        return new Prefs(context.getApplicationContext());
    }

    public void save(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return mPrefs.getString(key, defValue);
    }
}
