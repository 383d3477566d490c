/*
 * Runs whole key cuts under Robolectric. start registers a user, goes from Welcome to Main,
 * connects the machine and waits for the key database. The helpers then build each next activity
 * from the intent the previous one started, tap list rows and type codes on the cut screen's
 * keyboard. They also get through the write prompts and finish with the customer dialog. The tests
 * check what KeyViewPlus draws, the commands and decoded cut data the machine receives, pause,
 * continue and stop, a cutter change, and the history rows the server keeps. The machine field set
 * by start is shared by writeFixture13 and the assertions.
 */
package tech.a2m2.tank;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import tech.a2m2.tank.http.HTTPAPI;
import tech.a2m2.tank.javabean.HelloNative;
import tech.a2m2.tank.standin.StandInMachine;
import tech.a2m2.tank.ui.activity.KeyCategoryActivity;
import tech.a2m2.tank.ui.activity.KeyCutActivity;
import tech.a2m2.tank.ui.activity.MainActivity;
import tech.a2m2.tank.ui.activity.MediaPlayerActivity;
import tech.a2m2.tank.ui.fragment.BlueToothFragment;
import tech.a2m2.tank.ui.fragment.KeyWorkingFragment;
import tech.a2m2.tank.ui.fragment.SettingFragment;
import tech.a2m2.tank.ui.make_key.CarActivity;
import tech.a2m2.tank.ui.make_key.ListKeyActivity;
import tech.a2m2.tank.ui.make_key.MakeKeyActivity;
import tech.a2m2.tank.ui.nonconducting.NonConductingActivity;
import tech.a2m2.tank.utils.KeyUtils;
import tech.a2m2.tank.view.KeyViewPlus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Keys picked from the brand and car lists, drawn by KeyViewPlus, cut on the stand-in
 * machine through KeyWorkingFragment, the cut kept in the stand-in server's history.
 */
@RunWith(RobolectricTestRunner.class)
public class CutKeyTest extends AppHarness {

    /**
     * Set by start and read by every later wait on commands or on cuts sent, so start must run
     * first in each test.
     */
    private StandInMachine machine;

    /** A registered user from the start to Main, the machine connected, Main's key database loaded. */
    private MainActivity start(String phone) throws Exception {
        boolean[] made = {false};
        HTTPAPI.register(phone, "pw", null).subscribe(m -> made[0] = m.isOk());
        assertTrue(pumpUntil(() -> made[0], 15000));
        TankApp.getSP().save("userPhone", phone);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        // The controller is kept, not just the activity, so that Main's lifecycle can be driven
        // through pause and resume below.
        ActivityController<MainActivity> main =
                Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup();
        machine = connectMachine(main.get());
        // Main reads the key database in onResume once imageZip.zip is had, which it fetched just
        // now: Main is left and shown again (as a phone's permission screens make it).
        main.pause().resume();
        // The condition is never true, so this only pumps queued work for 300 ms before the
        // database is polled.
        pumpUntil(() -> false, 300);
        // Polls until a key-data lookup for "302" returns a list.
        assertTrue(pumpUntil(() -> KeyUtils.getKeyDataList("302", 0) != null, 15000));
        return main.get();
    }

    static <T extends Activity> T open(Class<T> c, Activity from) {
        // getNextStartedActivity takes the intent off Robolectric's list, so each started activity
        // can be opened once; the class check makes a wrong navigation fail here with both names,
        // not later on a missing view.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(c, next).setup().get();
    }

    static void tapRow(View root, int list, int position) {
        RecyclerView rv = root.findViewById(list);
        // measure(0, 0) is an unspecified spec, and the 480x1600 layout makes the RecyclerView
        // bind and place rows; without it findViewHolderForAdapterPosition returns null for the
        // row.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 1600);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Runs what the click posted, such as starting the next activity.
        ShadowLooper.idleMainLooper();
    }

    static Fragment shown(FragmentActivity a) {
        // Returns the fragment in base_panel, or null when the overlay pages are closed, which the
        // waits below use as the end of a page.
        return a.getSupportFragmentManager().findFragmentById(R.id.base_panel);
    }

    /** Taps the cut screen's keyboard keys with these labels, one cut after another. */
    static void type(KeyCutActivity cut, String codes) {
        TableLayout board = cut.findViewById(R.id.keyboard);
        // Each character is matched against the first character of every key label; a character
        // with no such key taps nothing, so "1234" fills four cuts in order only if keys 1 to 4
        // exist.
        for (char c : codes.toCharArray()) {
            for (int r = 0; r < board.getChildCount(); r++) {
                TableRow row = (TableRow) board.getChildAt(r);
                for (int k = 0; k < row.getChildCount(); k++) {
                    if (((TextView) row.getChildAt(k).findViewById(R.id.code)).getText().charAt(0) == c) {
                        row.getChildAt(k).findViewById(R.id.code_buttom).performClick();
                    }
                }
            }
        }
    }

