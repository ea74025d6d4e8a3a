/*
 * Exercises the event screens against the server: the activity tab's two lists, the event and
 * topic pages, the round picker, and the music pages. The round picker leads either to seat choice
 * or to the sign-up terms. Between steps, tests change store titles, categories, packages,
 * bookings and sessions, then check what each reload or pick starts. pick() opens the picker and
 * confirms it, returning the started intent or null. popup() returns the latest popup window, and
 * text() renders one list row from scratch to read a field.
 */
package com.alvadex.space.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alvadex.space.R;
import com.alvadex.space.ServerTestBase;
import com.alvadex.space.bean.RoundListInfoBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EventTest extends ServerTestBase {

    @Test
    public void activityTabListsTopicsAndEventsAndOpensThem() {
        RBMainActivity main = launch(RBMainActivity.class, null);
        click(main, R.id.tvActivity);
        // Child fragments are taken in the order getFragments gives. The list at index 1 is the
        // one checked in full below.
        List<Fragment> tabs = main.getSupportFragmentManager().findFragmentByTag("TAG_ACTIVITY").getChildFragmentManager().getFragments();
        PullToRefreshBase<?> all = tabs.get(1).getView().findViewById(R.id.listView);
        ListView allList = all.findViewById(android.R.id.list);
        // Each count drops one row that is not an item, so an empty list reads 0.
        assertEquals(3, ((ListView) tabs.get(0).getView().findViewById(android.R.id.list)).getAdapter().getCount() - 1);
        assertEquals(5, allList.getAdapter().getCount() - 1);
        // Row text is the class start date, two spaces and a bar, then the title. An event with no
        // class gives only the spaces and bar, as "Ride 16" shows below.
        String date = server.store.cls(1113).start.toLocalDate() + "  ▎";
        assertEquals(date + "Night Ride Party", text(allList, 1, R.id.tvData));
        Store.Event night = server.store.event("1");
        night.title = "Night Ride Party II";
        pull(all, true);
        assertEquals(date + "Night Ride Party II", text(allList, 1, R.id.tvData));
        // Removing the event and pulling again takes the list from 5 items to 4.
        server.store.events.remove(night);
        pull(all, true);
        assertEquals(4, allList.getAdapter().getCount() - 1);

        // After the removal, row 1 is event 2 of type classes and opens the event page. Row 2 is
        // topic 3 and opens the topic page.
        allList.performItemClick(null, 1, 1);
        Intent event = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityInfoActivity.class.getName(), event.getComponent().getClassName());
        assertEquals("2", event.getStringExtra("cms_event_id"));
        assertEquals("classes", event.getStringExtra("type"));
        allList.performItemClick(null, 2, 2);
        Intent topic = shadowOf(main).getNextStartedActivity();
        assertEquals(GreatMasterInfoActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("3", topic.getStringExtra("cms_event_id"));

        // Ten a page: a pull up appends the next page.
        for (int i = 6; i <= 16; i++) {
            Store.Event e = new Store.Event();
            e.id = "" + i;
            e.mode = "event";
            e.title = "Ride " + i;
            server.store.events.add(e);
        }
        // With events 6 to 16 added, 11 more join the 4 remaining, 15 in all. The first page shows
        // 10 and the pull up appends the other 5, ending with "Ride 16" at row 15.
        pull(all, true);
        assertEquals(10, allList.getAdapter().getCount() - 1);
        pull(all, false);
        assertEquals(15, allList.getAdapter().getCount() - 1);
        assertEquals("  ▎Ride 16", text(allList, 15, R.id.tvData));
    }

    @Test
    public void emptyEventListReloadsOnPullDown() {
        List<Store.Event> events = new ArrayList<>(server.store.events);
        server.store.events.clear();
        RBMainActivity main = launch(RBMainActivity.class, null);
        click(main, R.id.tvActivity);
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("TAG_ACTIVITY").getChildFragmentManager().getFragments().get(0);
        PullToRefreshBase<?> list = tab.getView().findViewById(R.id.listView);
        assertEquals(0, ((ListView) list.findViewById(android.R.id.list)).getAdapter().getCount() - 1);
        server.store.events.addAll(events);
        pull(list, true);
        assertEquals(3, ((ListView) list.findViewById(android.R.id.list)).getAdapter().getCount() - 1);
    }

    @Test
    public void eventShowsDetailsSharesAndSignsUpForARound() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ActivityInfoActivity.class)
                .putExtra("cms_event_id", "1").putExtra("class_schedule_id", "1").putExtra("type", "event");
        ActivityInfoActivity a = launch(ActivityInfoActivity.class, open);
        Store.Schedule first = server.store.cls(1113);
        assertEquals("Night Ride Party", text(a, R.id.tvName));
        assertEquals("在音乐和灯光中骑行一小时。", text(a, R.id.tvNameInfo));
        assertEquals("Cycle", text(a, R.id.bike_tv));
        assertEquals("Anna", text(a, R.id.tvCoach));
        assertEquals(first.start.toLocalDate().toString(), text(a, R.id.tvTime1));
        // Start and end of class 1113 are shown as a time range.
        assertEquals("19:00-20:00", text(a, R.id.tvTime2));
        assertEquals("SPACE 新天地", text(a, R.id.tvAddress));
        ListView songs = a.findViewById(R.id.listView);
        assertEquals(2, songs.getAdapter().getCount() - 1);

        click(a, R.id.share_iv);
        popup().getContentView().findViewById(R.id.share_weixin).performClick();
        assertEquals("您尚未安装微信客户端", ShadowToast.getTextOfLatestToast());
        click(a, R.id.tvMore);
        // Without a session, the sign-up button opens the login screen instead.
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        signIn();
        click(a, R.id.tvMore);
        ListView rounds = popup().getContentView().findViewById(R.id.listView);
        assertEquals("SPACE 新天地", text(rounds, 0, R.id.name_tv));
        // The second round's name carries the already-signed-up suffix, and row 1 is the one
        // clicked.
        assertEquals("SPACE 静安 (已报名)", text(rounds, 1, R.id.name_tv));
        rounds.performItemClick(rounds.getAdapter().getView(1, null, rounds), 1, 1);
        popup().getContentView().findViewById(R.id.done_buy).performClick();
        Intent seat = shadowOf(a).getNextStartedActivity();
        assertEquals(CurriculumDetailActivity.class.getName(), seat.getComponent().getClassName());
        assertEquals("1113", seat.getStringExtra("class_schedule_id"));
        assertTrue(seat.getBooleanExtra("isActivity", false));
        assertEquals("1", seat.getStringExtra("cms_event_id"));
        // The chosen round's package arrives as a serialized bean. Its id is compared with the
        // store's 201.
        assertEquals("201", ((RoundListInfoBean.DataBean.PackageInfoBean) seat.getSerializableExtra("package_info")).getPackage_id());
        // date_time is the ISO start with the T replaced by a space, followed by the end time.
        assertEquals(first.start.toString().replace('T', ' ') + "-20:00", seat.getStringExtra("date_time"));
    }

    @Test
    public void signUpFollowsTheRoundAndEventKind() {
        signIn();
        // An ended event: the button is greyed and no longer takes taps.
        ActivityInfoActivity ended = launch(ActivityInfoActivity.class, event("5", "event", 0));
        assertEquals(ended.getString(R.string.is_end), text(ended, R.id.tvMore));
        // An ended event shows is_end and the button stops being clickable.
        assertFalse(ended.findViewById(R.id.tvMore).isClickable());
        // A themed class goes straight to its seat choice.
        ActivityInfoActivity theme = launch(ActivityInfoActivity.class, event("2", null, 1).putExtra("class_schedule_id", "1312"));
        click(theme, R.id.tvMore);
        Intent seat = shadowOf(theme).getNextStartedActivity();
        assertEquals(CurriculumDetailActivity.class.getName(), seat.getComponent().getClassName());
        assertEquals("1312", seat.getStringExtra("class_schedule_id"));
        // A round that is not a cycle class: a class-type event shows the class, others the sign-up terms.
        server.store.cls(1312).cat = "Yoga";
        Intent detail = pick(launch(ActivityInfoActivity.class, event("2", "classes", 0)));
        assertEquals(CurriculumDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("203", ((RoundListInfoBean.DataBean.PackageInfoBean) detail.getSerializableExtra("package_info")).getPackage_id());
        server.store.cls(1113).cat = "HIIT";
        ActivityInfoActivity a = launch(ActivityInfoActivity.class, event("1", "event", 0));
        assertEquals(ProtocolActivity.class.getName(), pick(a).getComponent().getClassName());
        // Holding only the first round (its package is paid): the free one, shown checked, is the one confirmed.
        server.store.cls(1113).pkg = "202";
        server.store.cls(1215).pkg = "201";
        server.store.mine(server.store.cls(1215), "1").status = "cancelled";
        // After the package swap and the cancelled booking of 1215, confirming the default choice
        // opens round 1215.
        assertEquals("1215", pick(launch(ActivityInfoActivity.class, event("1", "event", 0))).getStringExtra("class_schedule_id"));
        // Every round already paid for, then none at all.
        server.store.book("1", server.store.cls(1215), "reserved", 0, 0);
        // pick() returns null when nothing starts. The toast distinguishes "every round taken"
        // from "no rounds at all".
        assertNull(pick(a));
        assertEquals("暂无可选场次", ShadowToast.getTextOfLatestToast());
        // Removing every class linked to event 1 leaves the picker with no rounds.
        server.store.classes.removeIf(c -> "1".equals(c.event));
        assertNull(pick(a));
        assertEquals("暂无场次", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longSongListScrollsAndReusedRoundRowsShowTheirOwnState() {
        signIn();
        Store.Coach coach = server.store.coach(server.store.event("1").coach);
        // Twenty copies of the first song make the list long enough to jump into.
        for (int i = 0; i < 20; i++) coach.songs.add(coach.songs.get(0));
        ActivityInfoActivity a = launch(ActivityInfoActivity.class, event("1", "event", 0));
        ListView songs = a.findViewById(R.id.listView);
        // A jump down the list, as a fast fling makes, past rows that were never laid out.
        songs.setSelection(15);
        shadowOf(Looper.getMainLooper()).idle();
        // Any first position past 1 shows that the list moved past rows it never laid out.
        assertTrue(songs.getFirstVisiblePosition() > 1);
        // The booked second round's row, reused for the open first round, shows it open and pickable.
        click(a, R.id.tvMore);
        ListView rounds = popup().getContentView().findViewById(R.id.listView);
        // Row 1 is built for the booked round and then passed as convertView for row 0. A leftover
        // booked look would show here, so the radio must be visible and the name drawn in
        // C1_Color.
        View row = rounds.getAdapter().getView(0, rounds.getAdapter().getView(1, null, rounds), rounds);
        assertEquals(View.VISIBLE, row.findViewById(R.id.multiple_choice_rb).getVisibility());
        assertEquals(a.getResources().getColor(R.color.C1_Color), ((TextView) row.findViewById(R.id.name_tv)).getCurrentTextColor());
        // Reopened after the event is withdrawn: the rows shown still take a tap.
        server.store.events.remove(server.store.event("1"));
        click(a, R.id.tvMore);
        rounds = popup().getContentView().findViewById(R.id.listView);
        // The reopened picker still lists rows. Clicking row 0 must make its radio render as
        // checked.
        rounds.performItemClick(rounds.getAdapter().getView(0, null, rounds), 0, 0);
        assertTrue(((RadioButton) rounds.getAdapter().getView(0, null, rounds).findViewById(R.id.multiple_choice_rb)).isChecked());
    }

    @Test
    public void topicShowsItsFourPagesAndSignsUp() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GreatMasterInfoActivity.class).putExtra("cms_event_id", "3");
        GreatMasterInfoActivity a = launch(GreatMasterInfoActivity.class, open);
        Store.Event topic = server.store.event("3");
        Store.Schedule round = server.store.cls(1414);
        assertEquals(topic.title, text(a, R.id.tvName));
        assertEquals(topic.sub, text(a, R.id.tvName2));
        assertEquals(topic.intro, text(a, R.id.tvNameInfo1));
        assertEquals(round.start.toLocalDate() + " " + round.start.toLocalDate(), text(a, R.id.tvTime1));
        assertEquals("SPACE 新天地", text(a, R.id.tvAddress));
        // The tab strip is the tab layout's first child. Each of its four tabs is tapped in turn,
        // and the matching page's WebView must have loaded that section of the topic's detail.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.uc_tablayout)).getChildAt(0);
        String[] keys = {"about", "info", "content", "price"};
        for (int i = 0; i < 4; i++) {
            tabs.getChildAt(i).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            WebView page = (WebView) ((ViewGroup) a.viewListView.get(i)).getChildAt(0);
            // The pages are checked through loadDataWithBaseURL, so each one receives its section
            // as HTML data.
            assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains(topic.detail.get(keys[i])));
        }

        click(a, R.id.share_iv);
        popup().getContentView().findViewById(R.id.share_circle_of_friends).performClick();
        assertEquals("您尚未安装微信客户端", ShadowToast.getTextOfLatestToast());
        click(a, R.id.tvMore);
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        signIn();
        Intent terms = pick(a);
        assertEquals(ProtocolActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals("3", terms.getStringExtra("cms_event_id"));
        assertEquals("204", ((RoundListInfoBean.DataBean.PackageInfoBean) terms.getSerializableExtra("package_info")).getPackage_id());
        // The terms intent carries the round's start with a space instead of T, followed by the
        // 15:30 end.
        assertEquals(round.start.toString().replace('T', ' ') + "-15:30", terms.getStringExtra("date_time"));
        server.store.book("1", round, "reserved", 0, 0);
        // Once the only round is booked, confirming starts nothing and a toast appears.
        assertNull(pick(a));
        assertEquals("暂无可选场次", ShadowToast.getTextOfLatestToast());
        // Holding the first round: the next one, shown checked, is the one confirmed.
        server.store.cls(1516).event = "3";
        Intent next = pick(launch(GreatMasterInfoActivity.class, open));
        assertEquals("205", ((RoundListInfoBean.DataBean.PackageInfoBean) next.getSerializableExtra("package_info")).getPackage_id());
        // Rows drawn into each other's recycled views, then the picker reopened on an expired session.
        GreatMasterInfoActivity b = launch(GreatMasterInfoActivity.class, open);
        click(b, R.id.tvMore);
        ListView rounds = popup().getContentView().findViewById(R.id.listView);
        // Row 0's view is reused for row 1, and that result is reused again for row 0. Row 1 must
        // keep its radio visible, and row 0 must get its own time back.
        View row = rounds.getAdapter().getView(1, rounds.getAdapter().getView(0, null, rounds), rounds);
        assertEquals(View.VISIBLE, row.findViewById(R.id.multiple_choice_rb).getVisibility());
        assertEquals(round.start.toString().replace('T', ' ') + "-15:30", text(rounds.getAdapter().getView(0, row, rounds), R.id.time_tv));
        popup().dismiss();
        // Clearing sessions expires the token, yet the reopened picker still lists both rounds.
        server.store.sessions.clear();
        click(b, R.id.tvMore);
        assertEquals(2, ((ListView) popup().getContentView().findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void musicAndSongPagesLoadTheirLinks() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ActivityInfoActivity.class).putExtra("cms_event_id", "1");
        ActivityInfoActivity a = launch(ActivityInfoActivity.class, open);
        // Song pages are numbered from 1 under the event's coach, id 1.
        String song1 = server.url() + "/page/song_1_1", song2 = server.url() + "/page/song_1_2";
        click(a, R.id.play_all_iv);
        PlayMusicActivity player = launch(PlayMusicActivity.class, shadowOf(a).getNextStartedActivity());
        // Play all opens the player on the first song's page. Song row 2 opens the second song's
        // page in SongListActivity.
        assertEquals(song1, shadowOf((WebView) player.findViewById(R.id.music_wb)).getLastLoadedUrl());
        ListView songs = a.findViewById(R.id.listView);
        songs.performItemClick(null, 2, 2);
        SongListActivity list = launch(SongListActivity.class, shadowOf(a).getNextStartedActivity());
        assertEquals(song2, shadowOf((WebView) list.findViewById(R.id.webv)).getLastLoadedUrl());
        assertEquals("歌曲列表", text(list, R.id.tvTitle));
        // The static open() helper starts SongListActivity with a URL and a title from any
        // activity.
        SongListActivity.open(a, song1, "歌曲列表");
        Intent helper = shadowOf(a).getNextStartedActivity();
        assertEquals(SongListActivity.class.getName(), helper.getComponent().getClassName());
        assertEquals(song1, shadowOf((WebView) launch(SongListActivity.class, helper).findViewById(R.id.webv)).getLastLoadedUrl());
    }

    private static Intent event(String id, String type, int theme) {
        return new Intent(RuntimeEnvironment.getApplication(), ActivityInfoActivity.class)
                .putExtra("cms_event_id", id).putExtra("type", type).putExtra("is_theme", theme);
    }

    /** Opens the round picker and confirms its first round; the screen started, if any. */
    private static Intent pick(android.app.Activity a) {
        click(a, R.id.tvMore);
        popup().getContentView().findViewById(R.id.done_buy).performClick();
        // Null when confirming started no activity.
        return shadowOf(a).getNextStartedActivity();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String text(ListView list, int pos, int id) {
        // A fresh row view is built per call with a null convertView, so nothing recycled affects
        // the value read.
        return ((TextView) list.getAdapter().getView(pos, null, list).findViewById(id)).getText().toString();
    }
}
