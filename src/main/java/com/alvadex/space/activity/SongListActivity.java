package com.alvadex.space.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvadex.space.R;
import com.alvadex.space.application.RBBaseApplication;
import com.makeramen.roundedimageview.RoundedImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Shows the page named by the "link" extra in a WebView, under a toolbar with a fixed title and
 * the user's avatar.
 */
public class SongListActivity extends RBBaseActivity {


    private String link;

    private EditText et_1;

    private EditText et_2;

    private EditText et_3;

    private PopupWindow popupWindow;
    private WebView webv;
    private ProgressBar progressBar;
    private ArrayList<String> nameList;
    private int mPosition = -1;

    /**
     * Created with the activity so it exists before initUI registers the WebViewClient. It holds
     * the activity only weakly, so queued messages don't keep a closed screen in memory.
     */
    private ProgressBarHandler mProgressBarHandler = new ProgressBarHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_songlist);
        Intent intent = getIntent();
        link = intent.getStringExtra("link");
        initUI();
        initValue();
    }

    public static void open(Context context, String webUrl, String title) {
        Intent intent = new Intent();
        intent.setClass(context, SongListActivity.class);
        intent.putExtra("link", webUrl);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * Sends message 1 first, so the spinner covers the page until onPageFinished sends 0.
     */
    private void loadUrl(WebView view, String url) {

        mProgressBarHandler.sendEmptyMessage(1);
        view.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView's history first. Only when there is no history left does
        // the default handling close the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webv != null && webv.canGoBack()) { //表示按返回键 时的操作
            webv.goBack();   //后退
            return true;    //已处理
        }
        return super.onKeyDown(keyCode, event);
    }

    private static class ProgressBarHandler extends Handler {

        private final WeakReference<SongListActivity> mActivity;

        public ProgressBarHandler(SongListActivity activity) {
            mActivity = new WeakReference<SongListActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // A message can arrive after the activity has been collected or has started finishing.
            // It is dropped then.
            if (mActivity.get() == null || mActivity.get().isFinishing()) {
                return;
            }
            // 1 means loading: show the spinner and hide the page. 0 means finished: the reverse.
            // INVISIBLE keeps the layout size of the hidden view.
            switch (msg.what) {
                case 0:
                    if (mActivity.get().progressBar != null && mActivity.get().webv != null) {
                        mActivity.get().progressBar.setVisibility(View.INVISIBLE);
                        mActivity.get().webv.setVisibility(View.VISIBLE);
                    }
                    break;

                case 1:
                    if (mActivity.get().progressBar != null && mActivity.get().webv != null) {
                        mActivity.get().progressBar.setVisibility(View.VISIBLE);
                        mActivity.get().webv.setVisibility(View.INVISIBLE);
                    }
                    break;
                default:

                    break;
            }

            super.handleMessage(msg);
        }
    }

    Toolbar mToolbar;

    @Override
    public void initUI() {
        webv = (WebView) findViewById(R.id.webv);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        //启用支持javascript
        WebSettings settings = webv.getSettings();
        settings.setDomStorageEnabled(true);// 生效 localStorage
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        webv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                mProgressBarHandler.sendEmptyMessage(0);   //加载完成
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps every link inside this WebView and routes it through
                // loadUrl, so the spinner shows for it too.
                loadUrl(view, url);
                return true;
            }
        });

        webv.setBackgroundColor(0);
        // The first page is loaded directly, so no message 1 is sent for it. The layout's own
        // visibility holds until onPageFinished sends 0.
        webv.loadUrl(link);


        mToolbar = (Toolbar) findViewById(R.id.id_toolbar);
        RoundedImageView sdHead = (RoundedImageView) findViewById(R.id.sdHead); //toolbar头像
        Glide.with(mContext).load(RBBaseApplication.avatar_url).error(R.drawable.touxiang).into(sdHead);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("歌曲列表");
        tvTitle.setVisibility(View.VISIBLE);
        // Clears the toolbar's own title so only tvTitle's text shows.
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SongListActivity.this.finish();
            }
        });
        sdHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SongListActivity.this, PersonalCenterActivity.class));
            }
        });
        View statusBarView = findViewById(R.id.statusBarView);

        statusBarView.setVisibility(View.GONE);
    }

    @Override
    public void initValue() {
    }
}
