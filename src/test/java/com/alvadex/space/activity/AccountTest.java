/*
 * Drives the account screens end to end against the server. The flows covered are: sign-up with an
 * SMS code, password creation with a venue choice, log-in, refusal of a wrong password and of a
 * registered number, password reset, guest browsing, and logout on a stale token. Each step types,
 * taps and settles, then checks the started intents, result codes, the Prefs token, the static
 * session fields and the server's store. Within a test, later steps rely on state left by earlier
 * ones, such as the member created during sign-up.
 */
package com.alvadex.space.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvadex.space.R;
import com.alvadex.space.ServerTestBase;
import com.alvadex.space.application.RBBaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Store;
import me.alexrs.prefs.lib.Prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ServerTestBase {
    /**
     * Not among the seeded members, so sign-up creates a new one.
     */
    private static final String NEW_PHONE = "13900000009";

    @Test
    public void signUpThenLogIn() {
        LoginActivity login = launch(LoginActivity.class, null);
        type(login, R.id.phone_num_et, NEW_PHONE);
        click(login, R.id.verification_tv);
        // The code is read from what the server recorded for this number rather than from an SMS.
        String code = server.lastCode(NEW_PHONE);
        assertNotNull(code);
        type(login, R.id.verification_et, code);
        click(login, R.id.radio);
        click(login, R.id.register_tv);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(CreationPasswordActivity.class.getName(), next.getComponent().getClassName());

        CreationPasswordActivity create = launch(CreationPasswordActivity.class, next);
        type(create, R.id.phone_num_et, "secret9");
        type(create, R.id.verification_et, "secret9");
        // The venue list fails to load once; the next tap loads it.
        System.setProperty("space.server", "http://127.0.0.1:1");
        click(create, R.id.venue_tv);
        // The address is restored before the second tap, which must load the list even after the
        // earlier failure.
        System.setProperty("space.server", server.url());
        click(create, R.id.venue_tv);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView venues = pop.getContentView().findViewById(R.id.listView);
        // Picks the first venue row. Done then writes the venue's city followed by its name into
        // venue_tv.
        venues.performItemClick(null, 0, 0);
        pop.getContentView().findViewById(R.id.done_buy).performClick();
        Store.Venue first = server.store.venues.get(0);
        assertEquals(first.city + first.name, ((TextView) create.findViewById(R.id.venue_tv)).getText().toString());
        click(create, R.id.next_step_tv);
        // Finishing the screen means the password step succeeded. The new member must be stored
        // with the chosen venue's id.
        assertTrue(create.isFinishing());
        Store.Member m = server.store.memberByAccount(NEW_PHONE);
        assertEquals(first.id, m.venue);

        LoginActivity again = launch(LoginActivity.class, null);
        type(again, R.id.name_et, NEW_PHONE);
        type(again, R.id.password_et, "secret9");
        click(again, R.id.login_tv);
        assertTrue(again.isFinishing());
        // A successful log-in finishes with result code 2. The token saved in Prefs must map, on
        // the server, to the new member's id and must match the static field.
        assertEquals(2, shadowOf(again).getResultCode());
        String token = Prefs.with(again).getString("token", "");
        assertEquals(m.id, server.store.sessions.get(token));
        assertEquals(token, RBBaseApplication.token);
    }

    @Test
    public void wrongPasswordAndRegisteredPhoneAreRefused() {
        LoginActivity login = launch(LoginActivity.class, null);
        type(login, R.id.name_et, "13800000001");
        type(login, R.id.password_et, "wrong-password");
        click(login, R.id.login_tv);
        String refused = ShadowToast.getTextOfLatestToast();
        // Any non-empty toast other than "Success" counts as the refusal, and no token may be
        // saved.
        assertTrue(refused, refused != null && !refused.isEmpty() && !refused.equals("Success"));
        assertEquals("", Prefs.with(login).getString("token", ""));

        // The same screen's sign-up field is reused. Asking for a code for an already registered
        // number gives a fixed toast.
        type(login, R.id.phone_num_et, "13800000001");
        click(login, R.id.verification_tv);
        assertEquals("这个号码已注册", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgottenPasswordIsResetBySms() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForgetPasswordActivity.class)
                .putExtra("uname", "13800000001");
        ForgetPasswordActivity reset = launch(ForgetPasswordActivity.class, intent);
        // The first tap requests a code for the number passed as uname. The second tap submits the
        // code typed into the same field.
        click(reset, R.id.next_step_tv);
        type(reset, R.id.phone_num_et, server.lastCode("13800000001"));
        click(reset, R.id.next_step_tv);
        assertEquals(View.VISIBLE, reset.findViewById(R.id.reset_et).getVisibility());
        // both new-password fields keep a field's height
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // 48 dp converted to pixels, for example 96 at density 2.
        int field = Math.round(48 * reset.getResources().getDisplayMetrics().density);
        assertEquals(field, reset.findViewById(R.id.reset_et).getHeight());
        assertEquals(field, reset.findViewById(R.id.affirm_et).getHeight());
        type(reset, R.id.reset_et, "newpass1");
        type(reset, R.id.affirm_et, "newpass2");
        click(reset, R.id.next_step_tv);
        // Mismatched new passwords give the tip_ipt_neq toast and keep the screen open.
        assertEquals(reset.getString(R.string.tip_ipt_neq), ShadowToast.getTextOfLatestToast());
        type(reset, R.id.affirm_et, "newpass1");
        click(reset, R.id.next_step_tv);
        assertTrue(reset.isFinishing());

        LoginActivity login = launch(LoginActivity.class, null);
        type(login, R.id.name_et, "13800000001");
        type(login, R.id.password_et, "newpass1");
        click(login, R.id.login_tv);
        // Logging in with the new password gives the success result code.
        assertEquals(2, shadowOf(login).getResultCode());
    }

    @Test
    public void guestBrowsesAndStaleSessionLogsOut() {
        LoginActivity login = launch(LoginActivity.class, null);
        // Guest entry finishes the login screen without saving any session.
        click(login, R.id.tourist_tv);
        assertTrue(login.isFinishing());
        // A guest's request carries an empty token and is answered.
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), CurriculumDetailActivity.class)
                .putExtra("class_schedule_id", "111");
        CurriculumDetailActivity store = launch(CurriculumDetailActivity.class, detail);
        Store.Venue venue = server.store.venue(server.store.cls(111).venue);
        // The address field shows the name of the venue that class 111 belongs to.
        assertEquals(venue.name, ((TextView) store.findViewById(R.id.tvAddress)).getText().toString());

        RBBaseApplication.token = "expired";
        Prefs.with(store).save("token", "expired");
        // Launching StandbyActivity with an unknown token must start LoginActivity and empty the
        // token both in memory and in Prefs.
        launch(StandbyActivity.class, null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", RBBaseApplication.token);
        assertEquals("", Prefs.with(store).getString("token", ""));
    }
}
