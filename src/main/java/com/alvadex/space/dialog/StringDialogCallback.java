/*
 * Ties a spinner ProgressDialog to the OkGo request lifecycle: the dialog is built once in the
 * constructor, shown in onBefore and dismissed in onAfter, while subclasses supply the result
 * handling.
 */
package com.alvadex.space.dialog;

import android.app.Activity;
import android.app.ProgressDialog;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;

/**
 * 请求期间显示一个加载框，请求结束后关闭。
 */
public abstract class StringDialogCallback extends StringCallback {
    private ProgressDialog dialog;

    public StringDialogCallback(Activity activity) {
        dialog = new ProgressDialog(activity);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        // Outside touches are ignored, so only onAfter or the back key closes it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("请求网络中...");
    }

    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void onAfter(String s, Exception e) {
        // onAfter takes both a result and an exception, so the dialog closes on success and
        // failure alike; the isShowing check covers a dialog already closed.
        super.onAfter(s, e);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
