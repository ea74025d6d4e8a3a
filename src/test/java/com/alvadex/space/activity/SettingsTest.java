/*
 * Drives the FAQ, customer service, settings, logout and terms screens under Robolectric, against
 * a test server whose store the assertions read back. Each test launches an activity, captures the
 * intent that a tap starts and passes it to the next screen's launch, so extras travel exactly as
 * the app sends them. Views are read through row(), texts() and pick(). The language test changes
 * the process qualifiers and calls the application's onCreate again, then asserts that the chosen
 * language survives.
 */
package com.alvadex.space.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alvadex.space.R;
import com.alvadex.space.ServerTestBase;
import com.alvadex.space.activity.faq.FAQActivity;
import com.alvadex.space.activity.faq.FAQContentActivity;
import com.alvadex.space.application.RBBaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;
import me.alexrs.prefs.lib.Prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends ServerTestBase {

    @Test
    public void faqCategoriesAndAnswers() {
        // Launched with a null intent. The category list must hold exactly three rows.
        FAQActivity faq = launch(FAQActivity.class, null);
        ListView cats = faq.findViewById(R.id.faq_listv);
        assertEquals(3, cats.getCount());
        // An id of 0 makes row() read the row view itself as the TextView, because category rows
        // have no inner label.
        assertEquals("课包活动", row(cats, 2, 0));
        // Position 2 and id 2 select the third category. The intent it starts carries that
        // category's id, "8".
        cats.performItemClick(null, 2, 2);
        Intent next = shadowOf(faq).getNextStartedActivity();
        assertEquals("8", next.getStringExtra("category_id"));

        // The captured intent is reused as is, so the content screen gets the category id exactly
        // as the list sent it.
        FAQContentActivity content = launch(FAQContentActivity.class, next);
        assertEquals("课包活动", ((TextView) content.findViewById(R.id.faq_tl)).getText().toString());
        ListView qa = content.findViewById(R.id.faq_listv);
        assertEquals(1, qa.getCount());
        // getView with a null convertView inflates a fresh row, so the check does not depend on
        // which rows are laid out.
        View item = qa.getAdapter().getView(0, null, qa);
        assertEquals("体验卡可以买几次？", ((TextView) item.findViewById(R.id.faq_q)).getText().toString());
        assertEquals("每位会员限购一次。", ((TextView) item.findViewById(R.id.faq_a)).getText().toString());
        assertEquals(View.VISIBLE, item.findViewById(R.id.faq_img).getVisibility());
        // an answer without an image hides it; no category closes the screen
        next.putExtra("category_id", "1");
        // The same intent is changed to category "1" and launched again. That category's first
        // answer has no image, so the image view is GONE.
        qa = launch(FAQContentActivity.class, next).findViewById(R.id.faq_listv);
        assertEquals(View.GONE, qa.getAdapter().getView(0, null, qa).findViewById(R.id.faq_img).getVisibility());
        // A null intent carries no category_id, and the content screen finishes itself at once.
        assertTrue(launch(FAQContentActivity.class, null).isFinishing());
    }

    @Test
    public void customerServiceStoresTheMessage() {
        // Signing in first lets the stored ticket carry the member id that is checked as "1"
        // below.
        signIn();
        CustomerServicesActivity cs = launch(CustomerServicesActivity.class, null);
        type(cs, R.id.content_tv, "课包到期能延期吗？");
        type(cs, R.id.name_tv, "王磊");
        // The phone field is still empty, so sending is refused: the input prompt toast shows, no
        // ticket is stored and the screen stays open.
        click(cs, R.id.send_tv);
        assertEquals(cs.getString(R.string.input), ShadowToast.getTextOfLatestToast());
        assertTrue(server.store.tickets.isEmpty());
        assertFalse(cs.isFinishing());
        // Once the phone is filled in, one send stores a ticket and closes the screen. The phone
        // number lands in the ticket's link field.
        type(cs, R.id.phone_num_tv, "13800000001");
        click(cs, R.id.send_tv);
        assertTrue(cs.isFinishing());
        Store.Ticket t = server.store.tickets.get(0);
        assertEquals("课包到期能延期吗？", t.ask);
        assertEquals("王磊", t.name);
        assertEquals("13800000001", t.link);
        assertEquals("1", t.member);
    }

    @Test
    public void languageSwitchChangesTheScreensAndOutlivesARestart() {
        // Starts in Chinese. Row 0 is the language row, with a label and a current value.
        ConfigActivity config = launch(ConfigActivity.class, null);
        ListView list = config.findViewById(R.id.list);
        assertEquals("切换语言", row(list, 0, R.id.label));
        assertEquals("中文", row(list, 0, R.id.value));
        // Choosing wheel item 1 switches to English. The assertions reuse the same list view, so
        // the rows must change without relaunching the screen.
        pick(config, list, 1);
        assertEquals("Language", row(list, 0, R.id.label));
        assertEquals("English", row(list, 0, R.id.value));
        // Row 4 is the logout row. A screen launched after the switch, the terms page, also shows
        // English text.
        assertEquals("Log out", row(list, 4, R.id.label));
        assertTrue(texts(launch(MyServeClauseActivity.class, null).getWindow().getDecorView()).contains("Terms of service"));

        // restart: the system's language comes back, then the application starts again
        RuntimeEnvironment.setQualifiers("zh-rCN");
        // Resources now resolve to Chinese again, which proves the system language is back before
        // the application starts a second time.
        assertEquals("切换语言", RuntimeEnvironment.getApplication().getString(R.string.changeLang));
        // Running onCreate again simulates a restart. A freshly launched settings screen still
        // shows English, so the choice was kept across the restart.
        RuntimeEnvironment.getApplication().onCreate();
        ListView after = launch(ConfigActivity.class, null).findViewById(R.id.list);
        assertEquals("Language", row(after, 0, R.id.label));
        // Choosing item 0 on the original screen switches back to Chinese. A new settings screen
        // then also shows the Chinese logout label.
        pick(config, list, 0);
        assertEquals("切换语言", row(list, 0, R.id.label));
        assertEquals("退出登录", row(launch(ConfigActivity.class, null).findViewById(R.id.list), 4, R.id.label));
    }

    @Test
    public void siteAboutAndLogout() {
        // a guest's logout resets straight away
        ConfigActivity guest = launch(ConfigActivity.class, null);
        ((ListView) guest.findViewById(R.id.list)).performItemClick(null, 4, 4);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pending work is settled before the started intent is read. A guest who logs out ends on
        // the main screen.
        settle();
        assertEquals(RBMainActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        signIn();
        ConfigActivity config = launch(ConfigActivity.class, null);
        ListView list = config.findViewById(R.id.list);
        // Row 1 is the site switch. Tapping it opens a dialog whose message is the tipChangeSite
        // string.
        list.performItemClick(null, 1, 1);
        assertEquals(config.getString(R.string.tipChangeSite), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // Row 2 shows the version value "1.0".
        assertEquals("1.0", row(list, 2, R.id.value));

        // Logout while signed in, confirmed with the dialog's positive button.
        list.performItemClick(null, 4, 4);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The server drops the session and the static token is emptied. The "x" defaults tell a
        // stored empty value from a removed key: both keys must still exist and hold "".
        assertNull(server.store.sessions.get("test-token"));
        assertEquals("", RBBaseApplication.token);
        assertEquals("", Prefs.with(config).getString("token", "x"));
        assertEquals("", Prefs.with(config).getString("phone", "x"));
        Intent next = shadowOf(config).getNextStartedActivity();
        assertEquals(RBMainActivity.class.getName(), next.getComponent().getClassName());
        // The main screen is started with exactly NEW_TASK and CLEAR_TASK, so it becomes the root
        // of a fresh task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
    }

    @Test
    public void termsFromLogin() {
        // Terms reached from the login screen's agreement link. The clause text must appear
        // somewhere in the window, and back_iv finishes the screen.
        LoginActivity login = launch(LoginActivity.class, null);
        click(login, R.id.agr_link);
        Intent next = shadowOf(login).getNextStartedActivity();
        MyServeClauseActivity terms = launch(MyServeClauseActivity.class, next);
        assertTrue(texts(terms.getWindow().getDecorView()).contains(terms.getString(R.string.clause_text)));
        click(terms, R.id.back_iv);
        assertTrue(terms.isFinishing());
    }

    /** Opens the language picker (row 0), turns its wheel to item i and confirms. */
    private static void pick(ConfigActivity config, ListView list, int i) {
        list.performItemClick(null, 0, 0);
        Dialog d = ShadowDialog.getLatestDialog();
        // find() returns the first view of the given class under the dialog's root. The confirm
        // button is taken as child 1 of the first button's parent, so this depends on the button
        // order in that bar.
        View root = d.getWindow().getDecorView();
        ((NumberPicker) find(root, NumberPicker.class)).setValue(i);
        ((Button) ((ViewGroup) find(root, Button.class).getParent()).getChildAt(1)).performClick();
        settle();
    }

    /**
     * Inflates row pos fresh and reads either the row itself (id 0) or the TextView with that id,
     * for example row(list, 0, R.id.label).
     */
    private static String row(ListView list, int pos, int id) {
        View v = list.getAdapter().getView(pos, null, list);
        return ((TextView) (id == 0 ? v : v.findViewById(id))).getText().toString();
    }

    /**
     * Collects text depth-first: each TextView contributes its text plus a newline, then its
     * children follow if it is also a ViewGroup. Two TextViews "a" and "b" in one layout give
     * "a\nb\n".
     */
    private static String texts(View v) {
        StringBuilder b = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "\n" : "");
        // The instanceof test sits in the loop condition, so the loop runs zero times for leaf
        // views.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }
}
