/*
 * Checks the coach tab, the coach page and the venue screens against the server's store. This
 * covers list contents, pull refresh, venue switching, opening a coach, song and share links, and
 * navigation that depends on an installed map package. Store entries are renamed or cleared
 * between steps, so each reload is told apart from the one before it. names() builds every grid
 * row through the adapter with no convertView, so it does not depend on which rows are laid out.
 * next() pops the next started intent and asserts its class.
 */
package com.alvadex.space.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvadex.space.R;
import com.alvadex.space.ServerTestBase;
import com.alvadex.space.application.RBBaseApplication;
import com.alvadex.space.fragment.RBCoachFragment;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Store;
import me.alexrs.prefs.lib.Prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoachVenueTest extends ServerTestBase {

    @Test
    public void coachTabShowsTheVenuesCoachesAndSwitchesVenue() {
        signIn();
        // Venue 1 replaces the default saved by signIn, so the later switch to the second venue
        // changes the list.
        Prefs.with(RuntimeEnvironment.getApplication()).save("venue_id", "1");
        RBMainActivity main = launch(RBMainActivity.class, null);
        click(main, R.id.tvCoach);
        RBCoachFragment tab = (RBCoachFragment) main.getSupportFragmentManager().findFragmentByTag("TAG_COACH");
        PullToRefreshGridView grid = tab.getView().findViewById(R.id.gridView);
        GridView coaches = grid.findViewById(android.R.id.list);
        // The member's venue, cycle coaches only; a pull down reloads them.
        assertEquals(Arrays.asList("Anna"), names(coaches));
        // Renamed on the server only, so the grid shows the new name only after a reload.
        server.store.coach("1").name = "Anna K";
        long t = SystemClock.uptimeMillis();
        // A downward drag from a third to two thirds of the grid's height, delivered straight to
        // the pull-to-refresh view.
        float x = grid.getWidth() / 2f, y = grid.getHeight() / 3f;
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, 2 * y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 2 * y, 0));
        settle();
        assertEquals(Arrays.asList("Anna K"), names(coaches));

        click(main, R.id.ivVenue);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView venues = pop.getContentView().findViewById(R.id.listView);
        // Row 1 of the venue popup is the second venue. Choosing it and tapping done reloads the
        // coaches for that venue.
        assertEquals("SPACE 新天地", ((TextView) venues.getAdapter().getView(1, null, venues).findViewById(R.id.name_tv)).getText().toString());
        venues.performItemClick(null, 1, 1);
        pop.getContentView().findViewById(R.id.done_buy).performClick();
        settle();
        assertEquals(Arrays.asList("Anna K", "Leo", "Mia", "Yuki"), names(coaches));
        // Grid position 2 is the coach with id 3. The intent carries that id and the position as
        // mPosition.
        coaches.performItemClick(null, 2, 2);
        Intent coach = next(main, CoachInfoActivity.class);
        assertEquals("3", coach.getStringExtra("coach_id"));
        assertEquals(2, coach.getIntExtra("mPosition", 0));
    }

    @Test
    public void coachListReloadsAfterAnEmptyLoadAndAFailedRefresh() {
        signIn();
        // A copy is kept so the first load can see no coaches, and the list is refilled before the
        // pull.
        List<Store.Coach> all = new ArrayList<>(server.store.coaches);
        server.store.coaches.clear();
        RBMainActivity main = launch(RBMainActivity.class, null);
        click(main, R.id.tvCoach);
        PullToRefreshGridView grid = main.getSupportFragmentManager().findFragmentByTag("TAG_COACH").getView().findViewById(R.id.gridView);
        GridView coaches = grid.findViewById(android.R.id.list);
        assertEquals(0, coaches.getAdapter().getCount());
        server.store.coaches.addAll(all);
        pull(grid, true);
        assertEquals(Arrays.asList("Anna", "Leo"), names(coaches));
        // The session has expired: the refresh fails but ends, so the next pull reloads.
        server.store.sessions.clear();
        // This pull fails on the cleared sessions. The rename that follows shows only if the next
        // pull still runs.
        pull(grid, true);
        server.store.coach("2").name = "Leo B";
        pull(grid, true);
        assertEquals(Arrays.asList("Anna", "Leo B"), names(coaches));
        // Pulling up past the last page keeps the coaches listed.
        pull(grid, false);
        // Two pulls up past the end must leave both coaches in place.
        pull(grid, false);
        assertEquals(Arrays.asList("Anna", "Leo B"), names(coaches));
    }

    @Test
    public void coachShowsSongsSharesAndLeadsOn() throws Exception {
        // A coach that did not load: taps on the header, play-all and share do nothing.
        CoachInfoActivity none = launch(CoachInfoActivity.class, new Intent().putExtra("coach_id", "99"));
        ((ListView) none.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        // Neither play-all nor share starts an activity, and no popup appears.
        click(none, R.id.play_all_iv);
        click(none, R.id.share_iv);
        assertNull(shadowOf(none).getNextStartedActivity());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        Intent open = new Intent(RuntimeEnvironment.getApplication(), CoachInfoActivity.class)
                .putExtra("coach_id", "1").putExtra("mPosition", 2);
        CoachInfoActivity a = launch(CoachInfoActivity.class, open);
        assertEquals("Anna", text(a, R.id.tvName));
        assertEquals("Cycle / HIIT", text(a, R.id.coach_name_tv));
        assertEquals("Ride the beat", text(a, R.id.tvNameInfo));
        ListView songs = a.findViewById(R.id.listView);
        // The adapter counts one header row at position 0 beyond the songs, so this coach has 2
        // songs and position 2 is the second one.
        assertEquals(2, songs.getAdapter().getCount() - 1);
        assertEquals("Higher", ((TextView) songs.getAdapter().getView(2, null, songs).findViewById(R.id.title_tv)).getText().toString());

        click(a, R.id.share_iv);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_weixin).performClick();
        // With no share client installed, the share button only shows a toast.
        assertEquals("您尚未安装微信客户端", ShadowToast.getTextOfLatestToast());
        // With WeChat on the device the shared link carries the avatar address whole.
        Field sig = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        // The SDK's private signature constant is read by reflection, so the fake package
        // installed below carries the signature the SDK checks for.
        sig.setAccessible(true);
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.signatures = new Signature[]{new Signature((String) sig.get(null))};
        shadowOf(a.getPackageManager()).installPackage(wx);
        // The avatar address has a query string of its own. The check below expects it to come
        // back whole from the shared link's myPic parameter.
        RBBaseApplication.avatar_url = server.url() + "/img/me.png?v=2&s=1";
        click(a, R.id.share_iv);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_weixin).performClick();
        Intent toWx = null;
        // Polls up to 300 times, each with 10 ms of looper time and 10 ms of real sleep (about six
        // seconds), until the share intent is started.
        for (int i = 0; i < 300 && toWx == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
            toWx = shadowOf(a).getNextStartedActivity();
        }
        assertEquals(RBBaseApplication.avatar_url, Uri.parse(toWx.getStringExtra("_wxwebpageobject_webpageUrl")).getQueryParameter("myPic"));
        click(a, R.id.play_all_iv);
        // Play all opens the player on the coach's song list page. A song row opens that song's
        // page, with songs numbered from 1.
        assertEquals(server.url() + "/page/songs_1", next(a, PlayMusicActivity.class).getStringExtra("music"));
        songs.performItemClick(null, 2, 2);
        assertEquals(server.url() + "/page/song_1_2", next(a, PlayMusicActivity.class).getStringExtra("music"));
        click(a, R.id.tvMore);
        Intent more = next(a, CurriculumActivity.class);
        assertEquals("1", more.getStringExtra("coach_id"));
        // More opens CurriculumActivity with the coach id and location_id 2.
        assertEquals(2, more.getIntExtra("location_id", 0));
        // A fling past rows never laid out.
        for (int i = 0; i < 20; i++) server.store.coach("1").songs.add(server.store.coach("1").songs.get(0));
        // Twenty copies of the first song make a list long enough to jump into.
        ListView many = launch(CoachInfoActivity.class, open).findViewById(R.id.listView);
        // setSelection(15) jumps past rows 1 to 14 without laying them out. After 100 ms of looper
        // time the list must start at 15.
        many.setSelection(15);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(15, many.getFirstVisiblePosition());
    }

    @Test
    public void venueListOpensAVenueAndNavigationNeedsTheMapApp() {
        signIn();
        VenueListActivity list = launch(VenueListActivity.class, null);
        ListView venues = list.findViewById(R.id.venue_lv);
        // Both seeded venues are listed, and row 1 is the second venue.
        assertEquals(2, venues.getAdapter().getCount());
        assertEquals("SPACE 新天地", ((TextView) venues.getAdapter().getView(1, null, venues).findViewById(R.id.name_tv)).getText().toString());
        venues.performItemClick(null, 1, 1);
        Intent open = next(list, VenueIntroduceActivity.class);
        Store.Venue v = server.store.venue("2");
        // The intent carries the venue's latitude and the URL of its image on this server.
        assertEquals(v.lat, open.getDoubleExtra("lat", 0), 0);
        assertEquals(server.url() + "/img/venue2.png", open.getStringExtra("img"));

        VenueIntroduceActivity venue = launch(VenueIntroduceActivity.class, open);
        // the bar's title reads light on the dark bar
        Toolbar bar = venue.findViewById(R.id.id_toolbar);
        TextView title = null;
        // The title view is found as the toolbar child TextView whose text equals getTitle().
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof TextView && bar.getTitle().equals(((TextView) bar.getChildAt(i)).getText())) title = (TextView) bar.getChildAt(i);
        }
        assertEquals(venue.getString(R.string.Stadiumintroduction), title.getText().toString());
        assertEquals(venue.getResources().getColor(R.color.C_white), title.getCurrentTextColor());
        assertEquals(v.phone, text(venue, R.id.phone_num_tv));
        assertEquals(v.hours, text(venue, R.id.businesshours_tv));
        assertEquals(v.address, text(venue, R.id.tvAddress));
        click(venue, R.id.navigation_tv);
        // Without the map package installed, navigation shows a toast and starts nothing. Once it
        // is installed, navigation starts an intent with the androidamap scheme.
        assertEquals("没有安装高德地图客户端,请前去安装", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(venue).getNextStartedActivity());
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(venue.getPackageManager()).installPackage(amap);
        click(venue, R.id.navigation_tv);
        assertEquals("androidamap", shadowOf(venue).getNextStartedActivity().getData().getScheme());
        // Without coordinates navigation does nothing.
        ShadowToast.reset();
        open.removeExtra("lat");
        VenueIntroduceActivity nowhere = launch(VenueIntroduceActivity.class, open);
        click(nowhere, R.id.navigation_tv);
        assertNull(ShadowToast.getLatestToast());
        // A venue without images opens too.
        server.store.venues.get(0).images.clear();
        VenueListActivity bare = launch(VenueListActivity.class, null);
        ((ListView) bare.findViewById(R.id.venue_lv)).performItemClick(null, 0, 0);
        // Row 0 is the venue whose images were just cleared. Launching its introduction must not
        // throw.
        launch(VenueIntroduceActivity.class, next(bare, VenueIntroduceActivity.class));
    }

    private static List<String> names(GridView grid) {
        List<String> l = new ArrayList<>();
        ListAdapter ad = grid.getAdapter();
        // Each row is built fresh with a null convertView, and its tvName text is read.
        for (int i = 0; i < ad.getCount(); i++) l.add(((TextView) ad.getView(i, null, grid).findViewById(R.id.tvName)).getText().toString());
        return l;
    }

    private static Intent next(Activity a, Class<?> cls) {
        // getNextStartedActivity removes the intent from the queue, so each call returns the one
        // after.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }
}
