/*
 * Registers a new account from a phone number and password. On Chinese-language devices it also
 * requires a consent checkbox whose text links to the privacy and user-agreement screens. The
 * submit button checks consent first, then getPhone validates the input and calls
 * HTTPAPI.register. On success the phone is saved in SP under "userPhone" and MainActivity opens.
 * Link taps go through TextClick spans, which post a message code to mHandler, and mHandler starts
 * the matching screen.
 */
package tech.a2m2.tank.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import java.util.Locale;

import tech.a2m2.tank.PrivacyActivity;
import tech.a2m2.tank.ProtocolActivity;
import tech.a2m2.tank.R;
import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.http.HTTPAPI;
import tech.a2m2.tank.utils.PhoneUtils;
import tech.a2m2.tank.utils.SP;

public class RegisterActivity extends BaseActivity{

    /**
     * Preferences store taken from TankApp in the constructor, so it exists before onCreate; it is
     * used only to save the phone after a successful registration.
     */
    private SP msp;
    private EditText mEdPhone,mEdPwd;
    private CheckBox mTv;
    public RegisterActivity() {
        msp=TankApp.getSP();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        mEdPhone=findViewById(R.id.ed_phone);
        mEdPwd=findViewById(R.id.ed_pwd);

        findViewById(R.id.tv_btn).setOnClickListener(v ->{
            // Consent is enforced only when the device language is Chinese; elsewhere the checkbox
            // is hidden and the click goes straight to getPhone. mTv is assigned later in
            // onCreate, which works because this lambda runs only on a click after onCreate
            // returns.
            if(Locale.CHINESE.getLanguage().equals(PhoneUtils.getPhoneLanguage(this))&&!mTv.isChecked()){
                toast(getString(R.string.user_login));
                return ;
            }
            getPhone();
        });
        back.setOnClickListener(v -> {finish();});
        mReturnBt.setOnClickListener(v ->{ finish();});
        mTv=findViewById(R.id.tv_private);
        if(Locale.CHINESE.getLanguage().equals(PhoneUtils.getPhoneLanguage(this))){
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.c_3377f7));
            ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(getResources().getColor(R.color.c_3377f7));
            mTv.setText("使用本APP须同意隐私政策和用户协议");
            SpannableStringBuilder ssBuilder = new SpannableStringBuilder(mTv.getText().toString());
            // Span offsets index into the text above with an exclusive end: 9 to 13 covers 隐私政策
            // and 14 to 18 covers 用户协议. Editing that text means recomputing all four ranges.
            ssBuilder.setSpan(colorSpan1,9,13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssBuilder.setSpan(colorSpan, 14, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Without LinkMovementMethod, taps on the ClickableSpan ranges would not reach
            // TextClick.onClick.
            mTv.setMovementMethod(LinkMovementMethod.getInstance());
            // Code 901 opens ProtocolActivity and 701 opens PrivacyActivity in mHandler, matching
            // the agreement and privacy ranges respectively.
            ssBuilder.setSpan(new TextClick(mHandler,901), 14, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssBuilder.setSpan(new TextClick(mHandler,701), 9, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTv.setText(ssBuilder);
        }else{
            mTv.setVisibility(View.GONE);
        }
    }

    /**
     * Returning false lets the Handler's own handleMessage run after this callback; codes other
     * than 901 and 701 do nothing.
     */
    private Handler mHandler=new Handler(msg -> {
        switch (msg.what){
            case 901:
                startActivity(new Intent(this,ProtocolActivity.class));
                break;
            case 701:
                startActivity(new Intent(this,PrivacyActivity.class));
                break;
        }
        return false;
    });

    private void getPhone(){
        String phone=mEdPhone.getText().toString().trim();
        String pwd=mEdPwd.getText().toString().trim();
        // Both values are trimmed, so whitespace-only input counts as empty; when both are empty
        // only the phone prompt is shown.
        if(phone.isEmpty()||pwd.isEmpty()){
            if(phone.isEmpty()){
                toast(getString(R.string.input_phone));
            }else{
                toast(getString(R.string.user_pwd));
            }
            return;
        }
        //注册账号
        TankApp.rxDestroy(HTTPAPI.register(phone, pwd, this))
                .subscribe(model -> {
                    // On success, MainActivity is started before TankApp.clearAll is called;
                    // otherwise the server message is shown and the user stays here.
                    if (model.isOk()) {
                        toast(getString(R.string.succeed));
                        msp.save("userPhone",phone);
                        startActivity(new Intent(this, MainActivity.class));
                        TankApp.clearAll();
                    }else{
                        toast(model.getMsg());
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    toast(getString(R.string.auto_key_error_net_comm));
                });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen and returns false without calling super; all other keys get the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    /**
     * ClickableSpan that forwards a tap to the given handler as an empty message with a fixed what
     * code.
     */
    private class TextClick extends ClickableSpan {
        Handler handler;
        int what;
        public TextClick(Handler handler,int what){
            this.handler=handler;
            this.what=what;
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
