/*
 * Second step of the rectify flow. It checks the machine program version, then either requests a
 * machine update and warns, or shows a SettingFragment created with 39. When message 200 arrives
 * on EventBus it shows a prompt, and confirming it (1801, handled by mHandler) calls
 * TankApp.clearAll.
 */
package tech.a2m2.tank.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tech.a2m2.tank.R;
import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.litepal.AddressInfoSQL;
import tech.a2m2.tank.ui.fragment.SettingFragment;
import tech.a2m2.tank.utils.NetWorkUtils;
import tech.a2m2.tank.utils.PropertiesUtil;
import tech.a2m2.tank.view.DialogViews;

public class RectifysActivity extends AppCompatActivity {
    private DialogViews mDialogViews;//提示框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rectify);
        EventBus.getDefault().register(this);
        item1();
        // item1 runs before mDialogViews exists and does not use it; only Event needs it later.
        mDialogViews = new DialogViews(this);
        TankApp.addActivity(this);
    }

    /**
     * 判断设备程序版本是否满足
     */
    private void item1() {
        // The version counts as too old only when it has more than three comma-separated parts and
        // a first part no greater than 2019010401; anything else goes to the fragment. A first
        // part that is not an integer makes parseInt throw.
        String machineVersion = PropertiesUtil.getInstance().getValue("MachineVersion", "");
        boolean s = false;
        String[] s1 = machineVersion.split(",");
        if (s1.length>3){
            if (Integer.parseInt(s1[0]) <= 2019010401 ){
                s = true;
            }
        }
        if (s){
            // The IP lookup runs off the main thread; when it returns an address, its country id
            // goes to upDateMachine, and a null result does nothing.
            new Thread(() -> {
                AddressInfoSQL netIp = NetWorkUtils.getNetIp();
                if (netIp != null) {
                    TankApp.getApp().upDateMachine(this,netIp.getCountryId());
                }
            }).start();
            Toast.makeText(this, getString(R.string.setting_error_toast), Toast.LENGTH_SHORT).show();
        }else {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.base_pane, SettingFragment.newInstance(39));
            transaction.addToBackStack(null);
            transaction.commit();
        }

    }

    /**
     * 收到结果后弹出提示，确认后关闭所有界面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(Message msg){
        // Message 200 reports the result; the prompt's confirmation comes back to mHandler as
        // 1801.
        if (msg.what == 200){
            mDialogViews.showPrompt(mHandler, getString(R.string.rectify2), getString(R.string.confirm), 1801);
        }
    }

    /**
     * Created with the activity, so it exists before any bus message can reach Event.
     */
    private Handler mHandler = new Handler(msg -> {
        if (msg.what == 1801) {
            TankApp.clearAll();
        }
        return false;
    });

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops the bus from delivering to a destroyed activity.
        EventBus.getDefault().unregister(this);
        TankApp.removeActivity(this);
    }
}
