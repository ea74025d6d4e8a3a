/*
 * Builds a RecyclerView that always holds exactly one row: a WebView showing one HTML field of a
 * detail bean. The constructor's type picks the field: 0 for detail_about, 1 for detail_info, 2
 * for detail_content, 3 for detail_price. On bind, the settings and client are set first, then the
 * chosen HTML is loaded. That HTML is wrapped in a viewport meta tag and followed by a fixed-size
 * div, and it has no base URL. When a page finishes, injected JavaScript scales every image down
 * to the view width. Links open inside the same WebView.
 */
package com.alvadex.space.adapter;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alvadex.space.R;
import com.alvadex.space.bean.GreatMasterInfoBean;

public class OneItemRecyclerViewAdapter
        extends RecyclerView.Adapter<OneItemRecyclerViewAdapter.ViewHolder> {

    /**
     * Selects which field is shown; a value other than 0 to 3 leaves the WebView empty.
     */
    int type;
    GreatMasterInfoBean.DataBean.DetailinfoBean detailinfo;

    public OneItemRecyclerViewAdapter(int type,GreatMasterInfoBean.DataBean.DetailinfoBean detailinfo) {
        this.type=type;
        this.detailinfo=detailinfo;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_one, parent, false);
        return new ViewHolder(view);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Read for every type, while the other fields are read only inside their own case.
        String detail_about=detailinfo.getDetail_about();
        // JavaScript must stay enabled for the image-resizing script run in onPageFinished. The
        // two file-URL flags stop file pages from reaching other origins or other files.
        holder.mContentView.getSettings().setJavaScriptEnabled(true);
        holder.mContentView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        holder.mContentView.getSettings().setAllowFileAccessFromFileURLs(false);
        holder.mContentView.getSettings().setSupportZoom(true);
        // Shrinks the default text size of the loaded HTML.
        holder.mContentView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
        final WebSettings settings = holder.mContentView.getSettings();
        // Single-column layout together with the wide viewport makes the page honour the viewport
        // meta tag added below.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);

        // 点击HTML文件中的超链接，依然在本WebView打开；
        holder.mContentView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Goes through every img element and sets maxWidth to 100% and height to auto, so
                // wide images shrink to the view and keep their aspect ratio. It runs after every
                // finished page, including pages reached through links.
                holder.mContentView.loadUrl("javascript:(function(){var objs = document.getElementsByTagName('img'); for(var i=0;i<objs.length;i++)  {var img = objs[i];    img.style.maxWidth = '100%';img.style.height='auto';}})()");
            }

            // Loading the URL into this view and returning true keeps navigation here on platforms
            // that call the string overload.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return false;
            }

        });
        switch (type) {
            case 0:
                // With a null base URL, only absolute URLs in the HTML can resolve. The trailing
                // 100px div adds blank space below the content.
                holder.mContentView.loadDataWithBaseURL(null,
                        "<meta content=\"width=device-width, initial-scale=1.0, maximum-scale=3.0, user-scalable=0;\" name=\"viewport\" />"
                                +detail_about+"<div id=\"testDiv\" style = \"height:100px; width:100px\"></div>",
                        "text/html", "utf-8", null);
                break;
            case 1:
                String detail_info=detailinfo.getDetail_info();
                holder.mContentView.loadDataWithBaseURL(null,
                        "<meta content=\"width=device-width, initial-scale=1.0, maximum-scale=3.0, user-scalable=0;\" name=\"viewport\" />"
                                +detail_info+"<div id=\"testDiv\" style = \"height:100px; width:100px\"></div>",
                        "text/html", "utf-8", null);
                break;
            case 2:
                String detail_content=detailinfo.getDetail_content();
                holder.mContentView.loadDataWithBaseURL(null
                        , "<meta content=\"width=device-width, initial-scale=1.0, maximum-scale=3.0, user-scalable=0;\" name=\"viewport\" />"+
                                detail_content+"<div id=\"testDiv\" style = \"height:100px; width:100px\"></div>",
                                "text/html", "utf-8", null);
                break;
            case 3:
                String detail_price=detailinfo.getDetail_price();
                holder.mContentView.loadDataWithBaseURL(null
                        , "<meta content=\"width=device-width, initial-scale=1.0, maximum-scale=3.0, user-scalable=0;\" name=\"viewport\" />"+detail_price+
                                "<div id=\"testDiv\" style = \"height:100px; width:100px\"></div>",
                        "text/html", "utf-8", null);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The whole adapter is one WebView row.
        return 1;
    }

    /**
     * Holds the row view and the WebView with id content.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final WebView mContentView;
        public DummyContent.DummyItem mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mContentView = (WebView) view.findViewById(R.id.content);
        }

        @Override
        public String toString() {
            return super.toString() + " '";
        }
    }
}
