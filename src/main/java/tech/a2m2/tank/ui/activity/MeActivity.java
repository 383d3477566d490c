/*
 * Account screen that shows the current login details, changes the account (phone and password) or
 * changes only the password. One form panel is used for both edit modes. Whether the phone field
 * is visible decides which action the submit button runs: visible means account change through
 * HTTPAPI.login, hidden means password change through HTTPAPI.update. Both edit actions call
 * TankApp.clearAll after the server accepts them. An About entry is shown and made clickable only
 * when the phone language is Chinese.
 */
package tech.a2m2.tank.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import tech.a2m2.tank.R;
import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.http.HTTPAPI;
import tech.a2m2.tank.utils.PhoneUtils;
import tech.a2m2.tank.utils.SP;

public class MeActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTvBtn;
    private EditText mEdPwd;
    private TextView mEdPhone;
    private LinearLayout mTvAccount;
    private LinearLayout mTvUpdateAccount;
    private LinearLayout mTvUpdatePassword;
    /**
     * Shared preferences from TankApp; it receives the new phone number after a successful account
     * change.
     */
    private SP msp;
    private LinearLayout mLyPassword;
    private LinearLayout mLyUser;
    private TextView mTvUserPhone;
    private TextView mTvUserPwd;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        mTvAccount = findViewById(R.id.tv_account);

        mTvUpdateAccount = findViewById(R.id.tv_update_account);
        mTvUpdatePassword = findViewById(R.id.tv_update_password);
        mLyUser = findViewById(R.id.ly_user);
        mLyPassword = findViewById(R.id.ly_password);
        mEdPwd = findViewById(R.id.ed_pwd);
        mTvUserPhone = findViewById(R.id.tv_user_phone);
        mTvUserPwd = findViewById(R.id.tv_user_pwd);
        mTvBtn = findViewById(R.id.tv_btn);
        mEdPhone = findViewById(R.id.ed_phone);
        msp = TankApp.getSP();
        mTvBtn.setOnClickListener(this);
        mTvAccount.setOnClickListener(this);
        mTvUpdateAccount.setOnClickListener(this);
        mTvUpdatePassword.setOnClickListener(this);

        // Locale.CHINESE.getLanguage() is "zh", so ly_9 is shown and gets its click listener only
        // when PhoneUtils reports Chinese. Otherwise that row keeps its layout visibility and has
        // no listener.
        if (Locale.CHINESE.getLanguage().equals(PhoneUtils.getPhoneLanguage(this))) {
            findViewById(R.id.ly_9).setVisibility(View.VISIBLE);
            findViewById(R.id.ly_9).setOnClickListener(this);
        }

    }

    private void initListener() {

    }

    // 查看账号
    private void account() {
        // On success, hides the edit form and shows the user panel with the phone and password
        // from the reply. A reply that is not OK shows nothing; a request error shows the network
        // toast.
        TankApp.rxDestroy(HTTPAPI.getInfo()).subscribe(model -> {
            if (model.isOk()) {
                mLyPassword.setVisibility(View.GONE);
                mLyUser.setVisibility(View.VISIBLE);
                mTvUserPhone.setText(getString(R.string.me_activity1) + model.getData().getPhone());
                mTvUserPwd.setText(getString(R.string.me_activity2) + model.getData().getPwd());
                toast(getString(R.string.succeed));
            }
        }, e -> {
            toast(getString(R.string.auto_key_error_net_comm));

            e.printStackTrace();
        });
    }

    // 修改账号
    private void updateAccount() {
        final String phone = mEdPhone.getText().toString().trim();
        String pwd = mEdPwd.getText().toString().trim();

        // Both fields are required. When both are empty, only the phone message is shown, because
        // the phone is checked first.
        if (phone.isEmpty() || pwd.isEmpty()) {
            if (phone.isEmpty()) {
                toast(getString(R.string.input_phone));
            } else {
                toast(getString(R.string.user_pwd));
            }
            return;
        }
        // Sends the new phone and password to login. The phone is saved under "userPhone" only
        // after the server accepts it, and then TankApp.clearAll runs.
        TankApp.rxDestroy(HTTPAPI.login(phone, pwd, this)).subscribe(model -> {
            if (model.isOk()) {
                toast(getString(R.string.succeed));
                msp.save("userPhone", phone);
                TankApp.clearAll();
            } else {
                // A rejected change shows the server's own message.
                toast(model.getMsg());
            }
        }, e -> {
            e.printStackTrace();
            toast(getString(R.string.auto_key_error_net_comm));
        });
    }

    // 修改密码
    private void upDatePassword() {
        String pwd = mEdPwd.getText().toString().trim();
        if (pwd.isEmpty()) {
            toast(getString(R.string.user_pwd));
            return;
        }
        // Only the password is sent; the other five update arguments are passed as null.
        TankApp.rxDestroy(HTTPAPI.update(pwd, null, null, null, null, null))
                .subscribe(model -> {
                    // A reply that is not OK is ignored here, so the user sees no message.
                    if (model.isOk()) {
                        toast(getString(R.string.succeed));
                        TankApp.clearAll();
                    }
                }, e -> {
                    toast(getString(R.string.auto_key_error_net_comm));
                    e.printStackTrace();
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_9://关于
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.tv_account:
                account();
                break;
            case R.id.tv_update_account:
                // Shows the phone field, which makes tv_btn run updateAccount.
                mLyPassword.setVisibility(View.VISIBLE);
                mLyUser.setVisibility(View.GONE);
                mEdPhone.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_update_password:
                mLyPassword.setVisibility(View.VISIBLE);
                mLyUser.setVisibility(View.GONE);
                // Hides the phone field, which makes tv_btn run upDatePassword.
                mEdPhone.setVisibility(View.GONE);
                break;
            case R.id.tv_btn:
                // The phone field's visibility, set by the last mode row tapped, chooses the
                // action.
                if (mEdPhone.getVisibility() == View.VISIBLE) {
                    updateAccount();
                } else {
                    upDatePassword();
                }
                break;
        }
    }

    private void initData() {
    }
}
