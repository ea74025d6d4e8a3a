/*
 * Builds a new list of display name and dial code pairs from a fixed table, in table order, naming
 * each region in the context's current locale.
 */
package com.alvadex.space.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 国家/地区与电话区号，名称按当前语言显示：每项为 {名称, "+区号"}。
 */
public class CountryCode {
    private static final String[][] CODES = {{"CN", "+86"}, {"HK", "+852"}, {"MO", "+853"}, {"TW", "+886"},
            {"US", "+1"}, {"GB", "+44"}, {"JP", "+81"}, {"KR", "+82"}, {"SG", "+65"}, {"AU", "+61"}};

    public static List<String[]> getAllInContext(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        List<String[]> list = new ArrayList<>();
        for (String[] c : CODES) {
            // A Locale with an empty language and only a region code gives the region's name, e.g.
            // {"JP","+81"} yields Japan under an English locale.
            list.add(new String[]{new Locale("", c[0]).getDisplayCountry(locale), c[1]});
        }
        return list;
    }
}
