/*
 * Subclass of NoScrollViewPager that adds no behavior and only forwards both constructors, so it
 * can be built in code or from a layout.
 */
package com.alvadex.space.activity.wkdata;

import android.content.Context;
import android.util.AttributeSet;

import com.alvadex.space.view.NoScrollViewPager;

public class NoTouchViewPager extends NoScrollViewPager {
    public NoTouchViewPager(Context context) {
        super(context);
    }

    public NoTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
