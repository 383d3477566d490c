/*
 * Lists the LCD firmware builds that fit the connected machine and lets the user start one.
 * initData reads the stored machine version on a worker thread and queries the firmware list with
 * two fields of that version. It keeps only the entries whose release field matches the current
 * build type and hands them to the adapter on the UI thread. Pull-to-refresh re-reads the version
 * and, while it is incomplete and Bluetooth is connected, asks the machine for it before
 * reloading. Tapping an item opens a DialogViews prompt that is given mHandler; a 1801 message
 * whose arg1 is a position downloads that entry's upUrl.
 */
package tech.a2m2.tank.ui.activity;

import android.bluetooth.BluetoothProfile;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tech.a2m2.tank.R;
import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.adapter.UpdataListAdapter;
import tech.a2m2.tank.bluetooth.BluetoothLeService;
import tech.a2m2.tank.bluetooth.BtSender;
import tech.a2m2.tank.btcmd.impl.MachineReadCmd;
import tech.a2m2.tank.command.BtCmd;
import tech.a2m2.tank.litepal.AddressInfoSQL;
import tech.a2m2.tank.update.Update;
import tech.a2m2.tank.utils.NetWorkUtils;
import tech.a2m2.tank.utils.OkhttpUtils;
import tech.a2m2.tank.utils.PropertiesUtil;
import tech.a2m2.tank.view.DialogViews;

public class FirmwarListActivity extends BaseActivity {

    private XRecyclerView mListView;
    private UpdataListAdapter mAdapter;
    private BluetoothLeService mBtService;
    /**
     * Comma-separated version string from PropertiesUtil. At least three fields are needed: field
     * 1 is sent as PCB and field 2 as JQ.
     */
    private String MachineVersion;
    private OkhttpUtils mOk;
    private DialogViews mDialogViews;
    private String mRelease;
    /**
     * Filtered JSON entries shown by the adapter. The list is rebuilt on each fetch that returns
     * text, and the 1801 handler indexes it by list position.
     */
    private ArrayList<JSONObject> mList;

    /**
     * Runs on the thread that created the activity, so the download is started from the UI thread.
     * arg1 must be a valid index into mList.
     */
    private Handler mHandler = new Handler(msg -> {
        if (msg.what == 1801) {
            try {
                // The file is saved as lcd.bin. A missing upUrl key throws JSONException, which is
                // only logged.
                mOk.DownloadFromNet(mList.get(msg.arg1).getString("upUrl"), "lcd.bin", FirmwarListActivity.this);
                // The callback is registered right after the download call and passes the string
                // the download reports to Update.startLCD.
                mOk.setDownloadCallBack(s -> Update.getInstance().startLCD(this, s));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_machine_list);
        initView();
        initLisnener();
        initData();
    }

    private void initView() {
        mBtService = TankApp.mBluetoothLeService;
        mOk = new OkhttpUtils();
        mDialogViews = new DialogViews(this);
        mListView = findViewById(R.id.machine_version_list);
        MachineVersion = PropertiesUtil.getInstance().getValue("MachineVersion", "");
        mAdapter = new UpdataListAdapter(this, position -> mDialogViews.showPrompt(mHandler, getString(R.string.update_tank), position));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mListView.setLayoutManager(layoutManager);
        // With progress styles of -1 and load-more disabled, pull-to-refresh is the only loading
        // gesture.
        mListView.setRefreshProgressStyle(-1);
        mListView.setLoadingMoreProgressStyle(-1);
        mListView.setPullRefreshEnabled(true);
        mListView.setLoadingMoreEnabled(false);
        mListView.setAdapter(mAdapter);
    }

    private void initLisnener() {
        mListView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                MachineVersion = PropertiesUtil.getInstance().getValue("MachineVersion", "");
                // Fewer than three fields means PCB and JQ are unknown. In that case a 0x71 read
                // carrying the app version code is sent off the UI thread, but only while the link
                // is connected.
                if (MachineVersion.split(",").length < 3 && mBtService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
                    new Thread(() -> {
                        MachineReadCmd cmd = new MachineReadCmd(0x71, TankApp.TankAPPVerCode);
                        BtCmd btCmd = new BtCmd(cmd.mNo, cmd.encode());
                        BtSender.getInstance(false).sendHeartCmd(btCmd, false);
                    }).start();
                }
                // Reloads at once with the value read above, whether or not the machine has
                // answered yet.
                initData();
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    private void initData() {
        // AppReleaseDebug true keeps the entries whose release field is exactly Release; false
        // keeps Debug.
        if (TankApp.AppReleaseDebug) {
            mRelease = "Release";
        } else {
            mRelease = "Debug";
        }
        new Thread() {
            @Override
            public void run() {
                super.run();
                String json = null;
                // With an empty version nothing is fetched and json stays null. mList is then left
                // as it was and is passed to the adapter again.
                if (!TextUtils.isEmpty(MachineVersion)) {
                    String[] str = MachineVersion.split(",");
                    Log.d("LCDmessage", MachineVersion);
                    // A value with only two fields stops here and just ends the refresh spinner,
                    // leaving the adapter untouched.
                    if (str.length < 3) {
                        runOnUiThread(() -> mListView.refreshComplete());
                        return;
                    }
                    String url = "";
                    AddressInfoSQL addressInfoSQL = NetWorkUtils.getNetIp();
                    // If getNetIp returns null, url stays empty and no request is made. Otherwise
                    // language is 0 for country id CN and 1 for any other.
                    if (addressInfoSQL != null) {
                        String language = "0";
                        if (!addressInfoSQL.getCountryId().equals("CN")) {
                            language = "1";
                        }
                        // For a version "a,b,c" the query sends JQ=c and PCB=b.
                        url = "https://firmware.example:7777/varlcdList?JQ=" + str[2] + "&PCB=" + str[1] + "&language=" + language;
                    }
                    if (!url.equals("")) {
                        json = mOk.getStringFromNet(url);
                    }
                }
                JSONArray jsonArray = null;
                if (json != null && !TextUtils.isEmpty(json)) {
                    try {
                        // Unparseable text leaves jsonArray null, so the loop adds nothing and an
                        // empty list is shown.
                        jsonArray = new JSONArray(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mList = new ArrayList<>();
                    for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                        JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
                        try {
                            // An entry without a release key is logged and skipped.
                            if (jsonObject.get("release").equals(mRelease)) {
                                mList.add(jsonObject);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The adapter and the refresh state are touched only on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.setmList(mList);
                        mAdapter.notifyDataSetChanged();
                        mListView.refreshComplete();
                    }
                });
            }
        }.start();
    }
}
