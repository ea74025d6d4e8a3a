// Stand-in for LMBanners: a ViewPager carousel of the adapter's pages with dots, looping and auto-play.
package com.allure.lbanners;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.allure.lbanners.adapter.LBaseAdapter;

import java.lang.reflect.Field;
import java.util.List;

public class LMBanners extends FrameLayout {
    private static final int INTERVAL = 3000;
    private final ViewPager mPager;
    private final LinearLayout mDots;
    private final Runnable mNext;
    private boolean mAutoPlay, mCanLoop = true;
    private int mSize;

    public LMBanners(Context context) {
        this(context, null);
    }

    public LMBanners(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mDots = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = dp(10);
        addView(mDots, lp);
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < mDots.getChildCount(); i++) {
                    mDots.getChildAt(i).setAlpha(i == position % mSize ? 1f : 0.4f);
                }
            }
        });
        mNext = () -> {
            mPager.setCurrentItem(mPager.getCurrentItem() + 1 < mPager.getAdapter().getCount() ? mPager.getCurrentItem() + 1 : 0);
            play();
        };
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    /** Guide mode (a start button on the last page) is not supported; the app turns it off. */
    public void isGuide(boolean isGuide) {
    }

    /** Duration of a page change, set through ViewPager's private scroller. */
    public void setScrollDurtion(final int ms) {
        try {
            Field f = ViewPager.class.getDeclaredField("mScroller");
            f.setAccessible(true);
            f.set(mPager, new Scroller(getContext()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    super.startScroll(startX, startY, dx, dy, ms);
                }
            });
        } catch (Exception ignored) {
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
        play();
    }

    public void setCanLoop(boolean canLoop) {
        mCanLoop = canLoop;
    }

    public void setHoriZontalCustomTransformer(ViewPager.PageTransformer transformer) {
        mPager.setPageTransformer(true, transformer);
    }

    /** Index in the list of the page shown. */
    public int getItemPostion() {
        return mSize == 0 ? 0 : mPager.getCurrentItem() % mSize;
    }

    public <T> void setAdapter(final LBaseAdapter<T> adapter, final List<T> list) {
        mSize = list == null ? 0 : list.size();
        final int count = mCanLoop && mSize > 1 ? mSize * 1000 : mSize;
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return count;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View v = adapter.getView(LMBanners.this, getContext(), position % mSize, list.get(position % mSize));
                container.addView(v);
                return v;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        mDots.removeAllViews();
        for (int i = 0; mSize > 1 && i < mSize; i++) {
            View dot = new View(getContext());
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(0xffffffff);
            dot.setBackground(d);
            dot.setAlpha(i == 0 ? 1f : 0.4f);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(7), dp(7));
            lp.leftMargin = lp.rightMargin = dp(4);
            mDots.addView(dot, lp);
        }
        mPager.setCurrentItem(count / 2 - (count / 2) % Math.max(mSize, 1), false);
        play();
    }

    private void play() {
        removeCallbacks(mNext);
        if (mAutoPlay && mSize > 1) postDelayed(mNext, INTERVAL);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int a = ev.getActionMasked();
        if (a == MotionEvent.ACTION_DOWN) removeCallbacks(mNext);
        else if (a == MotionEvent.ACTION_UP || a == MotionEvent.ACTION_CANCEL) play();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mNext);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        play();
    }
}
