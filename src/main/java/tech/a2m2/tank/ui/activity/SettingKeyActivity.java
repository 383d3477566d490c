/*
 * Key-code entry screen. The user types a code and may pick a vehicle model from a dialog, then
 * SettingKeyListActivity opens with the code and the presenter's mode. Model names arrive through
 * setModelList, part of the ISettingKeyView contract given to SettingKeyPresenter. Dialog choices
 * come back as mHandler messages that update car1, car2, cuts and the presenter's
 * nowSelectPosition. onCreate also installs a new default TLS socket factory for
 * HttpsURLConnection before the presenter is created.
 */
package tech.a2m2.tank.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.multidex.MultiDex;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import tech.a2m2.tank.R;
import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.ui.fragment.BlueToothFragment;
import tech.a2m2.tank.ui.presenter.SettingKeyPresenter;
import tech.a2m2.tank.view.DialogViews;
import tech.a2m2.tank.view.ISettingKeyView;

public class SettingKeyActivity extends BaseActivity implements ISettingKeyView, View.OnClickListener {
    private SettingKeyPresenter mSettingKeyPresenter;

    /**
     * 车厂型号
     */
    private List<String> mList=new ArrayList<String>();
    /**
     * 车厂型号
     */
    private String car1;
    /**
     * 车型型号
     */
    private String car2;
    private DialogViews mDialogViews;

    /**
     * 切雍款式
     */
    private String cuts;
    /**
     * Set from arg1 of what 2 messages in mHandler.
     */
    private int selectedPosition;
    private TextView mBtChisu, mTvVehicle, mButton;
    private EditText et_code;
    private Fragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_key);
        MultiDex.install(this);
        initView();
        // Runs before the presenter is constructed, so the new default socket factory is already
        // in place when the presenter exists.
        ignoreSSLHandshake();
        mSettingKeyPresenter = new SettingKeyPresenter(this);
    }
    /**
     * Builds a TLS context with null key and trust managers, so platform defaults apply. It
     * installs the context as the process-wide default for every later HttpsURLConnection, not
     * just this screen. On failure the exception is printed and the previous factory stays in
     * place.
     */
    public void ignoreSSLHandshake() {
        try {
            // default trust managers and hostname verification stay in place
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        } catch (Exception e) { e.printStackTrace(); }
    }
    private void initView() {
        mFragment =new BlueToothFragment();
        mDialogViews = new DialogViews(this);
        mBtChisu = findViewById(R.id.btn_chisu);
        mButton = findViewById(R.id.btn_queding);
        mTvVehicle = findViewById(R.id.tv_vehicle);

        mTvVehicle.setOnClickListener(this);

        et_code = findViewById(R.id.et_code);
        // A touch on the code field hides the soft keyboard. The boolean from
        // hideSoftInputFromWindow is returned as the touch-consumed flag, so when it is true the
        // EditText does not handle that touch itself.
        et_code.setOnTouchListener((v, event) -> {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            return imm.hideSoftInputFromWindow(et_code.getWindowToken(), 0);
        });
        mButton.setOnClickListener(v -> {
            // The Bluetooth check runs only when AppReleaseDebug is true; otherwise the code goes
            // ahead without it.
            if (TankApp.AppReleaseDebug&&dialogCheckBt(mFragment)) return;
            String s = et_code.getText().toString().trim();
            if (TextUtils.isEmpty(s)) {
                toast(getString(R.string.code_is_null));
                return;
            }
            Intent intent = new Intent(getApplicationContext(), SettingKeyListActivity.class);
            intent.putExtra("code", s);
            intent.putExtra("model", mSettingKeyPresenter.getMode());
            startActivity(intent);
        });
        // Replaces the ArrayList from the field initializer below, which runs at construction
        // before onCreate; cuts defaults to the first entry, "3", until a what 3 message changes
        // it.
        dataset = new LinkedList<>(Arrays.asList(new String[] { "3", "3-3", "4", "4-4", "5", "5-5", "6", "6-6", "7", "7-7", "8", "8-8", "9", "9-9", "10", "10-10", "11", "11-11", "12", "12-12" }));
        cuts = dataset.get(0);
    }
    private List<String> dataset = new ArrayList<>();
    @Override
    public void setModelList(List<String> datas) {
        // A null or empty list is ignored, keeping the previous list and text. A single-item list
        // gets that item appended, so it has two entries, and this alters the caller's list. mList
        // is cleared and refilled rather than reassigned, so anything holding it sees the new
        // contents.
        if(datas!=null&&datas.size()>0){
            if(datas.size()==1){//当有个别厂家只返回一款。
                datas.add(datas.get(0));
            }
            mList.clear();
            mList.addAll(datas);
            mTvVehicle.setText(datas.get(0));
        }
    }
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Code 1 is a vehicle choice that sets car1, the tv_vehicle text and the presenter's
            // nowSelectPosition from arg1. Code 2 sets car2 and selectedPosition, and code 3 sets
            // cuts. Returning false lets the Handler's own handleMessage run as well.
            switch (msg.what) {
                case 1:
                    car1 = (String) msg.obj;
                    mTvVehicle.setText(car1);
                    mSettingKeyPresenter.nowSelectPosition=msg.arg1;
                    break;
                case 2:
                    car2 = (String) msg.obj;
                    selectedPosition = msg.arg1;
                    break;
                case 3:
                    cuts = (String) msg.obj;
                    break;
            }
            return false;
        }
    });
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_vehicle:
                //选择车型：
                    List<String> strings=mList;
                    mDialogViews.showRv(mHandler,strings,1);
                break;
        }
    }
}
