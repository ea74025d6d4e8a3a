/*
 * Drives a month calendar pager: each of the 133 pages is a 7-column GridView of 42 day cells,
 * with page 120 the current month and each step one month. Page views are cached in mViews, and
 * each grid carries its cell list as its tag, which the click handler and update read back. update
 * overlays course data on a built page: stars, class icon and text color. A click moves the single
 * highlighted cell across pages through mSelYmd, mSelIdx, mSelAdapter and mSelPage, while cell
 * looks flow from the cell maps through ItemStyle and the shared view binder.
 */
package com.alvadex.space.activity.wkdata;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alvadex.space.R;
import com.alvadex.space.bean.wkdata.WKDataBean;
import com.alvadex.space.bean.wkdata.WKDataListBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static java.lang.Math.max;
import static java.lang.Math.min;
import static java.util.Calendar.DATE;
import static java.util.Calendar.DAY_OF_MONTH;
import static java.util.Calendar.DAY_OF_WEEK;
import static java.util.Calendar.MONTH;
import static java.util.Calendar.YEAR;

public class CalendarPagerAdapter extends PagerAdapter {
    /**
     * Equals MONTH_BEFORE + MONTH_AFTER + 1: 120 months back, 12 ahead and the current one.
     */
    public static final int TOTAL_MONTHS = 133;
    /**
     * Page of the current month; page p shows the month p - 120 months from it.
     */
    public static final int INIT_POS = 120;
    public static final int MONTH_BEFORE = 120;
    public static final int MONTH_AFTER = 12;

    /**
     * Parallel to TO: each cell map key is bound to the view id at the same index.
     */
    private static final String[] FROM = new String[]{
            "date", "img", "star", "style"
    };

    private static final int[] TO = new int[]{
            R.id.text,
            R.id.image,
            R.id.star,
            R.id.item,
    };

    /**
     * Indexed by update as m2 * (m2 + 1) / 2 + m1, with m1 and m2 each capped at 3, which gives 0
     * to 9.
     */
    private static final int[] STARS = new int[]{
            R.drawable.ic_star_00,//通用0级
            R.drawable.ic_star_01,//通用1级
            R.drawable.ic_star_11,
            R.drawable.ic_star_02,//通用2级
            R.drawable.ic_star_12,
            R.drawable.ic_star_22,
            R.drawable.ic_star_03,//通用三级
            R.drawable.ic_star_13,
            R.drawable.ic_star_23,
            R.drawable.ic_star_33,
    };

    /**
     * Keyed by lower-case class name; names not found fall back to the generic icon in update.
     */
    private static final Map<String, Integer> CLASS_ICONS = Collections.unmodifiableMap(
            new HashMap<String, Integer>() {{
                put("moves", R.drawable.ic_wkd_cls_moves);
                put("cycle", R.drawable.ic_wkd_cls_cycle);
                put("yoga", R.drawable.ic_wkd_cls_yoga);
                put("barre", R.drawable.ic_wkd_cls_barre);
                put("hiit", R.drawable.ic_wkd_cls_hiit);
            }}
    );

    /**
     * Receives the tapped cell's map and that cell's date as a Calendar.
     */
    public abstract static class OnDateSelectCallback {
        public abstract void onSelect(Map<String, Object> map, Calendar selectDate);
    }

    /**
     * Clone source for every page; pinned to day 1 of the current month in the constructor.
     */
    private Calendar mCalendar;
    private Ymd mToday;
    private Ymd mSelYmd;
    private Context mContext;
    private View[] mViews;
    private SimpleAdapter.ViewBinder mViewBinder;
    private OnDateSelectCallback mSelectCallback;

    private SimpleAdapter mSelAdapter;

    /**
     * Cell index of the highlighted date within mSelAdapter, or -1 when no built page holds it;
     * mSelPage is that page.
     */
    private int mSelIdx = -1;
    private int mSelPage = -1;

