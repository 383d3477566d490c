/*
 * Shows the installed version of the app, the key database, the image model, the machine firmware
 * and the LCD firmware next to the version offered by the server. Tapping a row starts the
 * matching update or opens a firmware list. Server versions for the app, key data, model and LCD
 * come from HTTPAPI.getVer. The machine and LCD firmware versions come from background HTTP
 * queries built from the machine's stored version string. That string is split into
 * MachineVersion, read as 0 = firmware version, 1 = PCB, 2 = JQ, 3 = SN, 4 = LCD version.
 * Background threads post their results to mHandler (what 1 = machine, what 2 = LCD), so label
 * changes happen in its callback rather than on the worker thread.
 */
package tech.a2m2.tank.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import tech.a2m2.tank.R;
import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.bluetooth.BluetoothLeService;
import tech.a2m2.tank.http.HTTPAPI;
import tech.a2m2.tank.litepal.AddressInfoSQL;
import tech.a2m2.tank.utils.NetWorkUtils;
import tech.a2m2.tank.utils.OkhttpUtils;
import tech.a2m2.tank.utils.PhoneUtils;
import tech.a2m2.tank.utils.PropertiesUtil;

public class MainUpdataActivity extends BaseActivity {
    private TextView mTvTankVer;
    private TextView tv;
    private TextView mTvMachineV;
    private TextView mTvNetwork;
    /**
     * Server-side versions stay 0 until a response sets them, so a tap before then compares the
     * local value against 0 and shows the "no update" toast. For example, versionCoe 12 < 0 is
     * false.
     */
    private int mAppNetwork;
    private int mMachineNetwork;
    private TextView mTvMachineNetwork;
    private TextView mTvSN;
    /**
     * Installed app version code, copied from TankApp.TankAPPVerCode in initData.
     */
    private int versionCoe;
    /**
     * Comma-split copy of the stored "MachineVersion" property; every reader checks the length
     * before indexing, because a short or empty property yields fewer than five entries.
     */
    private String[] MachineVersion;
    private int mKeyNetwork;
    /**
     * Installed key-data version as saved under "upDataTank" (default "0"); it is kept as text and
     * parsed only where it is compared.
     */
    private String keyVer;
    private BluetoothLeService mBtService;
    private TextView mTvKeyNetwork;
    private TextView mTvKeyLanguage;
    private TextView mTvImageNetwork;
    private TextView mTvImageVer;
    /**
     * Installed model version parsed from the "upDataModel" preference, default 0.
     */
    private int imageCode;
    private int imageNetwork;
    private int LcdNetwork;
    private TextView mTvLcdNetwork;
    private TextView mTvLcdVer;
    private TextView mTvonClick;
    /**
     * Phone language code from PhoneUtils; "zh" selects the Chinese labels in the SN and database
     * rows.
     */
    private String language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_updata);
        // initView must run first: initListener and initData use the views, mBtService, keyVer,
        // language and MachineVersion it sets.
        initView();
        initListener();
        initData();
        // Registered only after the fields are filled in, because the receiver uses them at once;
        // it is unregistered in onDestroy.
        registerReceiver(mGattUpdateReceiver, TankApp.makeGattUpdateIntentFilter());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mGattUpdateReceiver);
    }

    // 接收蓝牙通信广播
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if ("tech.a2m2.tank.ACTION_GATT_CONNECTED".equals(action)) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                String machineVer = PropertiesUtil.getInstance().getValue("MachineVersion", "");
                // A null property keeps the array from earlier. The default "" splits into one
                // empty entry, so the length check below fails and the fallback text is shown.
                if (machineVer != null) {
                    MachineVersion = machineVer.split(",");
                }

                // entries 0..4 are read below, so all five must be present
                if (MachineVersion.length > 4 && mBtService.getConnectionState() == BluetoothLeService.STATE_CONNECTED) {

                    mTvLcdVer.setText(MachineVersion[4]);


                    // The HTTP call runs off the UI thread, and its result reaches the labels only
                    // through mHandler.
                    new Thread(() -> {
                        OkhttpUtils okhttpUtils = new OkhttpUtils();
                        AddressInfoSQL info = NetWorkUtils.getNetIp();
                        // This local shadows the language field: "0" when the IP lookup reports
                        // country CN, otherwise "1", including when the lookup returns null.
                        String language = "1";
                        if (info != null && info.getCountryId().equals("CN")) {
                            language = "0";
                        }
                        String url = "https://update.example:7777/Binver?sn=" + MachineVersion[3] +
                                "&ver=" + MachineVersion[0] + "&JQ=" + MachineVersion[2] + "&PCB=" + MachineVersion[1]
                                + "&release=" + TankApp.getRelease() + "&language=" + language;

                        String json = okhttpUtils.getStringFromNet(url);
                        // An empty or null body ends the thread with no message, so the machine
                        // network label keeps its old text.
                        if (TextUtils.isEmpty(json))
                            return;
                        try {
                            JSONObject obj = new JSONObject(json);
                            Message ms = new Message();
                            ms.what = 1;
                            // The "version" value may be any JSON type; the handler turns it into
                            // text with String.valueOf and then parses it.
                            ms.obj = obj.get("version");
                            mHandler.sendMessage(ms);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }).start();
                    // For a stored string "12,3,7,ABC,4" this shows "12", a new line, then
                    // "PCB:3JG:7", and the SN row shows "SN:ABC" with the language in brackets.
                    mTvMachineV.setText(MachineVersion[0] + "\n" + "PCB:" + MachineVersion[1] + "JG:" + MachineVersion[2]);
                    if (language.equals("zh")) {
                        mTvSN.setText("SN:" + MachineVersion[3] + "(中文)");
                    } else {
                        mTvSN.setText("SN:" + MachineVersion[3] + "(" + language + ")");
                    }
                } else {
                    // With too few version fields, the text shows whether Bluetooth is still
                    // connected or not.
                    if (mBtService.getConnectionState() == BluetoothLeService.STATE_CONNECTED) {
                        mTvMachineV.setText(getString(R.string.machine_blue_connection));
                    } else {
                        mTvMachineV.setText(getString(R.string.title_not_connected));
                    }

                }
            }
        }
    };

    private void initView() {
        // Shared service instance from TankApp; its connection state decides, here and in the
        // receiver, whether machine data is queried.
        mBtService = TankApp.mBluetoothLeService;
        mTvTankVer = (TextView) findViewById(R.id.tv_key_ver);
        mTvonClick = findViewById(R.id.tv_onclick);
        // The tv_onclick label opens the upgrade log.
        mTvonClick.setOnClickListener(v -> startActivity(new Intent(MainUpdataActivity.this, UpgradeLogActivity.class)));
        tv = (TextView) findViewById(R.id.tv_app_ver);
        mTvMachineV = (TextView) findViewById(R.id.tv_machine_ver);
        mTvNetwork = (TextView) findViewById(R.id.tv_app_network_ver);
        mTvKeyNetwork = findViewById(R.id.tv_key_network_ver);

        // Same parse as in the receiver, so initData can read MachineVersion right after this.
        String machineVer = PropertiesUtil.getInstance().getValue("MachineVersion", "");
        if (machineVer != null) {
            MachineVersion = machineVer.split(",");
        }

        mTvSN = findViewById(R.id.sn);
        mTvKeyLanguage = findViewById(R.id.key_language);
        language = PhoneUtils.getPhoneLanguage(this);
        mTvMachineNetwork = findViewById(R.id.tv_machine_network_ver);
        keyVer = TankApp.getSP().load("upDataTank", "0");
        mTvImageNetwork = findViewById(R.id.tv_image_network_ver);
        mTvImageVer = findViewById(R.id.tv_image_ver);
        mTvLcdVer = findViewById(R.id.tv_lcd_ver);
        mTvLcdNetwork = findViewById(R.id.tv_lcd_network_ver);
    }

    /**
     * Each update row compares the local version with the server version saved by initData. If the
     * local one is lower, the row starts the update; otherwise it shows the "no update" toast.
     */
    private void initListener() {
        mTvImageNetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageCode < imageNetwork) {
                    // Even when the model is out of date, the update starts only while
                    // TankApp.isUpdateImage is set; otherwise the tap does nothing.
                    if (TankApp.isUpdateImage) {
                        TankApp.getApp().updateModel(MainUpdataActivity.this);
                    }
                } else {
                    MainUpdataActivity.this.toast(MainUpdataActivity.this.getString(R.string.update_dont_not));
                }
            }
        });

        mTvNetwork.setOnClickListener(v -> {
            if (versionCoe < mAppNetwork) {
                TankApp.getApp().upDateApp(this);
            } else {
                toast(getString(R.string.update_dont_not));
            }
        });
        mTvMachineNetwork.setOnClickListener(v -> {
            // When dialogCheckBt() returns true, the tap stops here and the machine list is not
            // opened; the LCD row below does the same.
            if (dialogCheckBt()) return;
            startActivity(new Intent(this, MachineListActivity.class));
        });
        mTvKeyNetwork.setOnClickListener(v -> {
            if (Integer.parseInt(keyVer) < mKeyNetwork) {
                TankApp.getApp().upDataTank(this);
            } else {
                toast(getString(R.string.update_dont_not));
            }
        });

        mTvLcdNetwork.setOnClickListener(v -> {
            if (dialogCheckBt()) return;
            startActivity(new Intent(this, FirmwarListActivity.class));
        });
    }

    private void initData() {
        versionCoe = TankApp.TankAPPVerCode;
        // Local model version, used both for the label and for the comparison when the server
        // reply arrives.
        imageCode = Integer.parseInt(TankApp.getSP().load("upDataModel", "0"));
        // Each non-empty server field is parsed and compared with the local value. A lower local
        // value adds the update drawable at the right edge of the row. For example, installed app
        // 12 and server "13" gives 12 < 13, so the icon is shown.
        TankApp.rxDestroy(HTTPAPI.getVer()).subscribe(model -> {
            if (model.isOk()) {
                if (!TextUtils.isEmpty(model.getData().getApp())) {
                    mAppNetwork = Integer.parseInt(model.getData().getApp());
                    if (versionCoe < mAppNetwork) {
                        Drawable drawable = getResources().getDrawable(R.drawable.main_update_rigth_update);
                        mTvNetwork.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    }
                }
                // The label is set to the server string even when it is empty, so it can be blank
                // while the icon stays off.
                mTvNetwork.setText(model.getData().getApp());
                if (!TextUtils.isEmpty(model.getData().getKeyDataVer())) {
                    mKeyNetwork = Integer.parseInt(model.getData().getKeyDataVer());
                    if (Integer.parseInt(keyVer) < mKeyNetwork) {
                        Drawable drawable = getResources().getDrawable(R.drawable.main_update_rigth_update);
                        mTvKeyNetwork.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    }
                }
                mTvKeyNetwork.setText(model.getData().getKeyDataVer());
                if (!TextUtils.isEmpty(model.getData().getModel())) {
                    imageNetwork = Integer.parseInt(model.getData().getModel());
                    if (imageCode < imageNetwork) {
                        Drawable drawable = getResources().getDrawable(R.drawable.main_update_rigth_update);
                        mTvImageNetwork.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    }
                }
                mTvImageNetwork.setText(model.getData().getModel());
                //Lcd
                if (!TextUtils.isEmpty(model.getData().getLcd())) {
                    // The LCD comparison needs index 4 of the machine string. The LCD label text
                    // itself is filled in by the handler's case 2, not here.
                    if (MachineVersion.length > 4) {
                        LcdNetwork = Integer.parseInt(model.getData().getLcd());
                        if (Integer.parseInt(MachineVersion[4]) < LcdNetwork) {
                            Drawable drawable = getResources().getDrawable(R.drawable.main_update_rigth_update);
                            mTvLcdNetwork.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                        }
                    }

                }

            }
        }, e -> {
            e.printStackTrace();
        });
        // Local versions are shown at once, before the asynchronous server reply.
        tv.setText(String.valueOf(versionCoe));
        mTvImageVer.setText(String.valueOf(imageCode));
        mTvTankVer.setText(keyVer);

        if (language.equals("zh")) {
            mTvKeyLanguage.setText("数据库：中文");
        } else {
            mTvKeyLanguage.setText(getString(R.string.update_database) + "：" + language);

        }


        // entries 0..4 are read below, so all five must be present
        if (MachineVersion.length > 4 && mBtService.getConnectionState() == BluetoothLeService.STATE_CONNECTED) {

            mTvLcdVer.setText(MachineVersion[4]);


            // Two requests run one after the other on one worker thread. The LCD query runs even
            // if the first reply was empty or failed to parse.
            new Thread(() -> {
                OkhttpUtils okhttpUtils = new OkhttpUtils();
                AddressInfoSQL info = NetWorkUtils.getNetIp();
                String language = "1";
                if (info != null && info.getCountryId().equals("CN")) {
                    language = "0";
                }
                String url = "https://update.example:7777/Binver?sn=" + MachineVersion[3] +
                        "&ver=" + MachineVersion[0] + "&JQ=" + MachineVersion[2] + "&PCB=" + MachineVersion[1] +
                        "&release=" + TankApp.getRelease() + "&language=" + language;


                String json = okhttpUtils.getStringFromNet(url);
                if (!TextUtils.isEmpty(json)) {
                    try {
                        JSONObject obj = new JSONObject(json);
                        Message ms = new Message();
                        ms.what = 1;
                        ms.obj = obj.get("version");
                        mHandler.sendMessage(ms);
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }


                // The LCD query uses JQ (index 2), PCB (index 1), the local language flag and the
                // current LCD version (index 4).
                String url2 = "https://update.example:7777/LCDBinver?JQ=" + MachineVersion[2]
                        + "&PCB=" + MachineVersion[1] + "&language=" + language + "&ver=" + MachineVersion[4];


                String json2 = okhttpUtils.getStringFromNet(url2);
                if (!TextUtils.isEmpty(json2)) {
                    try {
                        JSONObject obj2 = new JSONObject(json2);
                        Message ms = new Message();
                        // what = 2 sends the result to the LCD label case of mHandler.
                        ms.what = 2;
                        ms.obj = obj2.get("version");
                        mHandler.sendMessage(ms);
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }
            }).start();
            mTvMachineV.setText(MachineVersion[0] + "\n" + "PCB:" + MachineVersion[1] + "JG:" + MachineVersion[2]);
            if (language.equals("zh")) {
                mTvSN.setText("SN:" + MachineVersion[3] + "(中文)");
            } else {
                mTvSN.setText("SN:" + MachineVersion[3] + "(" + language + ")");
            }
        } else {
            if (mBtService.getConnectionState() == BluetoothLeService.STATE_CONNECTED) {
                mTvMachineV.setText(getString(R.string.machine_blue_connection));
            } else {
                mTvMachineV.setText(getString(R.string.title_not_connected));
            }

        }

    }

    /**
     * Created as a field when the activity is built, so its callback runs on that thread's looper.
     * This is where the worker threads' results become label changes.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The posted value is parsed as an int and kept as the server machine-firmware
                    // version.
                    mMachineNetwork = Integer.parseInt(String.valueOf(msg.obj));
                    if (MachineVersion.length > 3) {
                        // Compares the installed firmware (index 0) with the server value; a lower
                        // local value adds the update icon. For example, "12" against 14 shows it.
                        if (Integer.parseInt(MachineVersion[0]) < mMachineNetwork) {
                            Drawable drawable = getResources().getDrawable(R.drawable.main_update_rigth_update);
                            mTvMachineNetwork.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                        }
                    }
                    mTvMachineNetwork.setText(String.valueOf(msg.obj));
                    break;
                case 2:
                    // Only the text is set for the LCD; its update icon is decided in initData
                    // from the getVer reply.
                    mTvLcdNetwork.setText(String.valueOf(msg.obj));
                    break;
            }

            // Returning false means the Handler's own handleMessage is also called after this
            // callback.
            return false;
        }
    });
}
