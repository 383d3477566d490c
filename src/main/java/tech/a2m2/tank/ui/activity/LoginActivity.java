/*
 * Phone and password login screen that also binds the Bluetooth LE service for the whole app.
 * Binding starts in onCreate, the connected service is published in TankApp.mBluetoothLeService
 * for other screens, and onDestroy unbinds it. When the device language is Chinese, a consent
 * checkbox with two clickable text ranges is shown. It must be ticked before logging in or opening
 * the Bluetooth login screen; in other languages it is hidden and never checked. A successful
 * login stores the phone number, opens MainActivity and closes this screen.
 */
package tech.a2m2.tank.ui.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import java.util.Locale;

import tech.a2m2.tank.PrivacyActivity;
import tech.a2m2.tank.ProtocolActivity;
import tech.a2m2.tank.R;
import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.bluetooth.BluetoothLeService;
import tech.a2m2.tank.http.HTTPAPI;
import tech.a2m2.tank.utils.PhoneUtils;
import tech.a2m2.tank.utils.SP;

public class LoginActivity extends BaseActivity {

    /**
     * Obtained when the activity object is constructed, before onCreate runs.
     */
    private SP msp = TankApp.getSP();
    private EditText mEdPhone;
    private EditText mEdPwd;
    private BluetoothLeService mBluetoothLeService;
    /**
     * Messages come from the two TextClick spans: 701 opens the privacy screen and 901 the
     * protocol screen.
     */
    private Handler mHandler = new Handler(msg -> {
        switch (msg.what) {
            case 701:
                startActivity(new Intent(this, PrivacyActivity.class));
                break;
            case 901:
                startActivity(new Intent(this, ProtocolActivity.class));
                break;
            default:
                break;
        }
        return false;
    });
    private CheckBox mTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_phone);
        mEdPhone = findViewById(R.id.ed_phone);
        mEdPwd = findViewById(R.id.ed_pwd);
        findViewById(R.id.tv_btn).setOnClickListener(v -> getPhone());
        // The login button, the inherited back view and mReturnBt all run the same login attempt.
        back.setOnClickListener(v -> getPhone());
        mReturnBt.setOnClickListener(v -> getPhone());
        findViewById(R.id.tv_click).setOnClickListener(v -> startActivity(new Intent(this, RegisterActivity.class)));
        findViewById(R.id.tv_password).setOnClickListener(v -> {
            // These lambdas read mTv only when clicked, after onCreate has assigned it further
            // down.
            if (Locale.CHINESE.getLanguage().equals(PhoneUtils.getPhoneLanguage(this))) {
                if (!mTv.isChecked()) {
                    toast(getString(R.string.user_login));
                    return;
                }
            }
            startActivity(new Intent(this, LoginBluetoothlActivity.class));
        });
        Bluetooth();
        mTv = findViewById(R.id.tv_private);
        if (Locale.CHINESE.getLanguage().equals(PhoneUtils.getPhoneLanguage(this))) {
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.c_3377f7));
            ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(getResources().getColor(R.color.c_3377f7));
            mTv.setText("\u4f7f\u7528\u672cAPP\u987b\u540c\u610f\u9690\u79c1\u653f\u7b56\u548c\u7528\u6237\u534f\u8bae");
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(this.mTv.getText().toString());
            // Span indices count characters of the text set just above, with exclusive ends. The
            // range 9 to 13 and the range 14 to 18 each get a colour and a click handler.
            spannableStringBuilder.setSpan(foregroundColorSpan, 9, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(foregroundColorSpan1, 14, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod lets the ClickableSpans receive taps inside the CheckBox text.
            mTv.setMovementMethod(LinkMovementMethod.getInstance());
            spannableStringBuilder.setSpan(new TextClick(mHandler, 901), 14, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new TextClick(mHandler, 701), 9, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTv.setText(spannableStringBuilder);
        } else {
            mTv.setVisibility(View.GONE);
        }

    }


    private void Bluetooth() {
        Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
        bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
    }

    private void getPhone() {
        if (Locale.CHINESE.getLanguage().equals(PhoneUtils.getPhoneLanguage(this))) {
            if (!mTv.isChecked()) {
                toast(getString(R.string.user_login));
                return;
            }
        }
        String phone = mEdPhone.getText().toString().trim();
        String pwd = mEdPwd.getText().toString().trim();
        // Both fields are trimmed, so whitespace-only input counts as empty and no request is
        // sent.
        if (!phone.isEmpty() && !pwd.isEmpty()) {
            // The call is wrapped by TankApp.rxDestroy. Any error ends in the generic
            // network-error toast, while a reply that is not ok shows the model's own message.
            TankApp.rxDestroy(HTTPAPI.login(phone, pwd, this)).subscribe(model -> {
                if (model.isOk()) {
                    toast(getString(R.string.succeed));
                    msp.save("userPhone", phone);
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    // finish removes the login screen, so Back from MainActivity does not return
                    // to it.
                    finish();
                } else {
                    toast(model.getMsg());
                }
            }, e -> {
                e.printStackTrace();
                toast(getString(R.string.auto_key_error_net_comm));
            });
        } else {
            // When both fields are empty, only the phone prompt is shown.
            if (phone.isEmpty()) {
                toast(getString(R.string.input_phone));
            } else {
                toast(getString(R.string.user_pwd));
            }
        }
    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            TankApp.mBluetoothLeService = mBluetoothLeService;
            // The service is published to TankApp before initialize is checked, so other screens
            // see it even when setup fails.
            if (mBluetoothLeService == null || !mBluetoothLeService.initialize()) {
                toast(getString(R.string.main_blutooth2));
            } else {
                btState();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Only the local field is cleared; TankApp.mBluetoothLeService keeps the old
            // reference.
            mBluetoothLeService = null;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the bindService call in Bluetooth(), which onCreate always makes.
        unbindService(mServiceConnection);
    }

    /**
     * Forwards a tap on its text range to the handler as an empty message with the given what
     * code.
     */
    private class TextClick extends ClickableSpan {
        Handler handler;
        int what;

        public TextClick(Handler handler, int what) {
            this.handler = handler;
            this.what = what;
        }

        @Override
        public void onClick(View widget) {
            handler.sendEmptyMessage(what);
        }

        @Override
        public void updateDrawState(TextPaint ds) {

        }
    }
}
