/*
 * Checks the personal centre screen and the record screens it opens: bookings, check-ins,
 * memberships, waitlist, yellow cards, purchases and profile. All run against the test server's
 * store from ServerTestBase. Tests launch a screen, read rows through the adapter with the helpers
 * list, rows and row, which skip pull headers, and act through clicks, popups and pulls. Store
 * changes made directly between steps show up only after a relaunch or pull. Guest behaviour is
 * tested by emptying RBBaseApplication.token or by never signing in.
 */
package com.alvadex.space.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.support.design.widget.TabLayout;

import com.alvadex.space.R;
import com.alvadex.space.ServerTestBase;
import com.alvadex.space.activity.faq.FAQActivity;
import com.alvadex.space.application.RBBaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest extends ServerTestBase {

    @Test
    public void personalCentreGreetsAndOpensItsScreens() {
        signIn();
        PersonalCenterActivity pc = launch(PersonalCenterActivity.class, null);
        assertEquals("你好 小王", text(pc, R.id.phone_num_tv));
        assertEquals("设置", text(pc, R.id.quit_tv));
        GridView gv = pc.findViewById(R.id.item_gv);
        // The grid has 12 items; item 4 is messages, whose badge counts the member's unread
        // system, offer and service messages.
        assertEquals(12, gv.getAdapter().getCount());
        // Unread sys, adv and cus messages of the member: 2, 3 and 4.
        assertEquals("3", text(gv.getAdapter().getView(4, null, gv), R.id.num_tv));
        // targets is indexed by grid position; null at position 1 marks the share item, which
        // opens a popup instead of an activity. names gives the name extra that tells
        // AssemblyActivity which records to show (positions 2, 6 and 8).
        Class<?>[] targets = {SPDataActivity.class, null, AssemblyActivity.class, StandbyActivity.class, MyMessageActivity.class,
                VenueListActivity.class, AssemblyActivity.class, BuyCourseRecordActivity.class, AssemblyActivity.class,
                FAQActivity.class, MyServeClauseActivity.class, CustomerServicesActivity.class};
        String[] names = {null, null, "预约记录", null, null, null, "会籍记录", null, "签到记录"};
        for (int i = 0; i < 12; i++) {
            if (targets[i] == null) continue;
            // performItemClick needs no view; position and id are passed the same.
            gv.performItemClick(null, i, i);
            Intent next = shadowOf(pc).getNextStartedActivity();
            assertEquals(targets[i].getName(), next.getComponent().getClassName());
            if (i < names.length && names[i] != null) assertEquals(names[i], next.getStringExtra("name"));
        }
        click(pc, R.id.quit_tv);
        assertEquals(ConfigActivity.class.getName(), next(pc));
        click(pc, R.id.head_portrait_riv);
        assertEquals(MyDatumActivity.class.getName(), next(pc));

        // Marking news 2 read by member "1" drops the message count from 3 to 2 on the next
        // launch.
        server.store.news("2").readBy.add("1");
        pc = launch(PersonalCenterActivity.class, null);
        gv = pc.findViewById(R.id.item_gv);
        assertEquals("2", text(gv.getAdapter().getView(4, null, gv), R.id.num_tv));

        // A guest is sent to log in from the grid and the top button.
        RBBaseApplication.token = "";
        pc = launch(PersonalCenterActivity.class, null);
        assertEquals("登录", text(pc, R.id.quit_tv));
        gv = pc.findViewById(R.id.item_gv);
        // As a guest, grid items 0, 2, 7 and 11 and the top button all lead to the login screen.
        for (int i : new int[]{0, 2, 7, 11}) {
            gv.performItemClick(null, i, i);
            assertEquals(LoginActivity.class.getName(), next(pc));
        }
        click(pc, R.id.quit_tv);
        assertEquals(LoginActivity.class.getName(), next(pc));
    }

    @Test
    public void qrCodeAndShare() {
        signIn();
        PersonalCenterActivity pc = launch(PersonalCenterActivity.class, null);
        click(pc, R.id.QR_code);
        PopupWindow qr = popup();
        assertTrue(qr.isShowing());
        ImageView code = qr.getContentView().findViewById(R.id.qr_code_iv);
        // The QR image may be set only after work on other threads, so settle runs up to 50 times;
        // clicking cl dismisses the popup.
        for (int i = 0; i < 50 && code.getDrawable() == null; i++) settle();
        assertTrue(code.getDrawable() != null);
        qr.getContentView().findViewById(R.id.cl).performClick();
        assertFalse(qr.isShowing());

        GridView gv = pc.findViewById(R.id.item_gv);
        // Grid item 1 opens the share popup. Without WeChat both share targets show the
        // not-installed toast, and cancle_tv closes the popup.
        gv.performItemClick(null, 1, 1);
        PopupWindow share = popup();
        for (int id : new int[]{R.id.share_weixin, R.id.share_circle_of_friends}) {
            ShadowToast.reset();
            share.getContentView().findViewById(id).performClick();
            assertEquals("您尚未安装微信客户端", ShadowToast.getTextOfLatestToast());
        }
        share.getContentView().findViewById(R.id.cancle_tv).performClick();
        assertFalse(share.isShowing());
    }

    @Test
    public void bookingsByCategoryCancelAndRefresh() {
        signIn();
        Store st = server.store;
        // The seat count of class 111 is taken before cancelling so the freed seat can be checked.
        int taken = st.bookNum(st.cls(111));
        AssemblyActivity a = launch(AssemblyActivity.class, records("预约记录", 0));
        assertEquals("预约记录", text(a, R.id.text1));
        ListView lv = list(a);
        // rows excludes header views, so 5 is the member's bookings.
        assertEquals(5, rows(lv));
        View row = row(lv, 4);
        assertEquals(start(st.cls(111)), text(row, R.id.text1));
        assertEquals(st.venue(st.cls(111).venue).name, text(row, R.id.venue_tv));

        // Booking 1 (row 4): expand, cancel, confirm.
        lv.performItemClick(null, 5, 5);
        row = row(lv, 4);
        assertEquals("1", text(row, R.id.bike_num));
        assertEquals("已预约", text(row, R.id.usable_num_tv));
        assertEquals(View.VISIBLE, row.findViewById(R.id.cancel_order).getVisibility());
        row.findViewById(R.id.cancel_order).performClick();
        PopupWindow hint = popup();
        assertEquals("确定要取消该预约吗？", text(hint.getContentView(), R.id.text2));
        hint.getContentView().findViewById(R.id.text3).performClick();
        settle();
        // Confirming frees one seat and refunds the class: membership 1 goes from 6 left to 7.
        assertEquals("cancelled", booking(1).status);
        assertEquals(taken - 1, st.bookNum(st.cls(111)));
        assertEquals(7, st.membership(1).left);
        row = row(lv, 4);
        assertEquals("已取消", text(row, R.id.usable_num_tv));
        assertEquals(View.GONE, row.findViewById(R.id.cancel_order).getVisibility());

        // A class that has started cannot be cancelled: the message is shown.
        lv.performItemClick(null, 3, 3);
        row(lv, 2).findViewById(R.id.cancel_order).performClick();
        popup().getContentView().findViewById(R.id.text3).performClick();
        settle();
        assertEquals("课程已开始，不能取消", ShadowToast.getTextOfLatestToast());

        // Category tabs, and pull-down showing a booking made meanwhile.
        GridView tabs = a.findViewById(R.id.item_gv);
        // Category tab 1 shows a single row, whose category field comes from class 1215.
        tabs.performItemClick(null, 1, 1);
        settle();
        assertEquals(1, rows(lv));
        assertEquals(st.cls(1215).cat, text(row(lv, 0), R.id.buy_num_tv));
        tabs.performItemClick(null, 0, 0);
        settle();
        // The booking is added to the store after the list has loaded, so only the pull-down
        // (true) brings the count to 6.
        st.book("1", st.cls(112), "reserved", 3, 1);
        pull(a.findViewById(R.id.record_lv), true);
        assertEquals(6, rows(lv));

        click(a, R.id.rooking_record_ll);
        assertEquals(RookingRecordActivity.class.getName(), next(a));
    }

    @Test
    public void checkInsAndMemberships() {
        signIn();
        // is_check 1 with the check-in name changes the title and hides the yellow-card link.
        AssemblyActivity a = launch(AssemblyActivity.class, records("签到记录", 1));
        assertEquals("上课记录", text(a, R.id.text1));
        assertEquals(View.GONE, a.findViewById(R.id.rooking_record_ll).getVisibility());
        ListView lv = list(a);
        assertEquals(2, rows(lv));
        lv.performItemClick(null, 1, 1);
        View row = row(lv, 0);
        assertEquals("已签到", text(row, R.id.usable_num_tv));
        assertEquals(View.GONE, row.findViewById(R.id.cancel_order).getVisibility());

        Store.Membership trial = server.store.membership(2);
        // A total and left of -1 are shown as unlimited in both count fields.
        trial.total = trial.left = -1;
        a = launch(AssemblyActivity.class, records("会籍记录", 0));
        assertEquals("会籍记录", text(a, R.id.text1));
        lv = list(a);
        assertEquals(2, rows(lv));
        row = row(lv, 0);
        assertEquals("10次课包", text(row, R.id.text1));
        assertEquals(server.store.membership(1).to, text(row, R.id.date_tv));
        // The seeded package has 10 bought, 4 used and 6 left.
        assertEquals("10", text(row, R.id.buy_num_tv));
        assertEquals("4", text(row, R.id.usable_num_tv));
        assertEquals("6", text(row, R.id.residue_num_tv));
        row = row(lv, 1);
        assertEquals("不限", text(row, R.id.buy_num_tv));
        assertEquals("不限", text(row, R.id.residue_num_tv));
        ((GridView) a.findViewById(R.id.item_gv)).performItemClick(null, 1, 1);
        settle();
        assertEquals(0, rows(lv));
    }

    @Test
    public void waitlistPlaceAndLeaving() {
        signIn();
        Store st = server.store;
        // Another member joins the waitlist first, so this member is in place 2.
        st.book("9", st.cls(611), "waiting", 0, 0);
        Store.Booking mine = st.book("1", st.cls(611), "waiting", 0, 0);
        StandbyActivity a = launch(StandbyActivity.class, null);
        ListView lv = list(a);
        assertEquals(2, rows(lv));
        lv.performItemClick(null, 1, 1);
        View row = row(lv, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.waitlist_num_tv).getVisibility());
        assertEquals("候补第2位", text(row, R.id.waitlist_num_tv));
        row.findViewById(R.id.cancel_order).performClick();
        settle();
        // Leaving sets the booking to cancelled and removes its row. The one left is the seeded
        // waitlist entry for class 913.
        assertEquals("cancelled", mine.status);
        assertEquals(1, rows(lv));
        assertEquals(start(st.cls(913)), text(row(lv, 0), R.id.text1));

        // Leaving the waitlist of a class that has started is refused with -999.
        st.book("1", st.cls(108), "waiting", 0, 0);
        pull(a.findViewById(R.id.record_lv), true);
        assertEquals(2, rows(lv));
        row(lv, 0).findViewById(R.id.cancel_order).performClick();
        settle();
        assertEquals("课程已开始，不能取消", ShadowToast.getTextOfLatestToast());
        assertEquals(2, rows(lv));
    }

    @Test
    public void recordsPageOnPullUpAfterFailedPulls() {
        signIn();
        Store st = server.store;
        // 5 seeded bookings + 8 = 13, of which the first page shows 10.
        bookClasses(8, "reserved");
        AssemblyActivity a = launch(AssemblyActivity.class, records("预约记录", 0));
        View ptr = a.findViewById(R.id.record_lv);
        ListView lv = list(a);
        assertEquals(10, rows(lv));
        // Pulls that fail, by network or by the server's error, still end, so the next one loads.
        System.setProperty("space.server", "http://127.0.0.1:9");
        pull(ptr, true);
        System.setProperty("space.server", server.url());
        st.sessions.clear();
        pull(ptr, true);
        signIn();
        pull(ptr, false);
        assertEquals(13, rows(lv));
    }

    @Test
    public void waitlistPagesOnPullUpAndEachTabStartsAtItsFirstPage() {
        signIn();
        Store st = server.store;
        // 12 waiting entries in all: the first page shows 10 and the pull-up the other 2. Tab 1
        // then starts again at its own first page with 1 row.
        bookClasses(11, "waiting");
        st.book("1", st.cls(1113), "waiting", 0, 0);
        StandbyActivity a = launch(StandbyActivity.class, null);
        View ptr = a.findViewById(R.id.record_lv);
        ListView lv = list(a);
        assertEquals(10, rows(lv));
        pull(ptr, false);
        assertEquals(12, rows(lv));
        ((GridView) a.findViewById(R.id.item_gv)).performItemClick(null, 1, 1);
        settle();
        assertEquals(1, rows(lv));
    }

    /** Books n more classes of the seeded member, in class order, skipping those already held. */
    private void bookClasses(int n, String status) {
        Store st = server.store;
        for (Store.Schedule c : st.classes) {
            if (n > 0 && "classes".equals(c.kind) && st.mine(c, "1") == null) {
                st.book("1", c, status, 0, 0);
                n--;
            }
        }
    }

    @Test
    public void yellowCardsIncludeALateCancel() {
        signIn();
        RookingRecordActivity r = launch(RookingRecordActivity.class, null);
        // One late-cancel yellow card is seeded for this month.
        assertEquals("您本月已经1次黄牌", text(r, R.id.content_num_tv));
        ListView lv = r.findViewById(R.id.rook_lv);
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("迟到取消", text(row, R.id.usable_num_tv));

        // Cancelling a booking shortly before the class is a late cancel: no refund, one more card.
        server.store.cls(111).start = LocalDateTime.now().plusMinutes(1);
        AssemblyActivity a = launch(AssemblyActivity.class, records("预约记录", 0));
        list(a).performItemClick(null, 5, 5);
        row(list(a), 4).findViewById(R.id.cancel_order).performClick();
        popup().getContentView().findViewById(R.id.text3).performClick();
        settle();
        assertEquals(6, server.store.membership(1).left);
        r = launch(RookingRecordActivity.class, null);
        assertEquals("您本月已经2次黄牌", text(r, R.id.content_num_tv));
        // Opening one card, then another: the other one is open.
        lv = r.findViewById(R.id.rook_lv);
        // Opening row 0 and then row 1 must leave row 1's detail visible.
        lv.performItemClick(null, 0, 0);
        lv.performItemClick(null, 1, 1);
        assertEquals(View.VISIBLE, lv.getAdapter().getView(1, null, lv).findViewById(R.id.text2).getVisibility());
    }

    @Test
    public void purchasesCashAndPackageTabs() {
        signIn();
        BuyCourseRecordActivity a = launch(BuyCourseRecordActivity.class, null);
        // The purchase list sits in its own pull view, so list(View) is used. The first tab shows
        // cash purchases, and a pull-down reloads them without duplicating rows.
        ListView lv = list(a.findViewById(R.id.item_bcrecord_lv));
        assertEquals(2, rows(lv));
        View row = row(lv, 0);
        assertEquals("10次课包", text(row, R.id.text1));
        assertEquals("T0001", text(row, R.id.order_number_tv));
        assertEquals("￥1800", text(row, R.id.money_tv));
        pull(a.findViewById(R.id.item_bcrecord_lv), true);
        assertEquals(2, rows(lv));

        ((TabLayout) a.findViewById(R.id.data_tpi)).getTabAt(1).select();
        settle();
        assertEquals(1, rows(lv));
        row = row(lv, 0);
        assertEquals("T0003", text(row, R.id.order_number_tv));
        assertEquals("2课包", text(row, R.id.money_tv));
    }

    @Test
    public void profileAfterLoggingInFromTheAvatar() {
        // Without signIn the greeting is generic, and the avatar shows the login-first toast and
        // starts the login screen.
        ActivityController<PersonalCenterActivity> c = Robolectric.buildActivity(PersonalCenterActivity.class).setup();
        settle();
        PersonalCenterActivity pc = c.get();
        assertEquals("你好 会员", text(pc, R.id.phone_num_tv));
        click(pc, R.id.head_portrait_riv);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        Intent login = shadowOf(pc).getNextStartedActivity();
        LoginActivity l = launch(LoginActivity.class, login);
        type(l, R.id.name_et, "13800000001");
        type(l, R.id.password_et, "123456");
        click(l, R.id.login_tv);
        // Pausing, delivering the login result and resuming is how returning from LoginActivity is
        // reproduced, so the centre reloads the member's name.
        c.pause();
        shadowOf(pc).receiveResult(login, shadowOf(l).getResultCode(), shadowOf(l).getResultIntent());
        c.resume();
        settle();
        assertEquals("你好 小王", text(pc, R.id.phone_num_tv));

        click(pc, R.id.head_portrait_riv);
        MyDatumActivity d = launch(MyDatumActivity.class, shadowOf(pc).getNextStartedActivity());
        assertEquals("小王", text(d, R.id.name_tv));
        assertEquals("13800000001", text(d, R.id.phone_tv));
        assertEquals("member1@example.com", text(d, R.id.email_tv));
    }

    private static Intent records(String name, int isCheck) {
        // is_check is an int extra; 1 asks for check-ins.
        return new Intent(RuntimeEnvironment.getApplication(), AssemblyActivity.class).putExtra("name", name).putExtra("is_check", isCheck);
    }

    private static PopupWindow popup() {
        // The latest popup is read from the application's shadow, so it works whichever screen
        // showed it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static ListView list(Activity a) {
        return list(a.findViewById(R.id.record_lv));
    }

    private static ListView list(View ptr) {
        return ptr.findViewById(android.R.id.list);
    }

    private static int rows(ListView lv) {
        // Pull-to-refresh lists carry header views, which are subtracted to count data rows only.
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount();
    }

    private static View row(ListView lv, int i) {
        // Shifts the index past the headers, so row 0 is the first data row.
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }

    private static String start(Store.Schedule s) {
        // Uses the same format the screens show for a class start, so the texts can be compared as
        // strings.
        return s.start.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private Store.Booking booking(int id) {
        // Returns null when no booking has that id.
        for (Store.Booking b : server.store.bookings) if (b.id == id) return b;
        return null;
    }

    private static String next(Activity a) {
        // Throws if nothing was started, which fails the test.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }
}
