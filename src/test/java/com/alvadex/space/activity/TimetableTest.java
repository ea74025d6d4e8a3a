/*
 * Exercises the class timetable on the main screen's class tab and on the course screen: venue and
 * day choice, pull to refresh, row buttons for guests and members, closed rows, the filter screen,
 * booking, the waitlist, seat choice and cancelling. expected() rebuilds "HH:mm coach" strings
 * from the server's class list, and shown() builds the same strings by inflating every adapter row
 * in the fragment that tab() finds; the two are compared as ordered lists. pickDay() swipes the
 * week strip and taps a day, and rows are read only after settling. Intents that cross into
 * another activity go through parcelled(), so the receiver gets copies. Popups, toasts and started
 * intents are read from Robolectric shadows.
 */
package com.alvadex.space.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvadex.space.R;
import com.alvadex.space.ServerTestBase;
import com.google.gson.Gson;
import com.jeek.calendar.widget.calendar.week.WeekCalendarView;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.zhy.view.flowlayout.TagView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import backend.Store;
import me.alexrs.prefs.lib.Prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TimetableTest extends ServerTestBase {
    /**
     * The test application, used to resolve strings and to build intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private RBMainActivity timetable() {
        // Launches the main screen and switches to its class tab.
        RBMainActivity main = launch(RBMainActivity.class, null);
        click(main, R.id.tvClasses);
        return main;
    }

    /** The timetable: the main screen's class tab, or the course screen's content. */
    private static View tab(FragmentActivity main) {
        Fragment f = main.getSupportFragmentManager().findFragmentByTag("TAG_KCCURRICLUMB");
        // On the main screen the timetable is the fragment tagged "TAG_KCCURRICLUMB". On the
        // course screen it is the fragment in curriculum_fragment.
        return (f != null ? f : main.getSupportFragmentManager().findFragmentById(R.id.curriculum_fragment)).getView();
    }

    /** Swipes the week strip to the week of today+offset and taps that day. */
    private static void pickDay(FragmentActivity main, int offset) {
        WeekCalendarView strip = tab(main).findViewById(R.id.wcvCalendar);
        Calendar want = Calendar.getInstance();
        want.add(Calendar.DAY_OF_MONTH, offset);
        // Pages to move equal floorDiv(dayOfWeek - 1 + offset, 7), which treats weeks as starting
        // on Sunday. Today Saturday (7) with offset 1 gives floorDiv(7, 7) = 1, the next page.
        // Today Sunday (1) with offset -1 gives floorDiv(-1, 7) = -1, where plain division would
        // give 0.
        strip.setCurrentItem(strip.getCurrentItem() + Math.floorDiv(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1 + offset, 7));
        settle();
        // Searches every built week page for the day cell whose Calendar tag has the wanted year
        // and day of year. The test fails if none matches.
        for (int i = 0; i < strip.getChildCount(); i++) {
            ViewGroup week = (ViewGroup) strip.getChildAt(i);
            for (int j = 0; j < week.getChildCount(); j++) {
                Calendar c = (Calendar) week.getChildAt(j).getTag();
                if (c.get(Calendar.YEAR) == want.get(Calendar.YEAR) && c.get(Calendar.DAY_OF_YEAR) == want.get(Calendar.DAY_OF_YEAR)) {
                    week.getChildAt(j).performClick();
                    settle();
                    return;
                }
            }
        }
        fail("day not in the strip");
    }

    private static List<View> rows(FragmentActivity main) {
        ListView list = tab(main).findViewById(R.id.listView);
        List<View> rows = new ArrayList<>();
        // The adapter is null until data arrives, which yields an empty list. Each row is inflated
        // fresh.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) rows.add(list.getAdapter().getView(i, null, list));
        return rows;
    }

    private static View row(FragmentActivity main, String time) {
        // Returns the first row whose time text matches, and throws if none does.
        for (View r : rows(main)) if (time.equals(text(r, R.id.tvTime))) return r;
        throw new AssertionError("no row at " + time);
    }

    /** "HH:mm coach" of each row shown. */
    private static List<String> shown(FragmentActivity main) {
        List<String> l = new ArrayList<>();
        for (View r : rows(main)) l.add(text(r, R.id.tvTime) + " " + text(r, R.id.tvMomo));
        return l;
    }

    /** "HH:mm coach" of the server's classes at a venue on today+offset, of the given categories and coaches (null: all). */
    private List<String> expected(String venue, int offset, List<String> cats, List<String> coaches) {
        List<String> l = new ArrayList<>();
        for (Store.Schedule s : server.store.classes) {
            // Keeps classes at the venue on today+offset. A null category or coach list means no
            // filter on it. Coach ids are mapped to names, and the output follows the store's list
            // order, which the timetable must match.
            if (s.venue.equals(venue) && s.start.toLocalDate().equals(LocalDate.now().plusDays(offset))
                    && (cats == null || cats.contains(s.cat)) && (coaches == null || coaches.contains(s.coach))) {
                l.add(s.time + " " + server.store.coach(s.coach).name);
            }
        }
        return l;
    }

    private static Intent next(Activity a, Class<?> cls) {
        // Checks the started class and returns the intent so it can be launched next.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    private PopupWindow popup() {
        // The latest popup window shown by the application.
        return shadowOf(app).getLatestPopupWindow();
    }

    /** The intent as another process gets it: its extras are copies. */
    private static Intent parcelled(Intent in) {
        Parcel p = Parcel.obtain();
        in.writeToParcel(p, 0);
        // The parcel is rewound to position 0 after writing; otherwise the read would start past
        // the data.
        p.setDataPosition(0);
        Intent out = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        return out;
    }

    /** Pulls the list down; the layout calls its refresh listener once its spinner has settled. */
    private static void pull(View srl) throws Exception {
        // A drag from y 10 to 600 in 30 px steps, all events with the same timestamp.
        long t = System.currentTimeMillis();
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 10; y <= 600; y += 30) srl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
        // The drag alone must put the layout into refreshing. The private listener is then fetched
        // by reflection and called directly, and after settling the spinner must be off again.
        assertTrue(((SwipeRefreshLayout) srl).isRefreshing());
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(srl)).onRefresh();
        settle();
        assertFalse(((SwipeRefreshLayout) srl).isRefreshing());
    }

    @Test
    public void timetableFollowsLoginVenueDayAndRefresh() throws Exception {
        // Member "1" is set to venue "1", so logging in lands the timetable on that venue.
        server.store.member("1").venue = "1";
        LoginActivity login = launch(LoginActivity.class, null);
        type(login, R.id.name_et, "13800000001");
        type(login, R.id.password_et, "123456");
        click(login, R.id.login_tv);
        RBMainActivity main = timetable();
        Store.Venue v1 = server.store.venue("1"), v2 = server.store.venue("2");
        assertEquals(v1.city + " " + v1.name, text(tab(main), R.id.location_tv));
        assertEquals(expected("1", 0, null, null), shown(main));

        pickDay(main, 1);
        assertEquals(expected("1", 1, null, null), shown(main));
        // Tomorrow's 20:00 class at venue 1 is full at 12/12, so its button offers the waitlist.
        View full = row(main, "20:00");
        assertEquals("Cycle", text(full, R.id.coach_name));
        assertEquals("12/12", text(full, R.id.tvProgress));
        assertEquals(app.getString(R.string.classWait), text(full, R.id.tvReserve));

        // The venue popup picks list item 1 and confirms. The tab then shows venue 2 and its
        // classes for the same day.
        tab(main).findViewById(R.id.location).performClick();
        PopupWindow pop = popup();
        ((ListView) pop.getContentView().findViewById(R.id.listView)).performItemClick(null, 1, 1);
        pop.getContentView().findViewById(R.id.done_buy).performClick();
        settle();
        assertEquals(v2.city + " " + v2.name, text(tab(main), R.id.location_tv));
        assertEquals(expected("2", 1, null, null), shown(main));
        assertEquals("3/15", text(row(main, "09:00"), R.id.tvProgress));

        // Raising class 211's pre count on the server moves its row from 3/15 to 4/15 only after
        // the pull refetches.
        server.store.cls(211).pre++;
        pull(tab(main).findViewById(R.id.srl));
        assertEquals("4/15", text(row(main, "09:00"), R.id.tvProgress));
    }

    @Test
    public void guestGoesToLoginAndRowsOpenTheirScreen() {
        // No signIn. A guest tapping reserve is sent to login.
        RBMainActivity guest = timetable();
        pickDay(guest, 1);
        row(guest, "09:00").findViewById(R.id.tvReserve).performClick();
        next(guest, LoginActivity.class);

        signIn();
        RBMainActivity main = timetable();
        pickDay(main, 2);
        // The themed 18:00 row two days ahead. tvover opens the class detail with schedule 1312 in
        // state classAble, and tvinfo opens event 2 flagged as a theme.
        View theme = row(main, "18:00");
        assertEquals("Cycle", text(theme, R.id.title_tv));
        theme.findViewById(R.id.tvover).performClick();
        Intent detail = next(main, CurriculumDetailActivity.class);
        assertEquals("1312", detail.getStringExtra("class_schedule_id"));
        assertEquals("classAble", detail.getStringExtra("classState"));
        theme.findViewById(R.id.tvinfo).performClick();
        Intent info = next(main, ActivityInfoActivity.class);
        assertEquals("2", info.getStringExtra("cms_event_id"));
        assertEquals(1, info.getIntExtra("is_theme", 0));
        // Sharing the row ends in the not-installed WeChat toast.
        theme.findViewById(R.id.ivShare).performClick();
        popup().getContentView().findViewById(R.id.share_weixin).performClick();
        assertEquals("您尚未安装微信客户端", ShadowToast.getTextOfLatestToast());

        // At +3 the 19:00 row opens event 1. At +4 the 14:00 row opens the master-class screen for
        // event 3.
        pickDay(main, 3);
        row(main, "19:00").findViewById(R.id.tvinfo).performClick();
        assertEquals("1", next(main, ActivityInfoActivity.class).getStringExtra("cms_event_id"));
        pickDay(main, 4);
        row(main, "14:00").findViewById(R.id.tvover).performClick();
        assertEquals("3", next(main, GreatMasterInfoActivity.class).getStringExtra("cms_event_id"));
    }

    @Test
    public void closedRowsToastInsteadOfOpening() {
        signIn();
        // The saved venue is "1", and class 1013 is marked as stopped.
        Prefs.with(app).save("venue_id", "1");
        server.store.cls(1013).stop = 1;
        RBMainActivity main = timetable();
        // Each case gives a day offset, a row time, the expected button label and the expected
        // toast. The waitlisted class uses the same string for both.
        Object[][] cases = {{-1, "07:00", R.string.classEnd, R.string.alreadyEnd}, {2, "21:00", R.string.classFull, R.string.alreadyFull},
                {3, "07:00", R.string.classStop, R.string.alreadyStop}, {3, "19:00", R.string.classWaited, R.string.classWaited}};
        for (Object[] c : cases) {
            pickDay(main, (int) c[0]);
            View button = row(main, (String) c[1]).findViewById(R.id.tvReserve);
            assertEquals(app.getString((int) c[2]), ((TextView) button).getText().toString());
            button.performClick();
            assertEquals(app.getString((int) c[3]), ShadowToast.getTextOfLatestToast());
            // A closed row toasts and starts no activity.
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }

    /**
     * The tall screen lets all five filter groups and their contents be laid out at once, which
     * getChildAt depends on.
     */
    @Test
    @Config(qualifiers = "w360dp-h1400dp")
    public void filtersNarrowTheTimetable() {
        signIn();
        RBMainActivity main = timetable();
        tab(main).findViewById(R.id.ivCurriculum).performClick();
        // The filter screen is opened for a result and receives a parcelled copy of the request
        // intent.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        SelectedConditionsActivity f = launch(SelectedConditionsActivity.class, parcelled(asked.intent));
        ExpandableListView groups = f.findViewById(R.id.listView);
        for (int g = 1; g <= 5; g++) openGroup(groups, g);
        // The venue group starts with the current venue checked, and the coach grid lists "全部"
        // first.
        assertEquals(Arrays.asList("SPACE 新天地"), checked(groups, 1));
        assertEquals(Arrays.asList("全部", "Anna", "Leo", "Mia", "Yuki"), coaches(groups));

        // Choosing another venue in group 1 changes the coach list.
        tapTag(groups, 1, "SPACE 静安");
        assertEquals(Arrays.asList("全部", "Anna", "Mia", "Ken", "Yuki"), coaches(groups));
        // A group 2 tag narrows the class types offered in group 3. Tapping "全部" in group 2 leaves
        // only that tag checked and restores every type.
        tapTag(groups, 2, "活动");
        assertEquals(Arrays.asList("全部", "Cycle", "HIIT"), tags(groups, 3));
        tapTag(groups, 2, "全部");
        assertEquals(Arrays.asList("全部"), checked(groups, 2));
        assertEquals(Arrays.asList("全部", "Cycle", "Yoga", "Barre", "HIIT"), tags(groups, 3));
        tapTag(groups, 3, "Barre");
        assertEquals(Arrays.asList("Barre"), checked(groups, 3));

        // Clicking the list's first item resets the choices: the venue returns to its start and
        // the types to "全部".
        groups.performItemClick(groups.getChildAt(0), 0, 0);
        settle();
        assertEquals(Arrays.asList("SPACE 新天地"), checked(groups, 1));
        assertEquals(Arrays.asList("全部"), checked(groups, 3));

        tapTag(groups, 3, "Cycle");
        tapTag(groups, 3, "Yoga");
        tapCoach(groups, "Anna");
        tapCoach(groups, "Mia");
        // Submitting returns result code 200. Its parcelled result is delivered to the main screen
        // against the same request intent.
        click(f, R.id.btnSubmit);
        assertEquals(200, shadowOf(f).getResultCode());
        shadowOf(main).receiveResult(asked.intent, 200, parcelled(shadowOf(f).getResultIntent()));
        settle();
        // Venue 2 today, limited to two categories and coach ids "1" and "3". The size check makes
        // sure the comparison is not between two empty lists.
        List<String> want = expected("2", 0, Arrays.asList("Cycle", "Yoga"), Arrays.asList("1", "3"));
        assertEquals(2, want.size());
        assertEquals(want, shown(main));
    }

    /** Taps a filter group's title; groups start collapsed. */
    private static void openGroup(ExpandableListView groups, int g) {
        // Converts the group's packed position to a flat list position, and then to a child index
        // relative to the first visible item.
        int flat = groups.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g));
        groups.performItemClick(groups.getChildAt(flat - groups.getFirstVisiblePosition()), flat, g);
        settle();
    }

    private static ViewGroup child(ExpandableListView groups, int g) {
        // The view for the group's first child. It exists only while the group is expanded and on
        // screen.
        int flat = groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, 0));
        return (ViewGroup) groups.getChildAt(flat - groups.getFirstVisiblePosition());
    }

    private static List<TagView> tagViews(ExpandableListView groups, int g) {
        TagFlowLayout flow = child(groups, g).findViewById(R.id.item_exaluation_fl);
        List<TagView> l = new ArrayList<>();
        // Every tag in the group's flow layout. A tag's label is its child 0.
        for (int i = 0; i < flow.getChildCount(); i++) l.add((TagView) flow.getChildAt(i));
        return l;
    }

    private static List<String> tags(ExpandableListView groups, int g) {
        List<String> l = new ArrayList<>();
        for (TagView t : tagViews(groups, g)) l.add(((TextView) t.getChildAt(0)).getText().toString());
        return l;
    }

    private static List<String> checked(ExpandableListView groups, int g) {
        List<String> l = new ArrayList<>();
        for (TagView t : tagViews(groups, g)) if (t.isChecked()) l.add(((TextView) t.getChildAt(0)).getText().toString());
        return l;
    }

    private static void tapTag(ExpandableListView groups, int g, String name) {
        // The tag is found by its label. An unknown label gives index -1, and get throws.
        tagViews(groups, g).get(tags(groups, g).indexOf(name)).performClick();
        settle();
    }

    private static List<String> coaches(ExpandableListView groups) {
        GridView grid = child(groups, 5).findViewById(R.id.coach_gv);
        List<String> l = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // The first grid cell is the "全部" cell with text1; coach cells use coach_tv.
            TextView t = grid.getChildAt(i).findViewById(i == 0 ? R.id.text1 : R.id.coach_tv);
            l.add(t.getText().toString());
        }
        return l;
    }

    private static void tapCoach(ExpandableListView groups, String name) {
        GridView grid = child(groups, 5).findViewById(R.id.coach_gv);
        int i = coaches(groups).indexOf(name);
        // Taps a coach cell by name through the grid's item click and settles.
        grid.performItemClick(grid.getChildAt(i), i, i);
        settle();
    }

    @Test
    public void bookFromTheTimetableThenCancel() {
        signIn();
        RBMainActivity main = timetable();
        pickDay(main, 1);
        // Reserving tomorrow's 09:00 class opens its detail: 60 minutes, 3/15 booked and three
        // grid items.
        row(main, "09:00").findViewById(R.id.tvReserve).performClick();
        CurriculumDetailActivity d = launch(CurriculumDetailActivity.class, next(main, CurriculumDetailActivity.class));
        assertEquals("09:00 | 60min", text(d, R.id.tvTime2));
        assertEquals("Mia", text(d, R.id.tvName));
        assertEquals("3/15", text(d, R.id.tvProgress));
        assertEquals(3, ((GridView) d.findViewById(R.id.currculum_gv)).getAdapter().getCount());
        // this class is filmed on a phone, not by a camera
        assertEquals(View.VISIBLE, d.findViewById(R.id.ivmobile).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.ivphoto).getVisibility());
        assertEquals(app.getString(R.string.Book), text(d, R.id.tvMore));
        click(d, R.id.tvMore);
        assertEquals(app.getString(R.string.input2), text(popup().getContentView(), R.id.text2));
        assertEquals(app.getString(R.string.classBooked), text(d, R.id.tvMore));
        popup().getContentView().findViewById(R.id.text3).performClick();
        assertTrue(d.isFinishing());
        Store.Schedule yoga = server.store.cls(211);
        // The booking is reserved and membership 1 is down to 5 left.
        assertEquals("reserved", server.store.mine(yoga, "1").status);
        assertEquals(5, server.store.membership(1).left);

        pickDay(main, 1);
        View booked = row(main, "09:00");
        // The timetable now shows 4/15 and booked.
        assertEquals("4/15", text(booked, R.id.tvProgress));
        assertEquals(app.getString(R.string.classBooked), text(booked, R.id.tvReserve));
        booked.findViewById(R.id.tvReserve).performClick();
        CurriculumDetailActivity c = launch(CurriculumDetailActivity.class, next(main, CurriculumDetailActivity.class));
        // A booked class offers cancel with yet_apply visible. Cancelling removes the booking,
        // returns the count to 3 and the membership to 6.
        assertEquals(app.getString(R.string.cancelBtn), text(c, R.id.tvMore));
        assertEquals(View.VISIBLE, c.findViewById(R.id.yet_apply).getVisibility());
        click(c, R.id.tvMore);
        assertEquals(app.getString(R.string.cancelTipBook), text(popup().getContentView(), R.id.text2));
        assertNull(server.store.mine(yoga, "1"));
        assertEquals(3, server.store.bookNum(yoga));
        assertEquals(6, server.store.membership(1).left);
    }

    private Intent detail(String id, String state) {
        // Opens the class detail directly with a schedule id and state, without going through the
        // timetable.
        return new Intent(app, CurriculumDetailActivity.class).putExtra("class_schedule_id", id).putExtra("classState", state);
    }

    @Test
    public void fullClassTakesTheMemberOnTheWaitlist() {
        signIn();
        CurriculumDetailActivity d = launch(CurriculumDetailActivity.class, detail("611", "classWait"));
        // A waitlist state hides yet_apply. Tapping shows the input1 popup and stores a waiting
        // booking at order 1, while the booked count stays at 12.
        assertEquals(app.getString(R.string.classWait), text(d, R.id.tvMore));
        assertEquals(View.GONE, d.findViewById(R.id.yet_apply).getVisibility());
        click(d, R.id.tvMore);
        assertEquals(app.getString(R.string.input1), text(popup().getContentView(), R.id.text2));
        Store.Booking b = server.store.mine(server.store.cls(611), "1");
        assertEquals("waiting", b.status);
        assertEquals(1, b.order);
        assertEquals(12, server.store.bookNum(server.store.cls(611)));

        CurriculumDetailActivity w = launch(CurriculumDetailActivity.class, detail("611", "classWaited"));
        // The classWaited state offers cancelWait. b is the store's own booking object, so its
        // status is seen as cancelled without another lookup.
        assertEquals(app.getString(R.string.cancelWait), text(w, R.id.tvMore));
        assertEquals(View.VISIBLE, w.findViewById(R.id.yet_apply).getVisibility());
        click(w, R.id.tvMore);
        assertEquals("cancelled", b.status);
    }

    @Test
    public void cycleClassNeedsAFreeSeat() throws Exception {
        signIn();
        CurriculumDetailActivity d = launch(CurriculumDetailActivity.class, detail("511", "classAble"));
        WebView web = d.findViewById(R.id.seatView);
        ShadowWebView page = shadowOf(web);
        // The seat WebView loads the test host. The page is then fetched through the client's
        // shouldInterceptRequest, and Scanner with the \A delimiter reads the whole stream as one
        // token.
        assertEquals("http://test.host.example", page.getLastLoadedUrl());
        String html = new Scanner(page.getWebViewClient().shouldInterceptRequest(web, get("http://test.host.example/")).getData(), "UTF-8")
                .useDelimiter("\\A").next();
        assertTrue(html.contains("function showSeat(") && html.contains("android.getCycleId("));
        // Finishing the page evaluates showSeat(json). Stripping the wrapper leaves JSON for Gson,
        // which turns numbers into doubles, hence seatNo=1.0.
        page.getWebViewClient().onPageFinished(web, "http://test.host.example/");
        String js = page.getLastEvaluatedJavascript();
        Map<?, ?> seats = new Gson().fromJson(js.substring("showSeat(".length(), js.length() - 1), Map.class);
        assertEquals("[{st=0, seatNo=1.0}, {st=0, seatNo=2.0}, {st=1, seatNo=3.0}, {st=1, seatNo=4.0}, {st=1, seatNo=5.0}]",
                ((List<?>) ((Map<?, ?>) ((List<?>) ((Map<?, ?>) seats.get("data")).get("map")).get(0)).get("columns")).toString());

        click(d, R.id.tvMore);
        // Without a chosen seat, booking only shows the classDetailShowText toast.
        assertEquals(app.getString(R.string.classDetailShowText), ShadowToast.getTextOfLatestToast());
        // The page's bridge object is registered as "android". Calling getCycleId chooses a seat
        // the way the page's script would.
        CurriculumDetailActivity.JS android = (CurriculumDetailActivity.JS) page.getJavascriptInterface("android");
        android.getCycleId("3");
        click(d, R.id.tvMore);
        // Seat 3 has st 1, and booking it is refused with no booking stored. Seat 1 has st 0 and
        // is booked.
        assertEquals("该座位已被预约", ShadowToast.getTextOfLatestToast());
        assertNull(server.store.mine(server.store.cls(511), "1"));
        android.getCycleId("1");
        click(d, R.id.tvMore);
        assertEquals(app.getString(R.string.input2), text(popup().getContentView(), R.id.text2));
        assertEquals(1, server.store.mine(server.store.cls(511), "1").position);
        // The booking holds position 1, and the store lists member "1" as that seat's holder.
        assertEquals("1", server.store.seatHolder(server.store.cls(511), 1));
    }

    private static WebResourceRequest get(String url) {
        // A main-frame GET for the given URL with no headers and no redirect.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }

    @Test
    public void courseScreenOpensFromTheMainBar() {
        signIn();
        RBMainActivity main = launch(RBMainActivity.class, null);
        // The main bar opens the course screen, which shows today's classes at venue 2.
        click(main, R.id.ivCurriculum);
        CurriculumActivity c = launch(CurriculumActivity.class, next(main, CurriculumActivity.class));
        assertEquals(expected("2", 0, null, null), shown(c));
        pickDay(c, 1);
        row(c, "09:00").findViewById(R.id.tvReserve).performClick();
        // Reserving from the course screen carries schedule id "211".
        assertEquals("211", next(c, CurriculumDetailActivity.class).getStringExtra("class_schedule_id"));
    }

    @Test
    public void coachTimetableListsOnlyThatCoachAtTheTabsVenue() {
        signIn();
        // Coach 3's screen at position 1 opens the course screen at venue 1. Today has no rows and
        // srl2 is shown, and two days ahead there is one 21:00 row.
        CoachInfoActivity coach = launch(CoachInfoActivity.class, new Intent(app, CoachInfoActivity.class)
                .putExtra("coach_id", "3").putExtra("mPosition", 1));
        click(coach, R.id.tvMore);
        CurriculumActivity c = launch(CurriculumActivity.class, next(coach, CurriculumActivity.class));
        Store.Venue v1 = server.store.venue("1");
        assertEquals(v1.city + " " + v1.name, text(tab(c), R.id.location_tv));
        assertEquals(0, rows(c).size());
        assertEquals(View.VISIBLE, tab(c).findViewById(R.id.srl2).getVisibility());
        pickDay(c, 2);
        assertEquals(Arrays.asList("21:00 Mia"), shown(c));
    }

    @Test
    public void staleSessionStillListsTheVenues() {
        signIn();
        // With every server session cleared the stored token is stale, yet the tab still shows
        // venue 2.
        server.store.sessions.clear();
        Store.Venue v2 = server.store.venue("2");
        assertEquals(v2.city + " " + v2.name, text(tab(timetable()), R.id.location_tv));
    }
}
