package tech.a2m2.tank;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import tech.a2m2.tank.bluetooth.BluetoothLeService;
import tech.a2m2.tank.javabean.HelloNative;
import tech.a2m2.tank.standin.StandInMachine;
import tech.a2m2.tank.standin.StandInServer;
import tech.a2m2.tank.ui.activity.MainActivity;
import tech.a2m2.tank.ui.fragment.BlueToothFragment;
import tech.a2m2.tank.utils.BooleanUtils;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the app's host gives it under Robolectric: the stand-in server on the loopback address that
 * the build passes as tank.host (the app reads its host from it), and the app's own
 * BluetoothLeService handed to bindService. With StandInDeviceShadow (robolectric.properties), the
 * device the app connects to is the stand-in machine: connectMachine joins it through the app's
 * own screens.
 */
public abstract class AppHarness {

    protected static StandInServer server;

    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @Before
    public void startHost() throws Exception {
        if (server == null) {
            server = new StandInServer().start();
        }
        // TankApp keeps its settings store in a static; each test has a fresh application.
        Field sp = TankApp.class.getDeclaredField("sp");
        sp.setAccessible(true);
        sp.set(null, null);
        // And the remembered machine with auto-connect, which Main reads once its user is known:
        // left from an earlier test, BlueToothFragment would connect it on sight instead of listing it.
        TankApp.mDeviceAddress = null;
        BooleanUtils.isConnectBluetooth = false;
        // So do the service's listeners: an earlier test's screens would answer this one's machine.
        listeners().clear();
        BluetoothLeService service = Robolectric.buildService(BluetoothLeService.class).create().get();
        ComponentName name = new ComponentName(RuntimeEnvironment.getApplication(), BluetoothLeService.class);
        shadowOf(RuntimeEnvironment.getApplication())
                .setComponentNameAndServiceForBindService(name, service.onBind(new Intent()));
    }

    /** The listeners BluetoothLeService calls back (a static of the service). */
    protected static List<?> listeners() throws ReflectiveOperationException {
        Field listeners = BluetoothLeService.class.getDeclaredField("mCallbacks");
        listeners.setAccessible(true);
        return (List<?>) listeners.get(null);
    }

    @After
    public void dropMachine() throws Exception {
        StandInMachine machine = StandInDeviceShadow.lastMachine;
        if (machine == null) {
            return;
        }
        StandInDeviceShadow.lastMachine = null;
        machine.stop();
        // The link ends (EOF), so the app's reader thread closes now rather than in the next test.
        StandInDeviceShadow.lastSocket.close();
        shadowOf(StandInDeviceShadow.lastSocket).getInputStreamFeeder().close();
        Thread.sleep(200);
    }

