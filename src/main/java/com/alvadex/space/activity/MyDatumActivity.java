/*
 * Displays the profile that is already stored in Prefs. initUI reads avatar_url, nick_name, phone
 * and email and binds them straight to the views without any network request, so the values are
 * only as current as the last write to those keys.
 */
package com.alvadex.space.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.alvadex.space.R;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import me.alexrs.prefs.lib.Prefs;

/**
 * 我的资料：头像、昵称（无昵称时用姓名）、手机、邮箱，取自登录时保存的信息。
 */
public class MyDatumActivity extends RBBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_datum);
        initUI();
    }

    @Override
    public void initUI() {
        findViewById(R.id.back_iv).setOnClickListener(v -> finish());
        Prefs prefs = Prefs.with(mContext);
        // An empty string is loaded when no avatar URL is saved; if the load fails, Glide shows
        // the touxiang drawable.
        Glide.with(mContext).load(prefs.getString("avatar_url", "")).error(R.drawable.touxiang)
                .into((RoundedImageView) findViewById(R.id.avatar_iv));
        ((TextView) findViewById(R.id.name_tv)).setText(prefs.getString("nick_name", ""));
        ((TextView) findViewById(R.id.phone_tv)).setText(prefs.getString("phone", ""));
        ((TextView) findViewById(R.id.email_tv)).setText(prefs.getString("email", ""));
    }
}
