package tech.a2m2.tank;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import tech.a2m2.tank.http.HTTPAPI;
import tech.a2m2.tank.litepal.CorrectHistorySQL;
import tech.a2m2.tank.standin.StandInMachine;
import tech.a2m2.tank.ui.activity.MainActivity;
import tech.a2m2.tank.ui.activity.SettingActivity;
import tech.a2m2.tank.ui.fragment.BlueToothFragment;
import tech.a2m2.tank.ui.fragment.ConductionFragment;
import tech.a2m2.tank.ui.fragment.ControlFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Calibrate and maintain the machine, from the launcher, logged in and connected. */
@RunWith(RobolectricTestRunner.class)
public class CalibrateTest extends AppHarness {

    /**
     * Unlike AppHarness.startNext, this neither waits nor skips intents without a component, and
     * the built screen is not tracked for destruction. The start must already have been queued.
     */
    private static Activity next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /** The view of the settings fragment now shown in this container of the settings screen. */
    private static View shown(SettingActivity setting, int container) {
        // A null result means the container is empty, which is how the tests detect a closed
        // panel.
        Fragment f = setting.getSupportFragmentManager().findFragmentById(container);
        return f == null ? null : f.getView();
    }

    /** SettingFragment's first button (confirm), once the machine's next step has shown it. */
    private static void confirm(SettingActivity setting) throws InterruptedException {
        // Waits for the buttons as well as the panel, because getChildAt(0) is only usable once
        // the machine's step has filled the button row.
        assertTrue(pumpUntil(() -> shown(setting, R.id.base_panel) != null
                && ((ViewGroup) shown(setting, R.id.base_panel).findViewById(R.id.buttonPanel)).getChildCount() > 0, 15000));
        ((ViewGroup) shown(setting, R.id.base_panel).findViewById(R.id.buttonPanel)).getChildAt(0).performClick();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Unlike awaitCommand, this does not pump the looper; the latest frame whose byte 0 matches is
     * returned.
     */
    private static byte[] lastCommand(StandInMachine machine, int code) {
        byte[] last = null;
        for (byte[] p : machine.getReceived()) {
            if ((p[0] & 0xff) == code) {
                last = p;
            }
        }
        return last;
    }

    /** Whether a live thread is running code of this class (a worker left waiting, for one). */
    private static boolean running(Class<?> c) {
        // Matching by name prefix also covers inner and anonymous classes such as a fragment's
        // worker Runnable.
        return Thread.getAllStackTraces().values().stream().anyMatch(stack -> Arrays.stream(stack)
                .anyMatch(f -> f.getClassName().startsWith(c.getName())));
    }

    /** Whether the Bluetooth service still calls back into this class. */
    private static boolean listening(Class<?> c) {
        // The reflective failure becomes an unchecked AssertionError so the helper can be used
        // inside pumpUntil's BooleanSupplier.
        try {
            return listeners().stream().anyMatch(l -> l.getClass().getName().startsWith(c.getName()));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void calibrateAndMaintain() throws Exception {
        String phone = "13900000014";
        boolean[] registered = {false};
        HTTPAPI.register(phone, "secret14", null).subscribe(m -> registered[0] = m.isOk());
        assertTrue(pumpUntil(() -> registered[0], 15000));
        TankApp.getSP().save("userPhone", phone);
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Advances the looper clock by 4 s so the welcome screen has queued its start of the next
        // screen before next reads it.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        MainActivity main = (MainActivity) next(welcome);
        StandInMachine machine = connectMachine(main);
        // the key catalogue that Osd pushes: fetched by the key category screen
        main.findViewById(R.id.iv_phototank1).performClick();
        next(main);
        // The catalogue file only appears once the key category screen's fetch has finished.
        assertTrue(pumpUntil(() -> TankApp.getFileStream("tank3_2.txt") != null, 10000));

        main.findViewById(R.id.tv_operation_manual).performClick();
        SettingActivity setting = (SettingActivity) next(main);

        // cutter change: sent at once; the machine's two steps and its end, each confirmed
        setting.findViewById(R.id.ly_1).performClick();
        for (int step = 0; step < 3; step++) {
            confirm(setting);
        }
        // After the third confirmation the cutter-change panel closes.
        assertTrue(pumpUntil(() -> shown(setting, R.id.base_panel) == null, 15000));
        assertNotNull(lastCommand(machine, 0x24));

        // conduction: the cutter touching shows as such
        setting.findViewById(R.id.ly_3).performClick();
        // The conduction value is set only after 0x21 arrives, so the reply answers a request the
        // screen has already made.
        assertNotNull(awaitCommand(machine, 0x21, 15000));
        machine.setConduction(15);
        View conduction = shown(setting, android.R.id.content);
        assertTrue(pumpUntil(() -> conduction.findViewById(R.id.cutter).getBackground() != null
                && shadowOf(conduction.findViewById(R.id.cutter).getBackground()).getCreatedFromResId() == R.drawable.c1, 15000));
        setting.onBackPressed();
        // Leaving the screen must send 0x29 and unregister its service listener; a lingering
        // listener would react to later steps' replies.
        assertNotNull(awaitCommand(machine, 0x29, 15000));
        assertTrue(pumpUntil(() -> !listening(ConductionFragment.class), 3000));

        // cut rammer: the values written (shown units) reach the machine in its units
        setting.findViewById(R.id.ly_4).performClick();
        ShadowLooper.idleMainLooper();
        View rammer = shown(setting, android.R.id.content);
        rammer.findViewById(R.id.write).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.x_params)).setText("100");
        ((EditText) dialog.findViewById(R.id.y_params)).setText("90");
        // This dialog's negative button is the one that sends. Shown X 100 arrives as 400 in bytes
        // 1–2 (little-endian), and Y 90 as 200 in byte 5.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        byte[] written = awaitCommand(machine, 0x2B, 15000);
        assertEquals(400, written[1] & 0xff | (written[2] & 0xff) << 8);
        assertEquals(200, written[5] & 0xff);
        setting.onBackPressed();
        ShadowLooper.idleMainLooper();

        // calibration: the machine's correction step, then its end; the history is saved and shown
        setting.findViewById(R.id.ly_2).performClick();
        // the user reads the instructions before starting (the screen's own setup send ends meanwhile)
        pumpUntil(() -> false, 1500);
        confirm(setting);
        assertNotNull(awaitCommand(machine, 0x27, 15000));
        confirm(setting);
        // The message shows the machine's correction in screen units, while the saved row keeps
        // machine units: Y 200 here matches the 90 shown.
        assertTrue(pumpUntil(() -> text(shown(setting, R.id.base_panel), R.id.messge).contains("X:100 Y:90"), 15000));
        List<CorrectHistorySQL> saved = LitePal.where("bluetoothmac = ?", StandInMachine.ADDRESS).find(CorrectHistorySQL.class);
        assertEquals(1, saved.size());
        assertEquals(200, saved.get(0).getyParams());
        confirm(setting);
        // The third confirmation opens a dialog. Its positive answer must send 0x16 and leave the
        // panel empty.
        assertTrue(pumpUntil(() -> ShadowDialog.getLatestDialog().isShowing(), 3000));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNotNull(awaitCommand(machine, 0x16, 15000));
        assertEquals(null, shown(setting, R.id.base_panel));

        // the cut rammer screen lists the calibration history of this machine; with another
        // one (X:200 Y:180), both checked give their smallest and largest values
        CorrectHistorySQL another = new CorrectHistorySQL();
        another.setxParams(800);
        another.setyParams(400);
        another.setBlueToothMAC(StandInMachine.ADDRESS);
        another.save();
        setting.findViewById(R.id.ly_4).performClick();
        ShadowLooper.idleMainLooper();
        ListView history = shown(setting, android.R.id.content).findViewById(R.id.history_list);
        assertEquals(2, history.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            ((CheckBox) history.getAdapter().getView(i, null, history).findViewById(R.id.checkBox)).setChecked(true);
        }
        String summary = text(shown(setting, android.R.id.content), R.id.data);
        assertTrue(summary, summary.contains("Max X:200 Y:180") && summary.contains("Min X:100 Y:90"));
        setting.onBackPressed();
        ShadowLooper.idleMainLooper();

        // motion control: the drill timing is answered and shown
        setting.findViewById(R.id.ly_7).performClick();
        ShadowLooper.idleMainLooper();
        View control = shown(setting, android.R.id.content);
        // Opening the control screen sends 0x20. The reversal button must then show the machine's
        // 10300 ms.
        assertNotNull(awaitCommand(machine, 0x20, 15000));
        control.findViewById(R.id.reversalms).performClick();
        assertTrue(pumpUntil(() -> text(control, R.id.textView2).equals("10300"), 15000));
        // The screen's worker thread must end within 3 s, before the pause-and-resume check.
        assertTrue(pumpUntil(() -> !running(ControlFragment.class), 3000));
        // paused and shown again within a second, it still sends and shows the timing
        Fragment controlScreen = setting.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The fragment's own lifecycle methods are called directly to simulate leaving briefly;
        // the turn button must still get an answer, 9800.
        controlScreen.onPause();
        controlScreen.onResume();
        pumpUntil(() -> false, 1500);
        control.findViewById(R.id.turnms).performClick();
        assertTrue(pumpUntil(() -> text(control, R.id.textView2).equals("9800"), 15000));
        setting.onBackPressed();
        ShadowLooper.idleMainLooper();

        // speed: a moved slider sends all three speeds and the machine's answer is shown
        setting.findViewById(R.id.ly_6).performClick();
        Activity speed = next(setting);
        SeekBar move = speed.findViewById(R.id.seekBar1);
        move.setProgress(5);
        // setProgress alone does not fire onStopTrackingTouch, so the listener is called by hand.
        // The 0x33 frame carries the new speed in byte 2.
        shadowOf(move).getOnSeekBarChangeListener().onStopTrackingTouch(move);
        assertTrue(pumpUntil(() -> { byte[] p = lastCommand(machine, 0x33); return p != null && p[2] == 5; }, 15000));
        assertTrue(pumpUntil(() -> speed.getString(R.string.setting_ok).equals(ShadowToast.getTextOfLatestToast()), 15000));
        assertTrue(pumpUntil(() -> !running(speed.getClass()), 3000));

        // key database pushed to the machine
        setting.findViewById(R.id.ly_19).performClick();
        Activity osd = next(setting);
        osd.findViewById(R.id.button1).performClick();
        // The whole database transfer can take up to 30 s before the success toast appears.
        assertTrue(pumpUntil(() -> osd.getString(R.string.succeed).equals(ShadowToast.getTextOfLatestToast()), 30000));
        // The final 0x7C frame must be exactly these four bytes, with the last one taken from the
        // stored upDataTank value. Values above 127 wrap when cast to a byte.
        byte[] closing = {0x7C, 2, 1, (byte) Integer.parseInt(TankApp.getSP().load("upDataTank", "0"))};
        assertTrue(pumpUntil(() -> Arrays.equals(closing, lastCommand(machine, 0x7C)), 15000));
        // At least one 0x7C frame of type 2 must carry a payload beyond the four header bytes.
        assertTrue(machine.getReceived().stream().anyMatch(p -> p[0] == 0x7C && p[1] == 2 && p.length > 4));

        // fixture change: the new fixture reaches the machine
        setting.findViewById(R.id.ly_14).performClick();
        Activity fixture = next(setting);
        // Choosing a new fixture in the dialog, then tv, must send 0x22 with 1 in byte 2.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_new).performClick();
        ShadowLooper.idleMainLooper();
        fixture.findViewById(R.id.tv).performClick();
        byte[] change = awaitCommand(machine, 0x22, 15000);
        assertEquals(1, change[2]);
        // the machine's answer makes the app keep the fixture and start Main again
        Intent[] started = {null};
        // Polls the started activities, passing over intents without a component, until one names
        // a screen.
        assertTrue(pumpUntil(() -> {
            Intent i = shadowOf(fixture).getNextStartedActivity();
            started[0] = i != null && i.getComponent() != null ? i : started[0];
            return started[0] != null;
        }, 15000));
        assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());
    }

    @Test
    public void withoutMachineCalibrationOffersTheBluetoothScreen() throws Exception {
        // Only a user is stored here: no machine is connected.
        TankApp.getSP().save("userPhone", "13900000114");
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Activity main = next(welcome);
        main.findViewById(R.id.tv_operation_manual).performClick();
        SettingActivity setting = (SettingActivity) next(main);
        setting.findViewById(R.id.ly_2).performClick();
        ShadowLooper.idleMainLooper();
        // Without a machine no calibration panel opens. A dialog appears instead, and its positive
        // button puts BlueToothFragment into that panel.
        assertEquals(null, shown(setting, R.id.base_panel));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(setting.getSupportFragmentManager().findFragmentById(R.id.base_panel) instanceof BlueToothFragment);
    }
}
