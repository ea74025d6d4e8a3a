/*
 * Checks the store tab, the card bag and the purchase path up to payment, against package data
 * held in the test server's store. The store list mixes header rows with rows of two package
 * cards. row() inflates a row fresh from the adapter, card() picks its left or right card, and
 * next() reads the class of the activity that the last tap started. The purchase test passes each
 * captured intent to the next screen's launch, through the card bag, buy, terms and payment
 * screens, then reads the store's trades and memberships.
 */
package com.alvadex.space.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alvadex.space.R;
import com.alvadex.space.ServerTestBase;
import com.alvadex.space.activity.faq.FAQActivity;
import com.alvadex.space.activity.faq.FAQContentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoreTest extends ServerTestBase {

    private static View row(ListView lv, int r) {
        // A null convertView makes the adapter inflate a new row each call.
        return lv.getAdapter().getView(r, null, lv);
    }

    /** Card k (0 left, 1 right) of list row r. */
    private static View card(ListView lv, int r, int k) {
        // k 0 selects item1, and any other k selects item2.
        return row(lv, r).findViewById(k == 0 ? R.id.item1 : R.id.item2);
    }

    private static String next(android.app.Activity a) {
        // Reading the next started activity takes it off the shadow's queue, so each call sees the
        // next start in order.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void storeTabListsPackagesAndSendsGuestToLogin() {
        // No signIn, so the store tab is seen as a guest.
        RBMainActivity main = launch(RBMainActivity.class, null);
        click(main, R.id.tvStore);
        View store = main.findViewById(R.id.fragmentLayout);
        ListView lv = store.findViewById(R.id.listView);
        // header, featured row (9, 474), header, then the other packages in pairs
        assertEquals(5, lv.getAdapter().getCount());
        assertEquals(main.getString(R.string.packageTl1), text(row(lv, 0), R.id.tv_tl));
        assertEquals(main.getString(R.string.packageTl2), text(row(lv, 2), R.id.tv_tl));
        View p9 = card(lv, 1, 0), p474 = card(lv, 1, 1);
        assertEquals("10", text(p9, R.id.tv_num));
        // The member price and the crossed-out non-member price are both shown.
        assertEquals("￥1800", text(p9, R.id.tv_price));
        assertEquals("￥2000", text(p9, R.id.tv_nv_price));
        assertEquals(View.VISIBLE, p9.findViewById(R.id.tv_nv_price).getVisibility());
        // The recommend badge is INVISIBLE on package 9 and VISIBLE on 474, so the cards keep
        // equal layout space.
        assertEquals(View.INVISIBLE, p9.findViewById(R.id.ic_rcmd).getVisibility());
        assertEquals(View.VISIBLE, p474.findViewById(R.id.ic_rcmd).getVisibility());
        // Validity is the validFor prefix followed by the package's day count.
        assertEquals(main.getString(R.string.validFor) + "180天", text(p9, R.id.tv_valid));
        assertEquals("SPACE 新天地", text(card(lv, 4, 0), R.id.tv_venue));

        // A guest tapping a package is sent to login. The FAQ row opens the FAQ list.
        p9.performClick();
        assertEquals(LoginActivity.class.getName(), next(main));
        store.findViewById(R.id.row_faq).performClick();
        assertEquals(FAQActivity.class.getName(), next(main));
        store.findViewById(R.id.row_act).performClick();
        // The activity row opens the FAQ content screen straight at category "8".
        Intent act = shadowOf(main).getNextStartedActivity();
        assertEquals(FAQContentActivity.class.getName(), act.getComponent().getClassName());
        assertEquals("8", act.getStringExtra("category_id"));
    }

    @Test
    public void storeListsAFeaturedPackageLastOrNoPackages() {
        // Package 474 is moved to the end of the package list. The list still has five rows, and
        // the featured row's right card shows count 20.
        Store.Pkg p474 = server.store.pkg("474");
        server.store.packages.remove(p474);
        server.store.packages.add(p474);
        RBMainActivity main = launch(RBMainActivity.class, null);
        click(main, R.id.tvStore);
        ListView lv = main.findViewById(R.id.fragmentLayout).findViewById(R.id.listView);
        assertEquals(5, lv.getAdapter().getCount());
        assertEquals("20", text(card(lv, 1, 1), R.id.tv_num));
        assertEquals("SPACE 新天地", text(card(lv, 4, 0), R.id.tv_venue));

        // Once every package is excluded from the store, only the two headers remain, and the
        // second header moves up to row 1.
        for (Store.Pkg k : server.store.packages) k.store = false;
        main = launch(RBMainActivity.class, null);
        click(main, R.id.tvStore);
        lv = main.findViewById(R.id.fragmentLayout).findViewById(R.id.listView);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals(main.getString(R.string.packageTl2), text(row(lv, 1), R.id.tv_tl));
    }

    @Test
    public void cardBagPackageIsOrderedAndWeChatLeavesItUnpaid() {
        signIn();
        // Giving package 104 a validity of "90天" fixes the period that the terms screen shows
        // below.
        server.store.pkg("104").use = "90天";
        CardBagActivity bag = launch(CardBagActivity.class, null);
        ListView lv = bag.findViewById(R.id.listView);
        // The card bag lists three rows.
        assertEquals(3, lv.getAdapter().getCount());
        // The seeded member has bought the trial card already.
        View trial = card(lv, 0, 0);
        assertEquals("￥99", text(trial, R.id.tv_price));
        trial.performClick();
        // The trial card is already bought, so tapping it shows the purchased toast and starts
        // nothing.
        assertEquals(bag.getString(R.string.purchased), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(bag).getNextStartedActivity());

        // The annual card: store card -> BuyActivity -> terms -> PlayActivityStore -> WeChat Pay.
        card(lv, 2, 1).performClick();
        Intent toBuy = shadowOf(bag).getNextStartedActivity();
        assertEquals("104", toBuy.getStringExtra("package_id"));
        BuyActivity buy = launch(BuyActivity.class, toBuy);
        assertEquals("年卡", text(buy.getWindow().getDecorView(), R.id.package_name_tv));
        assertEquals("￥12800", text(buy.getWindow().getDecorView(), R.id.amount_tv));
        // The non-member price is shown after the noMemberPrice prefix.
        assertEquals(buy.getString(R.string.noMemberPrice) + "15000", text(buy.getWindow().getDecorView(), R.id.novip_price_tv));
        click(buy, R.id.buy_tv);
        Intent toTerms = shadowOf(buy).getNextStartedActivity();
        // isStore 1 marks this purchase as coming from the store path.
        assertEquals(1, toTerms.getIntExtra("isStore", 0));

        ProtocolActivity terms = launch(ProtocolActivity.class, toTerms);
        View t = terms.getWindow().getDecorView();
        String today = LocalDate.now().toString();
        assertEquals("年卡", text(t, R.id.name_tv));
        // the period is the package's 有效期 from today
        assertEquals(today + "~" + LocalDate.now().plusDays(90), text(t, R.id.time_tv));
        assertEquals("￥12800", text(t, R.id.total_price_tv));
        // Consenting to the terms starts the WeChat payment screen.
        click(terms, R.id.consent_tv);
        Intent toPay = shadowOf(terms).getNextStartedActivity();
        assertEquals(PlayActivityStore.class.getName(), toPay.getComponent().getClassName());

        PlayActivityStore pay = launch(PlayActivityStore.class, toPay);
        View p = pay.getWindow().getDecorView();
        assertEquals("年卡", text(p, R.id.type_tv));
        assertEquals("￥12800", text(p, R.id.price_num));
        assertEquals("全部场馆通用", text(p, R.id.content_tv));
        // The payment screen shows the signed-in member's phone.
        assertEquals("13800000001", text(p, R.id.phone_num_tv));
        // The membership count is taken before paying, so the test can show that an unpaid order
        // adds none.
        int memberships = server.store.memberships.size();
        click(pay, R.id.pay_tv);
        // No WeChat on the device: the order exists, unpaid, and the screen says so.
        assertEquals("未安装微信或微信版本过低", ShadowToast.getTextOfLatestToast());
        // The newest trade is this order: package 104, starting today, at venue "2", and not paid.
        Store.Trade trade = server.store.trades.get(server.store.trades.size() - 1);
        assertEquals("104", trade.pkg);
        assertEquals(today, trade.start);
        assertEquals("2", trade.venue);
        assertFalse(trade.paid);
        assertEquals(memberships, server.store.memberships.size());
    }
}
