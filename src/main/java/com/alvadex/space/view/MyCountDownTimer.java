/*
 * Drives a TextView from CountDownTimer callbacks, saving its text at construction so onFinish can
 * restore it.
 */
package com.alvadex.space.view;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码按钮的倒计时：计时中显示剩余秒数并不可点，结束后恢复原文字。
 */
public class MyCountDownTimer extends CountDownTimer {
    private final TextView mButton;
    private final CharSequence mText;

    public MyCountDownTimer(TextView button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mButton = button;
        // Captured now, so the button's text must be final before the timer is built.
        mText = button.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mButton.setEnabled(false);
        // Integer division floors, so 59500 ms left shows 59s.
        mButton.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        mButton.setText(mText);
        mButton.setEnabled(true);
    }
}
