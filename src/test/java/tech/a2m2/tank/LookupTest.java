package tech.a2m2.tank;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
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

import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import tech.a2m2.tank.http.HTTPAPI;
import tech.a2m2.tank.javabean.KeyData;
import tech.a2m2.tank.ui.activity.KeyCutActivity;
import tech.a2m2.tank.ui.activity.MainActivity;
import tech.a2m2.tank.ui.activity.SettingKeyActivity;
import tech.a2m2.tank.ui.activity.SettingKeyListActivity;
import tech.a2m2.tank.view.KeyViewPlus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Main -> SettingKey (car and key code) -> SettingKeyList (the server's answer) -> KeyCut. */
@RunWith(RobolectricTestRunner.class)
public class LookupTest extends AppHarness {

    /**
     * Delegates to AppHarness's pumpUntil with a 15 s limit.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        assertTrue(pumpUntil(done, 15000));
    }

    private static <T extends Activity> T open(Class<T> screen) {
        // Reads the application-wide queue of started intents, so earlier unwanted entries must
        // already be drained; the class check fails at once on an unexpected screen.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen, shadowOf(next).getIntentClass());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** The look-up screen, once the server's car makes have come. */
    private static SettingKeyActivity settingKey() throws InterruptedException {
        SettingKeyActivity screen = open(SettingKeyActivity.class);
        TextView car = screen.findViewById(R.id.tv_vehicle);
        // Toyota appearing in tv_vehicle shows the server's list of makes has arrived.
        waitFor(() -> car.getText().toString().equals("Toyota"));
        return screen;
    }

    /** The next screen opened, passing over the app's permission requests, which name no screen. */
    private static Intent nextScreen(Activity from) {
        Intent next;
        do {
            next = shadowOf(from).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    /** Picks the car from the dialog of car makes, types the code and confirms. */
    private static void lookUp(SettingKeyActivity screen, int car, String code) {
        screen.findViewById(R.id.tv_vehicle).performClick();
        RecyclerView makes = ShadowDialog.getLatestDialog().findViewById(R.id.rv);
        // The dialog's RecyclerView creates no child rows until it is measured and laid out by
        // hand, so getChildAt would find nothing before this.
        makes.measure(0, 0);
        makes.layout(0, 0, 500, 1000);
        // car is a row index in the makes list: row 0 is Toyota and row 1 is Honda in the data
        // below.
        makes.getChildAt(car).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) screen.findViewById(R.id.et_code)).setText(code);
        screen.findViewById(R.id.btn_queding).performClick();
    }

    @Test
    public void twoCodesOpenTheirKeysInKeyCut() throws Exception {
        boolean[] registered = {false};
        // Registers through HTTPAPI with a null context.
        HTTPAPI.register("13700000007", "pw7", null).subscribe(m -> registered[0] = m.isOk());
        waitFor(() -> registered[0]);
        TankApp.getSP().save("userPhone", "13700000007");
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        MainActivity main = open(MainActivity.class);
        while (shadowOf(main).getNextStartedActivity() != null) ; // the permission requests
        main.findViewById(R.id.iv_phototank2).performClick();
        SettingKeyActivity settingKey = settingKey();
        lookUp(settingKey, 0, "T0001");
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // No machine is connected yet, so confirming shows the connection-failed dialog and opens
        // no screen.
        assertEquals(settingKey.getString(R.string.show_key_bt_connection_failed), message.getText().toString());
        assertNull(nextScreen(settingKey));

        connectMachine(main);
        main.findViewById(R.id.iv_phototank2).performClick();
        settingKey = settingKey();
        TextView car = settingKey.findViewById(R.id.tv_vehicle);
        // Confirming with the code left blank is refused with the code_is_null toast.
        settingKey.findViewById(R.id.btn_queding).performClick();
        assertEquals(settingKey.getString(R.string.code_is_null), ShadowToast.getTextOfLatestToast());

        // Each row holds the make's row index, the code, the car shown, the key's name and its
        // cuts; for example "12341".split("") gives "1", "2", "3", "4", "1", compared with the key
        // view's getDownText.
        String[][] found = {{"0", "T0001", "Toyota", "Toyota TOY43", "12341"}, {"1", "H0001", "Honda", "Honda HON66", "123454"}};
        for (String[] f : found) {
            lookUp(settingKey, Integer.parseInt(f[0]), f[1]);
            assertEquals(f[2], car.getText().toString());
            SettingKeyListActivity list = open(SettingKeyListActivity.class);
            // SettingKeyList starts KeyCut only after the server's answer comes, so this waits for
            // the start.
            waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
            KeyCutActivity keyCut = open(KeyCutActivity.class);
            KeyViewPlus key = keyCut.findViewById(R.id.keyView);
            assertEquals(f[3], ((KeyData) keyCut.getIntent().getSerializableExtra("KeyDate")).getName());
            assertEquals(Arrays.asList(f[4].split("")), key.getDownText());
        }

        // The Toyota code under the Honda row matches nothing: the list shows the tank_user_size
        // toast and opens no screen.
        lookUp(settingKey, 1, "T0001");
        SettingKeyListActivity none = open(SettingKeyListActivity.class);
        waitFor(() -> none.getString(R.string.tank_user_size).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextScreen(none));
    }
}
