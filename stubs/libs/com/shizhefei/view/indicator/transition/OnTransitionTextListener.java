// Stand-in for shizhefei ViewPagerIndicator's OnTransitionTextListener: blends a tab's text colour and size by selection.
package com.shizhefei.view.indicator.transition;

import android.animation.ArgbEvaluator;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

public class OnTransitionTextListener {
    private int mSelectColor = 0xffff0000, mUnSelectColor = 0xff000000;
    private float mSelectSize = 14, mUnSelectSize = 14;

    public final OnTransitionTextListener setColor(int selectColor, int unSelectColor) {
        mSelectColor = selectColor;
        mUnSelectColor = unSelectColor;
        return this;
    }

    /** Sizes in sp. */
    public final OnTransitionTextListener setSize(float selectSize, float unSelectSize) {
        mSelectSize = selectSize;
        mUnSelectSize = unSelectSize;
        return this;
    }

    /** selectPercent: 1 = this tab is selected, 0 = not, between while the pages scroll. */
    public void onTransition(View view, int position, float selectPercent) {
        if (!(view instanceof TextView)) return;
        TextView tv = (TextView) view;
        tv.setTextColor((Integer) new ArgbEvaluator().evaluate(selectPercent, mUnSelectColor, mSelectColor));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, mUnSelectSize + (mSelectSize - mUnSelectSize) * selectPercent);
    }
}
