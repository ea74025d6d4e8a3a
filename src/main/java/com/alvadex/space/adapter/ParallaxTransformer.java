package com.alvadex.space.adapter;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

/**
 * A ViewPager page transformer that slides one child view, found by id, against the page's own
 * movement at a fraction of its width. It also scales every page that is not exactly centred down
 * by border pixels. Pages fully off screen, at position -1 or below or 1 or above, are left
 * untouched.
 */
public class ParallaxTransformer implements ViewPager.PageTransformer {

    /**
     * Resource id of the child view moved inside each page; pages without it get no effect.
     */
    private int id;

    /**
     * Pixels taken off the page width when computing the shrink scale; 0 means no shrinking.
     */
    private int border = 0;
    private float speed = 0.5f;

    public ParallaxTransformer(int id) {
        this.id = id;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void transformPage(View page, float position) {

        View parallaxView = page.findViewById(id);
        if (page == null)
            Log.w("ParallaxPager", "没有View");

        // The view properties used below require a platform newer than HONEYCOMB.
        if (parallaxView != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && position > -1 && position < 1) {
            float width = parallaxView.getWidth();
            // Example: a 400px-wide child at position 0.5 with speed 0.5 gets translationX = -(400
            // × 0.5 × 0.5) = -100.
            parallaxView.setTranslationX(-(width * position * speed));

            // Example: page width 1000 and border 40 give 960 / 1000 = 0.96.
            float scale = (page.getWidth() - border) / (float) page.getWidth();

            // Only the page at rest in the centre sits at exactly 0, so while scrolling both
            // visible pages are scaled.
            if (position == 0f) {
                page.setScaleX(1f);
                page.setScaleY(1f);
            } else {
                page.setScaleX(scale);
                page.setScaleY(scale);
            }


        }

    }

    public void setBorder(int border) {
        this.border = border;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
