/*
 * Guides the user through a machine firmware upgrade using a step counter held in TankApp.state.
 * The Next button advances the counter, and a four-step progress bar mirrors it. Early steps send
 * a read-version command over Bluetooth and show a prompt. Later steps look up firmware for the
 * stored MachineVersion, download it and pass the file to Update. Next is disabled on every press
 * and re-enabled by the Bluetooth connection callback, while the back key is swallowed so the flow
 * can only be left through the return button.
 */
package tech.a2m2.tank.ui.activity;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tech.a2m2.tank.R;
import tech.a2m2.tank.RequestPermission;
import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.bluetooth.BluetoothLeService;
import tech.a2m2.tank.bluetooth.BtSender;
import tech.a2m2.tank.bluetooth.IBtCallback;
import tech.a2m2.tank.btcmd.impl.ReadMachineCmd;
import tech.a2m2.tank.command.BtAckFrame;
import tech.a2m2.tank.command.BtCmd;
import tech.a2m2.tank.ui.fragment.BlueToothFragment;
import tech.a2m2.tank.update.Update;
import tech.a2m2.tank.utils.OkhttpUtils;
import tech.a2m2.tank.utils.PropertiesUtil;
import tech.a2m2.tank.view.DialogViews;

public class UpdataMachineActivity extends BaseActivity implements View.OnClickListener {

