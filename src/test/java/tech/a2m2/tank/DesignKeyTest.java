/*
 * Designs keys through CreateKeyActivity's four tabbed steps and follows them into My, MyKey and a
 * cut under Robolectric. The helpers open the last started activity and lay the whole window out
 * at 480x1600 so that tabs, spinners and list rows exist. Other helpers pick spinner positions and
 * type values into the rows those picks create. The test checks a refused save, a save the server
 * keeps with its keyData string, and an offline save kept in LitePal, later uploaded and removed.
 * It also checks the order in MyKey and the data the machine receives for the cut.
 */
package tech.a2m2.tank;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import tech.a2m2.tank.http.HTTPAPI;
import tech.a2m2.tank.javabean.HelloNative;
import tech.a2m2.tank.javabean.MyKeyData;
import tech.a2m2.tank.standin.StandInMachine;
import tech.a2m2.tank.ui.activity.CreateKeyActivity;
import tech.a2m2.tank.utils.PropertiesUtil;
import tech.a2m2.tank.ui.activity.KeyCutActivity;
import tech.a2m2.tank.ui.activity.MainActivity;
import tech.a2m2.tank.ui.activity.MyActivity;
import tech.a2m2.tank.ui.activity.MyKeyActivity;
import tech.a2m2.tank.ui.fragment.KeyWorkingFragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tech.a2m2.tank.CutKeyTest.type;

/** Main's tools 4 -> CreateKey (four steps) -> saved -> My -> MyKey -> KeyCut -> cut. */
@RunWith(RobolectricTestRunner.class)
public class DesignKeyTest extends AppHarness {

    private static final String PHONE = "13700000012";

    // As on a device, a spinner reports its selection after its layout (Robolectric's default
    // reports it at once, inside setSelection).
    @Before
    public void realSpinners() {
        // Set before each test, before any spinner is built, and cleared after it in fakeSpinners
        // so other test classes keep Robolectric's default.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void fakeSpinners() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    private static <T extends Activity> T open(Class<T> c, Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(c, next).setup().get();
    }

    /** Lays the view out on a phone-sized screen and runs what that posts. */
    private static void layout(View v) {
        // An exact 480x1600 layout, then idling, runs the work posted by the layout, such as
        // spinner selection callbacks.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 1600);
        ShadowLooper.idleMainLooper();
    }

