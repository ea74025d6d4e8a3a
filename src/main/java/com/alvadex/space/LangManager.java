/*
 * Keeps the app language in static state: init loads the saved code from Prefs, setLang stores a
 * new one, and both finish by calling apply. apply sets the matching Locale as the JVM default and
 * on the application Resources. init must run before setLang, because setLang and apply both use
 * sContext.
 */
package com.alvadex.space;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

import me.alexrs.prefs.lib.Prefs;

/**
 * 应用语言：zh（默认）或 en，保存在 Prefs 的 "lang" 中，切换后立即作用于应用的资源。
 */
public class LangManager {
    /**
     * Parallel to LABELS: index 0 is Chinese and index 1 is English, and getLangLabel picks the
     * index from isZh.
     */
    private static final String[] CODES = {"zh", "en"};
    private static final String[] LABELS = {"中文", "English"};
    private static Context sContext;
    private static String sLang = "zh";

    public static void init(Context ctx) {
        sContext = ctx.getApplicationContext();
        sLang = Prefs.with(sContext).getString("lang", "zh");
        apply();
    }

    public static boolean isZh() {
        return "zh".equals(sLang);
    }

    public static String getLangLabel() {
        return LABELS[isZh() ? 0 : 1];
    }

    public static String[] getLangLabels() {
        return LABELS;
    }

    public static void setLang(String code) {
        // Only the exact code "en" selects English; any other value, including null or "fr", falls
        // back to "zh".
        sLang = CODES[1].equals(code) ? CODES[1] : CODES[0];
        Prefs.with(sContext).save("lang", sLang);
        apply();
    }

    private static void apply() {
        Locale locale = isZh() ? Locale.SIMPLIFIED_CHINESE : Locale.ENGLISH;
        Locale.setDefault(locale);
        Resources res = sContext.getResources();
        // The configuration is copied before the locale is set on it, rather than edited in place.
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
