/*
 * Drives a full key copy through the UI against StandInMachine. Each helper taps a view or a row,
 * waits for the next started activity, and builds that activity from its intent, so nested calls
 * walk from Main to the copy screen. copy checks that a cut is refused before a trace, then
 * watches the machine's received commands for the trace and the cuts, and reads the preview's
 * text. The test registers a user over HTTP, reaches Main through the launcher, connects the
 * machine, clamps one original key and copies it in two styles.
 */
package tech.a2m2.tank;



import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import tech.a2m2.tank.http.HTTPAPI;
import tech.a2m2.tank.standin.StandInMachine;
import tech.a2m2.tank.ui.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Logged in and connected: tools 3 -> key style -> direction -> side -> the copy screen:
 * the machine traces the key in its clamp (8A), streams the trace (9F) and cuts the copy (8B); no
 * cut before a trace.
 */
@RunWith(RobolectricTestRunner.class)
public class UniversalCopyTest extends AppHarness {

    private static Activity next(Activity from) throws Exception {
        // Waits up to five seconds for a start to be queued, because a tap's effect may only come
        // after looper work. peek leaves the intent queued so that getNextStartedActivity can take
        // it.
        assertTrue(pumpUntil(() -> shadowOf(from).peekNextStartedActivity() != null, 5000));
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The class named in the intent is loaded by reflection, so any screen in the chain can be
        // built with that intent's extras.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    private static Activity click(Activity on, int id) throws Exception {
        on.findViewById(id).performClick();
        return next(on);
    }

    private static Activity row(Activity on, int list, int position) throws Exception {
        RecyclerView rv = on.findViewById(list);
        // The adapter may fill after a load, so this waits until the row at position exists.
        assertTrue(pumpUntil(() -> rv.getAdapter().getItemCount() > position, 5000));
        // A RecyclerView binds no rows until it is measured and laid out. The 1000 by 2000 box
        // gives room for the row, otherwise findViewHolderForAdapterPosition gives null.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        return next(on);
    }

    /** The commands with this code that the machine received after the first `from`. */
    private static List<byte[]> sent(StandInMachine machine, int from, int code) {
        List<byte[]> all = machine.getReceived();
        // p[0] & 0xff turns the signed first byte into 0..255. For example, 0x8A is -118 as a byte
        // and becomes 138, so it compares equal to the int code.
        return all.subList(from, all.size()).stream().filter(p -> (p[0] & 0xff) == code).collect(Collectors.toList());
    }

    /** The confirm button of the copy screen's step dialog. */
    private static void confirmStep() {
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.buttonPanel)).getChildAt(0).performClick();
    }

    /**
     * From Main, the given style, direction and first side row; the key in the clamp is copied,
     * previewed and cut (in cuts passes). Returns the preview's count and the traced key's class.
     */
    private static String copy(MainActivity main, StandInMachine machine, int style, int direction, int cuts)
            throws Exception {
        // Read from the inside out: Main's tools row 3, then the style, then the direction, then
        // side row 0 opens the copy screen.
        Activity screen = row(click(click(row(main, R.id.rv_list, 3), style), direction), R.id.rv, 0);
        // Commands already received, from connecting and from an earlier copy, are skipped by
        // counting from here, so sent sees only this copy's commands.
        int before = machine.getReceived().size();
        // no cut before the key is traced
        screen.findViewById(R.id.bt_cut_key).performClick();
        assertEquals(screen.getString(R.string.copy_key_tip_copy), ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.bt_copy_key).performClick();
        confirmStep();
        // Exactly one 0x8A must arrive after before. A second one would mean the trace was
        // requested twice.
        assertTrue(pumpUntil(() -> sent(machine, before, 0x8A).size() == 1, 5000));
        byte[] trace = sent(machine, before, 0x8A).get(0);
        // The latest dialog after the trace starts is waited on until it closes, so the preview is
        // tapped on a finished trace.
        Dialog working = ShadowDialog.getLatestDialog();
        assertTrue(pumpUntil(() -> !working.isShowing(), 5000));

        screen.findViewById(R.id.copy_preview).performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(pumpUntil(() -> !preview.isShowing(), 5000));
        assertEquals(View.GONE, screen.findViewById(R.id.iv_key_img).getVisibility());

        // each pass: the step dialog's confirm, the machine's 8B, then the next step or the end
        screen.findViewById(R.id.bt_cut_key).performClick();
        for (int i = 0; i < cuts; i++) {
            confirmStep();
            Dialog cutting = ShadowDialog.getLatestDialog();
            // Each confirm brings up a new dialog for its pass. When the latest dialog changes,
            // the pass has ended and the next step dialog or the end dialog is showing.
            assertTrue(pumpUntil(() -> ShadowDialog.getLatestDialog() != cutting, 5000));
        }
        // With cuts 2 the loop confirmed twice, so two 0x8B commands are expected after before.
        assertEquals(cuts, sent(machine, before, 0x8B).size());
        AlertDialog end = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.key_activity_Working_end_title), shadowOf(end).getTitle().toString());
        // The preview dialog has closed, but its view still holds the count text, such as 12/12.
        // That text is joined with byte 6 of the trace command.
        return ((TextView) preview.findViewById(R.id.tv)).getText() + " class " + trace[6];
    }

    @Test
    public void twoStylesCopiedAndCut() throws Exception {
        String phone = "13700000011";
        boolean[] registered = {false};
        HTTPAPI.register(phone, "pw11", RuntimeEnvironment.getApplication()).subscribe(m -> registered[0] = m.isOk());
        assertTrue(pumpUntil(() -> registered[0], 5000));
        TankApp.getSP().save("userPhone", phone);
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        MainActivity main = (MainActivity) next(welcome);
        StandInMachine machine = connectMachine(main);
        main.findViewById(R.id.iv_utils).performClick();

        // the original: six teeth, side B cut deeper
        machine.clampKey(new int[]{700, 650, 600, 550, 600, 650}, new int[]{690, 640, 590, 540, 590, 640});
        // double-sided flat key: both sides traced, one cut
        assertEquals("12/12 class 0", copy(main, machine, R.id.ll_key_style_sb0, R.id.ll_key_direction_needle, 1));
        // single-track internal groove: one side traced, cut in two passes
        assertEquals("6/6 class 3", copy(main, machine, R.id.ll_key_style_sb3, R.id.ll_key_direction_shoulder, 2));
    }
}
