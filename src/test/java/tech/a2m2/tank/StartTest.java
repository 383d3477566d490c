/*
 * Tests drive the launcher screen under Robolectric and check which activity it starts next. Each
 * test sets shared preferences through TankApp.getSP() before building WelcomeActivity, since the
 * next screen follows what is saved: no userPhone leads to LoginActivity, a saved one to
 * MainActivity. startFromLauncher builds the screen, runs the looper four seconds forward and
 * returns the first intent started. The last test checks the splash setting both ways.
 */
package tech.a2m2.tank;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import tech.a2m2.tank.ui.activity.LoginActivity;
import tech.a2m2.tank.ui.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The start: TankApp from the manifest, then the launcher screen, which leads on by the saved user. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppHarness {

    private Intent startFromLauncher() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Advancing the looper clock lets delayed work posted by the screen run before the started
        // intent is read.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        return shadowOf(welcome).getNextStartedActivity();
    }

    @Test
    public void noSavedUserReachesLogin() {
        Intent next = startFromLauncher();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals(true, login.findViewById(R.id.ed_phone).isShown());
    }

    @Test
    public void savedUserReachesMain() {
        TankApp.getSP().save("userPhone", "13800000000");
        Intent next = startFromLauncher();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Setup alone is the check: Main must get through create, start and resume with this
        // intent without throwing.
        Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    @Test
    public void theSplashLeadsOnOnceAndNotAfterBack() throws Exception {
        // turned off: the next screen is opened once
        TankApp.getSP().save("WelComeIsOpen", false);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(LoginActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        // A second read giving null shows exactly one activity was started.
        assertNull(shadowOf(welcome).getNextStartedActivity());
        // shown with its picture and left by back: nothing opens after it
        TankApp.getSP().save("WelComeIsOpen", true);
        // A one-byte welcome.png in the app's files directory gives the shown splash a picture
        // file.
        Files.write(new File(TankApp.getApp().getFilesDir(), "welcome.png").toPath(), new byte[]{1});
        ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class).setup();
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        // Idling again after back and destroy lets any pending hand-off run, so null means none
        // fired.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
