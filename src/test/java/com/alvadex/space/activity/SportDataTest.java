/*
 * Checks the sport data screens: the month calendar with its week strip, sharing, the day detail
 * and info screens, and the month picker that slides the pager. Tests seed bookings for member "1"
 * in the server store and then launch SPDataActivity. page() finds the month grid on screen, and
 * cell() finds a day's index in the list of cell maps that the grid keeps as its tag. The maps are
 * read under the keys "ymd", "date" and "data"; a non-null "data" marks a day with sport data.
 */
package com.alvadex.space.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alvadex.space.R;
import com.alvadex.space.ServerTestBase;
import com.alvadex.space.activity.wkdata.Ymd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SportDataTest extends ServerTestBase {
    /**
     * Title string resources indexed by Calendar.MONTH, which runs from 0 to 11.
     */
    private static final int[] MONTHS = {R.string.m1, R.string.m2, R.string.m3, R.string.m4, R.string.m5, R.string.m6,
            R.string.m7, R.string.m8, R.string.m9, R.string.m10, R.string.m11, R.string.m12};

    @Test
    public void monthCalendarChartAndDayDetail() {
        signIn();
        // today: a Cycle class attended and a Yoga class booked but missed
        Store.Schedule cycle = today("Cycle"), yoga = today("Yoga");
        // book() returns the booking. Setting checkin marks the Cycle class as attended, while the
        // Yoga booking stays unattended.
        server.store.book("1", cycle, "reserved", 0, 1).checkin = true;
        server.store.book("1", yoga, "reserved", 0, 1);
        // Expected calories are 600 per hour scaled by the class length in integer arithmetic. For
        // example, 45 minutes gives 600*45/60 = 450.
        int kcal = 600 * cycle.minute / 60;

        SPDataActivity sp = launch(SPDataActivity.class, null);
        Calendar now = Calendar.getInstance();
        // The title shows the current month.
        assertEquals(sp.getString(MONTHS[now.get(Calendar.MONTH)]), text(sp, R.id.title_month));
        GridView month = page(sp);
        // Index of today's cell in the visible month page, found through the grid's tag list.
        int at = cell(month, now);
        Map<String, Object> day = cells(month).get(at);
        View v = month.getAdapter().getView(at, null, month);
        assertEquals(R.drawable.ic_wkd_cls_yoga, shadowOf(((ImageView) v.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
        // 1 attended of 2 booked: m2=2, m1=1
        assertEquals(R.drawable.ic_star_12, shadowOf(((ImageView) v.findViewById(R.id.star)).getDrawable()).getCreatedFromResId());
        // Today's cell map holds sport data.
        assertNotNull(day.get("data"));
        // the week strip holds today
        ViewPager week = sp.findViewById(R.id.vp_date);
        // Week cells label days as "month.day" with a 1-based month and no padding. For example,
        // the 7th of March is "3.7".
        String md = (now.get(Calendar.MONTH) + 1) + "." + now.get(Calendar.DAY_OF_MONTH);
        boolean found = false;
        // Every page the pager has built is scanned, because the test does not know which page
        // holds today.
        for (int i = 0; i < week.getChildCount(); i++) found |= cells((GridView) week.getChildAt(i)).stream().anyMatch(m -> md.equals(m.get("date")));
        assertTrue(found);

        // share: a screenshot for WeChat, which is not installed here
        click(sp, R.id.btn_share);
        // The share button opens a popup window. Tapping its WeChat entry ends in the
        // not-installed toast.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_weixin).performClick();
        assertEquals("您尚未安装微信客户端", ShadowToast.getTextOfLatestToast());
        // Tapping today's cell starts the day detail screen.
        month.performItemClick(v, at, at);
        Intent next = shadowOf(sp).getNextStartedActivity();
        assertEquals(SPDataDetailActivity.class.getName(), next.getComponent().getClassName());

        // L2: the day's detail toggles strength and class time
        SPDataDetailActivity detail = launch(SPDataDetailActivity.class, next);
        // The big number first shows calories. btn_time switches it to class minutes and btn_hot
        // switches back.
        assertEquals("" + kcal, text(detail, R.id.big_num));
        click(detail, R.id.btn_time);
        assertEquals("" + cycle.minute, text(detail, R.id.big_num));
        click(detail, R.id.btn_hot);
        assertEquals("" + kcal, text(detail, R.id.big_num));
        ListView classes = detail.findViewById(R.id.class_list);
        // Both of today's bookings are listed, earlier start first, so the expected first category
        // is taken from the two start times.
        assertEquals(2, classes.getCount());
        View first = classes.getAdapter().getView(0, null, classes);
        String firstCat = cycle.start.isBefore(yoga.start) ? "Cycle" : "Yoga";
        assertEquals(firstCat, ((TextView) first.findViewById(R.id.category)).getText().toString());
        // L3: what the numbers mean
        click(detail, R.id.btn_what);
        Intent info = shadowOf(detail).getNextStartedActivity();
        assertEquals(SPDataInfoActivity.class.getName(), info.getComponent().getClassName());
        SPDataInfoActivity what = launch(SPDataInfoActivity.class, info);
        click(what, R.id.quit_iv);
        assertTrue(what.isFinishing());
        click(detail, R.id.date_mask);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void emptyDaysOtherMonthsAndThePicker() {
        signIn();
        // an attended class on the 10th of last month
        Store.Schedule old = new Store.Schedule();
        old.id = 9999;
        old.cat = "Cycle";
        old.minute = 45;
        old.start = LocalDate.now().minusMonths(1).withDayOfMonth(10).atTime(9, 0);
        server.store.classes.add(old);
        server.store.book("1", old, "reserved", 0, 1).checkin = true;
        SPDataActivity sp = launch(SPDataActivity.class, null);
        GridView month = page(sp);
        Calendar now = Calendar.getInstance(), empty = (Calendar) now.clone();
        // Picks the 28th when today is on or before the 14th, and the 1st otherwise. The chosen
        // day stays in this month and is at least 14 days from today, which keeps it clear of
        // today's data.
        empty.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH) <= 14 ? 28 : 1);
        int at = cell(month, empty);
        month.performItemClick(null, at, at);
        // A day without data shows the noSportData toast and starts nothing.
        assertEquals(sp.getString(R.string.noSportData), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(sp).getNextStartedActivity());
        // a cell of the next month does nothing
        ShadowToast.reset();
        // Position 41, the 42nd cell, lies in the following month. Toasts are reset first so that
        // tapping it can be shown to produce none.
        month.performItemClick(null, 41, 41);
        assertNull(ShadowToast.getLatestToast());

        // the month picker: one month back
        Calendar prev = (Calendar) now.clone();
        // Calendar.add rolls January back to December of the year before.
        prev.add(Calendar.MONTH, -1);
        click(sp, R.id.title_dw);
        Dialog d = ShadowDialog.getLatestDialog();
        // The year and month pickers share one parent: child 0 is the year and child 1 the month.
        // The month wheel takes the 0-based Calendar.MONTH value.
        ViewGroup row = (ViewGroup) find(d.getWindow().getDecorView(), NumberPicker.class).getParent();
        ((NumberPicker) row.getChildAt(0)).setValue(prev.get(Calendar.YEAR));
        ((NumberPicker) row.getChildAt(1)).setValue(prev.get(Calendar.MONTH));
        ((Button) ((ViewGroup) find(d.getWindow().getDecorView(), Button.class).getParent()).getChildAt(1)).performClick();
        // the pager slides to the month as the screen draws its frames
        for (int k = 0; k < 5; k++) {
            // Each round renders the whole window into a 320x600 bitmap and then advances the main
            // looper by 300 ms, so five rounds give the slide 1.5 s.
            sp.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(320, 600, Bitmap.Config.ARGB_8888)));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        settle();
        assertEquals(sp.getString(MONTHS[prev.get(Calendar.MONTH)]), text(sp, R.id.title_month));
        // One month back puts the content pager on item 119.
        assertEquals(119, ((ViewPager) sp.findViewById(R.id.vp_conten)).getCurrentItem());
        GridView last = page(sp);
        // On last month's page, the 10th carries data from the attended class.
        assertNotNull(cells(last).get(cell(last, old.start)).get("data"));
        // a day picked here is still the only one marked after its page is dropped and rebuilt
        ViewPager pager = sp.findViewById(R.id.vp_conten);
        // Selects the 10th, then jumps two pages away to item 121 and back without animation, so
        // that page 119 is rebuilt.
        last.performItemClick(null, cell(last, old.start), 0);
        pager.setCurrentItem(121, false);
        settle();
        pager.setCurrentItem(119, false);
        settle();
        // page() is called again because the rebuilt page can be a new GridView.
        last = page(sp);
        // Selecting the 11th must leave exactly one laid-out cell whose text has the C_main_1
        // colour, so the selection made before the rebuild is not still marked.
        last.performItemClick(null, cell(last, old.start.plusDays(1)), 0);
        settle();
        int marked = 0;
        for (int i = 0; i < last.getChildCount(); i++) {
            if (((TextView) last.getChildAt(i).findViewById(R.id.text)).getCurrentTextColor() == sp.getResources().getColor(R.color.C_main_1)) marked++;
        }
        assertEquals(1, marked);
    }

    private Store.Schedule today(String cat) {
        // Returns the first seeded class of the category with day 0 and no event. It throws naming
        // the category if none exists.
        for (Store.Schedule s : server.store.classes) if (s.day == 0 && cat.equals(s.cat) && s.event == null) return s;
        throw new AssertionError(cat);
    }

    /** The month page on screen. */
    private static GridView page(SPDataActivity sp) {
        ViewPager vp = sp.findViewById(R.id.vp_conten);
        for (int i = 0; i < vp.getChildCount(); i++) {
            View c = vp.getChildAt(i);
            // The page on screen is the child whose left edge equals the pager's scrollX. For
            // example, with 320 px pages and scrollX 640, it is the child at left 640.
            if (c.getLeft() == vp.getScrollX()) return (GridView) c;
        }
        throw new AssertionError("no page");
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> cells(GridView g) {
        // The grid's tag holds the list of cell maps that the tests search.
        return (List<Map<String, Object>>) g.getTag();
    }

    private static int cell(GridView g, Object day) {
        if (day instanceof LocalDateTime) {
            LocalDateTime t = (LocalDateTime) day;
            // A LocalDateTime is turned into a Ymd with a 0-based month, so a 10th of March start
            // becomes Ymd(year, 2, 10).
            day = new Ymd(t.getYear(), t.getMonthValue() - 1, t.getDayOfMonth());
        }
        List<Map<String, Object>> l = cells(g);
        // Linear scan for the first cell whose "ymd" equals the day. It throws if the day is not
        // on this page.
        for (int i = 0; i < l.size(); i++) if (l.get(i).get("ymd").equals(day)) return i;
        throw new AssertionError("no cell");
    }
}
