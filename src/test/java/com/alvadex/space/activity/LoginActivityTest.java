/*
 * A Robolectric test of LoginActivity's client-side input checks, which need no server: each
 * button press with bad input is judged by the latest toast, and the forget-password link is
 * checked for the extra it passes.
 */
package com.alvadex.space.activity;

import android.content.Intent;
import android.widget.EditText;

import com.alvadex.space.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Test
    public void inputChecksAndLinks() {
        // setup takes the activity through create, start and resume so the views can be clicked.
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        a.findViewById(R.id.login_tv).performClick();
        assertEquals("请输入手机号和密码", ShadowToast.getTextOfLatestToast());

        ((EditText) a.findViewById(R.id.name_et)).setText("13800000001");
        ((EditText) a.findViewById(R.id.password_et)).setText("12345");
        // The name is filled in so the check reaches the password, whose five characters are below
        // the six-character minimum.
        a.findViewById(R.id.login_tv).performClick();
        assertEquals("密码不能少于六位", ShadowToast.getTextOfLatestToast());

        ((EditText) a.findViewById(R.id.phone_num_et)).setText("+86 138");
        a.findViewById(R.id.verification_tv).performClick();
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());

        // Forget-password hands the login name field's text to ForgetPasswordActivity as "uname".
        a.findViewById(R.id.forget_tv).performClick();
        Intent forget = shadowOf(a).getNextStartedActivity();
        assertEquals(ForgetPasswordActivity.class.getName(), forget.getComponent().getClassName());
        assertEquals("13800000001", forget.getStringExtra("uname"));
    }
}
