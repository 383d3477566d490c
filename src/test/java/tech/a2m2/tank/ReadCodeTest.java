package tech.a2m2.tank;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListAdapter;
import android.widget.ListView;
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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import tech.a2m2.tank.http.HTTPAPI;
import tech.a2m2.tank.standin.StandInMachine;
import tech.a2m2.tank.ui.activity.KeyCutActivity;
import tech.a2m2.tank.ui.activity.MainActivity;
import tech.a2m2.tank.ui.activity.ReadCodListActivity;
import tech.a2m2.tank.ui.activity.ReadCodeABActivity;
import tech.a2m2.tank.ui.activity.ReaderCodeActivity;
import tech.a2m2.tank.ui.activity.SettingKeyCutsInfoActivity;
import tech.a2m2.tank.ui.activity.SettingKeyCutsInfoActivityAB;
import tech.a2m2.tank.utils.KeyUtils;
import tech.a2m2.tank.view.KeyViewPlus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 7 from the start, logged in: Main -> ReadCodList (readcode.txt) -> a decoder screen -> the
 * code completed on the stand-in server -> KeyCut; there the machine's probe reads a key.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadCodeTest extends AppHarness {

    private ListAdapter shown;

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        assertTrue(pumpUntil(done, 15000));
    }

    private static <T extends Activity> T next(Activity from, Class<T> c) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    private static void tapCell(Activity a, int list, int position) {
        RecyclerView rv = a.findViewById(list);
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 800);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static void keys(Activity a, int... ids) {
        for (int id : ids) {
            a.findViewById(id).performClick();
        }
    }

    /** Waits for the server's answer to fill the list anew, taps its first row and returns the rows. */
    private String pick(Activity a) throws InterruptedException {
        ListView lv = a.findViewById(R.id.sc_view);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter() != shown);
        ListAdapter rows = shown = lv.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            texts.add(((TextView) rows.getView(i, null, lv).findViewById(R.id.text)).getText().toString());
        }
        shadowOf(lv).performItemClick(0);
        return texts.toString();
    }

    /** The cuts KeyCut shows on the key's upper and lower edge. */
    private static String cuts(KeyCutActivity cut) {
        KeyViewPlus key = cut.findViewById(R.id.keyView);
        return String.join("", key.getUpText()) + "-" + String.join("", key.getDownText());
    }

    @Test
    public void codesReadOnTwoDecodersOpenInKeyCutAndTheProbeReadsAKey() throws Exception {
        String phone = "13900000007";
        boolean[] registered = {false};
        HTTPAPI.register(phone, "pw7", RuntimeEnvironment.getApplication()).subscribe(m -> registered[0] = true);
        waitFor(() -> registered[0]);
        TankApp.getSP().save("userPhone", phone);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class,
                shadowOf(welcome).getNextStartedActivity()).setup();
        MainActivity main = home.get();
        main.findViewById(R.id.iv_phototank3).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dlg_sure).performClick();
        waitFor(() -> TankApp.getSP().load("imageZip", 0) == 1);
        // After the download Main asks for permissions; the request covers it, and on resuming it
        // loads the key data.
        waitFor(() -> shadowOf(main).getLastRequestedPermission() != null);
        home.pause().resume();
        waitFor(() -> KeyUtils.getKeyDataList("101", 0) != null);
        main.findViewById(R.id.iv_phototank3).performClick();
        ReadCodListActivity list = next(main, ReadCodListActivity.class);

        // One row of cuts (Toyota TOY43): nothing entered, then a cut left unknown ("?").
        tapCell(list, R.id.rv_list, 0);
        ReaderCodeActivity reader = next(list, ReaderCodeActivity.class);
        reader.findViewById(R.id.ly_cut_key).performClick();
        assertEquals(reader.getString(R.string.read_code_str_2), ShadowToast.getTextOfLatestToast());
        keys(reader, R.id.iv_code1, R.id.iv_code4, R.id.iv1, R.id.iv_code2, R.id.iv_code1);
        reader.findViewById(R.id.ly_cut_key).performClick();
        assertEquals(reader.getString(R.string.read_code_str_1), ShadowToast.getTextOfLatestToast());
        // The query sends the cuts last first ("12_41"): the server names the car, then the bitting.
        reader.findViewById(R.id.ly_2).performClick();
        SettingKeyCutsInfoActivity info = next(reader, SettingKeyCutsInfoActivity.class);
        assertEquals("[Toyota]", pick(info));
        assertEquals("[12341]", pick(info));
        KeyCutActivity cut = next(info, KeyCutActivity.class);
        assertEquals("12341-12341", cuts(cut));

        // Two rows of cuts (Toyota TOY48): row A, then row B with an unknown cut.
        tapCell(list, R.id.rv_list, 1);
        ReadCodeABActivity ab = next(list, ReadCodeABActivity.class);
        keys(ab, R.id.iv_code4, R.id.iv_code3, R.id.iv_code2, R.id.iv_code1,
                R.id.iv_code1, R.id.iv_code2, R.id.iv1, R.id.iv_code4);
        ab.findViewById(R.id.ly_2).performClick();
        SettingKeyCutsInfoActivityAB infoAB = next(ab, SettingKeyCutsInfoActivityAB.class);
        assertEquals("[Toyota]", pick(infoAB));
        assertEquals("[1234-4321]", pick(infoAB));
        assertEquals("12344321", shadowOf(infoAB).peekNextStartedActivity().getStringExtra("code"));
        // KeyCut keeps both edges of this key alike and shows row A on them.
        assertEquals("1234-1234", cuts(next(infoAB, KeyCutActivity.class)));

        // The probe: KeyCut's read asks for the machine first, then reads the key in the clamp.
        machineInRange();
        cut.findViewById(R.id.read).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandInMachine machine = pickMachine(cut);
        machine.clampKey(new int[]{610, 540, 750, 680, 610}, null);
        cut.findViewById(R.id.read).performClick();
        waitFor(() -> cut.findViewById(R.id.tv_cut) != null);
        cut.findViewById(R.id.tv_cut).performClick(); // the guide pages
        cut.findViewById(R.id.tv_cut).performClick(); // read
        assertNotNull(awaitCommand(machine, 0x82, 15000));
        waitFor(() -> cuts(cut).equals("34123-34123"));
    }
}
