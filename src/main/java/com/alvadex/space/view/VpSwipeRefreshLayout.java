/*
 * Keeps a SwipeRefreshLayout from taking sideways drags away from its children. Each gesture is
 * classified once it moves past the touch slop. A mainly horizontal gesture is never intercepted
 * for the rest of its length, so only vertical pulls reach the refresh logic.
 */
package com.alvadex.space.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 横向拖动内部 ViewPager（如轮播图）时不触发下拉刷新。
 */
public class VpSwipeRefreshLayout extends SwipeRefreshLayout {
    private final int mTouchSlop;
    private float mStartX, mStartY;
    /**
     * Set once a gesture is judged horizontal and cleared on every down, up or cancel. While it is
     * set, later moves of the same gesture skip the distance check.
     */
    private boolean mVpDragging;

    public VpSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = ev.getX();
                mStartY = ev.getY();
                mVpDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mVpDragging) {
                    return false;
                }
                float dx = Math.abs(ev.getX() - mStartX), dy = Math.abs(ev.getY() - mStartY);
                // A gesture counts as horizontal only when the sideways distance from the down
                // point beats both the slop and the vertical distance. For example, 20 across and
                // 5 down with a slop of 16 qualifies. Until that happens, the base class decides.
                if (dx > mTouchSlop && dx > dy) {
                    mVpDragging = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVpDragging = false;
                break;
        }
        // Down, up, cancel and undecided moves still reach the base class, so it keeps tracking
        // the gesture for a vertical pull.
        return super.onInterceptTouchEvent(ev);
    }
}
