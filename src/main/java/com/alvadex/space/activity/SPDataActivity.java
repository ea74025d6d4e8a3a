/*
 * Drives the monthly sports-data screen: a month pager (CalendarPagerAdapter) and a week-strip
 * pager (WeekPagerAdapter) are kept in step, and a line chart plots each day's total strength for
 * the visible month. Month data is fetched by loadData when a swipe settles on a new page, fed
 * into the month adapter, and charted only if that page is still current. Tapping a day in the
 * current month either shows a toast or opens SPDataDetailActivity with that day's record as JSON.
 * mCurrPos, mLastPos and mSelectDay are the shared state that the page listeners, the day callback
 * and updateDateView all read and update.
 */
package com.alvadex.space.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.IntRange;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.liangmutian.mypicker.YMPickerDialog;
import com.alvadex.space.R;
import com.alvadex.space.activity.wkdata.CalendarPagerAdapter;
import com.alvadex.space.activity.wkdata.HookScroller;
import com.alvadex.space.activity.wkdata.NoTouchViewPager;
import com.alvadex.space.activity.wkdata.WeekPagerAdapter;
import com.alvadex.space.activity.wkdata.Ymd;
import com.alvadex.space.application.RBBaseApplication;
import com.alvadex.space.bean.wkdata.WKDataBean;
import com.alvadex.space.bean.wkdata.WKDataListBean;
import com.alvadex.space.dialog.StringDialogCallback;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 运动数据
 */
public class SPDataActivity extends RBBaseActivity {

    /**
     * Month-name strings indexed by the 0-based month that Calendar.MONTH and Ymd.getMonth()
     * return, so index 0 is the first month.
     */
    private static final int[] MONTH = {R.string.m1, R.string.m2, R.string.m3, R.string.m4, R.string.m5, R.string.m6,
            R.string.m7, R.string.m8, R.string.m9, R.string.m10, R.string.m11, R.string.m12};

    /**
     * Set to the first day of today's month in onCreate and used only for the initial title text.
     */
    private Calendar mCalendar;   // 月份
    /**
     * Its day-of-month is carried over when the user changes month, clamped by updateDateView to
     * the new month's length.
     */
    private Calendar mSelectDay;  // 选定的日期

    private NoTouchViewPager mVpDate;
    private ViewPager mVpContent;

    private View mTitleIcon;
    private TextView mTitleMonth;

    private WeekPagerAdapter mDateAdapter;
    private CalendarPagerAdapter mContentAdapter;

