// Stand-in for jeek CalendarView's WeekCalendarView: swipeable weeks (Sunday first); a tapped day is selected and reported.
package com.jeek.calendar.widget.calendar.week;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jeek.calendar.widget.calendar.OnCalendarClickListener;

import java.util.Calendar;

public class WeekCalendarView extends ViewPager {
    private static final int MID = 520;
    private final Calendar mToday = Calendar.getInstance();
    private Calendar mSelected = Calendar.getInstance();
    private OnCalendarClickListener mListener;

    public WeekCalendarView(Context context) {
        this(context, null);
    }

    public WeekCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2 * MID + 1;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                LinearLayout week = new LinearLayout(getContext());
                for (int i = 0; i < 7; i++) {
                    final Calendar day = dayOf(position, i);
                    TextView tv = new TextView(getContext());
                    tv.setGravity(Gravity.CENTER);
                    tv.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
                    tv.setTag(day);
                    tv.setOnClickListener(v -> click(day));
                    week.addView(tv, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
                }
                container.addView(week);
                paint(week);
                return week;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        setCurrentItem(MID);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Calendar day = dayOf(position, mSelected.get(Calendar.DAY_OF_WEEK) - 1);
                if (mListener != null) mListener.onPageChange(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
                click(day);
            }
        });
    }

    /** Day i (0 = Sunday) of the week at page position; page MID holds today. */
    private Calendar dayOf(int position, int i) {
        Calendar c = (Calendar) mToday.clone();
        c.set(Calendar.HOUR_OF_DAY, 12);
        c.add(Calendar.DAY_OF_MONTH, (position - MID) * 7 - (c.get(Calendar.DAY_OF_WEEK) - 1) + i);
        return c;
    }

    private static boolean same(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    private void click(Calendar day) {
        mSelected = day;
        for (int i = 0; i < getChildCount(); i++) paint((ViewGroup) getChildAt(i));
        if (mListener != null) mListener.onClickDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
    }

    /** Selected day: white on a dark circle; today: bold and red. */
    private void paint(ViewGroup week) {
        for (int i = 0; i < week.getChildCount(); i++) {
            TextView tv = (TextView) week.getChildAt(i);
            Calendar day = (Calendar) tv.getTag();
            boolean sel = same(day, mSelected), today = same(day, mToday);
            GradientDrawable bg = null;
            if (sel) {
                bg = new GradientDrawable();
                bg.setShape(GradientDrawable.OVAL);
                bg.setColor(0xff333333);
            }
            tv.setBackground(bg);
            tv.setTypeface(null, today ? Typeface.BOLD : Typeface.NORMAL);
            tv.setTextColor(sel ? 0xffffffff : today ? 0xffe04040 : 0xff333333);
        }
    }

    public void setOnCalendarClickListener(OnCalendarClickListener listener) {
        mListener = listener;
    }
}
