package com.alvadex.space.utils;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

/**
 * 弹窗：showType1 只有一个按钮的提示，showType2 带确认回调（回调可为空）。
 */
public class PopWin {
    public interface OnClickOkCallback {
        void onOkClick();
    }

    public static void showType1(Activity activity, String title, String content, String buttonText) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(content)
                .setPositiveButton(buttonText, null).show();
    }

    public static void showType2(Activity activity, String title, String content, String okText, OnClickOkCallback cb) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(content)
                .setPositiveButton(okText, (dialog, which) -> {
                    if (cb != null) {
                        cb.onOkClick();
                    }
                }).show();
    }
}
