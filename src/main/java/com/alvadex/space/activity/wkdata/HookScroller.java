/*
 * Makes every scroll started through either startScroll overload last mDuration milliseconds, 1200
 * by default, whatever duration the caller passes.
 */
package com.alvadex.space.activity.wkdata;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class HookScroller extends Scroller {
    /**
     * Package-private, so code in this package can change the pace before a scroll starts.
     */
    int mDuration = 1200;

    public HookScroller(Context context) {
        super(context);
    }

    public HookScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public HookScroller(Context context, Interpolator interpolator, boolean flywheel) {
        super(context, interpolator, flywheel);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration argument is dropped here.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }
}
