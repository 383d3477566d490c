/*
 * Drives the app's Bluetooth flows under Robolectric against a StandInMachine and the harness's
 * server. One test logs a user in and opens Main from the Welcome screen. It then connects, checks
 * the handshake commands the machine receives and what the app saves and shows from the replies,
 * and disconnects through the confirm dialog. The other test binds the machine to a user on the
 * server and logs out. It then checks that the login-by-machine screen connects to the remembered
 * address and lists that user. Both start their first activity from the intent Welcome issues,
 * using the static helpers loggedIn and fromWelcome.
 */
package tech.a2m2.tank;

import android.content.Intent;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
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
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import tech.a2m2.tank.bluetooth.BluetoothLeService;
import tech.a2m2.tank.bluetooth.IBtCallback;
import tech.a2m2.tank.command.BtAckFrame;
import tech.a2m2.tank.command.BtCmd;
import tech.a2m2.tank.http.HTTPAPI;
import tech.a2m2.tank.standin.StandInMachine;
import tech.a2m2.tank.ui.activity.LoginActivity;
import tech.a2m2.tank.ui.activity.LoginBluetoothlActivity;
import tech.a2m2.tank.ui.activity.MainActivity;
import tech.a2m2.tank.ui.fragment.BlueToothFragment;
import tech.a2m2.tank.utils.BooleanUtils;
import tech.a2m2.tank.utils.PropertiesUtil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** From the main screen, connect to the machine over Bluetooth, then disconnect. */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest extends AppHarness {

    /**
     * Returns the resource id the ImageView's current drawable was built from, so the result can
     * be compared with R.drawable constants; the cast is unchecked, so the id must name an
     * ImageView.
     */
    private static int imageOf(MainActivity main, int id) {
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** A user registered and logged in earlier, imageZip.zip fetched then too. */
    private static void loggedIn(String phone) throws InterruptedException {
        // A one-element array lets the subscribe lambda record the reply, since a lambda can only
        // capture effectively final locals; it stays false unless the server answers isOk.
        boolean[] registered = {false};
        HTTPAPI.register(phone, "secret4", RuntimeEnvironment.getApplication()).subscribe(m -> registered[0] = m.isOk());
        assertTrue(pumpUntil(() -> registered[0], 15000));
        // Writing these keys straight into TankApp's shared preferences reproduces a past login,
        // so later screens treat the user as logged in and imageZip as already fetched.
        TankApp.getSP().save("userPhone", phone);
        TankApp.getSP().save("imageZip", 1);
    }

    private static Intent fromWelcome() {
        // Welcome's main looper is advanced four seconds so its delayed navigation runs; the
        // intent it started is returned, or null if it started none.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        return shadowOf(welcome).getNextStartedActivity();
    }

    @Test
    public void connectShowsTheMachineThenDisconnect() throws Exception {
        String phone = "13700000004";
        loggedIn(phone);
        // Main is built from Welcome's intent, so it receives whatever Welcome put in it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, fromWelcome()).setup().get();
        int[] power = {0}; // the machine's power replies that the app has handled
        // Only replies whose mCmd is 0x73 are counted; the other callbacks are left empty, and the
        // count is what the test waits on before tapping disconnect.
        TankApp.mBluetoothLeService.registerListener(new IBtCallback() {
            public void onConnStateChanged(int newState) { }
            public void onCmdReceived(BtCmd cmd) { power[0] += cmd.cmdResult.mCmd == 0x73 ? 1 : 0; }
            public void onAckReceived(BtAckFrame ack) { }
            public void onFrameReceived(byte[] datas) { }
        });

        StandInMachine machine = connectMachine(main);
        // The handshake: speed from the settings' defaults, read machine (by the service and by the
        // Bluetooth screen), version query with the app's version.
        byte[] speed = awaitCommand(machine, 0x33, 15000);
        // copyOfRange's end is exclusive, so bytes 2, 3 and 4 of the 0x33 packet are compared with
        // 3, 3, 4.
        assertArrayEquals(new byte[]{3, 3, 4}, Arrays.copyOfRange(speed, 2, 5));
        // Polls until exactly two received packets start with 0x72 and carry 0 in their third
        // byte.
        assertTrue(pumpUntil(() -> machine.getReceived().stream().filter(p -> p[0] == 0x72 && p[2] == 0).count() == 2, 15000));
        byte[] version = awaitCommand(machine, 0x71, 15000);
        // ByteBuffer reads big-endian by default, so bytes 3 to 6 of the 0x71 packet must hold
        // TankAPPVerCode most significant byte first.
        assertEquals(TankApp.TankAPPVerCode, ByteBuffer.wrap(version, 3, 4).getInt());
        // Its answers: the version saved, the fixture, the battery shown, the user's machine on the server.
        View battery = main.findViewById(R.id.return_bt_main);
        // The server record and the battery view are both filled from replies handled
        // asynchronously, so they are polled for rather than checked at once.
        assertTrue(pumpUntil(() -> server.user(phone).get("version") != null && battery.isShown(), 15000));
        // The first three comma-separated fields of MachineVersion reappear on the server as
        // version, pcb and jg below, and the fourth as MachineSN.
        assertEquals("2020111201,112,104,573785173,1", PropertiesUtil.getInstance().getValue("MachineVersion", ""));
        assertEquals("573785173", TankApp.getSP().load("MachineSN", ""));
        // The default of -1 means a 0 here proves the fixture value was written.
        assertEquals(0, TankApp.getSP().load("fixture", -1));
        Map<String, Object> user = server.user(phone);
        assertEquals(StandInMachine.NAME, user.get("bluetoothName"));
        assertEquals(StandInMachine.ADDRESS, user.get("bluetoothAddress"));
        assertEquals("2020111201/112/104", user.get("version") + "/" + user.get("pcb") + "/" + user.get("jg"));
        assertEquals(R.drawable.bt_connected, imageOf(main, R.id.bt_state_main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_disconnect).getVisibility());

        // The user taps once both reads are answered: the tap comes after what the app has queued.
        assertTrue(pumpUntil(() -> power[0] == 2, 15000));
        // Runs everything already posted to the main looper, so the tap is handled after the work
        // queued for the two replies.
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.tv_disconnect).performClick();
        // tv_dlg_sure on the dialog the disconnect tap opened confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dlg_sure).performClick();
        assertTrue(pumpUntil(() -> main.findViewById(R.id.tv_disconnect).getVisibility() == View.GONE, 15000));
        assertEquals(BluetoothLeService.STATE_DISCONNECTED, TankApp.mBluetoothLeService.getConnectionState());
        assertEquals(R.drawable.bt_off, imageOf(main, R.id.bt_state_main));
        // The battery view becomes INVISIBLE, not GONE, and is polled for separately because it
        // may change after tv_disconnect does.
        assertTrue(pumpUntil(() -> battery.getVisibility() == View.INVISIBLE, 15000));
        assertEquals(main.getString(R.string.bluetooth_fragment_disconnect), ShadowToast.getTextOfLatestToast());
        // MachineVersion is read with an empty default, so this holds whether the entry was
        // emptied or removed.
        assertEquals("", PropertiesUtil.getInstance().getValue("MachineVersion", ""));
    }

    @Test
    public void loginScreenListsTheUsersOfTheConnectedMachine() throws Exception {
        String phone = "13700000044";
        loggedIn(phone);
        boolean[] bound = {false}; // the user's machine, as connecting while logged in saves it
        // Only the machine's name and address are given; the other fields are null, and the test
        // waits for isOk before logging out.
        HTTPAPI.update(null, StandInMachine.NAME, StandInMachine.ADDRESS, null, null, null).subscribe(m -> bound[0] = m.isOk());
        assertTrue(pumpUntil(() -> bound[0], 15000));
        TankApp.getSP().save("userPhone", "0"); // logged out
        // As Main leaves them for this user: the bound machine remembered, auto-connect on (its default)
        TankApp.mDeviceAddress = StandInMachine.ADDRESS;
        BooleanUtils.isConnectBluetooth = true;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, fromWelcome()).setup().get();
        // The machine is put in range before the tap, so the scan on the next screen can find it.
        machineInRange();
        login.findViewById(R.id.tv_password).performClick();
        LoginBluetoothlActivity byMachine = Robolectric.buildActivity(LoginBluetoothlActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        // The remembered machine is connected as soon as the scan finds it, without being listed.
        BlueToothFragment scan = scanFindsMachine(byMachine);
        // No rows in the scan list shows the remembered address was connected directly instead of
        // being offered for picking.
        assertEquals(0, ((RecyclerView) scan.getView().findViewById(R.id.rv_list)).getChildCount());
        connected(scan);
        RecyclerView users = byMachine.findViewById(R.id.rv_list);
        View[] row = {null};
        // Polls the users list until a row's tv_name equals the phone and keeps that row; rows for
        // other users are skipped, and if several match, the last one wins.
        assertTrue(pumpUntil(() -> {
            for (int i = 0; i < users.getChildCount(); i++) {
                if (((TextView) users.getChildAt(i).findViewById(R.id.tv_name)).getText().toString().equals(phone)) {
                    row[0] = users.getChildAt(i);
                }
            }
            return row[0] != null;
        }, 15000));
        row[0].findViewById(R.id.item).performClick();
        // Tapping the user's row starts Main and stores that phone as the logged-in user.
        assertEquals(MainActivity.class, shadowOf(shadowOf(byMachine).getNextStartedActivity()).getIntentClass());
        assertEquals(phone, TankApp.getSP().load("userPhone", ""));
    }
}
