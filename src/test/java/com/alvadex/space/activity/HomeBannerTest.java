/*
 * Robolectric tests that drive the home screen of RBMainActivity against the test backend set up
 * by ServerTestBase. Each test launches a screen with the inherited launch, clicks a home-page
 * control and calls settle where work finishes later. It then checks either the activity that was
 * asked to start, through next, or the fragment and views that changed. The helper home finds a
 * fragment in the main screen's fragment manager by class. Server data is changed in place through
 * server.store so that a refresh can be checked against new content.
 */
package com.alvadex.space.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alvadex.space.R;
import com.alvadex.space.ServerTestBase;
import com.alvadex.space.fragment.RBCurriculumFragment;
import com.alvadex.space.fragment.RBHomeFragment;
import com.alvadex.space.fragment.RBHomeStub2Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeBannerTest extends ServerTestBase {

    @Test
    public void bannerButtonActsByLinkType() {
        RBMainActivity main = launch(RBMainActivity.class, null);
        View page = home(main, RBHomeFragment.PlaceholderFragment.class).getView();
        // The banners container holds the ViewPager as its first child, and paging it changes
        // which banner the single tvYY button acts on.
        ViewPager banners = (ViewPager) ((ViewGroup) page.findViewById(R.id.banners)).getChildAt(0);
        // Banners in the seed's order: brand, table, package, share.
        page.findViewById(R.id.tvYY).performClick();
        // The brand banner hands its link to PlayMusicActivity as the "link" extra, and that
        // activity loads the same URL into its WebView.
        Intent brand = next(main, PlayMusicActivity.class);
        assertEquals("http://test.studio-api.example/brandDetail.html", brand.getStringExtra("link"));
        PlayMusicActivity music = launch(PlayMusicActivity.class, brand);
        assertEquals(brand.getStringExtra("link"), shadowOf((WebView) music.findViewById(R.id.music_wb)).getLastLoadedUrl());

        // The table banner switches to the classes tab in place instead of starting an activity,
        // so settle must run before its fragment is looked up; the disabled tvClasses shows that
        // tab is the selected one.
        banners.setCurrentItem(banners.getCurrentItem() + 1);
        page.findViewById(R.id.tvYY).performClick();
        settle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("TAG_KCCURRICLUMB") instanceof RBCurriculumFragment);
        assertEquals(View.GONE, main.findViewById(R.id.homeLayout).getVisibility());
        assertFalse(main.findViewById(R.id.tvClasses).isEnabled());

        banners.setCurrentItem(banners.getCurrentItem() + 1);
        page.findViewById(R.id.tvYY).performClick();
        // A package banner opens GreenhandActivity.
        next(main, GreenhandActivity.class);
        banners.setCurrentItem(banners.getCurrentItem() + 1);
        page.findViewById(R.id.tvYY).performClick();
        // The share banner opens a popup window; tapping R.id.share_weixin where that client is
        // not installed ends in the toast checked below.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_weixin).performClick();
        assertEquals("您尚未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refreshedHomeShowsTheNewBanners() {
        RBMainActivity main = launch(RBMainActivity.class, null);
        // Changing the first seeded banner to "package" before onRefresh means tvYY on the first
        // page now starts GreenhandActivity instead of PlayMusicActivity, which proves the refresh
        // rebuilt the banners from new server data.
        server.store.home.banners.get(0).type = "package";
        ((RBHomeFragment) home(main, RBHomeFragment.class)).onRefresh();
        settle();
        home(main, RBHomeFragment.PlaceholderFragment.class).getView().findViewById(R.id.tvYY).performClick();
        next(main, GreenhandActivity.class);
    }

    @Test
    public void categoryIntroductionLoadsItsPage() {
        RBMainActivity main = launch(RBMainActivity.class, null);
        View page = home(main, RBHomeStub2Fragment.class).getView();
        ((ViewPager) page.findViewById(R.id.viewpager)).setCurrentItem(2);
        page.findViewById(R.id.tvMore).performClick();
        Intent open = next(main, CurriculumInfoActivity.class);
        assertEquals(2, open.getIntExtra("mPosition", 0));
        CurriculumInfoActivity info = launch(CurriculumInfoActivity.class, open);
        assertEquals("http://test.studio.example/wap/classDetails.html?classType=barre",
                shadowOf((WebView) info.findViewById(R.id.currculum_wb)).getLastLoadedUrl());
        // The helper opens the given page under the given title.
        CurriculumInfoActivity.open(main, server.url() + "/page/faq", "常见问题");
        // open only asks main to start the activity, so the intent is taken with next and launched
        // here.
        CurriculumInfoActivity faq = launch(CurriculumInfoActivity.class, next(main, CurriculumInfoActivity.class));
        assertEquals(server.url() + "/page/faq", shadowOf((WebView) faq.findViewById(R.id.currculum_wb)).getLastLoadedUrl());
        assertEquals("常见问题", ((Toolbar) faq.findViewById(R.id.id_toolbar)).getTitle());
    }

    @Test
    public void newbieTipsShowsItsPageAndStepsBack() {
        // A plain intent with no extras is enough, since the tips URL and title do not depend on
        // the caller.
        GreenhandActivity tips = launch(GreenhandActivity.class, new Intent(RuntimeEnvironment.getApplication(), GreenhandActivity.class));
        WebView web = tips.findViewById(R.id.webv);
        assertEquals("http://test.cycling-app.example/wap/tips.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("新手上路", ((TextView) tips.findViewById(R.id.tvTitle)).getText().toString());
        // A link in the page opens in place behind the progress bar; back then steps back to the tips.
        String link = server.url() + "/page/faq";
        // The shadow keeps its own back history, so the tips page is recorded by hand before a
        // link is followed.
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
        // Calling the client's shouldOverrideUrlLoading directly stands for a tap on a link inside
        // the page.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        settle();
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, tips.findViewById(R.id.progressBar).getVisibility());
        // With both pages recorded, the history has an entry to go back to.
        shadowOf(web).pushEntryToHistory(link);
        // Back calls goBack once and does not finish the activity, because the WebView can still
        // step back.
        tips.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(tips.isFinishing());
    }

    /**
     * Returns the first attached fragment of the given class, whether or not it is on screen, and
     * fails the test if none exists.
     */
    private static Fragment home(RBMainActivity main, Class<?> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return f;
        throw new AssertionError(cls + " not shown");
    }

    /**
     * Takes the next started activity from the shadow's queue and asserts its class; the intent is
     * returned so its extras can be checked or launched.
     */
    private static Intent next(Activity a, Class<?> cls) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }
}
