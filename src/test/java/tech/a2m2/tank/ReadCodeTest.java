/*
 * Two tests walk the read-code screens from a fresh user's Main. The first covers a one-row and a
 * two-row decoder whose partial codes the server completes, then a key read by the machine's
 * probe. The second cuts a three-part 162T key part by part and checks the commands sent.
 * readCodeList is the shared start: it registers and logs in, has Main fetch and unzip the key
 * data, and waits for a fresh load of KeyUtils' static map, which outlives a test. shown keeps the
 * adapter pick read last, and cutOnMachine drives one pass of the working page.
 */
package tech.a2m2.tank;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import tech.a2m2.tank.http.HTTPAPI;
import tech.a2m2.tank.javabean.HelloNative;
import tech.a2m2.tank.standin.StandInMachine;
import tech.a2m2.tank.ui.activity.KeyCutActivity;
import tech.a2m2.tank.ui.activity.MainActivity;
import tech.a2m2.tank.ui.activity.MediaPlayerActivity;
import tech.a2m2.tank.ui.activity.ReadCodListActivity;
import tech.a2m2.tank.ui.activity.ReadCode162T;
import tech.a2m2.tank.ui.activity.ReadCodeABActivity;
import tech.a2m2.tank.ui.activity.ReaderCodeActivity;
import tech.a2m2.tank.ui.activity.SettingKeyCutsInfoActivity;
import tech.a2m2.tank.ui.activity.SettingKeyCutsInfoActivityAB;
import tech.a2m2.tank.ui.fragment.KeyWorkingFragment;
import tech.a2m2.tank.ui.fragment.SettingFragment;
import tech.a2m2.tank.utils.KeyUtils;
import tech.a2m2.tank.view.KeyViewPlus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reading a code from the start, logged in: Main -> ReadCodList (readcode.txt) -> a decoder screen -> the
 * code completed on the stand-in server -> KeyCut; there the machine's probe reads a key.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadCodeTest extends AppHarness {

    /**
     * Null at the start of each test, since JUnit makes a new instance per test.
     */
    private ListAdapter shown;

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Every wait in this class ends after 15 s.
        assertTrue(pumpUntil(done, 15000));
    }

    private static <T extends Activity> T next(Activity from, Class<T> c) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails at once if the app started a screen other than c.
        assertEquals(c.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    private static void tapCell(Activity a, int list, int position) {
        RecyclerView rv = a.findViewById(list);
        rv.measure(0, 0);
        // 480 x 800 binds the first rows; an unbound position gives a null view holder.
        rv.layout(0, 0, 480, 800);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Taps pad keys in order; in these tests iv_code1 to iv_code4 enter those cuts and iv1 a cut
     * left unknown.
     */
    private static void keys(Activity a, int... ids) {
        for (int id : ids) {
            a.findViewById(id).performClick();
        }
    }

    /** Waits for the server's answer to fill the list anew, taps its first row and returns the rows. */
    private String pick(Activity a) throws InterruptedException {
        ListView lv = a.findViewById(R.id.sc_view);
        // The answer replaces the adapter, so waiting for one other than shown is waiting for that
        // answer.
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter() != shown);
        ListAdapter rows = shown = lv.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            // getView with no view to reuse builds each row, so rows off screen are read too.
            texts.add(((TextView) rows.getView(i, null, lv).findViewById(R.id.text)).getText().toString());
        }
        shadowOf(lv).performItemClick(0);
        // List.toString, e.g. [Toyota] for one row.
        return texts.toString();
    }

    /** The cuts KeyCut shows on the key's upper and lower edge. */
    private static String cuts(KeyCutActivity cut) {
        KeyViewPlus key = cut.findViewById(R.id.keyView);
        // E.g. 12341-12341 when both edges show the same five cuts.
        return String.join("", key.getUpText()) + "-" + String.join("", key.getDownText());
    }

    /** What a field of the app holds now. */
    private static Object valueOf(Field field) {
        try {
            // A static field, so get takes null; readCodeList made it accessible first.
            return field.get(null);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /** A new user registered and logged in: Main, the key data fetched and loaded, Read code. */
    private static ReadCodListActivity readCodeList(String phone, String password) throws Exception {
        // Each load of the key database puts a new map here; the one an earlier test loaded goes.
        Field keyData = KeyUtils.class.getDeclaredField("mHasMap");
        keyData.setAccessible(true);
        // Cleared so the waits below cannot pass on a map an earlier test left.
        keyData.set(null, null);
        boolean[] registered = {false};
        // Done on any answer, ok or not.
        HTTPAPI.register(phone, password, RuntimeEnvironment.getApplication()).subscribe(m -> registered[0] = true);
        waitFor(() -> registered[0]);
        TankApp.getSP().save("userPhone", phone);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        // The controller is kept so Main can be paused and resumed below.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class,
                shadowOf(welcome).getNextStartedActivity()).setup();
        MainActivity main = home.get();
        main.findViewById(R.id.iv_phototank3).performClick();
        // The first tap asks to download the key pictures; sure starts it, and imageZip turns 1
        // when it ends.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dlg_sure).performClick();
        waitFor(() -> TankApp.getSP().load("imageZip", 0) == 1);
        // After the download Main asks for permissions; the request covers it, and on resuming it
        // loads the key data.
        waitFor(() -> shadowOf(main).getLastRequestedPermission() != null);
        waitFor(() -> KeyUtils.getKeyDataList("159", 0) != null); // loaded after the unzip
        // The unzip's map is kept, so the next wait needs the one loaded on resume.
        Object unzipped = valueOf(keyData);
        home.pause().resume();
        waitFor(() -> valueOf(keyData) != unzipped && KeyUtils.getKeyDataList("159", 0) != null);
        main.findViewById(R.id.iv_phototank3).performClick();
        return next(main, ReadCodListActivity.class);
    }

    @Test
    public void codesReadOnTwoDecodersOpenInKeyCutAndTheProbeReadsAKey() throws Exception {
        ReadCodListActivity list = readCodeList("13900000007", "pw7");

        // One row of cuts (Toyota TOY43): nothing entered, then a cut left unknown ("?").
        tapCell(list, R.id.rv_list, 0);
        ReaderCodeActivity reader = next(list, ReaderCodeActivity.class);
        reader.findViewById(R.id.ly_cut_key).performClick();
        assertEquals(reader.getString(R.string.read_code_str_2), ShadowToast.getTextOfLatestToast());
        // Cuts 1, 4, ?, 2, 1 in entry order; reversed they are the 12_41 sent, the unknown as _.
        keys(reader, R.id.iv_code1, R.id.iv_code4, R.id.iv1, R.id.iv_code2, R.id.iv_code1);
        reader.findViewById(R.id.ly_cut_key).performClick();
        assertEquals(reader.getString(R.string.read_code_str_1), ShadowToast.getTextOfLatestToast());
        // The query sends the cuts last first ("12_41"): the server names the car, then the bitting.
        reader.findViewById(R.id.ly_2).performClick();
        SettingKeyCutsInfoActivity info = next(reader, SettingKeyCutsInfoActivity.class);
        // The first answer lists the make; after it is picked, the second gives the bitting with
        // the unknown filled as 3.
        assertEquals("[Toyota]", pick(info));
        assertEquals("[12341]", pick(info));
        KeyCutActivity cut = next(info, KeyCutActivity.class);
        assertEquals("12341-12341", cuts(cut));

        // Two rows of cuts (Toyota TOY48): row A, then row B with an unknown cut.
        tapCell(list, R.id.rv_list, 1);
        ReadCodeABActivity ab = next(list, ReadCodeABActivity.class);
        // Row A 4, 3, 2, 1 and row B 1, 2, ?, 4; sent last first they are 1234 and 4_21, which the
        // server completes to 4321.
        keys(ab, R.id.iv_code4, R.id.iv_code3, R.id.iv_code2, R.id.iv_code1,
                R.id.iv_code1, R.id.iv_code2, R.id.iv1, R.id.iv_code4);
        ab.findViewById(R.id.ly_2).performClick();
        SettingKeyCutsInfoActivityAB infoAB = next(ab, SettingKeyCutsInfoActivityAB.class);
        assertEquals("[Toyota]", pick(infoAB));
        assertEquals("[1234-4321]", pick(infoAB));
        // The code extra joins both rows without the dash, A first.
        assertEquals("12344321", shadowOf(infoAB).peekNextStartedActivity().getStringExtra("code"));
        // KeyCut keeps both edges of this key alike and shows row A on them.
        assertEquals("1234-1234", cuts(next(infoAB, KeyCutActivity.class)));

        // The probe: KeyCut's read asks for the machine first, then reads the key in the clamp.
        machineInRange();
        // With no machine yet, this read's alert is accepted, pickMachine connects one and the
        // firmware offer is declined; the second read then reaches the machine.
        cut.findViewById(R.id.read).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandInMachine machine = pickMachine(cut);
        answer(cut.getString(R.string.settings_update_machine), AlertDialog.BUTTON_NEGATIVE); // Main's firmware offer
        // Five cut depths; they read as 34123, the equal 610 at both ends giving the same cut 3.
        machine.clampKey(new int[]{610, 540, 750, 680, 610}, null);
        cut.findViewById(R.id.read).performClick();
        waitFor(() -> cut.findViewById(R.id.tv_cut) != null);
        cut.findViewById(R.id.tv_cut).performClick(); // the guide pages
        cut.findViewById(R.id.tv_cut).performClick(); // read
        // A 0x82 command must reach the machine within 15 s.
        assertNotNull(awaitCommand(machine, 0x82, 15000));
        waitFor(() -> cuts(cut).equals("34123-34123"));
    }

    /**
     * Empty when the latest dialog has no tv_dlg_content, so a wait on it keeps polling instead of
     * throwing.
     */
    private static String prompt() {
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dlg_content);
        return text == null ? "" : text.getText().toString();
    }

    /**
     * The working page: the animation its help plays (which must load), then its button (cut, or the
     * second pass) once it shows, until n cuts have been sent in all. Returns the animation's name.
     */
    private static String cutOnMachine(KeyCutActivity cut, StandInMachine machine, int n) throws InterruptedException {
        waitFor(() -> cut.getSupportFragmentManager().findFragmentById(R.id.base_panel) instanceof KeyWorkingFragment);
        View page = cut.getSupportFragmentManager().findFragmentById(R.id.base_panel).getView();
        // Waits for the page's buttonPanel to show before using it.
        waitFor(() -> page.findViewById(R.id.buttonPanel).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.iv_media_player).performClick();
        // Opening the help starts MediaPlayerActivity; its gif must load, and the file name it was
        // given is what this returns.
        MediaPlayerActivity player = next(cut, MediaPlayerActivity.class);
        ImageView gif = player.findViewById(R.id.iv);
        waitFor(() -> gif.getDrawable() != null);
        page.findViewById(R.id.tv_cut).performClick();
        // cutsSent covers every cut in the test, so n is the running total, not this pass's count.
        waitFor(() -> cutsSent(machine).size() == n);
        return player.getIntent().getStringExtra(KeyWorkingFragment.FILENAME);
    }

    @Test
    public void a162TKeyIsReadInItsThreePartsAndEachPartIsCut() throws Exception {
        String phone = "13900000025";
        ReadCodListActivity list = readCodeList(phone, "pw25");

        // VW HU162T-4: row A (its six cuts), rows B and C (four each, HU162T-4_B and _C).
        tapCell(list, R.id.rv_list, 2);
        ReadCode162T reader = next(list, ReadCode162T.class);
        assertEquals(View.VISIBLE, reader.findViewById(R.id.ly_b).getVisibility());
        assertEquals(View.VISIBLE, reader.findViewById(R.id.ly_c).getVisibility());
        // A "124313", B "2143", C "341" and its last cut left out: refused as ReaderCodeActivity
        // refuses it.
        keys(reader, R.id.iv_code1, R.id.iv_code2, R.id.iv_code4, R.id.iv_code3, R.id.iv_code1, R.id.iv_code3,
                R.id.iv_code2, R.id.iv_code1, R.id.iv_code4, R.id.iv_code3,
                R.id.iv_code3, R.id.iv_code4, R.id.iv_code1);
        // Thirteen cuts entered: six for A, four for B, three for C, one short.
        reader.findViewById(R.id.ly_cut_key).performClick();
        assertEquals(reader.getString(R.string.read_code_str_2), ShadowToast.getTextOfLatestToast());
        // peek leaves the queue as it is; the refusal must have started no KeyCut.
        Intent refused = shadowOf(reader).peekNextStartedActivity(); // (the latest started, if any)
        assertTrue(refused == null || refused.getComponent() == null
                || !refused.getComponent().getClassName().equals(KeyCutActivity.class.getName()));
        // C's fourth cut, 2, makes 3412 and completes the code.
        keys(reader, R.id.iv_code2);
        reader.findViewById(R.id.ly_cut_key).performClick();
        Intent toCut = shadowOf(reader).peekNextStartedActivity();
        assertEquals("124313", toCut.getStringExtra("code"));
        assertEquals("2143", toCut.getStringExtra("codeB"));
        assertEquals("3412", toCut.getStringExtra("codeC"));
        KeyCutActivity cut = next(reader, KeyCutActivity.class);
        TextView big = cut.findViewById(R.id.tv_big_tag);
        assertEquals("A", big.getText().toString());
        // The upper edge is unknown, six times ?, and the lower edge shows part A.
        assertEquals("??????-124313", cuts(cut));

        // Part A: the 162T cutter question (the 1.5 mm cutter), the cutter change it leads to, then
        // two passes.
        cut.findViewById(R.id.write).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandInMachine machine = pickMachine(cut);
        answer(cut.getString(R.string.settings_update_machine), AlertDialog.BUTTON_NEGATIVE); // Main's firmware offer
        cut.findViewById(R.id.write).performClick();
        Dialog cutter = ShadowDialog.getLatestDialog();
        assertEquals(cut.getString(R.string.key_activity_change_tip_cut_190),
                ((TextView) cutter.findViewById(R.id.tv)).getText().toString());
        ((RadioButton) cutter.findViewById(R.id.rb_item2)).setChecked(true);
        cutter.findViewById(R.id.tv_dlg_sure).performClick();
        waitFor(() -> cut.getSupportFragmentManager().findFragmentById(R.id.base_panel) instanceof SettingFragment);
        Fragment setting = cut.getSupportFragmentManager().findFragmentById(R.id.base_panel);
        ViewGroup confirm = setting.getView().findViewById(R.id.buttonPanel);
        // Three notices of the cutter change, each confirmed once its button shows.
        for (int step = 0; step < 3; step++) {
            waitFor(() -> confirm.getChildCount() > 0);
            confirm.getChildAt(0).performClick();
        }
        waitFor(() -> !setting.isAdded());
        // The first pass's animation was named when KeyCut opened, before the machine told its
        // fixture: the app's default then is the new fixture's ("...1.gif"); the second pass's is
        // the old fixture's second pass, named alike.
        cut.findViewById(R.id.write).performClick();
        // n is 1 and then 2: the two passes of part A.
        assertEquals("key_cut_162t_a1.gif", cutOnMachine(cut, machine, 1));
        assertEquals("key_cut_162t_a1.gif", cutOnMachine(cut, machine, 2));
        waitFor(() -> cut.getSupportFragmentManager().findFragmentById(R.id.base_panel) == null);
        AlertDialog end = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(cut.getString(R.string.key_activity_Working_end_message), shadowOf(end).getMessage().toString());
        // The cut of part A is kept in the history, here with no customer given.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dlg_sure).performClick();
        waitFor(() -> server.history(phone).size() == 1);
        assertEquals("159", server.history(phone).get(0).get("keyId"));
        assertEquals("124313", server.history(phone).get(0).get("code"));
        end.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> prompt().equals(cut.getString(R.string.key_cut_dialogb)));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dlg_sure).performClick();

        // Part B, then part C, from their tags, with the codes read for them; these parts are cut
        // on their upper edge (side 1). (The key view's label lists keep the labels of the part shown
        // before after the part's own, which it draws.)
        cut.findViewById(R.id.tv_key_bottom_left_tag).performClick();
        assertEquals("B", big.getText().toString());
        assertTrue(cuts(cut), cuts(cut).startsWith("2143?"));
        cut.findViewById(R.id.write).performClick();
        // B's pass is the third cut sent in the test, and C's is the fourth.
        assertEquals("key_cut_162t_b.gif", cutOnMachine(cut, machine, 3));
        waitFor(() -> cut.getSupportFragmentManager().findFragmentById(R.id.base_panel) == null);
        cut.findViewById(R.id.tv_key_bottom_right_tag).performClick();
        assertEquals("C", big.getText().toString());
        assertTrue(cuts(cut), cuts(cut).startsWith("3412?"));
        cut.findViewById(R.id.write).performClick();
        assertEquals("key_cut_162t_c.gif", cutOnMachine(cut, machine, 4));
        waitFor(() -> cut.getSupportFragmentManager().findFragmentById(R.id.base_panel) == null);

        // What the machine was sent: each part's key and the depths of its levels ("4321": 290,
        // 230, 170, 110) at the entered codes, with the 1.5 mm cutter.
        List<HelloNative> sent = cutsSent(machine);
        // Cut 1 is 110, 2 is 170, 3 is 230 and 4 is 290, so 124313 gives 110, 170, 290, 230, 110,
        // 230; B 2143 and C 3412 map the same way.
        int[] a = {110, 170, 290, 230, 110, 230};
        int[][] depths = {a, a, {170, 110, 290, 230}, {230, 290, 110, 170}};
        // A's key 159 twice, once per pass, then 510 for B and 511 for C.
        int[] ids = {159, 159, 510, 511};
        for (int i = 0; i < 4; i++) {
            assertEquals(ids[i], sent.get(i).Key_Ser_Num);
            assertArrayEquals(depths[i], sent.get(i).AhNum);
            // 75 is half of the 1.5 mm, 150, cutter.
            assertEquals(75, sent.get(i).XD_r);
        }
    }
}