    /**
     * Runs the main looper, its clock following real time, until done holds or timeoutMs has
     * passed; returns done. Replies come on the app's threads and reach the screens here.
     */
    protected static boolean pumpUntil(BooleanSupplier done, long timeoutMs) throws InterruptedException {
        long last = System.currentTimeMillis();
        long end = last + timeoutMs;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
        }
        return done.getAsBoolean();
    }

    /**
     * The latest command with this code (byte 0) the machine has received, pumping the main looper
     * (the app sends its frames from there) until one comes or timeoutMs passes; null if none.
     */
    protected static byte[] awaitCommand(StandInMachine machine, int code, long timeoutMs) throws InterruptedException {
        byte[][] found = {null};
        pumpUntil(() -> {
            for (byte[] p : machine.getReceived()) {
                if ((p[0] & 0xff) == code) {
                    found[0] = p;
                }
            }
            return found[0] != null;
        }, timeoutMs);
        return found[0];
    }

    /** The keys the machine was sent to cut (0x83), unpacked with the app's codec. */
    protected static List<HelloNative> cutsSent(StandInMachine machine) {
        List<HelloNative> list = new ArrayList<>();
        for (byte[] p : machine.getReceived()) {
            if ((p[0] & 0xff) == 0x83) {
                HelloNative key = new HelloNative();
                key.decode(Arrays.copyOfRange(p, 2, p.length));
                list.add(key);
            }
        }
        return list;
    }

    /** The intent of the next screen that this one starts, passing over requests that name none. */
    protected static Intent nextIntent(Activity from) throws InterruptedException {
        // (skipping Main's permission requests, which may come in between)
        assertTrue(pumpUntil(() -> {
            Intent i = shadowOf(from).peekNextStartedActivity();
            if (i != null && i.getComponent() == null) {
                shadowOf(from).getNextStartedActivity();
                return false;
            }
            return i != null;
        }, 15000));
        return shadowOf(from).getNextStartedActivity();
    }

    /** The screen that the app starts next; screens the app finished are destroyed, as on a device. */
    protected Activity startNext(Activity from) throws Exception {
        Intent intent = nextIntent(from);
        for (ActivityController<? extends Activity> c : screens) {
            if (c.get().isFinishing() && !c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(Class.forName(intent.getComponent()
                .getClassName()).asSubclass(Activity.class), intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** Bluetooth and location on, the app's permissions granted, the stand-in machine in range. */
    protected static BluetoothDevice machineInRange() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice dev = adapter.getRemoteDevice(StandInMachine.ADDRESS);
        shadowOf(dev).setName(StandInMachine.NAME);
        return dev;
    }

    /** Lets the app's pending Bluetooth connect go through (call once BluetoothLeService.connect has returned). */
    protected static void releaseConnect() {
        shadowOf(StandInDeviceShadow.lastSocket).unblockConnect();
    }

    /** Waits for the app's dialog of this title and answers it with this button. */
    protected static void answer(String title, int button) throws InterruptedException {
        assertTrue(pumpUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())), 15000));
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
    }

    /**
     * From the main screen: its Bluetooth button (fetching imageZip.zip first if the app asks),
     * BlueToothFragment, the stand-in machine's row, until the app reports it connected; then the
     * newest firmware that Main's check offers on connecting (TankApp.upDateMachine): not now.
     */
    protected static StandInMachine connectMachine(MainActivity main) throws InterruptedException {
        machineInRange();
        main.findViewById(R.id.bt_state_main).performClick();
        if (TankApp.getSP().load("imageZip", 0) == 0) {
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_dlg_sure).performClick();
            assertTrue(pumpUntil(() -> TankApp.getSP().load("imageZip", 0) == 1, 10000));
            main.findViewById(R.id.bt_state_main).performClick();
        }
        StandInMachine machine = pickMachine(main);
        answer(main.getString(R.string.settings_update_machine), DialogInterface.BUTTON_NEGATIVE);
        return machine;
    }

    /**
     * On a screen showing BlueToothFragment: its scan finds the stand-in machine, the machine's row
     * is tapped, and the app connects (state 2, the fragment closed). Returns the machine.
     */
    protected static StandInMachine pickMachine(FragmentActivity screen) throws InterruptedException {
        BlueToothFragment fragment = scanFindsMachine(screen);
        RecyclerView rv = fragment.getView().findViewById(R.id.rv_list);
        assertTrue(pumpUntil(() -> rv.getChildCount() > 0, 15000));
        rv.getChildAt(0).findViewById(R.id.item).performClick();
        return connected(fragment);
    }

    /** On a screen showing BlueToothFragment: its scan finds the stand-in machine. Returns the fragment. */
    protected static BlueToothFragment scanFindsMachine(FragmentActivity screen) throws InterruptedException {
        BluetoothDevice dev = machineInRange();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothAdapter.LeScanCallback[] scan = {null};
        assertTrue(pumpUntil(() -> {
            for (BluetoothAdapter.LeScanCallback cb : shadowOf(adapter).getLeScanCallbacks()) {
                if (cb.getClass().getEnclosingClass() == BlueToothFragment.class) {
                    scan[0] = cb;
                }
            }
            return scan[0] != null;
        }, 15000));
        scan[0].onLeScan(dev, -50, new byte[0]);
        BlueToothFragment fragment = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof BlueToothFragment) {
                fragment = (BlueToothFragment) f;
            }
        }
        return fragment;
    }

    /** Lets the app's connect go through; waits until it is connected and the fragment closed. */
    protected static StandInMachine connected(BlueToothFragment fragment) throws InterruptedException {
        releaseConnect();
        assertTrue(pumpUntil(() -> TankApp.mBluetoothLeService.getConnectionState() == BluetoothLeService.STATE_CONNECTED
                && !fragment.isAdded(), 15000));
        return StandInDeviceShadow.lastMachine;
    }
}
