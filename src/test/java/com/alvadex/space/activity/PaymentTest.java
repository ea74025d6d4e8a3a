/*
 * Exercises paid bookings from the terms screen through PayActivity to the purchase records,
 * against the test server's store. terms calls the Roundlist API directly and rebuilds the extras
 * the event screen would send. pay chains the terms screen's consent click into PayActivity. Tests
 * then choose a payment row, press pay and check toasts, started activities and the store's
 * trades, memberships and bookings. WeChat counts as missing unless a package carrying its
 * signature is installed in the shadow package manager. Permission answers are delivered by
 * calling onRequestPermissionsResult directly.
 */
package com.alvadex.space.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alvadex.space.R;
import com.alvadex.space.ServerTestBase;
import com.alvadex.space.bean.RoundListInfoBean;
import com.alvadex.space.wxapi.WXPayEntryActivity;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import backend.Store;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends ServerTestBase {

    /** The terms screen for the session of package pkg, with the extras ActivityInfoActivity sends from Roundlist. */
    private Intent terms(String event, String pkg) throws Exception {
        String url = server.url() + "/admin/?c=apiEvent&m=Roundlist&token=test-token&cms_event_id=" + event;
        // The response is parsed into the same bean type the app uses, so package_info can be put
        // into the intent as it is.
        String body = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        for (RoundListInfoBean.DataBean d : new Gson().fromJson(body, RoundListInfoBean.class).getData()) {
            if (d.getPackage_info().getPackage_id().equals(pkg)) {
                return new Intent(RuntimeEnvironment.getApplication(), ProtocolActivity.class)
                        .putExtra("date_time", d.getDate_time()).putExtra("package_info", d.getPackage_info())
                        .putExtra("cms_event_id", event);
            }
        }
        // Fails the test outright rather than opening the terms screen with missing extras.
        throw new AssertionError("no session of package " + pkg);
    }

    /** PayActivity as ProtocolActivity opens it. */
    private PayActivity pay(String event, String pkg) throws Exception {
        ProtocolActivity p = launch(ProtocolActivity.class, terms(event, pkg));
        click(p, R.id.consent_tv);
        // The consent click only records the intent; the shadow hands it back so PayActivity can
        // be launched from it.
        return launch(PayActivity.class, shadowOf(p).getNextStartedActivity());
    }

    private static boolean struck(android.app.Activity a, int id) {
        // Tests the strike-through bit of the paint flags; a non-zero result means the price is
        // crossed out.
        return (((TextView) a.findViewById(id)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0;
    }

    private Store.Trade lastTrade() {
        // Trades are appended in order, so the last one is the order just placed; with no trades
        // this throws.
        return server.store.trades.get(server.store.trades.size() - 1);
    }

    private static void awaitToast() {
        // Settles up to 50 times until a toast appears, for answers that arrive after work on
        // other threads; if none appears it returns without failing.
        for (int i = 0; i < 50 && ShadowToast.getLatestToast() == null; i++) settle();
    }

    @Test
    public void eventSessionIsPaidFromClassPackageAndShowsInRecords() throws Exception {
        signIn();
        // Round 201 of event 1 costs ￥159 at the member price and ￥199 in full.
        ProtocolActivity terms = launch(ProtocolActivity.class, terms("1", "201"));
        Store.Schedule round = server.store.round("201");
        assertEquals("Night Ride Party · 新天地", text(terms, R.id.name_tv));
        // The time text begins with the date of the round's start followed by a space.
        assertTrue(text(terms, R.id.time_tv).startsWith(round.start.toLocalDate() + " "));
        assertEquals("￥159", text(terms, R.id.price_tv));
        assertEquals("￥199", text(terms, R.id.total_price_tv));
        click(terms, R.id.consent_tv);
        PayActivity pay = launch(PayActivity.class, shadowOf(terms).getNextStartedActivity());
        // A member with a class package: the member price is charged, the other struck out.
        assertEquals("Night Ride Party | Cycle", text(pay, R.id.cour_tv));
        assertEquals(pay.getString(R.string.memberPrice) + "159", text(pay, R.id.text3));
        assertTrue(struck(pay, R.id.price_tv));
        assertFalse(struck(pay, R.id.text3));
        assertEquals(pay.getString(R.string.priceLabel) + "￥159", text(pay, R.id.total_price_tv));
        // This session costs two classes from the package.
        assertEquals("2" + pay.getString(R.string.courses), text(pay, R.id.lesson_number));

        // rl_4 chooses payment by class package, so the total shows a package count instead of a
        // price.
        click(pay, R.id.rl_4);
        assertEquals(pay.getString(R.string.priceLabel) + "1" + pay.getString(R.string.classPackage), text(pay, R.id.total_price_tv));
        click(pay, R.id.pay_tv);
        Intent next = shadowOf(pay).getNextStartedActivity();
        assertEquals(BuyCourseRecordActivity.class.getName(), next.getComponent().getClassName());
        // Two classes were charged, leaving membership 1 with 4 left and 6 used.
        Store.Membership m = server.store.membership(1);
        assertEquals(4, m.left);
        assertEquals(6, m.used);
        assertTrue(server.store.mine(round, "1") != null);

        BuyCourseRecordActivity records = launch(BuyCourseRecordActivity.class, next);
        ViewPager vp = records.findViewById(R.id.data_vp);
        // Tab 1 holds package purchases; settle lets its page load. The row at index 1 is the
        // first one after the pull header.
        vp.setCurrentItem(1);
        settle();
        ListView lv = vp.getChildAt(1).findViewById(R.id.item_bcrecord_lv).findViewById(android.R.id.list);
        View row = lv.getAdapter().getView(1, null, lv);
        assertEquals("Night Ride Party · 新天地", ((TextView) row.findViewById(R.id.text1)).getText().toString());
        assertEquals(lastTrade().no, ((TextView) row.findViewById(R.id.order_number_tv)).getText().toString());
        assertEquals("2课包", ((TextView) row.findViewById(R.id.money_tv)).getText().toString());
    }

    @Test
    public void nonMemberPriceShortPackageAndFreeRound() throws Exception {
        signIn();
        // With 1 class left and 2 needed, paying is refused with a toast and the membership stays
        // at 1.
        server.store.membership(1).left = 1;
        PayActivity pay = pay("1", "201");
        // One class left: still a member, but the session needs two.
        click(pay, R.id.rl_4);
        click(pay, R.id.pay_tv);
        assertEquals("课包剩余课时不足", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.store.membership(1).left);

        // Removing every membership turns the member into a non-member, so the member price is
        // struck out and the full ￥199 is charged.
        server.store.memberships.clear();
        pay = pay("1", "201");
        assertTrue(struck(pay, R.id.text3));
        assertFalse(struck(pay, R.id.price_tv));
        assertEquals(pay.getString(R.string.priceLabel) + "￥199", text(pay, R.id.total_price_tv));

        // A free round completes without a payment method.
        pay = pay("4", "205");
        click(pay, R.id.pay_tv);
        assertEquals(BuyCourseRecordActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        assertEquals(pay.getString(R.string.payResultSuccess), ShadowToast.getTextOfLatestToast());
        assertEquals("free", lastTrade().method);
        assertTrue(lastTrade().paid);
        assertTrue(server.store.mine(server.store.round("205"), "1") != null);
    }

    @Test
    public void weChatAndAlipayCreateTheOrderAndAnswerUnpaid() throws Exception {
        signIn();
        // Round 204 of event 3 is paid by WeChat by default. Without WeChat the app shows the
        // not-installed toast, but the unpaid "wx" trade has already been created.
        PayActivity pay = pay("3", "204");
        click(pay, R.id.pay_tv);
        assertEquals(pay.getString(R.string.wxNotInstall), ShadowToast.getTextOfLatestToast());
        assertEquals("wx", lastTrade().method);
        assertFalse(lastTrade().paid);

        ShadowToast.reset();
        // rl_31 chooses Alipay, which first asks for READ_PHONE_STATE.
        click(pay, R.id.rl_31);
        click(pay, R.id.pay_tv);
        String[] asked = shadowOf(pay).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked[0]);
        // Refused: the app goes on with the order.
        pay.onRequestPermissionsResult(666, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        settle();
        awaitToast();
        assertEquals(pay.getString(R.string.alipayFailure), ShadowToast.getTextOfLatestToast());
        assertEquals("alipay", lastTrade().method);
        assertFalse(lastTrade().paid);
        assertEquals(null, server.store.mine(server.store.round("204"), "1"));

        // The server refuses an order for a session already paid (-100): its message is shown.
        int trades = server.store.trades.size();
        pay = pay("1", "202");
        click(pay, R.id.rl_31);
        // An empty permission result is delivered, letting the Alipay order go ahead without a
        // dialog.
        pay.onRequestPermissionsResult(666, new String[0], new int[0]);
        settle();
        assertEquals("您已报名该场次", ShadowToast.getTextOfLatestToast());
        assertEquals(trades, server.store.trades.size());
    }

    @Test
    public void weChatAnswerReachesThePayScreenThroughWXPayEntryActivity() throws Exception {
        // WeChat on the device: WeChat's signing certificate and a pay-capable SDK level.
        Field sig = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        sig.setAccessible(true);
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.signatures = new Signature[]{new Signature((String) sig.get(null))};
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = "com.tencent.mm";
        wx.applicationInfo.metaData = new Bundle();
        wx.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.PAY_SUPPORTED_SDK_INT);
        wx.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayUI");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);

        signIn();
        PayActivity pay = pay("3", "204");
        click(pay, R.id.pay_tv);
        // The order goes to WeChat, which holds the pending callback until it answers.
        Intent toWx = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWx.getComponent().getPackageName());
        assertEquals("wx", lastTrade().method);
        // No toast yet: the result is held until WeChat answers.
        assertEquals(null, ShadowToast.getLatestToast());

        // WeChat answers to the app's WXPayEntryActivity: the user cancelled.
        PayResp resp = new PayResp();
        resp.errCode = -2;
        Bundle b = new Bundle();
        // toBundle writes the response into extras that the SDK reads back in the entry activity.
        resp.toBundle(b);
        Intent answer = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.alvadex.space.wxapi.WXPayEntryActivity")
                .putExtras(b).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT).putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", a.a(null, Build.SDK_INT, "com.tencent.mm"));
        // A non-null resolve proves the manifest declares the entry activity under that class
        // name.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(answer, 0));
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
        settle();
        // The entry activity finishes once it has handled the answer. The held callback then shows
        // the failure toast, and the trade stays unpaid.
        assertTrue(entry.isFinishing());
        assertEquals(pay.getString(R.string.payResultFailure), ShadowToast.getTextOfLatestToast());
        assertFalse(lastTrade().paid);
    }
}
