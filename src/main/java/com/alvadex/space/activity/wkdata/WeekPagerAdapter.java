/*
 * Drives a three-page week strip: page 1 shows the week of mCalendar, and pages 0 and 2 the weeks
 * before and after, each a 7-column grid of days starting from Sunday (DAY_OF_WEEK 1). makeList
 * tags each day as selected, today, after today or before today, and the view binder turns that
 * tag into a text color and background. update recenters on a new date, refills the page where
 * that date lies in place and returns its index. Days compare by full instant, so the calendars
 * passed in need matching times of day, as Ymd.toCalendar gives, for selected and today to match.
 */
package com.alvadex.space.activity.wkdata;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alvadex.space.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static java.util.Calendar.DATE;
import static java.util.Calendar.DAY_OF_MONTH;
import static java.util.Calendar.DAY_OF_WEEK;
import static java.util.Calendar.MONTH;
import static java.util.Calendar.WEEK_OF_YEAR;
import static java.util.Calendar.YEAR;

public class WeekPagerAdapter extends PagerAdapter {
    /**
     * Center page; page p shows the week p - 1 weeks from mCalendar.
     */
    public static final int INIT_POS = 1;

    private static final String[] FROM = new String[]{
            "date", "type"
    };

    private static final int[] TO = new int[]{
            R.id.text,
            R.id.item,
    };

    /**
     * Cell kinds, passed to the binder as textRepresentation because "type" is bound to R.id.item.
     */
    private static class VType {
        public static final String NORMAL = "a";
        public static final String LIGHT = "b";
        public static final String SELECT = "c";
        public static final String TODAY = "d";
    }


    /**
     * The date given to the constructor counts as today.
     */
    private Calendar mToday;
    private Calendar mCalendar;
    private Calendar mSelectDay;

    private Context mContext;
    private View[] mViews;
    private SimpleAdapter.ViewBinder mViewBinder;

    public WeekPagerAdapter(Context context, Ymd from) {
        mCalendar = from.toCalendar();
        mToday = from.toCalendar();
        mSelectDay = from.toCalendar();
        mContext = context;

        // One slot per page, matching getCount.
        mViews = new View[3];//只保存本周的前后一周

        mViewBinder = new SimpleAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object data, String textRepresentation) {
                if (view.getId() == R.id.item) {
                    TextView t = (TextView) view.findViewById(R.id.text);

                    // An unknown type leaves the text as it is and still returns true.
                    switch (textRepresentation) {
                        case VType.NORMAL:
                            t.setTextColor(mContext.getResources().getColor(R.color.C3_1_Color));
                            t.setBackground(null);
                            break;
                        case VType.LIGHT:
                            t.setTextColor(mContext.getResources().getColor(R.color.C_main_1));
                            t.setBackground(null);
                            break;
                        case VType.SELECT:
                            t.setTextColor(mContext.getResources().getColor(R.color.C_white));
                            t.setBackgroundResource(R.drawable.bg_week_select);
                            break;
                        case VType.TODAY:
                            t.setTextColor(mContext.getResources().getColor(R.color.C_white));
                            t.setBackgroundResource(R.drawable.bg_week_today);
                            break;
                    }
                    return true;
                }
                return false;
            }
        };
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE for the center view makes the pager drop and rebuild it after
        // notifyDataSetChanged; the side pages are kept.
        return object == mViews[INIT_POS] ? POSITION_NONE : POSITION_UNCHANGED;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        //移除该周视图并清除其tag
        container.removeView(mViews[position]);
        // Cache cleared so the next instantiateItem rebuilds this week from the current mCalendar.
        mViews[position].setTag(null);
        mViews[position] = null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews[position];
        if (view == null) {
            view = makeView(position);
            mViews[position] = view;
        }
        container.addView(view);
        return view;
    }

    private View makeView(int pos) {
        // A fresh list here; update instead refills the grid's existing list, which the adapter
        // still holds.
        List<Map<String, Object>> data = makeList(pos, new ArrayList<>());
        SimpleAdapter a = new SimpleAdapter(mContext, data, R.layout.wkdate_week_item, FROM, TO);
        a.setViewBinder(mViewBinder);

        GridView v = new GridView(mContext);
        v.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        v.setNumColumns(7);
        v.setAdapter(a);
        v.setTag(data);
        return v;
    }

    /**
     * Appends rather than replaces, so update can clear and refill the list the adapter already
     * shows.
     */
    private List<Map<String, Object>> makeList(int pos, @NonNull List<Map<String, Object>> list) {
        //创建该页所在周的日历对象
        Calendar c = (Calendar) mCalendar.clone();
        // Example: pos 0 moves back 7 days and pos 2 forward 7.
        c.add(DATE, (pos - INIT_POS) * 7);
        //该日星期
        int weekday = c.get(DAY_OF_WEEK);
        //退回到该周的第一天，依次存该星期七天
        c.add(DAY_OF_MONTH, -weekday + 1);

        for (int i = 0; i < 7; i++) {
            String type;

            Map<String, Object> map = new HashMap<>();
            // Selection wins over today; other days are LIGHT after today and NORMAL before it.
            if (c.compareTo(mSelectDay) == 0)
                type = VType.SELECT;
            else {
                int res = c.compareTo(mToday);
                type = res == 0 ? VType.TODAY : res > 0 ? VType.LIGHT : VType.NORMAL;
            }

            // MONTH is zero-based and the additions run left to right: MONTH 2 and DAY_OF_MONTH 14
            // give 2 + 1 = 3, then "3.14".
            map.put("date", c.get(MONTH) + 1 + "." + c.get(DAY_OF_MONTH));//该项日期
            map.put("type", type);
            c.add(DATE, 1);//下一项
            list.add(map);
        }
        return list;
    }

    /**
     * Returns the day pos - 1 weeks from mCalendar, on the same weekday, with its day of week
     * filled in.
     */
    public Ymd getMonth(int pos) {
        Calendar c = (Calendar) mCalendar.clone();
        c.add(WEEK_OF_YEAR, pos - INIT_POS);
        return new Ymd(c);
    }

    public int update(Calendar now, Calendar select) {
        // Calendar.compareTo gives -1, 0 or 1, so page is 0, 1 or 2, the page where now lies
        // relative to the old center. A date in the same week always maps to the center.
        int page = now.compareTo(mCalendar) + INIT_POS;
        // Example: the center is a Tuesday and now is the Friday of that week; compareTo gives 1,
        // so page 2, and this check brings it back to 1.
        if (page != INIT_POS && (now.get(YEAR) == mCalendar.get(YEAR)) &&
                (now.get(WEEK_OF_YEAR) == mCalendar.get(WEEK_OF_YEAR)))
            page = INIT_POS;

        // Grid of the page where now lies; if that page is not built it is null, and only the
        // state below changes.
        GridView grid = (GridView) mViews[page];
        mCalendar = (Calendar) now.clone();
        mSelectDay = select;
        if (grid != null) {
            List<Map<String, Object>> li = (List<Map<String, Object>>) grid.getTag();
            li.clear();
            // Page 1 because mCalendar now equals now, so the new center week is built into the
            // grid of that page.
            makeList(INIT_POS, li);
            ((SimpleAdapter) grid.getAdapter()).notifyDataSetChanged();
        }
        return page;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
