/*
 * Cuts two profiles against a StandInMachine. The first is a flat key picked from the database
 * through the tools menu. The second is a milled profile the test first saves to the user's
 * history and then picks from My. cut is the shared tail: it taps through ModelCutting, finds the
 * 0x50 command sent after Start and returns its key for the asserts. start builds a new Main while
 * the machine stays connected, and the second profile needs a cutter change, confirmed notice by
 * notice.
 */
package tech.a2m2.tank;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.TimeUnit;

import tech.a2m2.tank.http.HTTPAPI;
import tech.a2m2.tank.javabean.KeyData;
import tech.a2m2.tank.standin.StandInMachine;
import tech.a2m2.tank.ui.activity.MainActivity;
import tech.a2m2.tank.ui.fragment.SettingFragment;
import tech.a2m2.tank.ui.keymodelin.CuttingFinishActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Logged in and connected: tools 0 -> explanation -> flat keys -> region -> a profile of the
 * database; and My -> the user's own profiles; each cut through ChoiceS_orL and ModelCutting.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileCutTest extends AppHarness {

    /**
     * Returns the screen startNext builds after the tap.
     */
    private Activity click(Activity on, int id) throws Exception {
        on.findViewById(id).performClick();
        return startNext(on);
    }

    private Activity row(Activity on, int list, int position) throws Exception {
        RecyclerView rv = on.findViewById(list);
        // The list fills from loaded data, so it waits, at most 15 s, until the position exists.
        assertTrue(pumpUntil(() -> rv.getAdapter().getItemCount() > position, 15000));
        rv.measure(0, 0);
        // Measured and laid out so rows get bound; a position beyond what fits in 1000 x 2000 has
        // no view holder.
        rv.layout(0, 0, 1000, 2000);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        return startNext(on);
    }

    private static String text(Activity on, int id) {
        return ((TextView) on.findViewById(id)).getText().toString();
    }

    /** The cutting screen's button, tapped as a user does (the screen drops taps within 500 ms). */
    private static void tap(Activity cutting, int label) throws InterruptedException {
        assertTrue(pumpUntil(() -> text(cutting, R.id.tv_btn).equals(cutting.getString(label)), 15000));
        pumpUntil(() -> false, 600);
        cutting.findViewById(R.id.tv_btn).performClick();
    }

    /** ModelCutting: Next, Start; returns the key the machine was sent to cut, once CuttingFinish shows. */
    private ByteBuffer cut(Activity cutting, StandInMachine machine) throws Exception {
        tap(cutting, R.string.keymodeling_Next);
        // Commands are counted before Start, so the 0x50 of an earlier cut in the same test is not
        // taken for this one.
        int sent = machine.getReceived().size();
        tap(cutting, R.string.model_cutting_Start);
        byte[][] cut = {null};
        assertTrue(pumpUntil(() -> {
            List<byte[]> got = machine.getReceived();
            // Scans only the new commands and stops at the first whose code byte is 0x50; the
            // array lets the lambda keep it.
            for (int i = sent; i < got.size() && cut[0] == null; i++) {
                cut[0] = got.get(i)[0] == 0x50 ? got.get(i) : null;
            }
            return cut[0] != null;
        }, 15000));
        Activity finish = startNext(cutting);
        assertEquals(CuttingFinishActivity.class, finish.getClass());
        // The cutting screen finishes itself as it starts CuttingFinish.
        assertTrue(cutting.isFinishing());
        // "finish" closes every screen
        finish.findViewById(R.id.tv_finish).performClick();
        assertTrue(finish.isFinishing());
        // 24 ints of the key after the command's code, number and the codec's 4-byte header
        return ByteBuffer.wrap(cut[0], 6, cut[0].length - 6).slice().order(ByteOrder.LITTLE_ENDIAN);
    }

    private MainActivity start() throws Exception {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Moves the looper's clock 4 s so the welcome screen starts Main; every call makes a fresh
        // pair of screens.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        return (MainActivity) startNext(welcome);
    }

    @Test
    public void twoProfilesChosenAndCut() throws Exception {
        String phone = "13900000008";
        boolean[] registered = {false};
        HTTPAPI.register(phone, "pw8", RuntimeEnvironment.getApplication()).subscribe(m -> registered[0] = m.isOk());
        assertTrue(pumpUntil(() -> registered[0], 15000));
        TankApp.getSP().save("userPhone", phone);
        MainActivity main = start();
        StandInMachine machine = connectMachine(main);

        main.findViewById(R.id.iv_utils).performClick();
        // Tools row 0, its explanation, flat keys row 0 and then ly_usa lead to the list of
        // profiles.
        Activity explain = row(main, R.id.rv_list, 0);
        assertEquals(explain.getString(R.string.keymodeling_explainexplain1), text(explain, R.id.tvs));
        Activity flatOrMilled = click(explain, R.id.tv_next);
        Activity profiles = click(row(flatOrMilled, R.id.rv_list, 0), R.id.ly_usa);
        assertEquals("Ford HU101", ((TextView) ((RecyclerView) profiles.findViewById(R.id.rv_list))
                .findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.name)).getText().toString());
        // The first profile's screen, then its tv_btn, opens ModelCutting.
        ByteBuffer key = cut(click(row(profiles, R.id.rv_list, 0), R.id.tv_btn), machine);
        // HU101: flat (class 10), width 1000; XD_r is half the cutter size, 200 as usual
        assertEquals(10, key.getInt(0));
        // Ints 0, 5 and 17 of the key: class, width and XD_r.
        assertEquals(1000, key.getInt(5 * 4));
        assertEquals(100, key.getInt(17 * 4));

        // a profile the user made earlier (as ModelCutsActivity saves it), thin near the tip
        KeyData mine = new KeyData();
        mine.setName("My FO21");
        mine.setKeyDataType("1");
        mine.setKeyNumber("10000");
        mine.setIconName("161.png");
        mine.setKeyData("161,[9],0,1,0,780,220,1,2500,0,150,100,0,0,(\"1\":0),(0,0,0,0,0,0,0,0,0,0,0;780,220,0,0,0,0,0,110,0,0,0)");
        boolean[] saved = {false};
        // Saved through HTTPAPI.history, so it can be picked from the user's profiles; its key
        // data string is sent as it stands.
        HTTPAPI.history(mine).subscribe(m -> saved[0] = m.isOk());
        assertTrue(pumpUntil(() -> saved[0], 15000));
        // from the start again (still connected): My -> my profiles
        main = start();
        Activity mineList = click(click(main, R.id.tv_shopping_app), R.id.tv_key_model);
        FragmentActivity cutting = (FragmentActivity) click(row(mineList, R.id.rv_list, 0), R.id.tv_btn);
        // the small cutter: the machine's cutter change (SettingFragment 36) runs in place
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals(cutting.getString(R.string.model_cutting_notes),
                ((TextView) notice.findViewById(R.id.tv_dlg_content)).getText().toString());
        notice.findViewById(R.id.tv_dlg_sure).performClick();
        Fragment[] change = {null};
        // The fragment is assigned inside the condition so the loop can use it.
        assertTrue(pumpUntil(() -> (change[0] = cutting.getSupportFragmentManager().findFragmentById(R.id.base_panel))
                instanceof SettingFragment, 15000));
        // each of the machine's notices confirmed on the fragment, until it closes
        for (int i = 0; i < 5 && change[0].isAdded(); i++) {
            ViewGroup buttons = change[0].getView().findViewById(R.id.buttonPanel);
            // Waits for a button or for the fragment to close; a round with no button only
            // rechecks isAdded.
            assertTrue(pumpUntil(() -> buttons.getChildCount() > 0 || !change[0].isAdded(), 15000));
            if (buttons.getChildCount() > 0) {
                View confirm = buttons.getChildAt(0);
                confirm.performClick();
                pumpUntil(() -> confirm.getParent() == null || !change[0].isAdded(), 15000);
            }
        }
        assertFalse(change[0].isAdded());
        // A timeout of 0: the 0x24 command is expected among those already received during the
        // change.
        assertTrue(awaitCommand(machine, 0x24, 0) != null);
        key = cut(cutting, machine);
        // the user's profile cut as a milled key (class 11), with the small cutter (150)
        assertEquals(11, key.getInt(0));
        assertEquals(780, key.getInt(5 * 4));
        // 75 is half of the small cutter's 150.
        assertEquals(75, key.getInt(17 * 4));
    }
}
