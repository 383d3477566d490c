/*
 * Drives the customer-service dialog end to end against AppHarness's server. A user is registered
 * over HTTP and its phone saved, so Welcome's next intent can be built as Main. The dialog is then
 * reopened from Main for each check: two entries copy contact text to the clipboard, and the email
 * entry is followed twice into FeedbackActivity. Each pass fills the form and waits for the
 * activity to finish, and the server's recorded emails must show exactly two new ones, in send
 * order.
 */
package tech.a2m2.tank;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import tech.a2m2.tank.http.HTTPAPI;
import tech.a2m2.tank.ui.activity.FeedbackActivity;
import tech.a2m2.tank.ui.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Main's tv_feedback -> the service dialog -> FeedbackActivity -> the server's email/send. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest extends AppHarness {

    /**
     * Polls up to 300 times, 50 ms apart (about 15 s), idling the main looper each round so
     * callbacks posted by background requests can run. The final assert fails the test if the
     * condition never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Each call taps tv_feedback afresh, so every check gets a newly shown dialog; getLatestDialog
     * returns the one just opened.
     */
    private static Dialog serviceDialog(Activity main) {
        main.findViewById(R.id.tv_feedback).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static void send(FeedbackActivity feedback, String email, String title, String content) {
        ((EditText) feedback.findViewById(R.id.ed_email)).setText(email);
        ((EditText) feedback.findViewById(R.id.ed_title)).setText(title);
        ((EditText) feedback.findViewById(R.id.ed_content)).setText(content);
        feedback.findViewById(R.id.tv_send).performClick();
    }

    @Test
    public void feedbackFromTheStart() throws Exception {
        String phone = "13900000018";
        boolean[] registered = {false};
        // A one-element array lets the lambda record the reply; only an isOk reply ends the wait
        // below.
        HTTPAPI.register(phone, "pw18", RuntimeEnvironment.getApplication()).subscribe(m -> registered[0] = m.isOk());
        waitFor(() -> registered[0]);
        TankApp.getSP().save("userPhone", phone);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Advancing the clock 4 seconds lets Welcome's delayed start fire, so its next started
        // intent exists when Main is built from it.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(welcome).getNextStartedActivity()).setup().get();

        ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        serviceDialog(main).findViewById(R.id.tv_whats).performClick();
        assertEquals("+15550100000", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(main.getString(R.string.copy_success), ShadowToast.getTextOfLatestToast());
        serviceDialog(main).findViewById(R.id.tv_facebook).performClick();
        assertEquals("Example Tools Office", clip.getPrimaryClip().getItemAt(0).getText().toString());

        // Later asserts are relative to this count, so emails recorded before this test do not
        // affect them.
        int before = server.emails().size();
        for (int n = 1; n <= 2; n++) {
            Dialog dialog = serviceDialog(main);
            dialog.findViewById(R.id.tv_email).performClick();
            ShadowLooper.idleMainLooper();
            // Tapping email must close the dialog as well as start FeedbackActivity, whose intent
            // is popped next.
            assertFalse(dialog.isShowing());
            Intent next = shadowOf(main).getNextStartedActivity();
            FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, next).setup().get();
            // Only the first pass checks the refusal; the same activity then sends normally.
            if (n == 1) {
                // An empty message is refused before anything is sent.
                send(feedback, "a@b.example", "Blade", "");
                assertEquals(feedback.getString(R.string.feed_back4), ShadowToast.getTextOfLatestToast());
                assertEquals(before, server.emails().size());
            }
            send(feedback, "a@b.example", "Blade " + n, "Message " + n);
            // A send counts as done once the activity finishes itself; otherwise waitFor fails
            // after about 15 s.
            waitFor(feedback::isFinishing);
        }
        assertEquals(2, server.emails().size() - before);
        // Emails are kept in send order: index before holds pass 1 and before + 1 holds pass 2.
        assertEquals("Message 2", server.emails().get(before + 1).get("content"));
        assertEquals("Blade 1", server.emails().get(before).get("title"));
    }
}
