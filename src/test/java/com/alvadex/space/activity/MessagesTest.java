/*
 * Drives the message list and the news detail screen under Robolectric against the test server
 * from ServerTestBase, whose in-memory store the tests seed and then inspect. Each test launches
 * an activity and reads list rows through the adapter's getView. It clicks views and checks the
 * next started intent, a toast or the store's news records. The helpers text, badge and find read
 * row fields and search the window's view tree for the unread badge. The guest test clears the
 * application's static token part way through, so calls made after that run without a member.
 */
package com.alvadex.space.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvadex.space.R;
import com.alvadex.space.ServerTestBase;
import com.alvadex.space.view.BadgeView;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends ServerTestBase {

    @Test
    public void messageListOpensTheNews() {
        signIn();
        MyMessageActivity list = launch(MyMessageActivity.class, null);
        // The ListView sits inside the pull-to-refresh view R.id.listView, so the inner
        // android.R.id.list is fetched; its count includes the pull header row.
        ListView lv = list.findViewById(R.id.listView).findViewById(android.R.id.list);
        // 5 messages for the member (2 of them addressed to the member), newest first, below the pull header
        assertEquals(6, lv.getCount());
        // Position 0 is the header, so positions 1 and 2 are the two newest messages, which checks
        // the newest-first order.
        assertEquals("预约成功", text(lv, 1, R.id.msg_title_tv));
        assertEquals("SPACE 新天地店盛大开业", text(lv, 2, R.id.msg_title_tv));
        // Clicking position 2, the news row, must start the detail screen and pass the news id,
        // text and image path as extras.
        lv.performItemClick(null, 2, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(SpceNewsInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("jpush_id"));
        assertEquals("新店开业，首周全部团课开放预约。", next.getStringExtra("msg"));
        assertTrue(next.getStringExtra("news_img_src").endsWith("/img/news1.png"));

        // The detail screen is launched with exactly the intent the list produced, which proves
        // those extras are enough for it to load its blocks and like count.
        SpceNewsInfoActivity news = launch(SpceNewsInfoActivity.class, next);
        ListView blocks = news.findViewById(R.id.lsitview);
        assertEquals(3, blocks.getCount());
        assertEquals("认识新天地店的明星教练 Leo。", text(blocks, 0, R.id.content));
        // link_tv holds the like count: 12 before this member likes the news.
        assertEquals("12", ((TextView) news.findViewById(R.id.link_tv)).getText().toString());
        // unread for the badge: the member's system, offer and service messages (news don't count)
        assertEquals("3", badge(news));

        // The first click likes and shows the success toast. The second click must not add a
        // duplicate, so likedBy ends with one entry.
        click(news, R.id.link_iv);
        assertEquals(news.getString(R.string.prauseSuccess), ShadowToast.getTextOfLatestToast());
        click(news, R.id.link_iv);
        Store.News n = server.store.news("1");
        assertEquals(1, n.likedBy.size());
        // A fresh screen reloads the count (12 + 1 = 13), and liking again there answers with the
        // already-praised toast.
        SpceNewsInfoActivity again = launch(SpceNewsInfoActivity.class, next);
        assertEquals("13", ((TextView) again.findViewById(R.id.link_tv)).getText().toString());
        click(again, R.id.link_iv);
        assertEquals(news.getString(R.string.praised), ShadowToast.getTextOfLatestToast());

        // There is no WeChat on the test device, so the share popup's WeChat option shows the
        // not-installed toast instead of sharing.
        click(news, R.id.share_ll);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.share_weixin).performClick();
        assertEquals("您尚未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullingUpLoadsTheNextPage() {
        signIn();
        Gson gson = new Gson();
        for (int i = 0; i < 8; i++) {
            // A Gson round trip deep-copies the seeded news, so setting the id ("100" to "107")
            // leaves the original at index 0 untouched; 5 seeded + 8 copies = 13 messages.
            Store.News n = gson.fromJson(gson.toJson(server.store.news.get(0)), Store.News.class);
            n.id = "10" + i;
            server.store.news.add(n);
        }
        MyMessageActivity list = launch(MyMessageActivity.class, null);
        ListView lv = list.findViewById(R.id.listView).findViewById(android.R.id.list);
        // 13 messages: the first page of 10 below the pull header, then the last 3 appended
        assertEquals(11, lv.getCount());
        // pull(..., false) pulls up for the next page: 10 rows + header + 3 = 14. The second pull
        // finds no further page and the count stays at 14, so nothing is appended twice.
        pull(list.findViewById(R.id.listView), false);
        assertEquals(14, lv.getCount());
        pull(list.findViewById(R.id.listView), false);
        assertEquals(14, lv.getCount());
    }

    @Test
    public void blocksOpenTheirScreenByLinkType() {
        // No sign-in is needed to read news 1, whose three blocks link to a coach, an event and a
        // class package.
        SpceNewsInfoActivity news = open("1");
        String[][] want = {{CoachInfoActivity.class.getName(), "coach_id", "2"},
                {ActivityInfoActivity.class.getName(), "cms_event_id", "1"}, {CardBagActivity.class.getName(), "package_id", "101"}};
        ListView blocks = news.findViewById(R.id.lsitview);
        // Each block row is built fresh with getView before its ll1 area is clicked; want holds
        // the expected activity, extra key and value for each row.
        for (int i = 0; i < want.length; i++) {
            blocks.getAdapter().getView(i, null, blocks).findViewById(R.id.ll1).performClick();
            Intent next = shadowOf(news).getNextStartedActivity();
            assertEquals(want[i][0], next.getComponent().getClassName());
            assertEquals(want[i][2], next.getStringExtra(want[i][1]));
        }
        // News 5's block opens GreatMasterInfoActivity, again keyed by cms_event_id.
        SpceNewsInfoActivity topic = open("5");
        ListView tb = topic.findViewById(R.id.lsitview);
        tb.getAdapter().getView(0, null, tb).findViewById(R.id.ll1).performClick();
        Intent next = shadowOf(topic).getNextStartedActivity();
        assertEquals(GreatMasterInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("cms_event_id"));
        // a block without a link opens nothing
        SpceNewsInfoActivity plain = open("4");
        ListView pb = plain.findViewById(R.id.lsitview);
        pb.getAdapter().getView(0, null, pb).findViewById(R.id.ll1).performClick();
        assertEquals(null, shadowOf(plain).getNextStartedActivity());
    }

    @Test
    public void readingLowersTheBadgeAndAGuestMustLogInToLike() {
        // Opening news 2 drops the unread count from 3 to 2. After news 4 and 3 are opened it
        // reaches zero and the badge is hidden, so badge returns null.
        signIn();
        open("2");
        assertEquals("2", badge(open("1")));
        open("4");
        open("3");
        assertEquals(null, badge(open("1")));

        // a guest reads the news, but the like asks for a login
        com.alvadex.space.application.RBBaseApplication.token = "";
        SpceNewsInfoActivity guest = open("1");
        assertEquals(3, ((ListView) guest.findViewById(R.id.lsitview)).getCount());
        // Opening news as a guest must not redirect to login; only the like does.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        click(guest, R.id.link_iv);
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(0, server.store.news("1").likedBy.size());
    }

    /**
     * The detail screen needs only the news id extra to load itself.
     */
    private SpceNewsInfoActivity open(String id) {
        return launch(SpceNewsInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), SpceNewsInfoActivity.class).putExtra("jpush_id", id));
    }

    private static String text(ListView lv, int pos, int id) {
        // A new row view is built on each call, so the text reflects the adapter's current data
        // rather than what is on screen.
        return ((TextView) lv.getAdapter().getView(pos, null, lv).findViewById(id)).getText().toString();
    }

    /** The badge's text when it shows, else null. */
    private static String badge(SpceNewsInfoActivity a) {
        // Starts at the decor view so the badge is found wherever the layout places it; isShown is
        // false if the badge or any ancestor is hidden.
        BadgeView b = find(a.getWindow().getDecorView());
        return b == null || !b.isShown() ? null : b.getText().toString();
    }

    private static BadgeView find(View v) {
        if (v instanceof BadgeView) return (BadgeView) v;
        // The instanceof test in the loop condition makes leaf views end the loop at once; the
        // search is depth-first and returns the first badge found.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            BadgeView b = find(((ViewGroup) v).getChildAt(i));
            if (b != null) return b;
        }
        return null;
    }
}
