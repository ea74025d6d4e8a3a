/*
 * Shows one fixed web page in a WebView under a toolbar, swapping a progress bar and the web view
 * while pages load. initUI sets up the WebView and sends each link the page follows back through
 * loadUrl, which posts message 1 to ProgressBarHandler to show the spinner. When a page finishes,
 * message 0 hides the spinner again. The handler holds the activity weakly and touches views only
 * while the activity is alive. The back key walks the WebView history before leaving, and the
 * toolbar avatar opens the personal center.
 */
package com.alvadex.space.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvadex.space.R;
import com.alvadex.space.application.RBBaseApplication;
import com.makeramen.roundedimageview.RoundedImageView;

import java.lang.ref.WeakReference;

public class GreenhandActivity extends RBBaseActivity {

    Toolbar mToolbar;
    private String link;
    private WebView webv;
    private ProgressBar progressBar;
    /**
     * Created during field initialization with the no-argument Handler constructor, so it binds to
     * the looper of the thread constructing the activity, the UI thread, which is what lets
     * handleMessage change view visibility.
     */
    private ProgressBarHandler mProgressBarHandler = new ProgressBarHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_songlist);
        getIntent();

        // Must be assigned before initUI, because initUI loads this address as soon as the WebView
        // is configured.
        link = "http://test.cycling-app.example/wap/tips.html";
        initUI();
        initValue();
    }

    /**
     * Starts CurriculumInfoActivity, passing the address and title as the extras "webUrl" and
     * "title"; the given context must be able to start activities.
     */
    public static void open(Context mContext, String webUrl, String mTitle) {
        Intent mIntentAgree = new Intent();
        mIntentAgree.setClass(mContext, CurriculumInfoActivity.class);
        mIntentAgree.putExtra("webUrl", webUrl);
        mIntentAgree.putExtra("title", mTitle);

        mContext.startActivity(mIntentAgree);
    }
    private void loadUrl(WebView view, String url) {
        // Posting message 1 before loading hides the web view behind the spinner until
        // onPageFinished posts message 0.
        mProgressBarHandler.sendEmptyMessage(1);
        view.loadUrl(url);

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back press while the WebView has history; otherwise the
        // default handling runs and the screen closes.
        if (keyCode == KeyEvent.KEYCODE_BACK && webv != null && webv.canGoBack()) {
            webv.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private static class ProgressBarHandler extends Handler {

        private final WeakReference<GreenhandActivity> mActivity;

        public ProgressBarHandler(GreenhandActivity activity) {
            mActivity = new WeakReference<GreenhandActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The weak reference is empty once the activity has been collected, and isFinishing is
            // true while it closes; in both cases the message is dropped without touching any
            // view.
            if(mActivity.get()!=null&&!mActivity.get().isFinishing()) {
                switch (msg.what) {
                    // Message 0 is sent from onPageFinished: hide the spinner and reveal the page.
                    case 0:
                        if (mActivity.get().progressBar!=null&&mActivity.get().webv!=null) {
                            mActivity.get().progressBar.setVisibility(View.INVISIBLE);
                            mActivity.get().webv.setVisibility(View.VISIBLE);
                        }
                        break;
                    // Message 1 is sent from loadUrl before a navigation: show the spinner and
                    // hide the page.
                    case 1:
                        if (mActivity.get().progressBar!=null&&mActivity.get().webv!=null) {
                            mActivity.get().progressBar.setVisibility(View.VISIBLE);
                            mActivity.get().webv.setVisibility(View.INVISIBLE);
                        }
                        break;
                }
                super.handleMessage(msg);
            }
        }
    }


    @Override
    public void initUI() {
        webv = findViewById(R.id.webv);
        progressBar = findViewById(R.id.progressBar);

        // 设置Web视图
        WebSettings webSettings = webv.getSettings();
        // DOM storage and JavaScript are turned on for the page's scripts.
        webSettings.setDomStorageEnabled(true);
        //设置自适应屏幕，两者合用
        webSettings.setLoadWithOverviewMode(true);
        // With the wide viewport on, the page is laid out at its declared viewport width and
        // overview mode zooms it out to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);  //支持js
        // 设置缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // The first page is loaded directly, not through loadUrl, so no spinner shows for it,
        // though onPageFinished still posts message 0.
        webv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                mProgressBarHandler.sendEmptyMessage(0);
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from navigating by itself; loadUrl loads the
                // address in this same view and shows the spinner first.
                loadUrl(view, url);
                return true;
            }
        });
        // 设置背景颜色 透明
        webv.setBackgroundColor(Color.argb(0, 0, 0, 0));
        // 加载Url地址
        webv.loadUrl(link);

        mToolbar = findViewById(R.id.id_toolbar);
        RoundedImageView sdHead = findViewById(R.id.sdHead);
        // The avatar comes from the application-wide avatar_url, which LoginActivity sets after a
        // login; on a load error the touxiang drawable is shown.
        Glide.with(mContext)
                .load(RBBaseApplication.avatar_url)
                .error(R.drawable.touxiang)
                .into(sdHead);
        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(getResources().getString(R.string.dataArray9));
        tvTitle.setVisibility(View.VISIBLE);
        // The toolbar title is emptied so that only tvTitle shows the heading.
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        sdHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(GreenhandActivity.this, PersonalCenterActivity.class));
            }
        });
        findViewById(R.id.statusBarView).setVisibility(View.GONE);
    }

    @Override
    public void initValue() {
    }
}