    /** Taps the step's tab; returns the step's page. */
    private static View step(CreateKeyActivity design, int tab) {
        TabHost tabs = design.findViewById(android.R.id.tabhost);
        tabs.getTabWidget().getChildAt(tab).performClick();
        ShadowLooper.idleMainLooper();
        layout(design.getWindow().getDecorView());
        // The step's page is the fragment tagged with the current tab, so it exists only after the
        // tab click and the idle above.
        return design.getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag()).getView();
    }

    private static void pick(CreateKeyActivity design, View page, int spinner, int position) {
        ((Spinner) page.findViewById(spinner)).setSelection(position);
        // With real spinner selection the listener fires only after layout, so the rows depending
        // on the pick appear after this call.
        layout(design.getWindow().getDecorView());
    }

    /** Types the values into the rows (view_key_tooth_distance) of this list. */
    private static void fill(View page, int list, int... values) {
        ViewGroup rows = page.findViewById(list);
        // The row count must match the values given, which fails early if the spinner pick did not
        // build the expected rows.
        assertEquals(values.length, rows.getChildCount());
        for (int i = 0; i < values.length; i++) {
            ((EditText) rows.getChildAt(i).findViewById(R.id.et_edit_key)).setText(String.valueOf(values[i]));
        }
    }

    /** Tools 4 on Main: the design screen. */
    private static CreateKeyActivity designer(MainActivity main) {
        main.findViewById(R.id.iv_utils).performClick();
        RecyclerView tools = main.findViewById(R.id.rv_list);
        tools.measure(0, 0);
        tools.layout(0, 0, 480, 1600);
        // Adapter position 4 is the fifth tool row; the layout above is needed for its view holder
        // to exist.
        tools.findViewHolderForAdapterPosition(4).itemView.performClick();
        return open(CreateKeyActivity.class, main);
    }

    /**
     * The four steps: the key type, teeth (count, spacing from the stop, widths), depths (count,
     * key width, each depth) and the name; then save.
     */
    private static void design(CreateKeyActivity design, int type, int[] start, int[] widths, int keyWidth,
                               int[] depths, String name) {
        View first = step(design, 0);
        GridView types = first.findViewById(R.id.gv_create_key_type);
        types.getChildAt(type).findViewById(R.id.rb_type).performClick();
        View second = step(design, 1);
        // Spinner position is the count minus 2: four teeth pick position 2, five pick 3, and
        // three depths pick 1.
        pick(design, second, R.id.sp_tooth, start.length - 2);
        fill(second, R.id.ll_tooth_left_content, start);
        fill(second, R.id.ll_tooth_left_width_content, widths);
        View third = step(design, 2);
        pick(design, third, R.id.sp_tooth_depth_sum, depths.length - 2);
        ((EditText) third.findViewById(R.id.et_key_width)).setText(String.valueOf(keyWidth));
        fill(third, R.id.ll_tooth_depth, depths);
        View fourth = step(design, 3);
        ((EditText) fourth.findViewById(R.id.et_key_name)).setText(name);
        // Saving here is what sends the key to the server or, when unreachable, keeps it in
        // LitePal.
        design.findViewById(R.id.bt_confirm).performClick();
    }

    @Test
    public void twoDesignedKeysShowInMyKeyAndOneCuts() throws Exception {
        boolean[] made = {false};
        HTTPAPI.register(PHONE, "pw", null).subscribe(m -> made[0] = m.isOk());
        assertTrue(pumpUntil(() -> made[0], 15000));
        TankApp.getSP().save("userPhone", PHONE);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        MainActivity main = open(MainActivity.class, welcome);
        StandInMachine machine = connectMachine(main);

        // Saved before the teeth and depths are given: refused, the screen stays, nothing is kept.
        int first = PropertiesUtil.getInstance().getValue("CreateKeyNumber", 10000);
        CreateKeyActivity design = designer(main);
        design.findViewById(R.id.bt_confirm).performClick();
        // A save before teeth and depths are filled is refused with create_key_not_perfect, and
        // the screen stays open.
        assertEquals(design.getString(R.string.create_key_not_perfect), ShadowToast.getTextOfLatestToast());
        assertFalse(design.isFinishing());

        // A double-sided flat key, kept by the server (its number is the second: the refused
        // save used up the first).
        design(design, 0, new int[]{300, 550, 800, 1050}, new int[]{100, 100, 100, 100}, 800,
                new int[]{700, 620, 540}, "Door");
        assertTrue(pumpUntil(design::isFinishing, 15000));
        assertEquals(design.getString(R.string.succeed), ShadowToast.getTextOfLatestToast());
        Map<String, Object> door = server.history(PHONE).get(0);
        assertEquals("Door", door.get("name"));
        assertEquals(String.valueOf(first + 1), door.get("keyNumber"));
        assertEquals("2", door.get("keyDataType"));
        // The depths 700,620,540 appear inside the parentheses after "123", and the teeth and
        // widths follow as two comma lists joined by a semicolon.
        assertEquals("0,[5],0,0,2,800,0,0,0,100,0,0,0,0,(\"123\":700,620,540),"
                + "(300,550,800,1050;100,100,100,100)", door.get("keyData"));

        // A single-sided one with the server out of reach: kept on the phone (LitePal).
        server.stop();
        CreateKeyActivity offline = designer(main);
        try {
            design(offline, 1, new int[]{250, 500, 750, 1000, 1250}, new int[]{90, 90, 90, 90, 90}, 700,
                    new int[]{650, 550, 450, 350}, "Gate");
            assertTrue(pumpUntil(offline::isFinishing, 10000));
        } finally {
            server.start();
        }
        assertEquals(offline.getString(R.string.auto_key_error_net_comm), ShadowToast.getTextOfLatestToast());
        assertEquals("Gate", LitePal.order("id").find(MyKeyData.class).get(0).getName());
        // The server still holds only Door, so Gate exists only in LitePal.
        assertEquals(1, server.history(PHONE).size());

        // My -> MyKey: the phone's key first, then the server's (newest first, so Door last);
        // the phone's key is sent up and, once the server has it, dropped from the phone.
        main.findViewById(R.id.tv_shopping_app).performClick();
        MyActivity my = open(MyActivity.class, main);
        my.findViewById(R.id.tv_my_key).performClick();
        MyKeyActivity myKey = open(MyKeyActivity.class, my);
        RecyclerView keys = myKey.findViewById(R.id.history);
        assertTrue(pumpUntil(() -> keys.getAdapter().getItemCount() >= 2, 15000));
        // Uploading is asynchronous: the server reaching two rows and LitePal becoming empty are
        // polled together.
        assertTrue(pumpUntil(() -> server.history(PHONE).size() == 2
                && LitePal.order("id").find(MyKeyData.class).isEmpty(), 15000));
        keys.measure(0, 0);
        keys.layout(0, 0, 480, 1600);
        // The index of the last row is read after the list has its items, so it points at the
        // oldest server key.
        int last = keys.getAdapter().getItemCount() - 1;
        assertEquals("Gate", name(keys, 0));
        assertEquals("Door", name(keys, last));
        assertEquals("Gate", server.history(PHONE).get(1).get("name"));

        // Door is cut on the machine: its teeth, depths (code 1231), fixture and width.
        keys.findViewHolderForAdapterPosition(last).itemView.performClick();
        KeyCutActivity cut = open(KeyCutActivity.class, myKey);
        // With depths 700, 620 and 540, the code 1231 maps to 700, 620, 540, 700, as checked
        // below.
        type(cut, "1231");
        cut.findViewById(R.id.write).performClick();
        // tv_dlg_cancel on the cutter prompt goes on to the working page.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dlg_cancel).performClick();
        assertTrue(pumpUntil(() -> shown(cut) instanceof KeyWorkingFragment, 2000));
        View work = shown(cut).getView();
        work.findViewById(R.id.tv_cut).performClick();
        // Two taps: the first leaves the guide, the second starts the cut.
        work.findViewById(R.id.tv_cut).performClick();
        byte[] sent = awaitCommand(machine, 0x83, 15000);
        assertNotNull(sent);
        HelloNative key = new HelloNative();
        // The first two bytes of the 0x83 packet are skipped; the rest is decoded as the key.
        key.decode(Arrays.copyOfRange(sent, 2, sent.length));
        assertArrayEquals(new int[]{300, 550, 800, 1050}, key.ToothSA);
        // Fixture 5 matches the [5] in the saved keyData.
        assertEquals(5, key.fixture);
        assertEquals(800, key.Wide);
        assertArrayEquals(new int[]{700, 620, 540, 700}, key.AhNum);
    }

    private static String name(RecyclerView keys, int row) {
        // Needs the list laid out first, or the view holder is null.
        return ((TextView) keys.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.key_name)).getText().toString();
    }

    /**
     * Returns the fragment in base_panel, or null when none is shown.
     */
    private static Fragment shown(KeyCutActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.base_panel);
    }
}
