/*
 * Walks a new user from Welcome through Register and Login to Main against AppHarness's server, in
 * the zh locale so the agreement checkbox is shown. The login screen built from Welcome's intent
 * stays alive while Register runs, and is reused afterwards for the refusals and the real login.
 * waitFor lets asynchronous replies land, next pops started intents to check where each tap led,
 * and agree must run before a login can get past the agreement check. Main is finally built from
 * Login's intent, and its first entry is used to fetch the archive before it opens
 * KeyCategoryActivity.
 */
package tech.a2m2.tank;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import tech.a2m2.tank.ui.activity.KeyCategoryActivity;
import tech.a2m2.tank.ui.activity.LoginActivity;
import tech.a2m2.tank.ui.activity.MainActivity;
import tech.a2m2.tank.ui.activity.RegisterActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sign-up and login in a Chinese locale (where the agreement line shows): Welcome -> Login -> Register, which
 * makes the user on the server -> log in (refusals first) -> Main, which fetches imageZip.zip and
 * unlocks its entries.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppHarness {

    /**
     * Polls up to 300 times, 50 ms apart (about 15 s), idling the main looper so posted callbacks
     * run; fails if the condition never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void type(Activity a, String phone, String pwd) {
        ((EditText) a.findViewById(R.id.ed_phone)).setText(phone);
        ((EditText) a.findViewById(R.id.ed_pwd)).setText(pwd);
    }

    /**
     * Pops the next started intent, so each call consumes it; returns null when nothing was
     * started, which lets asserts prove no navigation happened.
     */
    private static Class<?> next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : shadowOf(i).getIntentClass();
    }

    /** Taps the agreement's links (privacy policy, user agreement) and ticks its box, as a Chinese-locale user must. */
    private static void agree(Activity a) {
        // tv_private is a CheckBox whose text is a Spanned holding the clickable links.
        CheckBox box = a.findViewById(R.id.tv_private);
        Spanned text = (Spanned) box.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Exactly two links are expected; a different count fails before any is tapped.
        assertEquals(2, links.length);
        for (ClickableSpan link : links) {
            link.onClick(box);
            shadowOf(Looper.getMainLooper()).idle();
            String words = text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString();
            // The link's own words choose the expected screen: 隐私政策 expects PrivacyActivity, 用户协议
            // expects ProtocolActivity, any other words expect no screen.
            assertEquals(words.equals("隐私政策") ? PrivacyActivity.class : words.equals("用户协议") ? ProtocolActivity.class : null,
                    next(a));
        }
        // Ticking the box is what later lets Login's button go past the agreement check.
        box.setChecked(true);
    }

    @Test
    @Config(qualifiers = "zh")
    public void registerLogInAndUnlockTheMainScreen() throws Exception {
        String phone = "13912345678";
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Intent toLogin = shadowOf(welcome).getNextStartedActivity();
        // Login is kept: after Register reaches Main, this same instance is used for the login
        // attempts.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        login.findViewById(R.id.tv_click).performClick();
        Intent toRegister = shadowOf(login).getNextStartedActivity();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
        agree(register);
        type(register, phone, "secret1");
        register.findViewById(R.id.tv_btn).performClick();
        // Registering is asynchronous; peeking waits for the started intent without consuming it,
        // so next can still pop it.
        waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class, next(register));
        // server.users() maps each registered phone to its password as typed.
        assertEquals("secret1", server.users().get(phone));

        type(login, phone, "secret1");
        login.findViewById(R.id.tv_btn).performClick();
        // With the box unticked, even correct credentials are refused with the user_login toast.
        assertEquals(login.getString(R.string.user_login), ShadowToast.getTextOfLatestToast());
        agree(login);
        type(login, "", "secret1");
        login.findViewById(R.id.tv_btn).performClick();
        assertEquals(login.getString(R.string.input_phone), ShadowToast.getTextOfLatestToast());
        type(login, phone, "wrong");
        login.findViewById(R.id.tv_btn).performClick();
        // The wrong-password reply arrives asynchronously; the toast changing away from the
        // earlier input_phone one shows it has come.
        waitFor(() -> !login.getString(R.string.input_phone).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Wrong phone number or password", ShadowToast.getTextOfLatestToast());
        // A refused login starts no screen.
        assertNull(next(login));

        type(login, phone, "secret1");
        login.findViewById(R.id.tv_btn).performClick();
        // Waits by peeking so the intent stays queued for the pop below.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent toMain = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class, shadowOf(toMain).getIntentClass());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        // Until imageZip.zip is had, an entry only offers to download it; confirming fetches and unpacks it.
        main.findViewById(R.id.iv_phototank1).performClick();
        android.app.Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.osd_update_zip),
                ((TextView) offer.findViewById(R.id.tv_dlg_content)).getText().toString());
        offer.findViewById(R.id.tv_dlg_sure).performClick();
        // The imageZip preference turns 1 once the archive has been downloaded and unpacked;
        // tankNew3.txt must then exist in the files directory.
        waitFor(() -> TankApp.getSP().load("imageZip", 0) == 1);
        assertTrue(new File(main.getFilesDir(), "tankNew3.txt").exists());
        // With the archive present, the same entry now opens KeyCategoryActivity instead of the
        // offer.
        main.findViewById(R.id.iv_phototank1).performClick();
        assertEquals(KeyCategoryActivity.class, next(main));
    }
}