    /** Write, the cutter prompt confirmed, then the working page's guide and its cut button. */
    static KeyWorkingFragment write(KeyCutActivity cut) throws InterruptedException {
        cut.findViewById(R.id.write).performClick();
        Dialog cutter = ShadowDialog.getLatestDialog();
        assertEquals(cut.getString(R.string.key_activity_continue_cuts),
                ((TextView) cutter.findViewById(R.id.tv)).getText().toString());
        // tv_dlg_cancel is the choice on this prompt that goes on to the working page.
        cutter.findViewById(R.id.tv_dlg_cancel).performClick();
        assertTrue(pumpUntil(() -> shown(cut) instanceof KeyWorkingFragment, 2000));
        KeyWorkingFragment work = (KeyWorkingFragment) shown(cut);
        // Two taps on tv_cut: the first leaves the guide, the second starts the cut.
        work.getView().findViewById(R.id.tv_cut).performClick();
        work.getView().findViewById(R.id.tv_cut).performClick();
        return work;
    }

    /** After the cut: the end notice confirmed and the customer given in the dialog the app shows. */
    static Map<String, Object> finish(KeyCutActivity cut, String phone, int saved) throws InterruptedException {
        // The working page leaving base_panel marks the cut as ended.
        assertTrue(pumpUntil(() -> shown(cut) == null, 15000));
        AlertDialog end = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(cut.getString(R.string.key_activity_Working_end_message), shadowOf(end).getMessage().toString());
        // The customer dialog is the latest dialog, on top of the end alert; it is filled and
        // confirmed before the alert's positive button is tapped.
        Dialog customer = ShadowDialog.getLatestDialog();
        ((EditText) customer.findViewById(R.id.ed_name)).setText("Li");
        ((EditText) customer.findViewById(R.id.ed_phone)).setText("13911112222");
        customer.findViewById(R.id.tv_dlg_sure).performClick();
        end.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // saved is the history size expected after this cut, so the newest row is at saved - 1:
        // the second cut waits for 2 rows and returns element 1.
        assertTrue(pumpUntil(() -> server.history(phone).size() == saved, 15000));
        return server.history(phone).get(saved - 1);
    }