    //蓝牙服务
    private BluetoothLeService mBtService;
    //蓝牙发射器
    private BtSender mBtSender;
    //SP
    private PropertiesUtil mSP;
    private TextView mTextView;
    private DialogViews mDialogViews;
    private Fragment mFragment;
    private ProgressBar mDownloadPb;
    private RequestPermission mRequestPermission;
    //网络请求
    private OkhttpUtils mOk;
    //下载地址
    private String urlPath;
    private ArrayList<JSONObject> mList;
    private Button mTvNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updata_machine);
        initView();
        initListener();
        btState();
    }

    /**
     * Registers the Bluetooth listener, which onDestroy removes again, and resets TankApp.update.
     */
    private void initView() {
        //获取服务
        mBtService = TankApp.mBluetoothLeService;
        //蓝牙事件改变
        mBtService.registerListener(mIBCallBack);
        //更新状态重置
        TankApp.update = false;
        mTextView = findViewById(R.id.ver);
        mDownloadPb = findViewById(R.id.dialog_progress);
        mTvNext = findViewById(R.id.tv_next);
        //蓝牙发射器
        mBtSender = BtSender.getInstance(false);
        //SP
        mSP = PropertiesUtil.getInstance();
        //显示dialog
        mDialogViews = new DialogViews(this);
        //蓝牙事件
        mFragment = new BlueToothFragment();
        // A maximum of 4 covers the states reached before the final step. Higher values simply
        // show as full.
        mDownloadPb.setMax(4);
        //权限
        mRequestPermission = RequestPermission.getInstance();
        mOk = new OkhttpUtils();

        //版本号
        String[] strings = PropertiesUtil.getInstance().getValue("MachineVersion", "").split(",");
        if (strings.length > 3) {
            mTextView.setText("Version:" + strings[0] + ",VerPCB:" + strings[1] + ",VerJG:" + strings[2] + ",VerSN:" + String.format("%08x", Integer.parseInt(strings[3])));
        }
    }

    private void initListener() {

        //需要监听蓝牙情况 重新连接蓝牙
        back.setOnClickListener(view -> {

            if (!mRequestPermission.isNoLongerRemind(Manifest.permission.ACCESS_FINE_LOCATION)) {

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                if (!mFragment.isAdded()) {

                    transaction.add(R.id.base_panel, mFragment);
                    // 加入管理器进行统一管理
                    transaction.addToBackStack("bluetooth");
                    transaction.show(mFragment).commit();
                }
            }
        });
        mBtStateBt.setVisibility(View.VISIBLE);

        mReturnBt.setOnClickListener(v -> finish());

        mTvNext.setOnClickListener(this);

    }

    @Override
    public void btState() {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if (mBtService.isEnable()) {
                    //是否连接

                    if (mBtService.getDevicesName() != null) {

                        back.setImageResource(R.drawable.bt_connected);
                    } else {

                        back.setImageResource(R.drawable.bt_off);
                    }
                } else {

                    back.setImageResource(R.drawable.bt_off);
                }
            }
        });
    }

    /**
     * 藍牙改變监听事件
     */
    private IBtCallback mIBCallBack = new IBtCallback() {
        @Override
        public void onAckReceived(BtAckFrame btAckFrame) {

        }

        @Override
        public void onFrameReceived(byte[] bytes) {

        }

        @Override
        public void onCmdReceived(BtCmd btCmd) {

        }

        @Override
        public void onConnStateChanged(int i) {
            // Re-enables Next only when the reported state equals the service's current state,
            // undoing the disable done in onClick.
            if (i == mBtService.getConnectionState()) {

                runOnUiThread(() -> {

                    mTvNext.setEnabled(true);
                });
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        //阻止返回键

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Returning false without calling super means the back key never finishes this
            // activity. mReturnBt is the only way out.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_next) {

            // Disabled first so repeated taps cannot start overlapping steps. If Bluetooth is not
            // ready, it stays disabled until a connection-state callback arrives.
            mTvNext.setEnabled(false);
            if (dialogCheckBt(mFragment)) {

                toast(getString(R.string.Setting_bottom_tip));
                return;
            }
            // TankApp.state selects the step: 0 to 2 read the version, 3 and 4 fetch and install
            // firmware, and 5 closes the screen.
            switch (TankApp.state) {

                case 0:
                case 1:
                case 2:
                    sendCode();
                    break;


                case 3:
                case 4:

                    initData();
                    break;

                case 5:

                    finish();
                    mTvNext.setText(getString(R.string.finish));
                    break;
            }
            // Progress reflects the state at the moment of the click. Increments made later by
            // getVer and startInstall only show on the next press.
            mDownloadPb.setProgress(TankApp.state);
        }
    }

    /**
     * 先发送读取版本号的指令
     */
    private void sendCode() {

        if (dialogCheckBt(mFragment)) return;
        // Two chained 3-second delays on the button: the command is sent 3 seconds after the
        // press, and the version prompt appears 3 seconds after that.
        mTvNext.postDelayed(() -> {
            //发送读取版本的指令
            ReadMachineCmd cmd = new ReadMachineCmd(0x70);

            BtCmd btCmd = new BtCmd(cmd.mNo, cmd.encode());

            mBtSender.sendHeartCmd(btCmd, false);

            mTvNext.postDelayed(() -> getVer(), 3000);

        }, 3000);

    }

    /**
     * 显示读取版本的提示框并进入下一步
     */
    private void getVer() {

        // The prompt reports back to mHandler. State advances here whatever the dialog result, so
        // presses at states 0, 1 and 2 bring it to 3.
        mDialogViews.showPrompt(mHandler, getString(R.string.update_str4), "", "", 0x6f, 0x71);

        TankApp.state++;
    }

    private void initData() {

        // Network I/O runs on a plain background thread. Nothing further happens if MachineVersion
        // is empty, the response is empty, or it does not parse as a JSON array.
        new Thread() {
            @Override
            public void run() {
                super.run();
                String machineVersion = PropertiesUtil.getInstance().getValue("MachineVersion", "");

                //从网络获取版本号信息
                String jsonString = null;

                if (!TextUtils.isEmpty(machineVersion)) {

                    String[] s = machineVersion.split(",");

                    // PCB 112 or 113 together with JG 104 queries the app server's test list by
                    // pcb and jg. Every other machine queries by JQ, PCB and sn, with the serial
                    // as unpadded hex, so 255 becomes ff.
                    if ((s[1].equals("112") || s[1].equals("113")) && s[2].equals("104"))

                        jsonString = mOk.getStringFromNet(String.format("http://" + TankApp.getUrl() + ":2512/app/app-test/varList?pcb=" + s[1] + "&jg=" + s[2]));
                    else {

                        jsonString = mOk.getStringFromNet(String.format("https://firmware.example/varList?JQ=%1$s&PCB=%2$s&sn=%3$s", s[2], s[1], String.format("%x", Integer.parseInt(s[3]))));
                    }
                }
                JSONArray jsonArray = null;
                if (jsonString != null && !TextUtils.isEmpty(jsonString)) {
                    try {
                        jsonArray = new JSONArray(jsonString);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (jsonArray == null) {
                        return;
                    }

                    // Each array element is cast to JSONObject, so the response must be an array
                    // of objects.
                    mList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject opt = (JSONObject) jsonArray.opt(i);
                        mList.add(opt);
                    }

                    startUpdata();
                }

            }
        }.start();
    }

    /**
     * 开始下载对应的升级包
     */
    private void startUpdata() {
        // Runs on the background thread and picks the first entry whose ver matches the current
        // step: "2" at state 3, "2020111201" at state 4. If nothing matches, the state is
        // unchanged and the next press tries again.
        try {
            for (int i = 0; i < mList.size(); i++) {

                if (TankApp.state == 3) {

                    if (mList.get(i).getString("ver").equals("2")) {

                        urlPath = mList.get(i).getString("upUrl");
                        startInstall();
                        break;
                    }
                } else if (TankApp.state == 4) {

                    if (mList.get(i).getString("ver").equals("2020111201")) {

                        urlPath = mList.get(i).getString("upUrl");
                        startInstall();
                        break;
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始下载并安装
     */
    private void startInstall() {

        // Moves to the UI thread to start the download. It then sets a callback that sends the
        // downloaded file to startYmodem for PCB 112 or 113 with JG 104, and to startUpdate
        // otherwise, using TankApp's current mShowActivity.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                String[] split = mSP.getValue("MachineVersion", "").split(",");
                mOk.DownloadFromNet(urlPath, "stm.bin", UpdataMachineActivity.this);

                if ((split[1].equals("112") || split[1].equals("113")) && split[2].equals("104")) {

                    mOk.setDownloadCallBack(path -> {
                        Update.getInstance().startYmodem(TankApp.getApp().mShowActivity, path);
                    });
                } else {

                    mOk.setDownloadCallBack(path -> {
                        Update.getInstance().startUpdate(TankApp.getApp().mShowActivity, path);
                    });
                }

                // State advances as soon as the download is started, not when it finishes.
                TankApp.state++;
            }
        });

    }

    /**
     * 版本提示框的回调
     */
    private Handler mHandler = new Handler(val -> {

        switch (val.what) {

            case 111:
            case 113: {

                if (!mRequestPermission.isNoLongerRemind(Manifest.permission.ACCESS_FINE_LOCATION)) {

                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    if (!mFragment.isAdded()) {

                        transaction.add(R.id.base_panel, mFragment);
                        // 加入管理器进行统一管理
                        transaction.addToBackStack("bluetooth");
                        transaction.show(mFragment).commit();
                    }
                }
                break;
            }
        }
        return false;
    });

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters the listener added in initView so the service stops calling into this
        // activity.
        mBtService.unregisterListener(mIBCallBack);
    }
}
