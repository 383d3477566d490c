/*
 * Goes through the real screens to check three things: a settings switch is saved and obeyed,
 * choosing Chinese returns to Main in Chinese, and a changed password is stored on the server and
 * shown back. Answers come from background work, so each step polls the server or the saved values
 * with waitFor.
 */
package tech.a2m2.tank;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import tech.a2m2.tank.http.HTTPAPI;
import tech.a2m2.tank.ui.activity.AboutActivity;
import tech.a2m2.tank.ui.activity.MainActivity;
import tech.a2m2.tank.utils.BooleanUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Preferences and account, from the launcher with a registered user. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest extends AppHarness {

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 300 rounds of 50 ms real sleep, 15 s in all, with the main looper run after each
        // so posted callbacks apply; the last assert fails the test if the condition never held.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The screen that the app starts next from this one. */
    private static Activity next(Activity from) throws ClassNotFoundException {
        // Takes the oldest started intent off the queue; an intent without a component throws
        // here.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    private static Activity click(Activity on, int id) throws ClassNotFoundException {
        on.findViewById(id).performClick();
        // Runs the click's posted work so the started intent is queued before next reads it.
        ShadowLooper.idleMainLooper();
        return next(on);
    }

    private static String text(Activity on, int id) {
        return ((TextView) on.findViewById(id)).getText().toString();
    }

    @Test
    public void languageShowsOnMainAndPasswordChangeIsKeptByServer() throws Exception {
        String phone = "13900000015";
        // With no context and no handlers, the registration is seen only through the server's user
        // map.
        HTTPAPI.register(phone, "old", null).subscribe();
        waitFor(() -> server.users().containsKey(phone));
        TankApp.getSP().save("userPhone", phone);
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Activity main = next(welcome);
        // English is the language before the switch below.
        assertEquals("Me", text(main, R.id.tv_shopping_app));
        // Main has loaded the user (and with it the switches' saved values)
        waitFor(() -> TankApp.getSP().load("userPhoneId", 0) != 0);

        Activity setting = click(main, R.id.tv_operation_manual);
        assertEquals("1.0", text(click(setting, R.id.ly_11), R.id.tv_app_ver));
        // a function switch turned over is shown so when the screen opens again, and obeyed
        Switch speech = click(setting, R.id.ly_18).findViewById(R.id.sw_open_speech);
        boolean on = !speech.isChecked();
        speech.performClick();
        assertEquals(on, ((Switch) click(setting, R.id.ly_18).findViewById(R.id.sw_open_speech)).isChecked());
        assertEquals(on, BooleanUtils.mTextSpeechIsOpen);

        // Chinese, the first in the list: the app returns to a main screen in Chinese
        Activity language = click(setting, R.id.ly_10);
        ((RecyclerView) language.findViewById(R.id.rv_list)).getChildAt(0).performClick();
        Activity main2 = next(language);
        assertEquals(MainActivity.class, main2.getClass());
        assertEquals("我的", text(main2, R.id.tv_shopping_app));

        // Mine (after the key pictures that Main asks for first) -> account: About shows in
        // Chinese; the new password is kept by the server and read back from it
        main2.findViewById(R.id.tv_shopping_app).performClick();
        // The first tap on Mine asks to download the key pictures; once imageZip turns 1 the test
        // taps Mine again.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dlg_sure).performClick();
        waitFor(() -> TankApp.getSP().load("imageZip", 0) == 1);
        Activity me = click(click(main2, R.id.tv_shopping_app), R.id.tv_my_account);
        assertEquals(AboutActivity.class, click(me, R.id.ly_9).getClass());
        me.findViewById(R.id.tv_update_password).performClick();
        ((EditText) me.findViewById(R.id.ed_pwd)).setText("new");
        me.findViewById(R.id.tv_btn).performClick();
        // server.users() maps the phone to its password, so the change is checked where it is
        // stored.
        waitFor(() -> "new".equals(server.users().get(phone)));
        me.findViewById(R.id.tv_account).performClick();
        waitFor(() -> text(me, R.id.tv_user_pwd).equals("密码：new"));
    }
}
