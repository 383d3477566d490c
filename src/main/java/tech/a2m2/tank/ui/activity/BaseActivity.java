/*
 * Base screen that every other layout is placed inside. Each setContentView call installs a shared
 * frame with back, return and Bluetooth status buttons and inflates the requested layout into its
 * base_panel. onCreate registers the activity with TankApp, which onDestroy undoes, and gives
 * BtSender this activity when the BLE service exists. It also applies the saved language to both
 * this activity's and the application's resources. Helpers show toasts, refresh the status icon
 * and offer to open a Bluetooth fragment when the device is not connected.
 */
package tech.a2m2.tank.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import java.util.List;
import java.util.Locale;

import tech.a2m2.tank.R;
import tech.a2m2.tank.RequestPermission;
import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.bluetooth.BluetoothLeService;
import tech.a2m2.tank.bluetooth.BtSender;
import tech.a2m2.tank.ui.fragment.BlueToothFragment;
import tech.a2m2.tank.utils.PhoneUtils;

public abstract class BaseActivity extends AppCompatActivity {
    public ImageButton mReturnBt;
    public ImageButton back;
    public ImageButton mBtStateBt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Goes through the override below, so the frame and its buttons exist at once. A
        // subclass's later setContentView call replaces the frame with one that holds its own
        // layout.
        setContentView(R.layout.activity_base);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        if (TankApp.mBluetoothLeService != null) {
            BtSender.getInstance(false).activity = this;
        }
        TankApp.addActivity(this);
        // An empty saved code means no language has been chosen, and update then falls back to the
        // phone language. Both resource sets get the locale, so strings loaded through either
        // context match.
        String s = TankApp.getSP().load("chooseLanguage", "");
        update(getResources(), s);
        update(TankApp.AppCtx.getResources(), s);
    }

    /**
     * Changes the Configuration in place and pushes it back with updateConfiguration. For example,
     * the code "en" becomes new Locale("en").
     */
    private void update(Resources res, String code) {
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration config = res.getConfiguration();
        if (!code.equals("")) {
            config.locale = new Locale(code); // 设置语言型 zh_tw 台湾是繁体，zh_cn 中国,zh 简体,en 英语,zh-HK 中文,ko 韩文
        } else {
            config.locale = new Locale(PhoneUtils.getPhoneLanguage(this));
        }
        res.updateConfiguration(config, dm);
    }


    /**
     * 检测蓝牙是否打开（开机页）
     */
    public boolean dialogCheckBt(final Fragment mFragment) {
        BluetoothLeService s = TankApp.mBluetoothLeService;
        if (s == null) {
            return true;
        }
        if (s.getConnectionState() != BluetoothLeService.STATE_CONNECTED) {
            new AlertDialog.Builder(this).setTitle(R.string.show_key_bt_settings)
                    .setMessage(R.string.show_key_bt_connection_failed)
                    .setPositiveButton(R.string.confirm, (dialog, which) -> {
                        if (!RequestPermission.getInstance().isNoLongerRemind(Manifest.permission.ACCESS_FINE_LOCATION)) {
                            FragmentTransaction mT = getSupportFragmentManager().beginTransaction();
                            if (!mFragment.isAdded()) {
                                mT.add(R.id.base_panel, mFragment);
                                mT.addToBackStack("bluetooth");
                                mT.show(mFragment).commit();
                            }
                        }
                    }).setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss()).create().
                    show();
            return true;
        }
        return false;
    }

    /**
     * 检测蓝牙是否打开（其他页面）
     */
    public boolean dialogCheckBt() {
        BluetoothLeService s = TankApp.mBluetoothLeService;
        Fragment mFragment = new BlueToothFragment();
        if (s == null) {
            return true;
        }
        if (s.getConnectionState() != BluetoothLeService.STATE_CONNECTED) {
            new AlertDialog.Builder(this).setTitle(R.string.show_key_bt_settings)
                    .setMessage(R.string.show_key_bt_connection_failed)
                    .setPositiveButton(R.string.confirm, (dialog, which) -> {
                        if (!RequestPermission.getInstance().isNoLongerRemind(Manifest.permission.ACCESS_FINE_LOCATION)) {
                            FragmentTransaction mT = getSupportFragmentManager().beginTransaction();
                            if (!mFragment.isAdded()) {
                                mT.add(R.id.base_panel, mFragment);
                                mT.addToBackStack("bluetooth");
                                mT.show(mFragment).commit();
                            }
                        }
                    }).setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss()).create().
                    show();
            return true;
        }
        return false;
    }

    /**
     * Wires the frame's buttons and inflates the given layout into base_panel. The status button
     * starts GONE and back starts visible.
     */
    private void initView(int view) {
        back = findViewById(R.id.iv_back);
        back.setOnClickListener(v -> {
            /*
             * 显示一个fragment的时候点击返回实现效果
             * */
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            // Back calls popBackStack once for each visible fragment. The activity finishes only
            // when there are no fragments or none of them is visible.
            if (fragments.size() > 0) {
                boolean flag = true;
                for (Fragment fragment : fragments) {
                    if (fragment != null && fragment.isVisible()) {
                        fragment.getFragmentManager().popBackStack();
                        flag = false;
                    }
                }
                if (flag) {
                    finish();
                }
            } else {
                finish();
            }
        });
        mReturnBt = findViewById(R.id.return_bt);
        mReturnBt.setOnClickListener(v -> TankApp.clearAll());
        mBtStateBt = findViewById(R.id.bt_state);
        mBtStateBt.setVisibility(View.GONE);
        back.setVisibility(View.VISIBLE);
        FrameLayout basePanel = findViewById(R.id.base_panel);
        // With no parent passed to inflate, the root's own layout_ attributes are ignored when it
        // is added to the panel.
        basePanel.addView(LayoutInflater.from(this).inflate(view, null));
    }

    /**
     * 消息提示
     */
    public void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 刷新蓝牙状态
     */
    public void btState() {
        // Posts to the UI thread so it can be called from Bluetooth callbacks. The connected icon
        // needs the service enabled and a non-null device name; every other case shows bt_off.
        // Without a service the icon is left unchanged.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TankApp.mBluetoothLeService == null) {
                    return;
                }
                if (TankApp.mBluetoothLeService.isEnable() == true) {
                    if (TankApp.mBluetoothLeService.getDevicesName() != null) {
                        mBtStateBt.setImageResource(R.drawable.bt_connected);
                    } else {
                        mBtStateBt.setImageResource(R.drawable.bt_off);
                    }
                } else {
                    mBtStateBt.setImageResource(R.drawable.bt_off);
                }
            }
        });
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every layout passes through here: activity_base becomes the window content and the
        // requested layout goes inside base_panel, so findViewById reaches views from both.
        super.setContentView(R.layout.activity_base);
        initView(layoutResID);
    }

    /**
     * 部分activity的back按钮没有用，改用return做返回按钮
     */
    protected void setReturnBtIsOnBack() {
        mReturnBt.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.return_bt));
        mReturnBt.setOnClickListener(v -> onBackPressed());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with TankApp.addActivity in onCreate.
        TankApp.removeActivity(this);
    }

}
