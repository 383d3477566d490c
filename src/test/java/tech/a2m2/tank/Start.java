/*
 * Launches the app at WelcomeActivity and builds each following screen from the intent the
 * previous one started, stopping when a screen starts nothing. After each screen is built, print
 * walks its visible view tree depth first and writes every non-empty text to standard output under
 * the screen's class name.
 */
package tech.a2m2.tank;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: with the stand-in server running and the stand-in machine in range,
 * the app from its launcher, printing each screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class Start extends AppHarness {

    @Test
    public void start() throws Exception {
        // The stand-in machine is in range, for the Bluetooth screen to find.
        machineInRange();
        Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        print(screen);
        Intent next = shadowOf(screen).getNextStartedActivity();
        // The loop ends only when a screen starts no activity; a screen that always starts one
        // keeps it going.
        while (next != null) {
            Class<? extends Activity> c = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(c, next).setup().get();
            // Real time for background threads to answer, then one second of main-looper time to
            // run what they posted.
            Thread.sleep(1000);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            print(screen);
            next = shadowOf(screen).getNextStartedActivity();
        }
    }

    private static void print(Activity screen) {
        StringBuilder texts = new StringBuilder();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("Screen reached: " + screen.getClass().getSimpleName() + texts);
    }

    private static void collect(View v, StringBuilder out) {
        // A view that is not visible hides its whole subtree, so its children are skipped as well.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append("\n  ").append(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
