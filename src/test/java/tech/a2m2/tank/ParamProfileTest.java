package tech.a2m2.tank;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import tech.a2m2.tank.http.HTTPAPI;
import tech.a2m2.tank.standin.StandInMachine;
import tech.a2m2.tank.ui.activity.MainActivity;
import tech.a2m2.tank.ui.keymodelin.CuttingFinishActivity;
import tech.a2m2.tank.ui.modeling.CreateGrooveActivity;
import tech.a2m2.tank.ui.modeling.PlainMillingCreateActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Logged in and connected: tools 2 -> "make a model" -> a key shape -> Filter ->
 * CreateGroove, or -> PlainMilling -> PlainMillingCreate; the machine measures the key in
 * ModelCuts, the profile is saved, then cut through ChoiceS_orL and ModelCutting.
 */
@RunWith(RobolectricTestRunner.class)
public class ParamProfileTest extends AppHarness {

    /**
     * Taps the view and returns the activity that tap started, via startNext.
     */
    private Activity click(Activity on, int id) throws Exception {
        on.findViewById(id).performClick();
        return startNext(on);
    }

    private Activity row(Activity on, int position) throws Exception {
        RecyclerView rv = on.findViewById(R.id.rv_list);
        // The list's rows may come after setup, so this waits up to 15 s until the adapter holds
        // the wanted position.
        assertTrue(pumpUntil(() -> rv.getAdapter().getItemCount() > position, 15000));
        rv.measure(0, 0);
        // Without a hand-made measure and layout there are no view holders, and
        // findViewHolderForAdapterPosition would return null.
        rv.layout(0, 0, 1000, 2000);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        return startNext(on);
    }

    private static String text(Activity on, int id) {
        return ((TextView) on.findViewById(id)).getText().toString();
    }

    /**
     * Arguments come in id and value pairs, so (R.id.ed_11, 220) types "220" into ed_11; an odd
     * count would index past the end.
     */
    private static void type(Activity on, int... idsAndValues) {
        for (int i = 0; i < idsAndValues.length; i += 2) {
            ((EditText) on.findViewById(idsAndValues[i])).setText(String.valueOf(idsAndValues[i + 1]));
        }
    }

    /** A button whose label is the screen's state, tapped as a user does (taps within 500 ms are dropped). */
    private static void tap(Activity on, int label) throws InterruptedException {
        // The label names the step the screen is in, so tapping only after it shows the wanted
        // step keeps the taps in order.
        assertTrue(pumpUntil(() -> text(on, R.id.tv_btn).equals(on.getString(label)), 15000));
        // A condition that never holds just lets 600 ms pass, beyond the 500 ms window in which a
        // second tap is dropped.
        pumpUntil(() -> false, 600);
        on.findViewById(R.id.tv_btn).performClick();
    }

    /** The first command with this code the machine received after the first `from`. */
    private static byte[] received(StandInMachine machine, int from, int code) throws InterruptedException {
        // A one-element array lets the polling lambda hand the match back.
        byte[][] got = {null};
        assertTrue(pumpUntil(() -> {
            List<byte[]> all = machine.getReceived();
            for (int i = from; i < all.size() && got[0] == null; i++) {
                // The first byte is the command code; masking to 0 to 255 lets codes such as 0x51
                // match the unsigned value.
                got[0] = (all.get(i)[0] & 0xff) == code ? all.get(i) : null;
            }
            return got[0] != null;
        }, 15000));
        return got[0];
    }

    private MainActivity start() throws Exception {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        return (MainActivity) startNext(welcome);
    }

