/*
 * Lets the user set three machine speeds, move, cut and read, with one seek bar each, starting
 * from stored values or defaults of 3, 3 and 4. When a bar is released its value is saved under
 * its own key and all three current speeds are sent together in one SpeedCmd over Bluetooth. If no
 * device is connected, a BlueToothFragment is shown instead, unless the location permission is
 * marked as no longer to be reminded. The click flag lets only one send run at a time.
 */
package tech.a2m2.tank.ui.activity;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.SeekBar;
import android.widget.Toast;

import tech.a2m2.tank.R;
import tech.a2m2.tank.RequestPermission;
import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.bluetooth.BluetoothLeService;
import tech.a2m2.tank.bluetooth.BtSender;
import tech.a2m2.tank.btcmd.impl.SpeedCmd;
import tech.a2m2.tank.command.BtCmd;
import tech.a2m2.tank.resultcmd.BaseCmdResult;
import tech.a2m2.tank.ui.fragment.BlueToothFragment;

public class SettingSpeedActivity extends BaseActivity {
    /**
     * Command number for the speed command, also compared with the reply's command number to
     * confirm success.
     */
    private int cmds = 0;
    SeekBar seekBar1;
    SeekBar seekBar2;
    SeekBar seekBar3;
    private BlueToothFragment mFragment;
    private RequestPermission mRequestPermission;
    private int moveSpeed;
    private int cutSpeed;
    private int readSpeed;
    private boolean click = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting_speed);
        initView();
        initListener();

    }

    private void initView() {
        mRequestPermission = RequestPermission.getInstance();
        mFragment = new BlueToothFragment();
        seekBar1 = findViewById(R.id.seekBar1);
        seekBar2 = findViewById(R.id.seekBar2);
        seekBar3 = findViewById(R.id.seekBar3);

        // Stored values survive restarts; they are saved on every release, whether or not a device
        // is connected.
        moveSpeed = TankApp.getSP().load("move_speed", 3);
        cutSpeed = TankApp.getSP().load("cut_speed", 3);
        readSpeed = TankApp.getSP().load("read_speed", 4);
        //设置进度
        seekBar1.setProgress(moveSpeed);
        seekBar2.setProgress(cutSpeed);
        seekBar3.setProgress(readSpeed);
    }

    private void initListener() {
        seekBar3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {


            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Each listener acts only on release, not while dragging, so one drag sends a
                // single command.
                readSpeed = seekBar.getProgress();
                TankApp.getSP().save("read_speed", readSpeed);
                settingspeed();
            }
        });


        seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {


            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                moveSpeed = seekBar.getProgress();
                TankApp.getSP().save("move_speed", moveSpeed);
                // All three speeds go out together, so changing one bar resends the other two
                // unchanged.
                settingspeed();
            }
        });

        seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {


            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                cutSpeed = seekBar.getProgress();
                TankApp.getSP().save("cut_speed", cutSpeed);
                settingspeed();
            }
        });

    }

    private void settingspeed() {
        BluetoothLeService mBluetoothLeService = TankApp.mBluetoothLeService;
        // A missing service or a null device name both count as not connected.
        if (mBluetoothLeService == null || mBluetoothLeService.getDevicesName() == null) {

            // When the permission is marked no longer to be reminded, nothing is shown and the new
            // speed is only saved locally.
            if (!mRequestPermission.isNoLongerRemind(Manifest.permission.ACCESS_FINE_LOCATION)) {

                FragmentManager supportFragmentManager = getSupportFragmentManager();
                FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
                // The isAdded check keeps the fragment from being added twice; the back stack
                // entry lets back close it.
                if (!mFragment.isAdded()) {
                    beginTransaction.add(R.id.base_panel, mFragment);
                    beginTransaction.addToBackStack("bluetooth");
                    beginTransaction.show(mFragment).commit();
                }
            }

        } else {
            // Only one speed command can be sent at a time; the click flag is set back once the
            // send has ended, answered or not.
            if (!click) return;

            click = false;
            cmds = 51;
            // The send blocks while it waits for a reply, so it runs off the UI thread.
            new Thread(() -> {
                SpeedCmd cmd = new SpeedCmd(cmds);
                cmd.setMoveSpeed(moveSpeed);
                cmd.setCutSpeed(cutSpeed);
                cmd.setReadSpeed(readSpeed);
                // The encoded command and its number are wrapped for the Bluetooth sender.
                BtCmd sendCmd = new BtCmd(cmd.mNo, cmd.encode());
                BtSender sender = BtSender.getInstance(false);
                BaseCmdResult recBt = sender.sendHeartCmd(sendCmd, true);
                click = true;
                //返回响应命令 (no result when the wait timed out)
                if (recBt != null && recBt.mCmd == cmds) {
                    // Toasts must be shown on the UI thread, hence runOnUiThread from the worker.
                    runOnUiThread(() -> Toast.makeText(TankApp.getContext(), getString(R.string.setting_ok), Toast.LENGTH_LONG).show());
                }
            }).start();
        }
    }
}
