// Stand-in for shizhefei ViewPagerIndicator's FixedIndicatorView: tabs sharing the width; a tap selects the page.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

public class FixedIndicatorView extends LinearLayout {
    private OnTransitionTextListener mTransition;

    public FixedIndicatorView(Context context) {
        super(context);
    }

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTransitionListener(OnTransitionTextListener listener) {
        mTransition = listener;
    }

    void setTabs(IndicatorViewPager.IndicatorFragmentPagerAdapter adapter, final ViewPager pager) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View tab = adapter.getViewForTab(i, null, this);
            if (tab instanceof TextView) ((TextView) tab).setGravity(Gravity.CENTER);
            tab.setOnClickListener(v -> pager.setCurrentItem(position));
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        onScroll(pager.getCurrentItem(), 0);
    }

    /** The page at position is shown, the next one by offset. */
    void onScroll(int position, float offset) {
        for (int i = 0; mTransition != null && i < getChildCount(); i++) {
            float percent = i == position ? 1 - offset : i == position + 1 ? offset : 0;
            mTransition.onTransition(getChildAt(i), i, percent);
        }
    }
}