    /** Main's tools, item 2, "make a model" in the dialog: the grid of key shapes. */
    private Activity keyShapes(MainActivity main) throws Exception {
        main.findViewById(R.id.iv_utils).performClick();
        RecyclerView rv = main.findViewById(R.id.rv_list);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.radio0).performClick();
        return startNext(main);
    }

    /**
     * ModelCuts: Next, Start (the machine measures), the profile named and saved; ChoiceS_orL;
     * ModelCutting: Next, Start, until CuttingFinish. Returns the key sent to cut (its ints).
     */
    private ByteBuffer measureSaveAndCut(Activity cuts, StandInMachine machine, String name) throws Exception {
        tap(cuts, R.string.keymodeling_Next);
        // Noting the log size before Start means received ignores commands sent in earlier steps.
        int sent = machine.getReceived().size();
        tap(cuts, R.string.model_cuts_start);
        // The measuring command 0x51 must reach the machine before the naming form can appear.
        received(machine, sent, 0x51);
        // ly_1 being shown means the measurement is done and the name field can be filled.
        assertTrue(pumpUntil(() -> cuts.findViewById(R.id.ly_1).isShown(), 15000));
        ((EditText) cuts.findViewById(R.id.ed_name_model)).setText(name);
        // tv_model saves the profile and opens ChoiceS_orL, whose tv_btn opens ModelCutting.
        Activity cutting = click(click(cuts, R.id.tv_model), R.id.tv_btn);
        tap(cutting, R.string.keymodeling_Next);
        sent = machine.getReceived().size();
        tap(cutting, R.string.model_cutting_Start);
        // 0x50 is the cutting command; its bytes carry the key sent to cut.
        byte[] cut = received(machine, sent, 0x50);
        // The cut being done leads on to CuttingFinishActivity, which is left through tv_finish.
        Activity finish = startNext(cutting);
        assertEquals(CuttingFinishActivity.class, finish.getClass());
        finish.findViewById(R.id.tv_finish).performClick();
        // after the command's code, number and the codec's 4-byte header
        return ByteBuffer.wrap(cut, 6, cut.length - 6).slice().order(ByteOrder.LITTLE_ENDIAN);
    }

    @Test
    public void twoProfilesFromParametersCut() throws Exception {
        String phone = "13900000011";
        boolean[] registered = {false};
        HTTPAPI.register(phone, "pw11", RuntimeEnvironment.getApplication()).subscribe(m -> registered[0] = m.isOk());
        assertTrue(pumpUntil(() -> registered[0], 15000));
        TankApp.getSP().save("userPhone", phone);
        MainActivity main = start();
        StandInMachine machine = connectMachine(main);

        // a milled key held at its shoulder, with a centre groove
        Activity filter = row(keyShapes(main), 1);
        filter.findViewById(R.id.centre_yes).performClick();
        Activity groove = click(filter, R.id.tv_next);
        assertEquals(CreateGrooveActivity.class, groove.getClass());
        type(groove, R.id.ed_11, 220, R.id.ed_12, 900, R.id.ed_8, 850, R.id.ed_3, 2500, R.id.ed_4, 100, R.id.ed_5, 150);
        // Int 0 is the key class and int 8, at byte 32, carries the centre groove's length.
        ByteBuffer key = measureSaveAndCut(click(groove, R.id.btn_next), machine, "Groove key");
        // cut as a milled key (class 11), with the centre groove's length
        assertEquals(11, key.getInt(0));
        assertEquals(2500, key.getInt(8 * 4));

        // from the start again: a flat key held at its tip, with a double centre groove
        Activity plain = row(keyShapes(start()), 2);
        plain.findViewById(R.id.centre_yes).performClick();
        plain.findViewById(R.id.double_a_centre_yes).performClick();
        Activity create = click(plain, R.id.tv_next);
        assertEquals(PlainMillingCreateActivity.class, create.getClass());
        create.findViewById(R.id.btn_next).performClick();
        // Tapping Next with nothing typed is refused with the plain_milling16 toast and starts no
        // screen.
        assertEquals(create.getString(R.string.plain_milling16), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(create).peekNextStartedActivity());
        type(create, R.id.ed_11, 300, R.id.ed_12, 1000, R.id.ed_3, 2400, R.id.ed_4, 90, R.id.ed_5, 140,
                R.id.ed_13, 60, R.id.ed_14, 70, R.id.ed_16, 80);
        key = measureSaveAndCut(click(create, R.id.btn_next), machine, "Flat key");
        // cut as a flat key (class 10), double centre groove (thick 5)
        assertEquals(10, key.getInt(0));
        // Int 7 carries the groove thickness, 5 for a double centre groove; int 8 is again the
        // groove length.
        assertEquals(5, key.getInt(7 * 4));
        assertEquals(2400, key.getInt(8 * 4));

        // both saved as profiles (type 1): the head width 850 (over 790: a wide key, 1000) and the
        // centre groove values; the flat key's ply as typed and its centre B values in slots 8-10
        List<Map<String, Object>> saved = server.history(phone);
        // server.history returns the phone's saved profiles in save order, so index 0 is the
        // groove key.
        assertEquals(2, saved.size());
        assertEquals("Groove key", saved.get(0).get("name"));
        assertEquals("1", String.valueOf(saved.get(0).get("keyDataType")));
        assertEquals("0,[9],9,0,0,1000,220,1,2500,0,150,100,0,0,(\"1\":0),"
                + "(0,0,2500,0,0,0,0,0,0,0,0;1000,220,850,0,0,0,0,110,0,0,0)", saved.get(0).get("keyData"));
        assertEquals("Flat key", saved.get(1).get("name"));
        assertEquals("0,[9],10,1,0,1000,300,5,2400,0,140,90,0,0,(\"1\":0),"
                + "(0,0,2400,0,0,0,0,0,0,0,0;1000,300,0,0,0,0,0,110,60,70,80)", saved.get(1).get("keyData"));
    }
}
