/*
 * Switches the status bar to dark icons by adding the light-status-bar flag, which exists only
 * from API 23.
 */
package com.alvadex.space.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public class Util {
    /** 状态栏图标改为深色；Android 6.0 以上返回 3，不支持时返回 0 */
    public static int StatusBarLightMode(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return 0;
        }
        View decor = activity.getWindow().getDecorView();
        // OR-ing keeps whatever flags the decor view already had.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        return 3;
    }
}
