/*
 * Forwards each onScrollChanged call to one optional listener after the superclass has handled it.
 */
package com.alvadex.space.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 可监听滚动位置的 HorizontalScrollView。
 */
public class MyHorizontalScrollView extends HorizontalScrollView {
    public interface ScrollViewListener {
        /**
         * Receives the view itself plus the new and old scroll offsets in pixels.
         */
        void onScrollChanged(MyHorizontalScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    /**
     * One listener only; setting another replaces it, and null turns forwarding off.
     */
    private ScrollViewListener mListener;

    public MyHorizontalScrollView(Context context) {
        super(context);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener l) {
        mListener = l;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (mListener != null) {
            mListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
