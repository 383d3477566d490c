/*
 * Shows a splash screen at launch and then opens the login screen or the main screen. onCreate
 * first applies the saved or phone language to both this activity's resources and the
 * application's resources. It then reads two stored flags: with the splash switched off and no
 * update flag set it leaves at once, and otherwise it clears the update flag. The welcome picture
 * is a PNG or a GIF, chosen by a stored type. A delayed handler message, the skip text and a
 * missing picture all end in startMain, which cancels the pending message before it navigates.
 */
package tech.a2m2.tank;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.util.Locale;

import tech.a2m2.tank.ui.activity.LoginActivity;
import tech.a2m2.tank.ui.activity.MainActivity;
import tech.a2m2.tank.utils.FilesInputStream;
import tech.a2m2.tank.utils.GlideUtils;
import tech.a2m2.tank.utils.PhoneUtils;
import tech.a2m2.tank.utils.SP;

public class WelcomeActivity extends AppCompatActivity {
    /**
     * Message 1 is the delayed splash timeout posted by initListener. Returning false lets the
     * handler's own handleMessage run too, and that does nothing here.
     */
    private Handler mHandler = new Handler(msg -> {
        if (msg.what == 1) {
            startMain();
        }
        return false;
    });
    private SP msp;
    private TextView mTv;
    private ImageView mIv;
    /**
     * Read from the stored update flag; while set, it shows the splash even when the splash is
     * switched off.
     */
    private boolean isUpdate;
    /**
     * Whether the splash is enabled; it defaults to true when it was never saved.
     */
    private boolean isOpen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init runs before setContentView so the locale is already in place when the layout's
        // strings are resolved.
        init();
        setContentView(R.layout.activity_welcome);
        TankApp.addActivity(this);
        initView();
        initListener();
        initData();
    }

    private void init() {
        msp = TankApp.getSP();
        // apply the saved language, or the phone's language if none was chosen
        String s = msp.load("chooseLanguage", "");
        update(this.getResources(), s);
        // Both resources objects are updated so strings fetched through the application context
        // use the same language as this activity.
        update(TankApp.AppCtx.getResources(), s);

        isOpen = msp.load("WelComeIsOpen", true);
        isUpdate = msp.load("WelComeUpdate", false);
        if (!isOpen && !isUpdate) {
            startMain();
        } else {
            if (isUpdate) {
                // Reset so that the forced splash appears only on the first launch after the flag
                // was set.
                msp.save("WelComeUpdate", false);
            }
        }
    }

    private void update(Resources resources, String s) {
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        // An empty stored value means no language was chosen; for example "en" gives new
        // Locale("en").
        if (!s.equals("")) {
            config.locale = new Locale(s);
        } else {
            config.locale = new Locale(PhoneUtils.getPhoneLanguage(this));
        }
        resources.updateConfiguration(config, dm);
    }

    private void initView() {
        mTv = findViewById(R.id.tv_skip);
        mIv = findViewById(R.id.iv_bg);
    }

    private void initListener() {
        if (isOpen || isUpdate) {
            // Four seconds (4000 ms) after start, message 1 fires and moves on; the skip text can
            // end the wait sooner.
            mHandler.sendEmptyMessageDelayed(1, 4000);
        }
    }

    private void initData() {
        // Type 0, which is also the default, selects welcome.png drawn as a Drawable; any other
        // value selects welcome.gif, passed to Glide as bytes.
        int verType = msp.load("welcomeVerType", 0);
        String name = verType == 0 ? "welcome.png" : "welcome.gif";
        byte[] temp = TankApp.getFileStream(name);
        if (temp != null) {
            if (verType == 0) {
                FilesInputStream stream = FilesInputStream.FILE;
                InputStream inputStream = stream.getFilesStream(name);
                Drawable drawable = Drawable.createFromStream(inputStream, "");
                mIv.setImageDrawable(drawable);
            } else {
                GlideUtils.GlideGif(this, temp, mIv);
            }
        } else if (isOpen || isUpdate) {
            // With no welcome image stored, it leaves at once rather than showing an empty screen
            // (with the splash off, init has already left).
            startMain();
        }
        mTv.setOnClickListener(v ->
                startMain()
        );
    }

    private void startMain() {
        Intent intent;
        // Cleared first so that after a skip click the timeout cannot start a second screen.
        mHandler.removeMessages(1);
        if (msp.load("userPhone", "0").equals("0")) {
            // no user logged in yet
            intent = new Intent(this, LoginActivity.class);
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        startActivity(intent);
        // finish takes the splash off the back stack, so pressing back on the next screen does not
        // return here.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Left by back during the splash, the pending jump must not open the next screen.
        mHandler.removeMessages(1);
        TankApp.removeActivity(this);
    }
}
