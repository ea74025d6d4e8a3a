/*
 * Shows AlertDialogs on the given Activity: a notice whose single button just closes it, and a
 * confirm whose button runs an optional callback.
 */
package com.alvadex.space.utils;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

/**
 * 弹窗：showNotice 只有一个按钮的提示，showConfirm 带确认回调（回调可为空）。
 */
public class PopWin {
    public interface OnClickOkCallback {
        void onOkClick();
    }

    public static void showNotice(Activity activity, String title, String content, String buttonText) {
        // A null listener on the positive button still dismisses the dialog when tapped.
        new AlertDialog.Builder(activity).setTitle(title).setMessage(content)
                .setPositiveButton(buttonText, null).show();
    }

    public static void showConfirm(Activity activity, String title, String content, String okText, OnClickOkCallback cb) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(content)
                .setPositiveButton(okText, (dialog, which) -> {
                    // A null callback just closes the dialog on OK.
                    if (cb != null) {
                        cb.onOkClick();
                    }
                }).show();
    }
}
