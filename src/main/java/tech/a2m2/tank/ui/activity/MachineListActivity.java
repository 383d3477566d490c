/*
 * Fetches the firmware versions offered for the attached machine, lets the user choose one and
 * then downloads and installs it. A comma-separated machine version string from PropertiesUtil
 * decides which server is queried; its fields 1, 2 and 3 go into the query. initData runs on a
 * worker thread, keeps only entries whose "release" field matches the build type and hands them to
 * the adapter on the UI thread. Tapping a row opens a prompt bound to mHandler. Message 1801
 * downloads that entry's "upUrl" to stm.bin and, when the download finishes, starts a Ymodem or a
 * regular update. Pull-to-refresh reads the version again and can ask the device to resend it.
 */
package tech.a2m2.tank.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;

import com.jcodecraeer.xrecyclerview.ProgressStyle;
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

public class MachineListActivity extends BaseActivity {
    /**
     * Holds only the entries matching mRelease. msg.arg1 in the handler is used as an index into
     * this list.
     */
    private ArrayList<JSONObject> mList;
    /**
     * Comma-separated: fields 1 and 2 are compared with fixed codes, and field 3 is parsed as a
     * decimal int.
     */
    private String MachineVersion;
    private OkhttpUtils mOk;
    private String mRelease;
    private XRecyclerView mListView;
    private UpdataListAdapter mAdapter;
    private DialogViews mDialogViews;
    private BluetoothLeService mBtService;
    /**
     * Only 1801 is handled. The string is split again on each message, so it reflects the latest
     * refresh.
     */
    private Handler mHandler = new Handler(msg -> {
        if (msg.what == 1801) {
            String names[] = MachineVersion.split(",");
            try {
                mOk.DownloadFromNet(mList.get(msg.arg1).getString("upUrl"), "stm.bin", this);
                // For example, "x,113,104,..." picks startYmodem, while "x,115,104,..." or
                // "x,112,105,..." picks startUpdate.
                if ((names[1].equals("112") || names[1].equals("113")) && names[2].equals("104")) {
                    mOk.setDownloadCallBack(new OkhttpUtils.DownLoadCallBack() {
                        @Override
                        public void onDownLoadCallBack(String path) {
                            // The update targets the activity held in TankApp's mShowActivity
                            // field, not necessarily this one.
                            Update.getInstance().startYmodem(TankApp.getApp().mShowActivity, path);
                        }
                    });
                } else {
                    mOk.setDownloadCallBack(new OkhttpUtils.DownLoadCallBack() {
                        @Override
                            public void onDownLoadCallBack(String path) {
                            Update.getInstance().startUpdate(TankApp.getApp().mShowActivity, path);

                            }
                        });
                }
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
        // An empty default makes initData skip the network and hand the adapter whatever mList
        // already holds.
        MachineVersion = PropertiesUtil.getInstance().getValue("MachineVersion", "");
        // A row click only opens a confirmation prompt, passing the handler and the row position.
        mAdapter = new UpdataListAdapter(this, position -> {
            mDialogViews.showPrompt(mHandler, getString(R.string.update_tank), position);

        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mListView.setLayoutManager(layoutManager);
        mListView.setRefreshProgressStyle(ProgressStyle.SysProgress);  //设置下拉刷新的样式
        mListView.setLoadingMoreProgressStyle(ProgressStyle.SysProgress);
        mListView.setPullRefreshEnabled(true);
        // Only pull-to-refresh is used; onLoadMore below does nothing.
        mListView.setLoadingMoreEnabled(false);

        mListView.setAdapter(mAdapter);
    }

    private void initLisnener() {
        mListView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // 版本信息不完整且已连接时，重新读取机器版本
                MachineVersion = PropertiesUtil.getInstance().getValue("MachineVersion", "");
                // For example, "1,113" has two fields, so a read command is sent if connected;
                // "1,113,104,200" has four, so nothing is sent.
                String jz[] = MachineVersion.split(",");
                if (jz.length < 3) {
                    if (mBtService.getConnectionState() == BluetoothLeService.STATE_CONNECTED) {
                        // The Bluetooth send runs on its own thread, and its reply is not awaited.
                        new Thread(() -> {
                            MachineReadCmd cmd = new MachineReadCmd(113, TankApp.TankAPPVerCode);
                            BtCmd btCmd = new BtCmd(cmd.mNo, cmd.encode());
                            BtSender.getInstance(false).sendHeartCmd(btCmd, false);

                        }).start();
                    }
                }
                // Runs at once with the version just re-read, so a reply to the read above only
                // shows up on a later refresh.
                initData();
            }

            @Override
            public void onLoadMore() {
            }
        });
    }

    private void initData() {
        // The chosen word is matched against each entry's "release" field.
        if (TankApp.AppReleaseDebug) {
            mRelease = "Release";
        } else {
            mRelease = "Debug";
        }

        // Network and JSON work stay off the UI thread; only the final adapter update is posted
        // back.
        new Thread() {
            @Override
            public void run() {
                super.run();
                String jsonData = null;
                String url = "";
                if (!TextUtils.isEmpty(MachineVersion)) {
                    String arry[] = MachineVersion.split(",");
                    // With fewer than three fields and no connection, the thread returns before
                    // the UI update at the end, so the adapter and refresh state are left as they
                    // were.
                    if (arry.length < 3) {
                        if (mBtService.getConnectionState() != BluetoothLeService.STATE_CONNECTED)
                            return;
                    }

                    // The network lookup is done only for a full version. With fewer fields ais
                    // stays null, both branches leave url empty, and no request is made.
                    AddressInfoSQL ais = arry.length < 3 ? null : NetWorkUtils.getNetIp();
                    // Field 1 of 112 or 113 with field 2 of 104 selects the server from
                    // TankApp.getUrl() on port 2512, which takes the raw country id as its
                    // language.
                    if (arry.length >= 3 && (arry[1].equals("112") || arry[1].equals("113")) && arry[2].equals("104")){
                        //定制url地址
                        if (ais != null) {
                            url = "http://" + TankApp.getUrl() + ":2512/app/app-test/varList?pcb="
                                    + arry[1] + "&jg=" + arry[2]
                                    + "&language=" + ais.getCountryId();
                        }
                    } else {
                        if (ais != null) {
                            String language;
                            // The other server takes language "0" for CN and "1" for any other
                            // country. The serial in field 3 is sent as lowercase hex, for example
                            // "255" becomes "ff".
                            if (ais.getCountryId().equals("CN")) {
                                language = "0";
                            } else {
                                language = "1";
                            }
                            url = "https://firmware.example/varList?JQ=" + arry[2] + "&PCB=" + arry[1]
                                    + "&sn=" + String.format("%x", Integer.parseInt(arry[3]))
                                    + "&language=" + language;

                        }
                    }
                    // An empty url leaves jsonData null, so the parsing block below is skipped.
                    if (!url.equals("")) {
                        jsonData = mOk.getStringFromNet(url);
                    }
                    TankApp.d("TestData", url);
                }

                if ((null != jsonData) && !TextUtils.isEmpty(jsonData)) {
                    JSONArray jsonArray = null;
                    try {
                        // A parse failure leaves jsonArray null; the loop then never runs and
                        // mList ends up empty.
                        jsonArray = new JSONArray(jsonData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mList = new ArrayList<JSONObject>();
                    for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                        JSONObject temp = (JSONObject) jsonArray.opt(i);
                        try {
                            // An entry without a "release" key throws JSONException, which is
                            // logged, and the entry is skipped.
                            if (temp.get("release").equals(mRelease))
                                mList.add(temp);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The adapter gets the new list and the pull-to-refresh indicator is cleared on
                // the UI thread.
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
