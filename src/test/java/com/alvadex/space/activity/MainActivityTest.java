/*
 * Robolectric tests of RBMainActivity against the test backend from ServerTestBase. They cover tab
 * switching and the text each tab shows, deep links, the unread badge on the avatar, push-message
 * toasts, retrying the venue load, the one-time agreement popup and the home feed. The helpers
 * texts and shown gather the visible text of a view tree so assertions can compare it with
 * server.store data; page finds the home page now on screen and next reads the class of the next
 * started activity. The inherited launch, click, signIn and settle run the screens, and several
 * tests change server.store or the server itself.
 */
package com.alvadex.space.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvadex.space.R;
import com.alvadex.space.ServerTestBase;
import com.alvadex.space.application.RBBaseApplication;
import com.alvadex.space.fragment.RBHomeFragment;
import com.alvadex.space.fragment.RBHomeStub2Fragment;
import com.alvadex.space.fragment.RBHomeStub3Fragment;
import com.alvadex.space.view.BadgeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import backend.BackendServer;
import backend.Store;
import cn.jpush.android.api.JPushInterface;
import me.alexrs.prefs.lib.Prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ServerTestBase {

    /**
     * Walks the tree depth-first in child order and skips any subtree that is not shown, so text
     * in a hidden view never counts. Each TextView, EditText and Button adds its text and a
     * newline. For example, four visible views in a row give "07:30\n45mins\nCycle\nAnna".
     */
    private static void texts(View v, StringBuilder out) {
        if (!v.isShown()) return;
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('\n');
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    /**
     * Collects the visible text of the tab fragment with the given tag.
     */
    private static String shown(RBMainActivity a, String tag) {
        Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
        StringBuilder sb = new StringBuilder();
        texts(f.getView(), sb);
        return sb.toString();
    }

    /** The home page of class cls now on screen. */
    private static Fragment page(FragmentManager fm, Class<?> cls) {
        // The pager keeps neighbouring pages of the same class attached (the teaser pages are all
        // RBHomeStub3Fragment), so only the one with the user-visible hint set counts as on
        // screen.
        for (Fragment f : fm.getFragments()) if (cls.isInstance(f) && f.getUserVisibleHint()) return f;
        throw new AssertionError(cls + " not shown");
    }

    /**
     * Class name of the next started activity; this throws if nothing was started.
     */
    private static String next(RBMainActivity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void tabsShowTheServersData() {
        RBMainActivity main = launch(RBMainActivity.class, null);
        View toolbar = main.findViewById(R.id.id_toolbar), venue = main.findViewById(R.id.ivVenue);
        assertEquals(View.VISIBLE, main.findViewById(R.id.homeLayout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.fragmentLayout).getVisibility());

        // The activity tab hides the home layout and shows its fragment instead.
        click(main, R.id.tvActivity);
        assertEquals(View.GONE, main.findViewById(R.id.homeLayout).getVisibility());
        String events = shown(main, "TAG_ACTIVITY");
        // the topic list first, the list of all events beside it
        assertTrue(events, events.contains(server.store.event("3").title) && events.contains(server.store.event("1").title));

        click(main, R.id.tvClasses);
        // The classes tab hides the toolbar, and the coach tab below brings it back along with the
        // venue button.
        assertEquals(View.GONE, toolbar.getVisibility());
        String classes = shown(main, "TAG_KCCURRICLUMB");
        assertTrue(classes, classes.contains(server.store.venue("2").name) && classes.contains("07:30\n45mins\nCycle\nAnna"));

        click(main, R.id.tvCoach);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertEquals(View.VISIBLE, venue.getVisibility());
        String coaches = shown(main, "TAG_COACH");
        assertTrue(coaches, coaches.contains(server.store.coach("1").name) && coaches.contains(server.store.coach("2").name));

        click(main, R.id.tvStore);
        // The store tab hides the venue button again.
        assertEquals(View.GONE, venue.getVisibility());
        String store = shown(main, "TAG_STORE");
        // Package prices are shown as "￥" joined directly to the amount.
        assertTrue(store, store.contains("￥" + server.store.pkg("9").amount) && store.contains("￥" + server.store.pkg("474").amount));

        // The header buttons start their own activities rather than switching tabs.
        click(main, R.id.ivCurriculum);
        assertEquals(CurriculumActivity.class.getName(), next(main));
        click(main, R.id.sdHead);
        assertEquals(PersonalCenterActivity.class.getName(), next(main));
        click(main, R.id.ivCart);
        assertEquals(CardBagActivity.class.getName(), next(main));
    }

    @Test
    public void deepLinksOpenTheirScreens() throws Exception {
        // Each row holds the link type, the id, the activity expected to start and the extra that
        // carries the id. For example, type=coach&id=2 starts CoachInfoActivity with coach_id "2";
        // "active" and "topic" both use cms_event_id.
        String[][] links = {{"classes", "111", CurriculumDetailActivity.class.getName(), "class_schedule_id"},
                {"active", "1", ActivityInfoActivity.class.getName(), "cms_event_id"},
                {"coach", "2", CoachInfoActivity.class.getName(), "coach_id"},
                {"message", "1", SpceNewsInfoActivity.class.getName(), "jpush_id"},
                {"topic", "3", GreatMasterInfoActivity.class.getName(), "cms_event_id"}};
        for (String[] l : links) {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("space://open?type=" + l[0] + "&id=" + l[1]));
            RBMainActivity main = launch(RBMainActivity.class, view);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(l[2], next.getComponent().getClassName());
            assertEquals(l[1], next.getStringExtra(l[3]));
            // Only class links also carry classState "classes".
            if (l[0].equals("classes")) assertEquals("classes", next.getStringExtra("classState"));
        }
        // a link delivered to the running app starts a new main screen that reads it
        assertEquals(ActivityInfo.LAUNCH_MULTIPLE, RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(new ComponentName("com.alvadex.space", RBMainActivity.class.getName()), 0).launchMode);
        // A link with an unknown type or no type starts nothing and leaves the home layout
        // showing.
        for (String link : new String[]{"space://open?type=other&id=1", "space://open?id=1"}) {
            RBMainActivity main = launch(RBMainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            assertNull(shadowOf(main).getNextStartedActivity());
            assertEquals(View.VISIBLE, main.findViewById(R.id.homeLayout).getVisibility());
        }
    }

    /**
     * The badge is added as a sibling of sdHead in the same parent, so null means no badge was
     * ever attached.
     */
    private static BadgeView badge(RBMainActivity a) {
        ViewGroup box = (ViewGroup) a.findViewById(R.id.sdHead).getParent();
        for (int i = 0; i < box.getChildCount(); i++) {
            if (box.getChildAt(i) instanceof BadgeView) return (BadgeView) box.getChildAt(i);
        }
        return null;
    }

    @Test
    public void avatarBadgeCountsUnreadMessages() {
        // Signed out, no badge is attached.
        assertNull(badge(launch(RBMainActivity.class, null)));
        signIn();
        // The controller is kept so the same screen can be taken through its lifecycle again
        // later.
        ActivityController<RBMainActivity> c = Robolectric.buildActivity(RBMainActivity.class).setup();
        settle();
        // sys 1 + adv 1 + cus 1 unread; news is not counted
        assertEquals("3", badge(c.get()).getText().toString());
        assertTrue(badge(c.get()).isShown());
        // Marking every message read by user "1" and returning to the screen recounts the
        // messages; the badge stays attached but is hidden, so isShown is checked instead of null.
        for (Store.News n : server.store.news) n.readBy.add("1");
        c.pause().stop().restart().start().resume();
        settle();
        assertFalse(badge(c.get()).isShown());
        // a stale session: the list answers -99, which alone logs nobody out
        RBBaseApplication.token = "expired";
        // With a stale token there is no badge, no login screen starts and the token is kept.
        assertNull(badge(launch(RBMainActivity.class, null)));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("expired", RBBaseApplication.token);
    }

    /** The push service's custom-message broadcast to the app, as the manifest's receiver gets it. */
    private static void push(String message, String extras) {
        // The category is the app's package, so the broadcast matches the manifest receiver;
        // settle lets its delivery run.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory("com.alvadex.space")
                .putExtra(JPushInterface.EXTRA_MESSAGE, message).putExtra(JPushInterface.EXTRA_EXTRA, extras));
        settle();
    }

    @Test
    public void pushMessageShowsToast() {
        launch(RBMainActivity.class, null);
        push("新课上线", null);
        // With null extras only the message line appears; with extras a second "extras : " line is
        // added.
        assertEquals("message : 新课上线\n", ShadowToast.getTextOfLatestToast());
        push("hi", "{\"id\":\"1\"}");
        assertEquals("message : hi\nextras : {\"id\":\"1\"}\n", ShadowToast.getTextOfLatestToast());
        // a closed main screen no longer shows them
        int each = ShadowToast.shownToastCount() / 2;
        Robolectric.buildActivity(RBMainActivity.class).setup().pause().stop().destroy();
        push("bye", null);
        assertEquals(3 * each, ShadowToast.shownToastCount());
    }

    @Test
    public void venueButtonTriesAgainAfterAFailedLoad() throws Exception {
        RBMainActivity main = launch(RBMainActivity.class, null);
        click(main, R.id.tvCoach);
        // Stopping the server makes the first venue load fail.
        server.stop();
        click(main, R.id.ivVenue);
        settle();
        // A new server on a free port, with the space.server property pointed at it, lets the
        // second press load again and open the venue popup window.
        server = BackendServer.start(0);
        System.setProperty("space.server", server.url());
        click(main, R.id.ivVenue);
        settle();
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    private static List<Dialog> popups() {
        // this test's screens only: an earlier test's 2 s timer may still fire
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
                && d.getContext().getApplicationContext() == RuntimeEnvironment.getApplication()).collect(Collectors.toList());
    }

    @Test
    public void memberSeesAgreementPopupOnce() {
        signIn();
        // The member id "1" names the preference key the first launch writes, "1_agr_update" set
        // to "ok".
        Prefs.with(RuntimeEnvironment.getApplication()).save("member_id", "1");
        RBMainActivity main = launch(RBMainActivity.class, null);
        assertEquals("ok", Prefs.with(main).getString("1_agr_update", ""));
        launch(RBMainActivity.class, null);
        // the popup comes 2 s after the first launch (a real timer); a second launch schedules none
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end && popups().size() < 2; ) settle();
        assertEquals(1, popups().size());
        Dialog d = popups().get(0);
        StringBuilder sb = new StringBuilder();
        texts(d.getWindow().getDecorView(), sb);
        // The dialog text is gathered from its decor view and must hold the agreement title and
        // first paragraph.
        assertTrue(sb.toString(), sb.toString().contains(main.getString(R.string.newAgreeTl)) && sb.toString().contains(main.getString(R.string.newAgreeC1)));
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(d.isShowing());
    }

    @Test
    public void homeFeedFromServer() {
        RBMainActivity main = launch(RBMainActivity.class, null);
        FragmentManager fm = main.getSupportFragmentManager();
        RBHomeFragment home = (RBHomeFragment) fm.findFragmentByTag("TAG_HOME");
        Store.Home h = server.store.home;
        // Each banner image URL ends in "/img/<img>.png" for the matching seeded banner, in the
        // same order.
        assertEquals(h.banners.size(), home.top_bannerList.size());
        for (int i = 0; i < h.banners.size(); i++) assertTrue(home.top_bannerList.get(i).getImgurl().endsWith("/img/" + h.banners.get(i).img + ".png"));
        // Removing everything up to "/img/" and the ".png" suffix leaves the bare image names,
        // which must come in the order dashi, event, coach, shop.
        assertEquals(Arrays.asList(h.dashi, h.event, h.coach, h.shop), home.bottom_List.stream().map(u -> u.replaceAll(".*/img/|\\.png", "")).collect(Collectors.toList()));
        ViewPager pages = main.findViewById(R.id.verticalviewpager);
        // The vertical pager holds six home pages.
        assertEquals(6, pages.getAdapter().getCount());

        // Turning smooth scrolling off makes the page change at once, before settle.
        pages.setCurrentItem(1, false);
        settle();
        View cats = page(fm, RBHomeStub2Fragment.class).getView();
        StringBuilder sb = new StringBuilder();
        texts(cats, sb);
        // The category page lists its tab titles first.
        assertTrue(sb.toString(), sb.toString().startsWith("CYCLE\nYOGA\nBARRE\nMOVES\n"));
        ((ViewPager) cats.findViewById(R.id.viewpager)).setCurrentItem(1);
        cats.findViewById(R.id.tvMore).performClick();
        Intent info = shadowOf(main).getNextStartedActivity();
        assertEquals(CurriculumInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(1, info.getIntExtra("mPosition", -1));

        // teasers: event -> activity tab, list of all; topic -> activity tab, topics; coach; shop
        int[][] teasers = {{3, 1, 1}, {2, 1, 0}, {4, 3, -1}, {5, 4, -1}};
        String[] tags = {"TAG_HOME", "TAG_ACTIVITY", "TAG_KCCURRICLUMB", "TAG_COACH", "TAG_STORE"};
        for (int[] t : teasers) {
            // Each teaser switches away from home, so the home tab is chosen again before the next
            // one.
            click(main, R.id.tvHome);
            pages.setCurrentItem(t[0], false);
            settle();
            page(fm, RBHomeStub3Fragment.class).getView().findViewById(R.id.tvMore).performClick();
            settle();
            Fragment tab = fm.findFragmentByTag(tags[t[1]]);
            // The target tab must be visible with the home fragment hidden.
            assertTrue(tags[t[1]], tab.isVisible() && home.isHidden());
            if (t[2] >= 0) assertEquals(t[2], ((TabLayout) tab.getView().findViewById(R.id.tabLayout)).getSelectedTabPosition());
        }
    }
}
