/*
 * Makes a ViewPager page vertically. The page transformer cancels the pager's horizontal slide and
 * replaces it with a vertical one. Touch events reach the base class with x and y swapped and
 * rescaled to the other axis, so a vertical drag drives the ordinary horizontal paging logic.
 */
package com.alvadex.space.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 上下翻页的 ViewPager：页面横纵平移互换，触摸坐标互换。
 */
public class VerticalViewPager extends ViewPager {
    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, (page, position) -> {
            // Width times -position undoes the pager's own horizontal offset. The next line shifts
            // the page by the same fraction of its height, so position 1 sits one full height
            // below.
            page.setTranslationX(page.getWidth() * -position);
            page.setTranslationY(position * page.getHeight());
        });
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * Rewrites the event in place: a point a quarter of the way down becomes a quarter of the way
     * across, and the reverse. When either dimension is zero the event is left unchanged, which
     * avoids dividing by zero.
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float w = getWidth(), h = getHeight();
        if (w > 0 && h > 0) {
            ev.setLocation(ev.getY() / h * w, ev.getX() / w * h);
        }
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // The same event object goes on to the caller, so it is swapped a second time. Applying
        // the swap twice gives back the original coordinates.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }
}
