// Stand-in for Android-PullToRefresh's PullToRefreshListView: its loading header is the list's one header row.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {
    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView lv = new ListView(context, attrs);
        FrameLayout frame = new FrameLayout(context);
        frame.addView(mHeader);
        lv.addHeaderView(frame, null, false);
        return lv;
    }
}