    public CalendarPagerAdapter(Context context) {
        mContext = context;
        mCalendar = Calendar.getInstance();
        mToday = new Ymd(mCalendar);
        mSelYmd = new Ymd(mCalendar);
        mViews = new View[TOTAL_MONTHS];
        // Set after today is captured, so offsets from it always land on the first of a month,
        // which makeList and getMonth rely on.
        mCalendar.set(DAY_OF_MONTH, 1);
        mViewBinder = new SimpleAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object data, String textRepresentation) {
                // The style value is bound to the item root, which gets its alpha and text color
                // here; returning true skips SimpleAdapter's default binding, while other views
                // fall back to it.
                if (view.getId() == R.id.item) {
                    ItemStyle s = (ItemStyle) data;
                    view.setAlpha(s.alpha);
                    ((TextView) view.findViewById(R.id.text)).setTextColor(s.textColor);
                    return true;
                }
                return false;
            }
        };
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Dropping the cache forces instantiateItem to rebuild the page from makeList, without any
        // data that update had added.
        container.removeView(mViews[position]);
        mViews[position].setTag(null);
        mViews[position] = null;
        // Clearing the selection keeps a later click from recoloring a detached adapter, and lets
        // makeList find the selected date again when its page is rebuilt.
        if (mSelPage == position) {
            mSelIdx = -1;
            mSelAdapter = null;
            mSelPage = -1;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Reuses the cached grid if the page still exists.
        View view = mViews[position];
        if (view == null) {
            view = makeView(position);
            mViews[position] = view;
        }
        container.addView(view);
        return view;
    }

    private View makeView(int pos) {
        // Read before makeList, which sets mSelIdx if it meets the selected date; a change from -1
        // means this page holds it.
        boolean updateSel = mSelIdx == -1;
        List<Map<String, Object>> data = makeList(pos);//创建该月的数据

        SimpleAdapter a = new SimpleAdapter(mContext, data, R.layout.wkdate_date_item, FROM, TO);//创建适配器
        a.setViewBinder(mViewBinder);
        if (updateSel && mSelIdx != -1) {
            mSelAdapter = a;
            mSelPage = pos;
        }

        GridView v = new GridView(mContext);
        v.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        v.setNumColumns(7);
        v.setAdapter(a);
        v.setTag(data);
        v.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid tag is the same list the adapter shows, so position indexes it
                // directly.
                Map<String, Object> map = ((List<Map<String, Object>>) parent.getTag()).get(position);
                // Updated before the old cell is recolored, so calColor no longer sees that cell
                // as selected and picks today, data or default instead.
                mSelYmd = (Ymd) map.get("ymd");

                if (mSelectCallback != null)
                    mSelectCallback.onSelect(map, mSelYmd.toCalendar());

                // The old cell may sit in another page's adapter; -1 means its page was destroyed
                // and there is nothing to undo.
                if (mSelIdx > -1) {
                    Map<String, Object> m = (Map<String, Object>) mSelAdapter.getItem(mSelIdx);
                    ((ItemStyle) m.get("style")).textColor = calColor((Ymd) m.get("ymd"), m.get("data") != null);
                    mSelAdapter.notifyDataSetChanged();
                }

                ((ItemStyle) map.get("style")).textColor = mContext.getResources().getColor(R.color.C_main_1);
                mSelAdapter = (SimpleAdapter) parent.getAdapter();
                mSelAdapter.notifyDataSetChanged();
                mSelIdx = position;
                mSelPage = pos;
            }
        });

        return v;
    }

    /**
     * Priority: selected, then today, then has data, then default.
     */
    private int calColor(Ymd ymd, Boolean hasData) {
        if (ymd.equals(mSelYmd))
            return mContext.getResources().getColor(R.color.C_main_1);
        else if (ymd.equals(mToday))
            return mContext.getResources().getColor(R.color.C6_Color);
        else if (hasData)
            return mContext.getResources().getColor(R.color.C1_Color);
        else
            return mContext.getResources().getColor(R.color.C3_1_Color);
    }

    /**
     * Builds the 42 cells (six weeks) shown for the month pos - 120 months from the current one,
     * including trailing days of the previous month and leading days of the next.
     */
    private List<Map<String, Object>> makeList(int pos) {
        //创建该月的第一天的日历对象
        Calendar c = (Calendar) mCalendar.clone();
        // Example: a month starting on a Wednesday has DAY_OF_WEEK 4, so the walk below steps back
        // 3 days to Sunday (DAY_OF_WEEK 1) and that month's day 1 lands in cell 3.
        c.add(MONTH, pos - INIT_POS);
        //该月第一天的星期
        int weekday = c.get(DAY_OF_WEEK);
        //该页所属的月份
        int currMonth = c.get(MONTH);
        //退回到该月第一天所在周的第一天
        c.add(DAY_OF_MONTH, -weekday + 1);

        List<Map<String, Object>> list = new ArrayList<>();//保存该页的数据
        // 42 cells always cover a month, since at most 6 leading days plus 31 days fit in six
        // rows.
        for (int i = 0; i < 42; i++) {
            int y = c.get(YEAR);
            int m = c.get(MONTH);
            int date = c.get(DAY_OF_MONTH);

            Map<String, Object> map = new HashMap<>();
            ItemStyle style = new ItemStyle();
            Ymd ymd = new Ymd(y, m, date);

            // Days outside the page's month are drawn at half opacity.
            style.alpha = currMonth == m ? 1f : 0.5f;
            style.textColor = calColor(ymd, false);

            // Only the first match is taken, and only while no selection is known.
            if (mSelIdx == -1 && ymd.equals(mSelYmd))
                mSelIdx = i;

            //将数据保存到map中
            map.put("ymd", ymd);
            map.put("date", date + "");
            // Placeholder icon and zero-star entry until update supplies data.
            map.put("img", R.drawable.icon_kongque);//通用课程
            //0级
            map.put("star", R.drawable.ic_star_00);
            map.put("style", style);
            c.add(DATE, 1);//下一项

            list.add(map);
        }
        return list;
    }

    //获取当前日期
    public Ymd getToday() {
        return mToday;
    }

    //获取年月的数据
    public Ymd getMonth(int pos) {
        // Day 1 of the page's month, with its day of week filled in, which update uses to place
        // days.
        Calendar c = (Calendar) mCalendar.clone();
        c.add(MONTH, pos - INIT_POS);
        return new Ymd(c);
    }

    //获取日期在第几页
    public int getPos(Calendar c) {
        // Months from today's month plus 120, clamped to 0..132. Example: one year back and two
        // months later in the year gives -12 + 2 + 120 = 110.
        return min(TOTAL_MONTHS - 1, max(0,
                (c.get(YEAR) - mToday.getYear()) * 12 +
                        (c.get(MONTH) - mToday.getMonth()) + INIT_POS
        ));
    }

    //获取日期在第几页
    public int getPos(Ymd ymd) {
        return min(TOTAL_MONTHS - 1, max(0,
                (ymd.getYear() - mToday.getYear()) * 12 +
                        (ymd.getMonth() - mToday.getMonth()) + INIT_POS
        ));
    }

    /**
     * Does nothing unless the page is currently built, and the data lives only in that grid's
     * list, so it must be applied again after the page is rebuilt.
     */
    public void update(WKDataListBean bean, int pos) {
        GridView grid = (GridView) mViews[pos];
        if (bean == null || !bean.available() || grid == null)
            return;

        List<Map<String, Object>> list = (List<Map<String, Object>>) grid.getTag();
        List<WKDataBean> li = bean.getData();
        // Day 1 of the month sits in cell DAY_OF_WEEK - 1. Example: the first is a Wednesday (4),
        // so dom is 3; a class_date ending in -05 gives cell 5 - 1 + 3 = 7, the first cell of row
        // two.
        int dom = getMonth(pos).getDay() - 1;//该月第一天在页中的偏移

        //设置每个月有课程的天星星
        for (WKDataBean b : li) {
            //获得该课程是属于该月的哪一天
            int d = Integer.parseInt(b.getClass_date().split("-")[2]) - 1 + dom;
            // Both counts are capped at 3 to stay within STARS.
            int m1 = min(b.getClasses_num(), 3);
            int m2 = min(b.getDestine_num(), 3);
            //课程的图标
            Integer imgId = CLASS_ICONS.get(b.getLast_class().toLowerCase());
            Map<String, Object> itemData = list.get(d);
            //数据list中需要的内容
            itemData.put("star", STARS[(int) (m2 / 2. * (m2 + 1)) + m1]);
            itemData.put("img", imgId == null ? R.drawable.icon_kongque : imgId);
            // Marks the cell as having data, which the click handler checks when restoring its
            // color.
            itemData.put("data", b);
            //设置字体的颜色
            ItemStyle itemStyle = ((ItemStyle) itemData.get("style"));
            itemStyle.textColor = calColor((Ymd) list.get(d).get("ymd"), true);
        }
        ((SimpleAdapter) grid.getAdapter()).notifyDataSetChanged();
    }

    public void setDateSelectCallback(OnDateSelectCallback callback) {
        mSelectCallback = callback;
    }

    @Override
    public int getCount() {
        return TOTAL_MONTHS;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is its grid view.
        return view == object;
    }

    /**
     * Mutable and shared through the cell map, so changing textColor and calling
     * notifyDataSetChanged recolors the cell.
     */
    private static class ItemStyle {
        public float alpha;
        public int textColor;
    }
}
