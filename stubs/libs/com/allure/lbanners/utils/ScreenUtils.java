// Stand-in for LMBanners' ScreenUtils: dp to px.
package com.allure.lbanners.utils;

import android.content.Context;

public class ScreenUtils {
    public static int dip2px(Context context, float dipValue) {
        return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
