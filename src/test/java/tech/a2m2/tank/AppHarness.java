package tech.a2m2.tank;

import android.content.ComponentName;
import android.content.Intent;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import tech.a2m2.tank.bluetooth.BluetoothLeService;
import tech.a2m2.tank.standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the app's host gives it under Robolectric: the stand-in server on the loopback address that
 * the build passes as tank.host (the app reads its host from it), and the app's own
 * BluetoothLeService handed to bindService.
 */
public abstract class AppHarness {

    protected static StandInServer server;

    @Before
    public void startHost() throws Exception {
        if (server == null) {
            server = new StandInServer().start();
        }
        // TankApp keeps its settings store and release mode in statics; each test has a fresh application.
        Field sp = TankApp.class.getDeclaredField("sp");
        sp.setAccessible(true);
        sp.set(null, null);
        TankApp.AppReleaseDebug = true;
        BluetoothLeService service = Robolectric.buildService(BluetoothLeService.class).create().get();
        ComponentName name = new ComponentName(RuntimeEnvironment.getApplication(), BluetoothLeService.class);
        shadowOf(RuntimeEnvironment.getApplication())
                .setComponentNameAndServiceForBindService(name, service.onBind(new Intent()));
    }
}
