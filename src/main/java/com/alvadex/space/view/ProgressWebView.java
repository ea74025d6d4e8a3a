/*
 * Adds a horizontal ProgressBar as a child and installs its own WebChromeClient to update it, so a
 * caller setting another WebChromeClient replaces the progress updates.
 */
package com.alvadex.space.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * 顶部带细进度条的 WebView；WebViewClient 由调用方设置。
 */
public class ProgressWebView extends WebView {
    public ProgressWebView(Context context) {
        this(context, null);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Height is 3dp in pixels; x and y of 0 pin the bar to the top-left of the WebView.
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (3 * getResources().getDisplayMetrics().density), 0, 0));
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                bar.setProgress(newProgress);
                // Hidden at 100 and shown again as soon as the next load reports progress.
                bar.setVisibility(newProgress >= 100 ? GONE : VISIBLE);
                super.onProgressChanged(view, newProgress);
            }
        });
    }
}
