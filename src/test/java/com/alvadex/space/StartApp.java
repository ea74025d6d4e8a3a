/*
 * Runs as a JUnit method so that Maven can start the app under Robolectric with a real HTTP
 * backend. The intent, the activity class and the optional data URI are resolved first, then the
 * activity is built and the looper runs for a fixed time. The results go to standard output in
 * order: the next started activity, shown texts and the latest toast. The decor view is then drawn
 * into a PNG file, and the server is stopped whatever happens.
 */
package com.alvadex.space;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test: runs the backend stand-in, points the app at it, launches the launcher
 * activity (or -Dactivity=<class>, with -Ddata=<uri>), prints the visible texts and writes
 * target/screen.png. Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start(0);
        System.setProperty("space.server", server.url());
        try {
            String name = System.getProperty("activity", "");
            String data = System.getProperty("data", "");
            // Either branch yields an intent with a component, and the activity class is later
            // loaded from that component's name.
            Intent intent = name.isEmpty()
                    ? RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())
                    : new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
            if (!data.isEmpty()) {
                intent.setData(Uri.parse(data));
            }
            // asSubclass makes a named class that is not an Activity fail here with
            // ClassCastException.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            // Sixty passes with 50 ms sleeps give about three seconds for requests and posted
            // work. Unlike settle(), this loop has no early exit.
            for (int i = 0; i < 60; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            // Only the first activity started since launch is reported.
            Intent next = shadowOf(activity).getNextStartedActivity();
            System.out.println("=== " + cls.getName() + (next != null ? " (started " + next.getComponent().getClassName() + ")" : ""));
            View root = activity.getWindow().getDecorView();
            print(root);
            if (ShadowToast.getLatestToast() != null) {
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            // NATIVE graphics mode makes draw() produce real pixels. The bitmap takes the decor
            // view's laid-out size.
            Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bmp));
            File out = new File("target/screen.png");
            try (FileOutputStream o = new FileOutputStream(out)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, o);
            }
            System.out.println("screenshot: " + out.getAbsolutePath());
        } finally {
            // finally stops the server even when launching, drawing or writing the file throws.
            server.stop();
        }
    }

    private static void print(View v) {
        // isShown() is false when the view or any ancestor is not visible, so hidden subtrees are
        // skipped whole.
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String s = t.getText().toString().trim();
            // An empty field prints its hint in brackets, so input fields still appear in the
            // listing.
            if (s.isEmpty() && t.getHint() != null) {
                s = "[" + t.getHint() + "]";
            }
            if (!s.isEmpty()) {
                // Newlines are flattened so that each text takes one output line.
                System.out.println(s.replace('\n', ' '));
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
