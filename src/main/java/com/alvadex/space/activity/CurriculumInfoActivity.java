/*
 * Shows a course detail web page in a WebView under a toolbar, with the user's avatar and an
 * unread-message badge in the header. The page URL comes from the launching intent, or is built
 * from a course type picked by mPosition when no URL is given. Link taps go through loadUrl, which
 * posts LOADING_START to ProgressBarHandler so the spinner shows and the WebView hides.
 * onPageFinished then posts LOADING_END to swap them back. onResume reloads the avatar and queries
 * message counts again each time the screen returns to the foreground.
 */
package com.alvadex.space.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.alvadex.space.R;
import com.alvadex.space.application.RBBaseApplication;
import com.alvadex.space.bean.MessageListBean;
import com.alvadex.space.utils.Util;
import com.alvadex.space.utlis.JPush;
import com.alvadex.space.view.BadgeView;
import com.makeramen.roundedimageview.RoundedImageView;

import java.lang.ref.WeakReference;

import me.alexrs.prefs.lib.Prefs;

public class CurriculumInfoActivity extends RBBaseActivity {
    private static final String TAG = "CurriculumInfoActivity";
    /**
     * Index into URLString, read from the mPosition extra and 0 when absent; open never sets it,
     * so its fallback URL uses "cycle".
     */
    private int mPosition;
    /**
     * Both come from intent extras and either may be null, in which case initUI falls back to the
     * built URL and the default title.
     */
    private String webUrl, title;
    Toolbar mToolbar;
    int statusBarLightMode = 0;
    RoundedImageView sdHead;
    BadgeView mBadgeView;
    View statusBar;
    private ProgressBar progressBar;
    private WebView currculum_wb;
    /**
     * Built by the field initializer, so it exists before onCreate runs; it holds this activity
     * only weakly.
     */
    private ProgressBarHandler mProgressBarHandler = new ProgressBarHandler(this);
    /**
     * Course-type values appended to the fallback URL; mPosition must lie in 0 to 3 for the lookup
     * to succeed.
     */
    String[] URLString = {"cycle", "yoga", "barre", "moves"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_currculum_info);
        mPosition = this.getIntent().getIntExtra("mPosition", 0);
        webUrl = this.getIntent().getStringExtra("webUrl");
        title = this.getIntent().getStringExtra("title");
        initUI();
        initValue();
    }

    /**
     * Starts this screen with a URL and title only; with no mPosition extra, onCreate reads 0.
     */
    public static void open(Context from, String webUrl, String title) {
        Intent i = new Intent();
        i.setClass(from, CurriculumInfoActivity.class);
        i.putExtra("webUrl", webUrl);
        i.putExtra("title", title);
        from.startActivity(i);
    }

    private void loadUrl(final WebView mWebView, String url) {
        // Shows the progress bar before the load begins; the matching LOADING_END comes from
        // onPageFinished.
        mProgressBarHandler.sendEmptyMessage(ProgressBarHandler.LOADING_START);
        mWebView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView's own history first and falls through to the default
        // handling, which closes the activity, only when there is no earlier page.
        if (keyCode == KeyEvent.KEYCODE_BACK && currculum_wb != null && currculum_wb.canGoBack()) {
            currculum_wb.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Prefs.with(this).getString("avatar_url", "");
        // The avatar is loaded again from the application-wide avatar_url on every resume, so a
        // changed URL is picked up on return; the touxiang drawable is shown if loading fails.
        Glide.with(mContext).load(RBBaseApplication.avatar_url).error(R.drawable.touxiang).into(sdHead);
        // Message counts are fetched again on every resume to keep the badge current.
        getMessageNum();
    }

    @Override
    public void initUI() {
        sdHead = findViewById(R.id.sdHead);
        sdHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CurriculumInfoActivity.this, PersonalCenterActivity.class));
            }
        });
        currculum_wb = findViewById(R.id.currculum_wb);
        progressBar = findViewById(R.id.progressBar);
        WebSettings webSettings = currculum_wb.getSettings();
        // DOM storage and JavaScript are on, and wide viewport with overview mode fits the page to
        // the screen width.
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        currculum_wb.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        currculum_wb.setWebViewClient(new WebViewClient() {

            public void onPageFinished(WebView webView, String s) {
                mProgressBarHandler.sendEmptyMessage(ProgressBarHandler.LOADING_END);
                super.onPageFinished(webView, s);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                loadUrl(webView, s);
                return true;
            }
        });
        // 0 is fully transparent, so the layout background shows through.
        currculum_wb.setBackgroundColor(0); // 设置背景色
        // This first load calls the WebView directly rather than the private loadUrl, so no
        // LOADING_START is posted for it, though onPageFinished still posts LOADING_END.
        currculum_wb.loadUrl(webUrl != null ? webUrl : "http://test.studio.example/wap/classDetails.html?classType=" + URLString[mPosition]);
        //初始化BadgeView
        mBadgeView = new BadgeView(this);
        statusBar = findViewById(R.id.statusBarView);
        statusBar.getLayoutParams().height = getStatusBarHeight(); //设置statusBar的高度
        //设置状态栏图标和字体的颜色
        Util.StatusBarLightMode(this);
        mToolbar = findViewById(R.id.id_toolbar);
        // Falls back to 课程 when no title extra was passed.
        mToolbar.setTitle(title != null ? title : "课程");
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);//给左上角图标的左边加上一个返回的图标
        }

        //设置返回键的颜色
        Drawable drawable = getResources().getDrawable(R.drawable.back);
        // SRC_ATOP tints the back arrow with colorGray5 while keeping its shape.
        drawable.setColorFilter(getResources().getColor(R.color.colorGray5), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
        // The toolbar arrow finishes the activity at once, unlike the hardware back key, which
        // walks the WebView history first.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * Queries the push message list and shows the sum of sys_msg_num, adv_msg_num and cus_msg_num
     * on a badge attached to the avatar; replies with a non-zero error are ignored.
     */
    private void getMessageNum() {
        JPush.getTheJpushList(this, new JPush.JPushMessageCallback() {
            @Override
            public void onMessage(MessageListBean result) {
                if (result.getError() == 0) {
                    MessageListBean.DataBean data = result.getData();
                    MessageListBean.DataBean.NumBean num = data.getNum();
                    int sys_msg_num = num.getSys_msg_num();
                    int adv_msg_num = num.getAdv_msg_num();
                    int cus_msg_num = num.getCus_msg_num();
                    // All three zero hides the badge; otherwise, for example 2, 0 and 3, the badge
                    // shows 5 and is attached to sdHead.
                    if (sys_msg_num == 0 && adv_msg_num == 0 && cus_msg_num == 0) {
                        mBadgeView.setVisibility(View.GONE);
                    } else {
                        mBadgeView.setBadgeCount(sys_msg_num + adv_msg_num + cus_msg_num);
                        mBadgeView.setTargetView(sdHead);
                    }

                }
            }
        });
    }

    @Override
    public void initValue() {

    }

    /**
     * Static and holding the activity through a weak reference, so pending messages don't keep a
     * destroyed activity alive; it toggles progressBar and the WebView between visible and
     * invisible.
     */
    private static class ProgressBarHandler extends Handler {
        public static final int LOADING_START = 1;
        public static final int LOADING_END = 0;
        private final WeakReference<CurriculumInfoActivity> mActivity;

        public ProgressBarHandler(CurriculumInfoActivity activity) {
            mActivity = new WeakReference<CurriculumInfoActivity>(activity);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            // Drops messages once the activity is collected or finishing, so no views are touched
            // after teardown.
            if (mActivity.get() == null || mActivity.get().isFinishing()) {
                return;
            }
            switch (msg.what) {
                case LOADING_END:
                    // INVISIBLE rather than GONE keeps each view's space in the layout, so
                    // swapping them does not shift the page.
                    if (mActivity.get().progressBar != null && mActivity.get().currculum_wb != null) {
                        mActivity.get().progressBar.setVisibility(View.INVISIBLE);
                        mActivity.get().currculum_wb.setVisibility(View.VISIBLE);
                    }
                    break;
                case LOADING_START:
                    if (mActivity.get().progressBar != null && mActivity.get().currculum_wb != null) {
                        mActivity.get().progressBar.setVisibility(View.VISIBLE);
                        mActivity.get().currculum_wb.setVisibility(View.INVISIBLE);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
