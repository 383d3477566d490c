// Test-side shadow standing in for the remote Bluetooth device's SPP link: the socket the app opens
// with createInsecureRfcommSocketToServiceRecord is wired to a new StandInMachine (the key-cutting
// machine stand-in), and its connect() is held until the test releases it (AppHarness.releaseConnect).
// The machine's bytes reach the app once the main looper has run what is due: on a device the main
// thread sends what the app queued well before a Bluetooth reply can come back, while here the main
// looper runs only when the test pumps it and the stand-in answers at once.
package tech.a2m2.tank;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;
import android.os.MessageQueue;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.UUID;

import tech.a2m2.tank.standin.StandInMachine;

@Implements(BluetoothDevice.class)
public class StandInDeviceShadow extends ShadowBluetoothDevice {

    /**
     * Volatile so the test thread sees the pair set by whichever thread created the socket; each
     * new socket replaces the previous pair.
     */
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
        MessageQueue main = Looper.getMainLooper().getQueue();
        OutputStream toApp = new FilterOutputStream(s.getInputStreamFeeder()) {
            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                // A write checks every millisecond and waits for as long as the main queue holds
                // work, so bytes are held back until the test has pumped the looper.
                while (!main.isIdle()) {
                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        // An interrupt while waiting ends the write with an IOException, as
                        // interrupted stream I/O does.
                        throw new InterruptedIOException();
                    }
                }
                out.write(b, off, len);
            }
        };
        // The machine reads what the app writes to the socket and answers through toApp, so every
        // reply passes through the wait above.
        StandInMachine machine = new StandInMachine(s.getOutputStreamSink(), toApp);
        machine.start();
        lastSocket = socket;
        lastMachine = machine;
        return socket;
    }
}
