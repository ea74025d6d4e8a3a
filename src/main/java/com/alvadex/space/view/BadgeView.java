/*
 * A TextView styled in code as a round red counter, shown only for positive counts, that attaches
 * itself to a target's top-right corner. setTargetView either adds it to a FrameLayout parent
 * directly or swaps the target for a new FrameLayout holding target and badge.
 */
package com.alvadex.space.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 红色圆形未读数角标，贴在目标控件右上角。
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        super(context);
        float dp = getResources().getDisplayMetrics().density;
        GradientDrawable bg = new GradientDrawable();
        // A 9dp radius on an 18dp-high view makes the ends fully round; longer counts stretch it
        // into a pill.
        bg.setCornerRadius(9 * dp);
        bg.setColor(Color.RED);
        setBackground(bg);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        setMinWidth((int) (18 * dp));
        setPadding((int) (4 * dp), 0, (int) (4 * dp), 0);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (18 * dp));
        lp.gravity = Gravity.END | Gravity.TOP;
        setLayoutParams(lp);
    }

    public void setBadgeCount(int count) {
        setText(String.valueOf(count));
        // Counts of 0 or below hide the badge, though its text is still updated.
        setVisibility(count > 0 ? VISIBLE : GONE);
    }

    /** 可重复调用：先从原父布局移除，目标的父布局不是 FrameLayout 时用一个 FrameLayout 包住目标 */
    public void setTargetView(View target) {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // A target with no ViewGroup parent leaves the badge detached.
        if (target == null || !(target.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent instanceof FrameLayout) {
            parent.addView(this);
            return;
        }
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        // The target must leave its parent before the box can take it, since a view has one
        // parent.
        parent.removeView(target);
        FrameLayout box = new FrameLayout(getContext());
        box.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        box.addView(this);
        // The box takes the target's old index and layout params, so siblings keep their order and
        // the box sizes as the target did.
        parent.addView(box, index, lp);
    }
}