    // ViewPager 中月份页的范围为 0~132，当前月份位于 120
    private int mCurrPos = CalendarPagerAdapter.INIT_POS;
    /**
     * Page whose data was last requested; comparing it with mCurrPos on idle stops a swipe that
     * returns to the same page from refetching.
     */
    private int mLastPos = CalendarPagerAdapter.INIT_POS;
    private LineChart mChart;
    private YAxis mYAxis;
    private PopupWindow mShareWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spdata);

        Ymd today = new Ymd(Calendar.getInstance());
        mCalendar = today.toCalendar();
        mSelectDay = today.toCalendar();

        // Pins the month calendar to day 1 so it identifies the month rather than a day.
        mCalendar.set(Calendar.DAY_OF_MONTH, 1);
        UIInit();
        // Initial fetch for the starting page; later fetches only happen from the content pager's
        // idle callback or the picker scroll.
        loadData(mCurrPos);
    }


    private void UIInit() {
        mChart = (LineChart) findViewById(R.id.chart);
        mChart.setDescription(null);
        mChart.setDrawBorders(false);
        mChart.setMinOffset(0);

        mChart.setScaleEnabled(false);
        mChart.setHighlightPerTapEnabled(false);
        mChart.setHighlightPerDragEnabled(false);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setEnabled(false);

        mYAxis = mChart.getAxisLeft();
        YAxis rightYAxis = mChart.getAxisRight();

        mYAxis.setEnabled(true);
        mYAxis.setDrawLabels(false);
        mYAxis.setDrawAxisLine(false);
        mYAxis.setDrawGridLines(true);
        mYAxis.setGridColor(getResources().getColor(R.color.color_cccccc));

        rightYAxis.setEnabled(false);

        Legend l = mChart.getLegend();
        l.setEnabled(false);

        mTitleMonth = (TextView) findViewById(R.id.title_month);
        mTitleMonth.setText(getResources().getString(MONTH[mCalendar.get(Calendar.MONTH)]));
        mTitleIcon = findViewById(R.id.title_icon);

        findViewById(R.id.title_dw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });

        findViewById(R.id.quit_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mVpContent = (ViewPager) findViewById(R.id.vp_conten);
        mVpContent.setAdapter(mContentAdapter = new CalendarPagerAdapter(this));
        mVpContent.setCurrentItem(CalendarPagerAdapter.INIT_POS);
        mVpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(@IntRange(from = 0, to = 132) int position) {
                mCurrPos = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // new data will be loaded
                if (state == ViewPager.SCROLL_STATE_IDLE && mLastPos != mCurrPos) {
                    loadData(mLastPos = mCurrPos);
                    mLastPos = mCurrPos;
                    updateDateView();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });


        mContentAdapter.setDateSelectCallback(new CalendarPagerAdapter.OnDateSelectCallback() {
            @Override
            public void onSelect(Map<String, Object> extra, Calendar selectDay) {
                // Ignores days tapped on a month page other than the one currently shown, such as
                // an adjacent page still visible mid-swipe.
                if (mContentAdapter.getPos(selectDay) != mCurrPos)
                    return;
                setSelectDay(selectDay);

                // The adapter passes the day's record under the "data" key; a day with no record
                // yields null and only a toast.
                WKDataBean dataBean = (WKDataBean) extra.get("data");
                if (dataBean == null) {
                    Toast.makeText(SPDataActivity.this, SPDataActivity.this.getString(R.string.noSportData), Toast.LENGTH_SHORT).show();
                } else {

                    Intent intent = new Intent(SPDataActivity.this, SPDataDetailActivity.class);
                    // The record travels as a JSON string under "wkdata"; SPDataDetailActivity
                    // parses it back with Gson in its onCreate.
                    String strData = new Gson().toJson(dataBean, WKDataBean.class);
                    intent.putExtra("wkdata", strData);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);

                }
            }
        });


        mVpDate = (NoTouchViewPager) findViewById(R.id.vp_date);
        // The week strip is seeded with the same today value the month adapter uses, so both start
        // on the same week.
        mVpDate.setAdapter(mDateAdapter = new WeekPagerAdapter(this, mContentAdapter.getToday()));
        mVpDate.setCurrentItem(WeekPagerAdapter.INIT_POS);

        // 修改 ViewPager 默认切换动画
        try {
            // Swaps ViewPager's private scroller for HookScroller through reflection to change the
            // switch animation; if the field cannot be set, the exception is printed and the
            // default scroller stays.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            HookScroller mHookScroller = new HookScroller(mVpDate.getContext());
            mScroller.set(mVpDate, mHookScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Keeps the week strip resting on its middle page: after any settle on another page (0 or
        // 2), the adapter is re-set and the pager jumps back to INIT_POS.
        mVpDate.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            int pos = WeekPagerAdapter.INIT_POS;

            @Override
            public void onPageSelected(@IntRange(from = 0, to = 2) int position) {
                pos = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // reset the adapter data;
                if (state == ViewPager.SCROLL_STATE_IDLE && pos != WeekPagerAdapter.INIT_POS) {
                    // Re-setting the same adapter makes the pager rebuild its pages from the
                    // adapter's current data before returning to the centre.
                    mVpDate.setAdapter(mDateAdapter);
                    mVpDate.setCurrentItem(WeekPagerAdapter.INIT_POS);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });

        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToWeChat();
            }
        });

    }
    private void shareToWeChat(){

        // Clicks on content_1 are swallowed so taps inside the panel keep it open; any other view,
        // including the cancel text and the background root view, dismisses it, and only the two
        // share buttons go on to capture the screen and share it, with type 0 for share_weixin and
        // 1 for share_circle_of_friends.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int id = v.getId();
                if (id == R.id.content_1) {
                    return;
                }
                mShareWindow.dismiss();

                if (id != R.id.share_weixin && id != R.id.share_circle_of_friends)
                    return;

                int type = id == R.id.share_weixin ? 0 : 1;
                Bitmap bitmap = RBBaseApplication.getActivityBitmap(SPDataActivity.this, 0, getResources().getDimensionPixelOffset(R.dimen.spdetial_top_offset));
                RBBaseApplication.shareToWeChatWithImage(SPDataActivity.this,bitmap,type);
            }
        };

        View view = LayoutInflater.from(this).inflate(R.layout.share_weixin_window, null, false);
        view.findViewById(R.id.cancle_tv).setOnClickListener(listener);
        view.findViewById(R.id.share_circle_of_friends).setOnClickListener(listener);
        view.findViewById(R.id.share_weixin).setOnClickListener(listener);
        view.findViewById(R.id.content_1).setOnClickListener(listener);
        view.setOnClickListener(listener);

        // A new full-screen, non-focusable popup is built on every share tap and replaces the
        // previous reference.
        mShareWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        mShareWindow.setOutsideTouchable(true);

        mShareWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Re-aligns the title and the week strip with the current month page, keeping the selected
     * day-of-month where it exists.
     */
    private void updateDateView() {
        mTitleMonth.setText(getResources().getString(MONTH[mContentAdapter.getMonth(mCurrPos).getMonth()]));
        Calendar pos = mContentAdapter.getMonth(mCurrPos).toCalendar();
        // Clamps the kept day to the new month's length, e.g. a selected 31st moving to a 30-day
        // month lands on the 30th.
        pos.set(Calendar.DAY_OF_MONTH, Math.min(pos.getActualMaximum(Calendar.DATE), mSelectDay.get(Calendar.DATE)));
        // The week adapter returns the page to show for the clamped date, and the strip scrolls
        // there with animation.
        int datePos = mDateAdapter.update(pos, mSelectDay);
        mVpDate.setCurrentItem(datePos, true);
    }

    /**
     * Fetches one month of records for month page pos, with the result written into the adapter
     * slot for that same page.
     */
    private void loadData(final int pos) {

        Ymd ymd = mContentAdapter.getMonth(pos);

        final int m = ymd.getMonth();
        // The month is 0-based here, which is why the request below adds 1, e.g. month index 2 of
        // year Y is sent as "Y-3".
        final int y = ymd.getYear();

        OkGo.post("https://www.app-host.example/admin/?c=apiLevel&m=getLevelList")
                .tag(this)
                .params("token", RBBaseApplication.token)
                .params("date", y + "-" + (m + 1))
                .cacheKey("cachekey")
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringDialogCallback(this) {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {

                        try {
                            WKDataListBean weekDataBean = new Gson().fromJson(body, WKDataListBean.class);
                            mContentAdapter.update(weekDataBean, pos);
                            // The request may finish after the user has swiped on, so the chart is
                            // redrawn only when pos is still the visible page; parse or update
                            // failures are printed and the screen is left as it was.
                            if (pos == mCurrPos) updateChart(weekDataBean.getData());
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Opens a year-month picker limited to the months of pages 0 through 132 and preselected on
     * the current page; choosing a month scrolls the content pager there, and the page listener
     * then loads its data.
     */
    private void showDatePicker() {
        YMPickerDialog.Builder builder = new YMPickerDialog.Builder(this);
        builder.setOnDateSelectedListener(new YMPickerDialog.OnDateSelectedListener() {
            @Override
            public void onDateSelected(int[] ymd) {
                Ymd date = new Ymd(ymd[0], ymd[1], 1);
                int position = mContentAdapter.getPos(date);
                mVpContent.setCurrentItem(position, true);
                mTitleIcon.setRotation(0);
            }

            @Override
            public void onCancel() {
                mTitleIcon.setRotation(0);
            }
        });
        // The title arrow stays flipped while the picker is open and is reset on both select and
        // cancel.
        mTitleIcon.setRotation(180);
        Ymd min = mContentAdapter.getMonth(0);
        Ymd max = mContentAdapter.getMonth(132);
        Ymd select = mContentAdapter.getMonth(mCurrPos);
        builder.setMin(min.getYear(), min.getMonth());
        builder.setMax(max.getYear(), max.getMonth());
        builder.setSelect(select.getYear(), select.getMonth());
        builder.create().show();
    }

    /**
     * Called from the day-select callback; records the tapped day and then realigns the week strip
     * through updateDateView.
     */
    public void setSelectDay(Calendar day) {
        mSelectDay = day;
        mTitleMonth.setText(getResources().getString(MONTH[mSelectDay.get(Calendar.MONTH)]));
        updateDateView();
    }

    /**
     * Builds one point per day index from 0 to the month's last day, every point at zero until a
     * record with positive strength replaces it.
     */
    public void updateChart(List<WKDataBean> data) {

        List<Entry> entries = new ArrayList<>();
        // For a 30-day month size is 31, so indexes 0 to 30 exist and a record's day number can be
        // used directly as the index.
        int size = mContentAdapter.getMonth(mCurrPos).toCalendar().getActualMaximum(Calendar.DAY_OF_MONTH) + 1;
        for (int ix = 0; ix < size; ix++) {
            entries.add(new Entry(ix, 0.0f));
        }

        // 按日期填入折线图数据
        int count = 0;
        if (data != null && data.size() > 0) {
            for (WKDataBean item : data) {

                // Takes the third "-"-separated field of class_date as the day of month, e.g. a
                // date ending in "-15" fills index 15.
                int day = Integer.parseInt(item.getClass_date().split("-")[2]);

                int total_strength = item.getTotal_strength();
                if (total_strength > 0) {
                    count++;
                    entries.set(day, new Entry(day, total_strength));
                }
            }
            // Any data clears fixed bounds left by an earlier empty month so the axis scales to
            // the new values.
            mYAxis.resetAxisMinimum();
            mYAxis.resetAxisMaximum();
        }

        // With no positive value the axis is fixed to -0.2..1.0, so the flat zero line is drawn
        // just above the bottom grid line instead of in an auto-scaled range.
        if (count == 0) {
            mYAxis.setAxisMinimum(-0.2f);
            mYAxis.setAxisMaximum(1.0f);
        }

        // draw our chart.
        LineDataSet set = new LineDataSet(entries, "Cal");
        set.setColor(getResources().getColor(R.color.C_Chart));
        set.setValueTextColor(getResources().getColor(R.color.C_Chart));
        set.setFillColor(getResources().getColor(R.color.C_Chart));
        set.setFillAlpha(255);
        set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        set.setDrawFilled(true);
        set.setDrawValues(false);
        set.setDrawCircles(false);

        LineData lineData = new LineData(set);
        mChart.setData(lineData);
        // The chart is redrawn with the new data set and its x-axis reveal is animated over 1500
        // ms.
        mChart.invalidate();
        mChart.animateX(1500);
    }
}
