// Test-side shadow standing in for the remote Bluetooth device's SPP link: the socket the app opens
// with createInsecureRfcommSocketToServiceRecord is wired to a new StandInMachine (the key-cutting
// machine stand-in), and its connect() is held until the test releases it (AppHarness.releaseConnect).
package tech.a2m2.tank;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.util.UUID;

import tech.a2m2.tank.standin.StandInMachine;

@Implements(BluetoothDevice.class)
public class StandInDeviceShadow extends ShadowBluetoothDevice {

    static volatile BluetoothSocket lastSocket;
    static volatile StandInMachine lastMachine;

    @Implementation
    protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
        // As on a device: no socket while Bluetooth is off.
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            throw new IOException("Bluetooth is off");
        }
        BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
        ShadowBluetoothSocket s = Shadow.extract(socket);
        // The app's connect() sets CONNECTING after starting the reader, so the reader's connect
        // must wait until connect() has returned, as a real link's does.
        s.blockConnect();
        StandInMachine machine = new StandInMachine(s.getOutputStreamSink(), s.getInputStreamFeeder());
        machine.start();
        lastSocket = socket;
        lastMachine = machine;
        return socket;
    }
}
