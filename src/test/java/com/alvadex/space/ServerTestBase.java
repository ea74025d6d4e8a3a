/*
 * Gives Robolectric tests a live BackendServer for each test and a set of UI helpers. The server's
 * URL is published in the space.server property before the test body and removed afterwards. Every
 * helper that launches, taps or pulls ends with settle(), which runs the main looper until the
 * OkGo client's dispatcher stays empty, so assertions see the server's answers. signIn registers a
 * seeded session in the server's store and mirrors it into static fields and Prefs.
 */
package com.alvadex.space;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alvadex.space.application.RBBaseApplication;
import com.lzy.okgo.OkGo;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;

import backend.BackendServer;
import me.alexrs.prefs.lib.Prefs;
import okhttp3.Dispatcher;

import static org.robolectric.Shadows.shadowOf;

/** Runs the backend stand-in for each test and points the app at it. */
public abstract class ServerTestBase {
    protected BackendServer server;

    @Before
    public void startServer() throws IOException {
        server = BackendServer.start(0);
        System.setProperty("space.server", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        // Cleared so that one test's address never reaches the next test's setup.
        System.clearProperty("space.server");
    }

    /** Runs the main looper while the app's requests go to the server, until none is left. */
    protected static void settle() {
        Dispatcher d = OkGo.getInstance().getOkHttpClient().dispatcher();
        // The loop ends after three quiet passes in a row, meaning no call is running or queued,
        // or after 500 passes, which is about five seconds of sleeps. A busy pass resets the count
        // to zero, so a response that triggers a follow-up request keeps the loop waiting.
        for (int i = 0, quiet = 0; i < 500 && quiet < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = d.runningCallsCount() + d.queuedCallsCount() == 0 ? quiet + 1 : 0;
            try {
                // Real time passes between idles so that calls on the client's own threads can
                // complete.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One last idle runs whatever was posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs the seeded member in as LoginActivity leaves the session: token in Prefs and memory. */
    protected void signIn() {
        String token = "test-token";
        // The token is mapped to member id "1" in the server's sessions, so requests that carry it
        // are accepted as that member.
        server.store.sessions.put(token, "1");
        RBBaseApplication.token = token;
        RBBaseApplication.phone = "13800000001";
        Prefs p = Prefs.with(RuntimeEnvironment.getApplication());
        p.save("token", token);
        p.save("phone", "13800000001");
        p.save("location_id", "2");
        p.save("venue_id", "2");
        p.save("nick_name", "小王");
        p.save("name", "13800000001");
    }

    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start, resume and visible. settle() then
        // waits out the requests that the activity fires.
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return a;
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The first view of class c in the tree under v, or null. */
    protected static View find(View v, Class<?> c) {
        // Searches depth first in child order, testing v itself before its children.
        if (c.isInstance(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), c);
            if (f != null) return f;
        }
        return null;
    }

    /** A finger pull down at the top or up at the bottom of a pull-to-refresh list. */
    protected static void pull(View v, boolean down) {
        // For a pull up, the list is first jumped to its last item and given 100 ms of looper
        // time. This makes the gesture start at the bottom.
        if (!down) {
            AdapterView<?> l = v.findViewById(android.R.id.list);
            l.setSelection(l.getAdapter().getCount() - 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The finger starts at the view's centre and travels a third of its height. On a 600 px
        // view that is y 300 to 500 for a pull down, or 300 to 100 for a pull up.
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f, dy = (down ? 1 : -1) * v.getHeight() / 3f;
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 1}, {MotionEvent.ACTION_UP, 1}}) {
            // e[1] is 0 for the down and 1 for the move and up, so both of the latter land at y +
            // dy. All three events share time t.
            MotionEvent ev = MotionEvent.obtain(t, t, e[0], x, y + e[1] * dy, 0);
            v.dispatchTouchEvent(ev);
            // Events from obtain() are taken from a pool, so each one is handed back after
            // dispatch.
            ev.recycle();
        }
        settle();
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        // performClick runs the listener synchronously. settle() then lets any request it started
        // finish.
        v.performClick();
        settle();
    }
}
