/*
 * Shows a web page in a WebView, picked from the "music" or "link" intent extra, under a toolbar
 * with a round avatar image. onCreate stores both extras in fields before calling initUI, because
 * initUI reads them to choose the URL. onResume reloads the avatar each time the screen comes
 * back.
 */
package com.alvadex.space.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bumptech.glide.Glide;
import com.alvadex.space.R;
import com.alvadex.space.application.RBBaseApplication;
import com.makeramen.roundedimageview.RoundedImageView;

import me.alexrs.prefs.lib.Prefs;

public class PlayMusicActivity extends RBBaseActivity {
    private String music;
    private String link;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_music);
        Intent intent = getIntent();
        // Both extras must be stored before initUI runs, since initUI loads one of them straight
        // away.
        music = intent.getStringExtra("music");
        link = intent.getStringExtra("link");
        initUI();
        initValue();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Prefs.with(PlayMusicActivity.this).getString("avatar_url", "");
        // This runs on every resume, so a new value in RBBaseApplication.avatar_url shows up when
        // the user returns here. If the load fails, the touxiang drawable is shown instead.
        Glide.with(mContext)
                .load(RBBaseApplication.avatar_url)
                .error(R.drawable.touxiang)
                .into(sdHead);
    }

    Toolbar mToolbar;
    RoundedImageView sdHead;

    @Override
    public void initUI() {
        mToolbar = (Toolbar) findViewById(R.id.id_toolbar);
        sdHead = (RoundedImageView) findViewById(R.id.sdHead);
        WebView webView = (WebView) findViewById(R.id.music_wb);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayMusicActivity.this.finish();
            }
        });
        // Tapping the avatar opens the personal center screen on top of this one.
        sdHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PlayMusicActivity.this, PersonalCenterActivity.class));
            }
        });
        View statusBar = findViewById(R.id.statusBarView);
        statusBar.setVisibility(View.GONE);
        WebSettings webSettings = webView.getSettings();
        // DOM storage and JavaScript are turned on so that script-driven pages can run. Overview
        // mode with a wide viewport scales the page to fit the screen width.
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;

            }
        });
        // "music" takes precedence, and "link" is loaded only when the "music" extra is absent.
        if (music == null) {
            webView.loadUrl(link);
        } else {
            webView.loadUrl(music);
        }
    }

    @Override
    public void initValue() {

    }
}