    @Test
    public void twoKeysFromTheListsAreCutAndKeptInHistory() throws Exception {
        String phone = "13700000001";
        MainActivity main = start(phone);

        // Toyota -> Camry -> "from 2012" -> TOY48, whose A and B edges take the same cuts.
        main.findViewById(R.id.iv_phototank1).performClick();
        KeyCategoryActivity category = open(KeyCategoryActivity.class, main);
        category.findViewById(R.id.ly_1).performClick();
        MakeKeyActivity brands = open(MakeKeyActivity.class, category);
        // Row positions follow each list's order; here row 0 of the brands, then row 1 of the cars
        // and of the years.
        tapRow(brands.getWindow().getDecorView(), R.id.rv_list, 0);
        CarActivity cars = open(CarActivity.class, brands);
        tapRow(cars.getWindow().getDecorView(), R.id.rv_list, 1);
        ListKeyActivity years = open(ListKeyActivity.class, cars);
        tapRow(years.getWindow().getDecorView(), R.id.rv_list, 1);
        tapRow(shown(years).getView(), R.id.recyclerView, 0);
        KeyCutActivity toy48 = open(KeyCutActivity.class, years);
        KeyViewPlus key = toy48.findViewById(R.id.keyView);
        // Each of the four cuts shows "?" until a code is typed.
        assertEquals(Arrays.asList("?", "?", "?", "?"), key.getUpText());
        type(toy48, "1234");
        assertEquals(Arrays.asList("1", "2", "3", "4"), key.getUpText());
        assertEquals(Arrays.asList("1", "2", "3", "4"), key.getDownText());
        // KeyViewPlus is measured exactly to the 480x360 bitmap and drawn, so the shadow canvas
        // records its path and text calls.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 360, Bitmap.Config.ARGB_8888));
        key.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY));
        key.layout(0, 0, 480, 360);
        key.draw(canvas);
        // Its outline and the cuts written along both edges.
        ShadowCanvas drawn = shadowOf(canvas);
        assertTrue(drawn.getPathPaintHistoryCount() > 0);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
            texts.add(drawn.getDrawnTextEvent(i).text);
        }
        // Only the first eight texts are compared: the four upper cuts, then the four lower ones;
        // later text is ignored.
        assertEquals(Arrays.asList("1", "2", "3", "4", "1", "2", "3", "4"), texts.subList(0, 8));

        // Paused, the machine holds the cut past its second; continued, it ends it.
        KeyWorkingFragment work = write(toy48);
        // The 0x83 packet carries the key data, which DesignKeyTest decodes into a HelloNative.
        assertNotNull(awaitCommand(machine, 0x83, 15000));
        work.getView().findViewById(R.id.stopBt).performClick();
        assertNotNull(awaitCommand(machine, 0x10, 2000));
        // Waits 1.5 s with no condition, longer than a second, to show that a paused cut still
        // holds the working page.
        pumpUntil(() -> false, 1500);
        assertTrue(work.isAdded());
        work.getView().findViewById(R.id.continue_bt).performClick();
        assertNotNull(awaitCommand(machine, 0x14, 2000));
        Map<String, Object> row = finish(toy48, phone, 1);
        HelloNative sent = cutsSent(machine).get(0);
        assertEquals(102, sent.Key_Ser_Num);
        // Depths for codes 1 to 4 fall by 70 each step, from 760 to 550.
        assertArrayEquals(new int[]{760, 690, 620, 550}, sent.AhNum);
        assertArrayEquals(new int[]{760, 690, 620, 550}, sent.BhNum);
        assertEquals("102", row.get("keyId"));
        // The code string holds both edges: "1234" typed once is kept as A then B, "12341234".
        assertEquals("12341234", row.get("code"));
        assertEquals("Li", row.get("userName"));
        assertEquals("13911112222", row.get("tankPhone"));

        // MakeKey's search: nothing for "zzz"; "hon" finds Honda and its keys -> Civic -> HON58.
        main.findViewById(R.id.iv_phototank4).performClick();
        MakeKeyActivity search = open(MakeKeyActivity.class, main);
        RecyclerView found = search.findViewById(R.id.rv_list);
        ((EditText) search.findViewById(R.id.seach_et)).setText("zzz");
        // With "zzz" the list is empty and the view is hidden.
        assertEquals(0, found.getAdapter().getItemCount());
        assertEquals(View.GONE, search.findViewById(R.id.view).getVisibility());
        ((EditText) search.findViewById(R.id.seach_et)).setText("hon");
        assertEquals(3, found.getAdapter().getItemCount());
        tapRow(search.getWindow().getDecorView(), R.id.rv_list, 0);
        CarActivity honda = open(CarActivity.class, search);
        tapRow(honda.getWindow().getDecorView(), R.id.rv_list, 1);
        tapRow(shown(honda).getView(), R.id.recyclerView, 0);
        KeyCutActivity hon58 = open(KeyCutActivity.class, honda);
        type(hon58, "321321");
        write(hon58);
        row = finish(hon58, phone, 2);
        sent = cutsSent(machine).get(1);
        assertEquals(104, sent.Key_Ser_Num);
        // Here the depth rises as the code falls: 3 maps to 560, 2 to 620 and 1 to 680.
        assertArrayEquals(new int[]{560, 620, 680, 560, 620, 680}, sent.AhNum);
        assertEquals("104", row.get("keyId"));
        assertEquals("321321", row.get("code"));
    }

    private static String prompt() {
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dlg_content);
        // Returns an empty string when the latest dialog has no tv_dlg_content view, so a
        // comparison fails instead of throwing.
        return text == null ? "" : text.getText().toString();
    }

    /** Write on a fixture-13 key: its fixture check, the cutter prompt, and the cut starts at once. */
    private View writeFixture13(KeyCutActivity cut, int cutsSent) throws InterruptedException {
        // The fixture check prompt comes first and is confirmed; the looper is idled so the cutter
        // prompt it opens is the latest dialog.
        cut.findViewById(R.id.write).performClick();
        assertEquals(cut.getString(R.string.key_activity_change_tip_cut_n), prompt());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dlg_sure).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dlg_cancel).performClick();
        // cutsSent is the running total the machine has received this test, not the count for this
        // call: 1 the first time, 2 the second.
        assertTrue(pumpUntil(() -> cutsSent(machine).size() == cutsSent, 15000));
        return shown(cut).getView();
    }

    @Test
    public void nonConductingKeyCutsAfterACutterChangeAndAStop() throws Exception {
        String phone = "13700000002";
        MainActivity main = start(phone);
        main.findViewById(R.id.iv_phototank1).performClick();
        KeyCategoryActivity category = open(KeyCategoryActivity.class, main);
        category.findViewById(R.id.ly_4).performClick();
        NonConductingActivity list = open(NonConductingActivity.class, category);
        tapRow(list.getWindow().getDecorView(), R.id.rv_list, 0);
        KeyCutActivity hu92 = open(KeyCutActivity.class, list);
        // This key's screen hides the read button.
        assertEquals(View.GONE, hu92.findViewById(R.id.read).getVisibility());

        // The cutter change: the machine's steps, each confirmed, until its end closes the page.
        hu92.findViewById(R.id.replace).performClick();
        assertTrue(pumpUntil(() -> shown(hu92) instanceof SettingFragment, 2000));
        Fragment setting = shown(hu92);
        // Opening the cutter change must send 0x24 to the machine.
        assertNotNull(awaitCommand(machine, 0x24, 2000));
        ViewGroup confirm = setting.getView().findViewById(R.id.buttonPanel);
        for (int step = 0; step < 3; step++) {
            // Each step's button appears only after the machine moves on, so every step is polled
            // for before its first child is tapped.
            assertTrue(pumpUntil(() -> confirm.getChildCount() > 0, 15000));
            confirm.getChildAt(0).performClick();
        }
        assertTrue(pumpUntil(() -> !setting.isAdded(), 2000));

        // Every cut must be given; then a stop (from pause) ends the cut with nothing kept. The
        // working page's help shows the key's animation.
        hu92.findViewById(R.id.write).performClick();
        // Writing with no cuts typed is refused with a toast, and nothing is sent.
        assertEquals(hu92.getString(R.string.pls_input_key_params), ShadowToast.getTextOfLatestToast());
        type(hu92, "12341234");
        View work = writeFixture13(hu92, 1);
        work.findViewById(R.id.stopBt).performClick();
        // The animation is requested from the working page; MediaPlayerActivity is opened from its
        // intent only after the stop closes the page.
        work.findViewById(R.id.iv_media_player).performClick();
        work.findViewById(R.id.stop_next).findViewById(R.id.stop_bt).performClick();
        // This stop sends 0x11, unlike the pause earlier, which sent 0x10.
        assertNotNull(awaitCommand(machine, 0x11, 2000));
        assertTrue(pumpUntil(() -> shown(hu92) == null, 15000));
        ImageView gif = open(MediaPlayerActivity.class, hu92).findViewById(R.id.iv);
        // The animation's drawable is loaded asynchronously, so it is polled for.
        assertTrue(pumpUntil(() -> gif.getDrawable() != null, 15000));

        // Again, to the end: after the first pass the key is turned round for the second.
        writeFixture13(hu92, 2);
        // After the first pass the app prompts with key_working_str, and confirming it starts the
        // second pass.
        assertTrue(pumpUntil(() -> prompt().equals(hu92.getString(R.string.key_working_str)), 15000));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dlg_sure).performClick();
        // Three cuts in all: the stopped one and both passes of this run.
        assertTrue(pumpUntil(() -> cutsSent(machine).size() == 3 && shown(hu92) == null, 15000));
        for (HelloNative key : cutsSent(machine)) {
            assertEquals(253, key.Key_Ser_Num);
        }
        // With "12341234", codes 1 to 4 give depths falling by 100, from 700 to 400.
        assertArrayEquals(new int[]{700, 600, 500, 400}, cutsSent(machine).get(2).AhNum);
        // Fixture-13 cuts are not kept in the history.
        assertTrue(server.history(phone).isEmpty());

        // With the machine gone, a cut asks to connect and offers the Bluetooth page.
        dropMachine();
        // A connection state of 0 is waited for before writing.
        assertTrue(pumpUntil(() -> TankApp.mBluetoothLeService.getConnectionState() == 0, 3000));
        hu92.findViewById(R.id.write).performClick();
        AlertDialog connect = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(hu92.getString(R.string.show_key_bt_connection_failed), shadowOf(connect).getMessage().toString());
        // The alert's positive button opens BlueToothFragment in base_panel.
        connect.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(pumpUntil(() -> shown(hu92) instanceof BlueToothFragment, 2000));
        // Back closes it (it would otherwise linger, registered, into the next test).
        hu92.findViewById(R.id.iv_back).performClick();
        assertTrue(pumpUntil(() -> shown(hu92) == null, 2000));
    }
}
