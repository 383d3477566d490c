/*
 * Runs the app's home screen. It binds the Bluetooth LE service, shows the paired machine's
 * connection and battery state, and sends taps on the tool list, the collected-key history list
 * and the menu entries to other activities. onCreate binds the service; once it connects,
 * getUser_2 loads the user profile, which starts the permission check, an automatic reconnect scan
 * and getVer. mHandler is the hub: dialogs, payment threads and delayed timers all post numbered
 * messages to it. On each connect a worker thread reads MachineVersion, checks the machine's
 * activation count on the server and may show a pay dialog before startMa runs. imageZip blocks
 * most actions until the image archive has been downloaded and unpacked.
 */
package tech.a2m2.tank.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.tablemanager.Connector;

import tech.a2m2.tank.PrivacyActivity;
import tech.a2m2.tank.ProtocolActivity;
import tech.a2m2.tank.R;
import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.adapter.MainHistoryListAdapter;
import tech.a2m2.tank.adapter.MainRvAdapter;
import tech.a2m2.tank.adapter.OnItemClickListener;
import tech.a2m2.tank.bluetooth.BluetoothLeService;
import tech.a2m2.tank.bluetooth.BtSender;
import tech.a2m2.tank.bluetooth.IBtCallback;
import tech.a2m2.tank.btcmd.impl.MachineReadCmd;
import tech.a2m2.tank.command.BtAckFrame;
import tech.a2m2.tank.command.BtCmd;
import tech.a2m2.tank.http.HTTPAPI;
import tech.a2m2.tank.javabean.KeyData;
import tech.a2m2.tank.litepal.AddressInfoSQL;
import tech.a2m2.tank.resultcmd.impl.MachinePowerCmdResult;
import tech.a2m2.tank.ui.fragment.BlueToothFragment;
import tech.a2m2.tank.ui.fragment.KeyWorkingFragment;
import tech.a2m2.tank.ui.keymodelin.KeyModelingChoicekeyActivity;
import tech.a2m2.tank.ui.keymodelin.ModelingExplainexplainActivity;
import tech.a2m2.tank.ui.make_key.MakeKeyActivity;
import tech.a2m2.tank.ui.universal_copy_key.UniversalCopyKeyStyleActivity;
import tech.a2m2.tank.update.CRC8CCIIT;
import tech.a2m2.tank.utils.Animations;
import tech.a2m2.tank.utils.BooleanUtils;
import tech.a2m2.tank.utils.FileUtils;
import tech.a2m2.tank.utils.FilesInputStream;
import tech.a2m2.tank.utils.KeyUtils;
import tech.a2m2.tank.utils.NetWorkUtils;
import tech.a2m2.tank.utils.OkhttpUtils;
import tech.a2m2.tank.utils.PayResult;
import tech.a2m2.tank.utils.PhoneUtils;
import tech.a2m2.tank.utils.PropertiesUtil;
import tech.a2m2.tank.utils.SP;
import tech.a2m2.tank.utils.TextSpeech;
import tech.a2m2.tank.view.DialogViews;

/**
 * Its state lives in fields that mHandler, the service callbacks and several worker threads all
 * read and write. UI changes made from worker threads go through runOnUiThread or mHandler.
 */
@SuppressLint("NewApi")
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Preference store taken once from TankApp. Keys written here, such as imageZip, collect,
     * history, removeHistory and userPhone, are read back by the methods below.
     */
    private final SP msp = TankApp.getSP();

    public ImageButton mReturnBt;

    public RecyclerView mRv;

    public RecyclerView mRvHistory;

    /**
     * Bluetooth device picker, created in initView and added to base_panel on demand. The isAdded
     * check stops a second add when the button and the permission callback both fire.
     */
    private BlueToothFragment mFragment;

    public ImageButton mBtStateBt;

    public ImageView mTvHistory, mIvUtils;

    private TextView mTvDisconnect, mTvIsRelease;

    /**
     * Delay in milliseconds before a side list hides itself. The tool list and the history list
     * each reschedule it after every open, tap or scroll.
     */
    private final int taskTime = 10000;
    /**
     * Message codes for hiding the tool list and the history list. They must match the 111 and 222
     * cases in mHandler.
     */
    private final int caseRv = 111;
    private final int caseHv = 222;

    /**
     * Keys shown in the history list. The history click handler indexes it by adapter position, so
     * it must always be the same list last given to makeKeyListAdapter.
     */
    private List<KeyData> mList = new ArrayList<>();

    /**
     * Slide distance in pixels from PhoneUtils, passed to every list animation together with
     * marginBottom.
     */
    private int dimenDp100;

    private int marginBottom;

    /**
     * Controls whether the pay dialog may be closed. It is set to false only when the server
     * reports stime at or below zero, and it is never set back. After that, cases 3801 and 3901
     * leave the dialog open.
     */
    boolean isCancel = true;

    private Animations animations;

    /**
     * getWelCome guards the welcome request against overlap. mBooleanUtils and mBooleanHistory
     * record whether the tool list and the history list are open, so toggles and animations stay
     * in step.
     */
    private boolean getWelCome, showView, showImage, mBooleanUtils, mBooleanHistory;

    public ImageView imageView;
    /**
     * 0 until the image archive has been unpacked. It is loaded from SP in initView and set to 1
     * in the download callback. It gates isGetZip, showHistory and the key-database rebuilds.
     */
    int imageZip;

    private MainHistoryListAdapter makeKeyListAdapter;

    DialogViews mDialogViews;

    private TextSpeech mTextSpeech;

    /**
     * Set when the service fails to initialize Bluetooth. From then on applypermission does
     * nothing for the rest of this activity's life.
     */
    private boolean isNoBluetooth = false;

    /**
     * Returns true if either the GPS or the network location provider is on. If both are off, it
     * shows a dialog whose confirm button opens the system location settings, and it returns false
     * at once without waiting for the user's choice.
     */
    public boolean openLocationService() {
        //判断GPS是否正常启动
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (!gpsEnable && !networkEnable) {
            //弹出提示框
            new android.app.AlertDialog.Builder(this)
                    .setTitle(getString(R.string.main_app_permission))
                    .setMessage(getString(R.string.main_app_permissions))
                    .setCancelable(true)
                    .setNegativeButton(R.string.cancel, (dialog, which) -> {
                        dialog.dismiss();
                    })
                    .setPositiveButton(R.string.confirm, (dialog, which) -> {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        dialog.dismiss();
                    })
                    .create().show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * type 1 opens the Bluetooth picker after the permissions are granted. Any other type, such as
     * the 0 passed from getUser_2, tries to reconnect to the saved address. Nothing is requested
     * while the service is unbound or Bluetooth failed to initialize.
     */
    public void applypermission(final int type) {
        if (mBluetoothLeService != null && !isNoBluetooth) {
            XXPermissions.with(this)
                    .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .permission(Manifest.permission.CAMERA)
                    .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            // On API levels above 28 the flow stops here when location is off.
                            // openLocationService has already shown its dialog by then.
                            if (Build.VERSION.SDK_INT > 28) {
                                if (!openLocationService()) return;
                            }
                            if (type == 1) {
                                FragmentManager fm = getSupportFragmentManager();
                                FragmentTransaction ft = fm.beginTransaction();
                                if (!mFragment.isAdded()) {
                                    ft.add(R.id.base_panel, mFragment);
                                    ft.addToBackStack("bluetooth");
                                    ft.show(mFragment).commit();
                                }
                            } else if (!(TankApp.mDeviceAddress == null || TankApp.mDeviceAddress.equals("")) && BluetoothLeService.STATE_CONNECTED != mBluetoothLeService.getConnectionState()) {
                                startSearch();
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            // A denial gets a response only when it is permanent and came from the
                            // explicit type-1 request. That dialog opens the system permission
                            // page for the denied list. All other denials are silent.
                            if (never) {
                                if (type == 1) {
                                    new android.app.AlertDialog.Builder(MainActivity.this)
                                            .setTitle(getString(R.string.main_app_permission))
                                            .setMessage(getString(R.string.main_app_permissions))
                                            .setCancelable(true)
                                            .setNegativeButton(R.string.cancel, (dialog, which) -> {
                                                dialog.dismiss();
                                            })
                                            .setPositiveButton(R.string.confirm, (dialog, which) -> {
                                                XXPermissions.startPermissionActivity(MainActivity.this, permissions);
                                                dialog.dismiss();
                                            })
                                            .create().show();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Order matters here. setContentView must come before initView's findViewById calls. The
     * service connection callback is delivered on the main thread after onCreate returns, so
     * initView has already created mDialogViews and the views that btState and getUser_2 touch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this activity is in front.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main);
        TankApp.removeActivity(this);
        EventBus.getDefault().register(this);
        // Clears the cached machine version so the version probes in onServiceConnected, onResume
        // and the connect callback start from empty for this instance.
        PropertiesUtil.getInstance().setValue("MachineVersion", "");
        // The receiver is registered before binding, so GATT broadcasts sent during service
        // start-up still reach btState.
        registerReceiver(mGattUpdateReceiver, TankApp.makeGattUpdateIntentFilter());
        Bluetooth();
        init();
        initView();
        getRelease();
        TankApp.getSP().save("fixture", 1);
    }

    /**
     * Connector.getDatabase opens the LitePal database, creating its tables if needed, before any
     * key data is loaded. The text-to-speech engine created here is used by message 1001 and
     * stopped in onDestroy.
     */
    private void init() {
        Connector.getDatabase();
        mTextSpeech = new TextSpeech(this);
        mTextSpeech.initTTS();
    }

    /**
     * Payment results posted on the EventBus are delivered on the main thread. 10000 closes the
     * pay dialog, shows success and reports the activation; 9999 only shows failure. Other what
     * values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(Message message) {
        switch (message.what) {
            case 10000:
                if (mDialogViews != null) {
                    mDialogViews.dismissDialog();
                }

                toast("支付成功");
                uploadMa();
                break;
            case 9999:
                toast("支付失败");
                break;
        }
    }

    /**
     * Reports one activation for the current sn on a new thread, because getStringFromNet returns
     * the response body and so blocks. The response is ignored. If no version has been read yet,
     * sn is still empty.
     */
    private void uploadMa() {
        new Thread(() -> {
            String url = "https://service.example:7777/activaIno?sn=" + sn + "&activatimes=1";
            new OkhttpUtils().getStringFromNet(url);
        }).start();
    }

    /**
     * BIND_AUTO_CREATE starts the service if it is not running. The binding is released in
     * onDestroy.
     */
    private void Bluetooth() {
        Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
        bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Set by onServiceConnected and null before that and after a service disconnect. startSearch,
     * the scan callback and startMa use it without a null check, so they assume the service is
     * bound.
     */
    BluetoothLeService mBluetoothLeService;
    /**
     * Eight lowercase hex digits built from the fourth MachineVersion field. For example, the
     * field 255 becomes 000000ff. It stays empty until a version with more than three fields is
     * read.
     */
    String sn = "";

    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // The service is also published in TankApp so other screens can reach the same
            // instance.
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            TankApp.mBluetoothLeService = mBluetoothLeService;
            String mVer = PropertiesUtil.getInstance().getValue("MachineVersion", "");
            // A version with fewer than three comma fields counts as not yet read. An empty string
            // splits into one field and "a,b" into two, so both cause a new request when the
            // machine is already connected.
            if (mVer.split(",").length < 3)
                if (TankApp.mBluetoothLeService.getConnectionState() == BluetoothLeService.STATE_CONNECTED) {
                    // The request is sent on a worker thread so the main thread does not wait on
                    // BtSender.
                    new Thread(() -> {
                        MachineReadCmd cmd = new MachineReadCmd(113,
                                TankApp.TankAPPVerCode);
                        BtCmd btCmd = new BtCmd(cmd.mNo, cmd.encode());
                        BtSender.getInstance(false).sendHeartCmd(btCmd, false);
                    }).start();
                }
            // getUser_2 is asynchronous, so the listener below is registered before its result
            // arrives, and applypermission then finds the service set.
            getUser_2();
            // mIBCallBack receives connection and command events from now on. onDestroy removes it
            // again.
            mBluetoothLeService.registerListener(mIBCallBack);
            if (mBluetoothLeService != null) {
                // A failed initialize sets isNoBluetooth, which turns later applypermission calls
                // into no-ops. Otherwise the Bluetooth icon is refreshed from the current state.
                if (!mBluetoothLeService.initialize()) {
                    isNoBluetooth = true;
                    toast(getString(R.string.main_blutooth2));
                } else {
                    btState();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBluetoothLeService = null;
        }
    };

    /**
     * Reached through mHandler case 3399 from the isGetZip prompt. It clears the update and
     * welcome flags so onResume skips those checks while the archive downloads. The download
     * callback unpacks the archive, marks imageZip in the field and in SP, rebuilds the key
     * database and reruns getUser_2, which ends in getVer and sets the flags again.
     */
    private void initTank() {
        TankApp.isUpdateImage = false;
        TankApp.isFisrResumed = false;
        TankApp.isShowTank = false;
        showView = false;
        getWelCome = false;
        showImage = false;
        OkhttpUtils okhttpUtils = new OkhttpUtils();
        okhttpUtils.setDownloadCallBack(s -> {
            imageZip = 1;
            msp.save("imageZip", 1);
            // Unpacks the downloaded file into the app's private files directory, where the key
            // database loader reads it.
            FileUtils.unzip(TankApp.getApp().getFilesDir().getAbsolutePath(), s, "imageZip.zip");
            KeyUtils.setKeyDateBase(null, MainActivity.this);
            getUser_2();
        });

        okhttpUtils.DownloadFromNet(TankApp.getDownloadUrl("zip/imageZip.zip"), "imageZip.zip", this);
    }

    /**
     * When the archive is missing and the phone language is Chinese, it first shows the archive
     * prompt. It then caches the server's welcome, key-data, model, history and collect values in
     * SP.
     */
    private void getVer() {
        if (imageZip == 0) {
            if (Locale.CHINESE.getLanguage().equals(PhoneUtils.getPhoneLanguage(MainActivity.this)))
                mDialogViews.showPrompt(mHandler);
        }

        TankApp.rxDestroy(HTTPAPI.getVer()).subscribe(verModel -> {
            if (verModel.isOk()) {
                msp.save("welcomeVer", verModel.getData().getWelcome());
                msp.save("upDataTank", verModel.getData().getKeyDataVer());
                msp.save("upDataModel", verModel.getData().getModel());
                msp.save("history", verModel.getData().getKeyId());
                msp.save("collect", verModel.getData().getCollectId());
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (imageZip != 0) {
                        }

                    }
                }).start();
                toast(getString(R.string.succeed));
            }
        }, throwable -> {
            toast(getString(R.string.auto_key_error_net_comm));
            throwable.printStackTrace();
        });
        // These flags are set right after subscribing, not when the response arrives. So
        // onResume's update checks and the greeting resume even if the request fails.
        TankApp.isUpdateImage = true;
        TankApp.isFisrResumed = true;
        TankApp.isShowTank = true;
        showView = true;
        getWelCome = true;
        // The greeting is spoken 500 ms later through mHandler case 1001.
        mHandler.sendEmptyMessageDelayed(1001, 500);
    }

    /**
     * Clears the flag first so onResume cannot start a second request while this one is pending.
     * Both the success path and the error path set it back. The welcome image is fetched only when
     * the server returns the string "true".
     */
    private void getWelCome() {
        getWelCome = false;
        TankApp.rxDestroy(HTTPAPI.getWelcome(msp.load("welcomeVer", "0"))).subscribe(updataModel -> {
            if (updataModel.isOk()) {
                if (updataModel.getData().isUp().equals("true")) {
                    new Thread(() -> {
                        PhoneUtils.downWelCome(updataModel.getData().getUrl(), updataModel.getData().getVersion(), updataModel.getData().getImageType());
                        msp.save("welcomeVerType", updataModel.getData().getImageType());
                    }).start();
                }
            }

            getWelCome = true;
        }, throwable -> {
            getWelCome = true;
            throwable.printStackTrace();
        });
    }

    /**
     * Runs only when a phone number is saved; the default "0" means none. Only the release value
     * "debug" sets AppReleaseDebug to false and shows the debug label. A null release keeps
     * whatever value AppReleaseDebug already had.
     */
    private void getRelease() {
        String phone = msp.load("userPhone", "0");
        if (!phone.equals("0")) {
            TankApp.rxDestroy(HTTPAPI.getInfo()).subscribe(userInfo -> {
                if (userInfo.isOk()) {
                    TankApp.userInfo = userInfo.getData();
                    String release = userInfo.getData().getIsRelease();
                    if (release != null) {
                        msp.save("isRelease", release);
                        if (release.equals("debug")) {
                            TankApp.AppReleaseDebug = false;
                        } else {
                            TankApp.AppReleaseDebug = true;
                        }
                    }

                    if (!TankApp.AppReleaseDebug) {
                        mTvIsRelease.setText(getString(R.string.main_is_debug));
                        mTvIsRelease.setVisibility(View.VISIBLE);
                    } else {
                        mTvIsRelease.setVisibility(View.GONE);
                    }
                }
            }, throwable -> {
                throwable.printStackTrace();
            });
        }
    }

    /**
     * Loads the user profile and copies the speech and welcome switches, the user id and the
     * Bluetooth address into SP and static fields. It then starts the reconnect flow when
     * IsConnectBluetooth is set (default true), and finally calls getVer. If no phone number is
     * saved, nothing runs, including getVer.
     */
    private void getUser_2() {
        String phone = msp.load("userPhone", "0");
        if (!phone.equals("0")) {
            TankApp.rxDestroy(HTTPAPI.getInfo()).subscribe(userInfo -> {
                if (userInfo.isOk()) {
                    TankApp.userInfo = userInfo.getData();
                    String release = userInfo.getData().getIsRelease();
                    if (release != null) {
                        msp.save("isRelease", release);
                        if (release.equals("debug")) {
                            TankApp.AppReleaseDebug = false;
                        } else {
                            TankApp.AppReleaseDebug = true;
                        }
                    } else {
                        // Here, unlike getRelease, a missing release value counts as release.
                        TankApp.AppReleaseDebug = true;
                    }

                    if (!TankApp.AppReleaseDebug) {
                        mTvIsRelease.setText(getString(R.string.main_is_debug));
                        mTvIsRelease.setVisibility(View.VISIBLE);
                    } else {
                        mTvIsRelease.setVisibility(View.GONE);
                    }

                    BooleanUtils.mTextSpeechIsOpen = TankApp.userInfo.ismTextSpeechIsOpen();
                    BooleanUtils.mWelComeIsOpen = TankApp.userInfo.ismWelComeIsOpen();
                    msp.save("TextSpeechIsOpen", BooleanUtils.mTextSpeechIsOpen);
                    msp.save("WelComeIsOpen", BooleanUtils.mWelComeIsOpen);


                    msp.save("userPhoneId", TankApp.userInfo.getId());
                    // The server's address replaces any saved one. applypermission(0) then scans
                    // for exactly this address.
                    TankApp.mDeviceAddress = TankApp.userInfo.getBluetoothAddress();
                    BooleanUtils.isConnectBluetooth = msp.load("IsConnectBluetooth", true);
                    if (BooleanUtils.isConnectBluetooth) {
                        applypermission(0);
                    }
                    getVer();
                }
            }, throwable -> {
                // On a network error the locally saved address and release value are used instead,
                // and the same reconnect and getVer steps still run.
                TankApp.mDeviceAddress = msp.load("DeviceAddress", "");
                BooleanUtils.isConnectBluetooth = msp.load("IsConnectBluetooth", true);
                if (BooleanUtils.isConnectBluetooth) {
                    applypermission(0);
                }

                if (msp.load("isRelease", "").equals("debug")) {
                    TankApp.AppReleaseDebug = false;
                } else {
                    TankApp.AppReleaseDebug = true;
                }

                if (!TankApp.AppReleaseDebug) {
                    mTvIsRelease.setText(getString(R.string.main_is_debug));
                    mTvIsRelease.setVisibility(View.VISIBLE);
                } else {
                    mTvIsRelease.setVisibility(View.GONE);
                }
                getVer();
                throwable.printStackTrace();
            });
        }
    }


    /**
     * Returns true while the archive is missing, and callers then return early. The prompt
     * receives mHandler and the code 3399, and mHandler's 3399 case calls initTank.
     */
    private boolean isGetZip() {
        if (imageZip == 0) {
            mDialogViews.showPrompts(mHandler, getString(R.string.osd_update_zip), "", "", 3399);
        }

        return imageZip == 0;
    }

    /**
     * Makes two chained requests: the shop id for "8", then an order for that shop and user. The
     * user id comes from SP unless a profile is loaded. PayTask.payV2 blocks until the payment
     * flow ends, so it runs on its own thread and its result map is posted to mHandler as what 1.
     */
    private void startAli(int type) {
        TankApp.rxDestroy(HTTPAPI.getShopId("8")).subscribe(s -> {
            if (s.isOk()) {
                int userId = TankApp.getSP().load("userPhoneId", 0);
                if (TankApp.userInfo != null) {
                    userId = TankApp.userInfo.getId();
                }
                TankApp.rxDestroy(HTTPAPI.AliPay(s.getData(), userId + "", "3", type + "")).subscribe(shopOrderInfoModel -> {
                    if (shopOrderInfoModel.isOk()) {
                        final String orderInfo = shopOrderInfoModel.getMsg();   // 订单信息
                        Runnable payRunnable = () -> {
                            PayTask alipay = new PayTask(MainActivity.this);
                            Map<String, String> result = alipay.payV2(orderInfo, true);
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }
                }, throwable -> {
                    toast(getString(R.string.auto_key_error_net_comm));
                    throwable.printStackTrace();
                });
            }
        }, throwable -> {
            toast(getString(R.string.auto_key_error_net_comm));
            throwable.printStackTrace();
        });
    }

    /**
     * Asks for storage permission only when it is not yet granted. It does not wait for the
     * answer, so startWeix continues at once.
     */
    private void checkPermission() {
        if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    /**
     * Builds a WeChat Pay request from the order message that the server returns after the same
     * shop-id and order chain as startAli. Setting TankApp.WXPayEntry to 2 happens before any
     * request is made.
     */
    private void startWeix(int type) {
        checkPermission();
        TankApp.WXPayEntry = 2;

        TankApp.rxDestroy(HTTPAPI.getShopId("8")).subscribe(s -> {
            if (s.isOk()) {
                int userId = TankApp.getSP().load("userPhoneId", 0);
                if (TankApp.userInfo != null) {
                    userId = TankApp.userInfo.getId();
                }
                TankApp.rxDestroy(HTTPAPI.wex(s.getData(), userId + "", "3", type + "")).subscribe(wexModel -> {
                    if (wexModel.isOk()) {
                        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID");
                        msgApi.registerApp("WECHAT_APP_ID");
                        String msg = wexModel.getMsg();
                        // "{" becomes ":" and "}" is removed, then the text is split on commas.
                        // Fields 1 to 6 must be appId, sign, partnerId, prepayId, nonceStr and
                        // timeStamp, in that order, each taken after its first "=". For example,
                        // ":x=1,appid=A,sign=S,partnerid=P,prepayid=Q,noncestr=N,timestamp=T"
                        // yields A, S, P, Q, N and T.
                        String replaceAll = msg.replaceAll("\\{", ":");
                        replaceAll = replaceAll.replaceAll("\\}", "");
                        String[] split = replaceAll.split(",");
                        String appId = split[1].substring(split[1].indexOf("=") + 1);
                        String signs = split[2].substring(split[2].indexOf("=") + 1);
                        String partnerId = split[3].substring(split[3].indexOf("=") + 1);
                        String prepayId = split[4].substring(split[4].indexOf("=") + 1);
                        String nonceStr = split[5].substring(split[5].indexOf("=") + 1);
                        String timeStamp = split[6].substring(split[6].indexOf("=") + 1);

                        PayReq request = new PayReq();
                        request.appId = appId;
                        request.partnerId = partnerId;
                        request.prepayId= prepayId;
                        // App payments with the WeChat SDK use this fixed package value.
                        request.packageValue = "Sign=WXPay";
                        request.nonceStr= nonceStr;
                        request.timeStamp= timeStamp;
                        request.sign= signs;
                        msgApi.sendReq(request);
                    }
                }, throwable -> {
                    toast(getString(R.string.auto_key_error_net_comm));
                    throwable.printStackTrace();
                });
            }
        }, throwable -> {
            toast(getString(R.string.auto_key_error_net_comm));
            throwable.printStackTrace();
        });
    }

    /**
     * Created while the activity is built on the main thread, so it runs every message on the main
     * looper. Dialogs, timers and payment threads all report through these codes.
     */
    @SuppressLint("HandlerLeak")
    final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The Alipay result posted by startAli. Only resultStatus 9000 counts as success
                // and leads to uploadMa.
                case 1:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 支付结果
                     */
                    String resultInfo = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultInfo, "9000")) {
                        toast("支付成功");
                        if (mDialogViews != null) {
                            mDialogViews.dismissDialog();
                        }
                        uploadMa();
                    } else {
                        toast("支付失败");
                    }
                    break;
                // The what value, 2 or 3, is saved as modelCutsType. arg1 1 opens the explanation
                // screen with type 2; any other arg1 opens the key chooser with type 1.
                case 2:
                case 3:
                    msp.save("modelCutsType", msg.what);
                    Intent intent;
                    if (msg.arg1 == 1) {
                        intent = new Intent(MainActivity.this, ModelingExplainexplainActivity.class);
                        intent.putExtra("type", 2);
                    } else {
                        intent = new Intent(MainActivity.this, KeyModelingChoicekeyActivity.class);
                        intent.putExtra("type", 1);
                    }
                    startActivity(intent);
                    break;
                case 901:
                    startActivity(new Intent(MainActivity.this, ProtocolActivity.class));
                    break;
                // Hides the tool list after the timeout. The flag check skips the animation when
                // the user has already closed the list.
                case 111:
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (mBooleanUtils) {
                                mRv.setVisibility(View.GONE);
                                mBooleanUtils = false;
                                animations.rightTranslateAnimation(mIvUtils, mRv, dimenDp100, marginBottom);
                            }
                        }
                    });

                    break;
                // Hides the history list after the timeout. Toggles that close it by hand remove
                // this message first.
                case 222:
                    runOnUiThread(() -> {
                        animations.leftAnimation(mTvHistory, mRvHistory, dimenDp100, marginBottom);
                        mRvHistory.setVisibility(View.GONE);
                        mBooleanHistory = false;
                    });

                    break;
                case 701:
                    startActivity(new Intent(MainActivity.this, PrivacyActivity.class));
                    break;
                // Speaks the greeting. It is posted 1 s after initView and again 500 ms after each
                // getVer.
                case 1001:
                    mTextSpeech.startAuto(getString(R.string.main_text_speech));
                    break;
                // arg1 1 keeps the link. Any other value closes it, but only if Bluetooth is
                // enabled and currently connected.
                case 1801:
                    if (msg.arg1 == 1) {
                        return;
                    } else {
                        if (mBluetoothLeService != null && mBluetoothLeService.isEnable() && BluetoothLeService.STATE_CONNECTED == mBluetoothLeService.getConnectionState()) {
                            mBluetoothLeService.close();
                        }
                    }
                    break;
                case 3399:
                    initTank();
                    break;
                // arg1 chooses the payment channel, 1 for WeChat Pay and anything else for Alipay,
                // and is also sent as the order type. The dialog stays open when isCancel is
                // false.
                case 3801:

                    if (mDialogViews != null && isCancel) {
                        mDialogViews.dismissDialog();
                    }

                    if (msg.arg1 == 1) {
                        startWeix(msg.arg1);
                    } else {
                        startAli(msg.arg1);
                    }
                    break;
                case 3901:
                    if (mDialogViews != null && isCancel) {
                        mDialogViews.dismissDialog();
                    }
                    break;
                case 8891:
                    startActivity(new Intent(MainActivity.this, FeedbackActivity.class));
                    break;
            }
        }
    };

    /**
     * Tool icons, paired by index with mIconName and given together to MainRvAdapter.
     */
    private final int[] mIcon = new int[]{
            R.drawable.k7,
            R.drawable.k3,
            R.drawable.k6,
            R.drawable.k4,
            R.drawable.k5,
    };

    private final int[] mIconName = new int[]{
            R.string.main_icon_name_k7,
            R.string.main_icon_name_k5,
            R.string.main_icon_name_k6,
            R.string.main_icon_name_k4,
            R.string.diykey,
    };

    /**
     * Schedules the automatic hiding of both lists and positions the lists and their toggle
     * buttons, all with the same bottom margin.
     */
    private void showView() {
        mHandler.sendEmptyMessageDelayed(caseRv, taskTime);
        mHandler.sendEmptyMessageDelayed(caseHv, taskTime);
        showView = false;
        animations.setMargins(mRv, 0, getResources().getDimensionPixelOffset(R.dimen.dp_135), 0, marginBottom);
        animations.setMargins(mRvHistory, 0, getResources().getDimensionPixelOffset(R.dimen.dp_135), 0, marginBottom);
        animations.setMargins(mIvUtils, 0, 0, 0, marginBottom);
        animations.setMargins(mTvHistory, 0, 0, 0, marginBottom);
    }

    /**
     * Fetches the collected key ids, removes any literal "null" text, and shows them. On a network
     * error it shows the cached "collect" list instead.
     */
    private void getHist() {
        TankApp.rxDestroy(HTTPAPI.listCollect()).subscribe(listCollectModel -> {
            if (listCollectModel.isOk()) {
                showHistory(listCollectModel != null ? new StringBuilder(listCollectModel.getData().getCollectId().replaceAll("null", "")) : new StringBuilder());
            }
        }, throwable -> {
            showHistory(new StringBuilder(msp.load("collect", "")));
            throwable.printStackTrace();
        });

    }

    /**
     * While the archive is missing, it only opens the tool list. Otherwise it parses a comma list
     * of ids such as "12,34" into keys. A non-empty result opens the history list; an empty result
     * closes history if it is open and opens the tool list instead.
     */
    private void showHistory(StringBuilder builder) {
        if (imageZip == 0) {
            mRv.setVisibility(View.VISIBLE);
            mBooleanUtils = true;
            animations.leftTranslateAnimation(mIvUtils, mRv, dimenDp100, marginBottom);
            return;
        }
        // The adapter is cleared first, so an empty or failed parse never leaves old keys on
        // screen.
        mList = new ArrayList<>();
        makeKeyListAdapter.setmList(mList);
        makeKeyListAdapter.notifyDataSetChanged();
        if (!builder.toString().equals("")) {
            mList = KeyUtils.getKeyDataList(builder.toString().split(","), 0);
        } else if (mBooleanHistory) {
            mHandler.removeMessages(caseHv);
            mRvHistory.setVisibility(View.GONE);
            mBooleanHistory = false;
            animations.leftAnimation(mTvHistory, mRvHistory, dimenDp100, marginBottom);
        }

        if (mList != null && mList.size() > 0) {
            makeKeyListAdapter.setmList(mList);
            makeKeyListAdapter.notifyDataSetChanged();

            mRvHistory.setVisibility(View.VISIBLE);
            if (!mBooleanHistory) {
                mBooleanHistory = true;
                animations.rightAnimation(mTvHistory, mRvHistory, dimenDp100, marginBottom);
            }
        } else {
            mRv.setVisibility(View.VISIBLE);
            if (!mBooleanUtils) {
                mBooleanUtils = true;
                animations.leftTranslateAnimation(mIvUtils, mRv, dimenDp100, marginBottom);
            }
        }
        showView = true;
    }

    /**
     * Starts the sync chain in onResume: delete, then upload, then getHist, then showHistory.
     * Removals go first so the lists read back later no longer contain them. Every failure along
     * the way falls back to the cached collect list.
     */
    private void delete() {
        TankApp.rxDestroy(HTTPAPI.deleteCollect("", msp.load("removeHistory", ""))).subscribe(data -> {
            if (data.isOk()) {
                // The pending removal lists are cleared only after the server has accepted the
                // delete.
                msp.save("removeCollect", "");
                msp.save("removeHistory", "");
                upload();
            }
        }, throwable -> {
            showHistory(new StringBuilder(msp.load("collect", "")));
            throwable.printStackTrace();
        });

    }

    /**
     * Sends the saved history ids. It stores the returned keyId and collectId lists and then
     * refreshes the screen through getHist.
     */
    private void upload() {
        TankApp.rxDestroy(HTTPAPI.addCollect("", msp.load("history", ""))).subscribe(listCollectModel -> {
            if (listCollectModel.isOk()) {
                String keyId = listCollectModel.getData().getKeyId().replaceAll("null", "");
                String collId = listCollectModel.getData().getCollectId().replaceAll("null", "");

                if (listCollectModel.getData().getKeyId() != null) {
                    msp.save("history", keyId);
                }

                if (listCollectModel.getData().getCollectId() != null) {
                    msp.save("collect", collId);
                    // Each collected id is also saved as its own key holding its numeric value.
                    // For example, "12,34" saves "12" as 12 and "34" as 34. Every non-empty id
                    // must parse as an int.
                    String[] split = collId.split(",");
                    for (String s : split) {
                        if (!TextUtils.isEmpty(s)) {
                            msp.save(s, Integer.parseInt(s));
                        }
                    }
                }
                getHist();
            }
        }, throwable -> {
            showHistory(new StringBuilder(msp.load("collect", "")));
            throwable.printStackTrace();
        });

    }

    /**
     * Shows the cached collect list at once and then syncs with the server through upload.
     */
    private void updateHis() {
        StringBuilder builder = new StringBuilder(msp.load("collect", ""));
        if (!TextUtils.isEmpty(builder.toString())) {
            mList = KeyUtils.getKeyDataList(builder.toString().split(","), 0);
            if (mList != null && mList.size() > 0) {
                makeKeyListAdapter.setmList(mList);
                makeKeyListAdapter.notifyDataSetChanged();
            }
        }
        upload();
    }

    /**
     * An empty choice means follow the phone's language; otherwise the saved language code becomes
     * the locale. The configuration is rewritten in place on the given resources.
     */
    private void update(Resources resource, String languge) {
        DisplayMetrics dm = resource.getDisplayMetrics();
        Configuration config = resource.getConfiguration();
        if (!languge.equals("")) {
            config.locale = new Locale(languge);
        } else {
            config.locale = new Locale(PhoneUtils.getPhoneLanguage(this));
        }
        resource.updateConfiguration(config, dm);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removals first: the upload reads back the server's lists, which must not hold them.
        if (imageZip != 0) {
            delete();
        }

        // Resets Finding_Code. The key-category and make-key entries set it to 9 just before they
        // open.
        TankApp.getSP().save("Finding_Code", 0);

        String chooseLanguage = TankApp.getSP().load("chooseLanguage", "");
        // Applied to both the activity's and the app's resources so strings from either context
        // use the same language.
        update(getResources(), chooseLanguage);
        update(TankApp.AppCtx.getResources(), chooseLanguage);

        // The same version probe as in onServiceConnected, for returns to this screen while the
        // service is already bound.
        if (mBluetoothLeService != null) {
            String mVer = PropertiesUtil.getInstance().getValue("MachineVersion", "");
            if (mVer.split(",").length < 3)
                if (mBluetoothLeService.getConnectionState() == BluetoothLeService.STATE_CONNECTED) {
                    new Thread(() -> {
                        MachineReadCmd cmd = new MachineReadCmd(113,
                                TankApp.TankAPPVerCode);
                        BtCmd btCmd = new BtCmd(cmd.mNo, cmd.encode());
                        BtSender.getInstance(false).sendHeartCmd(btCmd, false);
                    }).start();
                }
            mBluetoothLeService.removeDuplicate();
        }

        // Refreshes the icon, since the connection may have changed while another screen was in
        // front.
        btState();

        TankApp.clearAll();
        // Rebuilds the key database off the main thread, and only once the archive has been
        // unpacked.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (imageZip != 0) {
                    KeyUtils.setKeyDateBase(null, MainActivity.this);
                }
            }
        }).start();

        // getWelCome is false while a request is pending, and the three TankApp flags stay false
        // between initTank and the next getVer.
        if (getWelCome)
            getWelCome();
        if (TankApp.isUpdateImage) {
            TankApp.getApp().updateModel(this);
        }
        if (TankApp.isFisrResumed) {
            TankApp.getApp().upDateApp(this);
        }

        if (TankApp.isShowTank) {
            TankApp.getApp().upDataTank(this);
        }

        // Sends queued error reports on a worker thread.
        new Thread(() -> {
            PhoneUtils.postErrorMsg();
        }).start();
    }

    /**
     * Every click here, including the Bluetooth button, is blocked until the archive is present.
     * Opening a list schedules its automatic hiding, and closing it removes that pending message
     * so it cannot fire later.
     */
    @Override
    public void onClick(View v) {
        if (isGetZip()) return;
        switch (v.getId()) {
            case R.id.bt_state_main:
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                if (!mFragment.isAdded()) {
                    ft.add(R.id.base_panel, mFragment);
                    ft.addToBackStack("bluetooth");
                    ft.show(mFragment).commit();
                }
                break;
            case R.id.iv_history:
                // The history toggle does nothing while no keys are loaded.
                if (mList == null || mList.size() <= 0) return;

                if (mBooleanHistory) {
                    mHandler.removeMessages(caseHv);
                    mRvHistory.setVisibility(View.GONE);
                    mBooleanHistory = false;
                    animations.leftAnimation(mTvHistory, mRvHistory, dimenDp100, marginBottom);
                } else {
                    mRvHistory.setVisibility(View.VISIBLE);
                    mBooleanHistory = true;
                    animations.rightAnimation(mTvHistory, mRvHistory, dimenDp100, marginBottom);
                    mHandler.sendEmptyMessageDelayed(caseHv, taskTime);
                }
                break;
            case R.id.iv_utils:
                if (mBooleanUtils) {
                    mHandler.removeMessages(caseRv);
                    mRv.setVisibility(View.GONE);
                    mBooleanUtils = false;
                    animations.rightTranslateAnimation(mIvUtils, mRv, dimenDp100, marginBottom);
                } else {
                    mRv.setVisibility(View.VISIBLE);
                    mBooleanUtils = true;
                    animations.leftTranslateAnimation(mIvUtils, mRv, dimenDp100, marginBottom);
                    mHandler.sendEmptyMessageDelayed(caseRv, taskTime);
                }
                break;
            case R.id.tv_disconnect:
                mDialogViews.showPrompt(mHandler, getString(R.string.main_blutooth1));
                break;
        }
    }

    /**
     * Connects only to the device whose address equals the saved address and whose name is neither
     * null nor "null". The scan is stopped right after the connect request.
     */
    private BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice bluetoothDevice, int i, byte[] bytes) {
            if (bluetoothDevice.getName() != null && !bluetoothDevice.getName().equals("null")) {
                if (TankApp.mDeviceAddress != null && bluetoothDevice.getAddress().equals(TankApp.mDeviceAddress)) {
                    mBluetoothLeService.connect(TankApp.mDeviceAddress, bluetoothDevice.getName());
                    mBluetoothLeService.stopLeScan(scanCallback);
                }
            }
        }
    };

    /**
     * Starts a scan only when the adapter is enabled. Otherwise nothing happens and nothing
     * retries later.
     */
    private void startSearch() {
        if (mBluetoothLeService.isEnable()) {
            mBluetoothLeService.startLeScan(scanCallback);
        }
    }

    /**
     * Runs on a worker thread. If MachineVersion is already known, it looks up the public IP's
     * country and passes it to upDateMachine. Otherwise it keeps sending a read frame until the
     * version arrives, the link drops, or the tries run out.
     */
    final void startMa() {
        new Thread() {
            public void run() {
                String mVer = PropertiesUtil.getInstance().getValue("MachineVersion", "");
                boolean b = true;
                if (!TextUtils.isEmpty(mVer)) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            AddressInfoSQL ipInfo = NetWorkUtils.getNetIp();
                            if (ipInfo != null)
                                TankApp.getApp().upDateMachine(MainActivity.this, ipInfo.getCountryId());
                        }
                    }).start();
                } else {
                    int i = 0;
                    byte[] data = new byte[125];
                    data[0] = (byte) (0xc0);
                    data[1] = (byte) 113;
                    CRC8CCIIT crc = new CRC8CCIIT(data);
                    // The CRC8CCIIT result starts the 127-byte frame, and the last byte is a fixed
                    // terminator.
                    byte[] data1 = new byte[127];
                    System.arraycopy(crc.getResult(), 0, data1, 0, crc.getResult().length);
                    data1[data1.length - 1] = (byte) 0xff;
                    while (b) {
                        synchronized (data1) {
                            TankApp.d("获取版本号-aip" + i);
                            // The exit check comes before the write, so the last round still
                            // sends. Counting from i = 0, this gives at most 26 frames, about 13 s
                            // at 500 ms each.
                            if (mBluetoothLeService.isDisconnected() || i == 25) {
                                TankApp.d("退出获取版本号");
                                b = false;
                            }
                            mBluetoothLeService.writeCharacteristic(data1);
                            i++;
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                        }

                        // The version is read again after every send. Once it is filled, the
                        // country lookup runs and the loop ends.
                        mVer = PropertiesUtil.getInstance().getValue("MachineVersion", "");
                        if (!TextUtils.isEmpty(mVer)) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    AddressInfoSQL ipInfo = NetWorkUtils.getNetIp();
                                    if (ipInfo != null)
                                        TankApp.getApp().upDateMachine(MainActivity.this, ipInfo.getCountryId());
                                }
                            }).start();
                            b = false;
                        }
                    }

                }
            }
        }.start();
    }

    /**
     * Receives connection changes and decoded commands from the service, on the service's threads.
     * All UI work here is posted back with runOnUiThread.
     */
    private IBtCallback mIBCallBack = new IBtCallback() {
        @Override
        public void onConnStateChanged(int state) {
            if (state == BluetoothLeService.STATE_CONNECTED) {
                new Thread(() -> {
                    MachineReadCmd cmd = new MachineReadCmd(113, TankApp.TankAPPVerCode);
                    BtCmd btCmd = new BtCmd(cmd.mNo, cmd.encode());
                    String mVer = "";
                    // Up to three rounds, each reading the version before sending. A reply to the
                    // third send is therefore not seen here, but startMa checks again.
                    for (int i1 = 0; i1 < 3; i1++) {
                        mVer = PropertiesUtil.getInstance().getValue("MachineVersion", "");
                        if (!TextUtils.isEmpty(mVer)) {
                            break;
                        } else {
                            synchronized (btCmd) {
                                TankApp.d("获取版本号-aap");
                                // The thread returns at once if the link drops, which skips both
                                // the activation check and startMa.
                                if (mBluetoothLeService.isDisconnected()) {
                                    TankApp.d("退出获取版本号");
                                    return;
                                }
                                mBluetoothLeService.writeCharacteristic(btCmd.mFrames.get(0).getFrame());
                                TankApp.d("版本申请：" + Arrays.toString(btCmd.mFrames.get(0).getFrame()));
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    if (!TextUtils.isEmpty(mVer)) {
                        String[] split = mVer.split(",");
                        // the serial number is the fourth field
                        if (split.length > 3) {
                            // The fourth field must be a decimal int. For example, 305419896
                            // becomes 12345678, and a negative value such as -1 gives ffffffff. A
                            // non-numeric field throws and ends this thread.
                            sn = String.format("%08x", Integer.parseInt(split[3]));
                            String url = "https://service.example:7777/activaIno?sn=" + sn;
                            OkhttpUtils okhttpUtils = new OkhttpUtils();
                            String stringFromNet = okhttpUtils.getStringFromNet(url);
                            if (stringFromNet != null && !TextUtils.isEmpty(stringFromNet)) {
                                JSONObject json = JSONObject.parseObject(stringFromNet);
                                int activatimes = Integer.parseInt(json.getString("activatimes"));
                                // The pay dialog appears only when fewer than 10 activations are
                                // recorded and stime is at most 3. In that case startMa is
                                // skipped; otherwise the flow falls through to startMa.
                                if (activatimes < 10) {
                                    int stime = Integer.parseInt(json.getString("stime"));
                                    if(stime<=3){
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (mDialogViews == null) {
                                                    mDialogViews = new DialogViews(MainActivity.this);
                                                }
                                                // stime 0 or below makes the dialog impossible to
                                                // close.
                                                if (stime <= 0) {
                                                    isCancel = false;
                                                }
                                                mDialogViews.showPay(mHandler, isCancel);
                                            }
                                        });

                                        return;
                                    }

                                }
                            }
                        }
                    }
                    startMa();
                }).start();

            } else {
                // Any state other than connected hides the battery button.
                runOnUiThread(() -> {
                    mReturnBt.setVisibility(View.INVISIBLE);
                });
            }
        }

        @Override
        public void onFrameReceived(byte[] bytes) {

        }

        // Only command 115 is handled, and its result is cast to MachinePowerCmdResult. Power 0,
        // 1, 7 and 8 show battery1, and 2 to 5 show the rising levels. Any other value leaves the
        // drawable null and clears the icon.
        @Override
        public void onCmdReceived(BtCmd btCmd) {
            if (btCmd.cmdResult.mCmd == 115) {
                MachinePowerCmdResult result = (MachinePowerCmdResult) btCmd.cmdResult;
                runOnUiThread(() -> {
                    Drawable drawable = null;
                    switch (result.power) {
                        case 0:
                        case 1:
                        case 7:
                        case 8:
                            drawable = ContextCompat.getDrawable(MainActivity.this, R.drawable.battery1);
                            break;
                        case 2:
                            drawable = ContextCompat.getDrawable(MainActivity.this, R.drawable.battery2);
                            break;
                        case 3:
                            drawable = ContextCompat.getDrawable(MainActivity.this, R.drawable.battery3);
                            break;
                        case 4:
                            drawable = ContextCompat.getDrawable(MainActivity.this, R.drawable.battery4);
                            break;
                        case 5:
                            drawable = ContextCompat.getDrawable(MainActivity.this, R.drawable.battery);
                            break;
                    }
                    mReturnBt.setVisibility(View.VISIBLE);
                    mReturnBt.setImageDrawable(drawable);
                    // With no device name the battery button and imageView are hidden, but the
                    // battery check below can show imageView again.
                    if (TextUtils.isEmpty(mBluetoothLeService.getDevicesName())) {
                        mReturnBt.setVisibility(View.INVISIBLE);
                        imageView.setVisibility(View.GONE);
                    }

                    // battery 1 shows imageView. Otherwise, a result with type 1 also shows the
                    // batter_main prompt.
                    if (result.battery == 1) {
                        imageView.setVisibility(View.VISIBLE);
                    } else {
                        if (result.type == 1)
                            mDialogViews.showPrompt(mHandler, getString(R.string.batter_main), "", "");
                        imageView.setVisibility(View.GONE);
                    }
                });
            }
        }

        @Override
        public void onAckReceived(BtAckFrame btAckFrame) {

        }
    };

    /**
     * Uses the intent filter from TankApp. A disconnect action clears KeyWorkingFragment.isWork
     * and shows a toast. Every received action refreshes the icon.
     */
    private BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("tech.a2m2.tank.ACTION_GATT_DISCONNECTED".equals(action)) {
                KeyWorkingFragment.isWork = false;
                toast(getString(R.string.bluetooth_fragment_disconnect));
            }

            btState();
        }
    };

    /**
     * Posted to the UI thread so that callers on any thread can use it. The connected icon and the
     * disconnect label appear only when Bluetooth is enabled and connected; every other case hides
     * the label and imageView.
     */
    @Override
    public void btState() {
        runOnUiThread(() -> {
            if (mBluetoothLeService != null && mBluetoothLeService.isEnable()) {
                if (mBluetoothLeService.getConnectionState() == BluetoothLeService.STATE_CONNECTED) {
                    mBtStateBt.setImageResource(R.drawable.bt_connected);
                    mTvDisconnect.setVisibility(View.VISIBLE);
                } else {
                    mBtStateBt.setImageResource(R.drawable.bt_off);
                    mTvDisconnect.setVisibility(View.GONE);
                    imageView.setVisibility(View.GONE);
                }
            } else {
                mBtStateBt.setImageResource(R.drawable.bt_off);
                mTvDisconnect.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sets the flags and loads imageZip before any listener is attached, so isGetZip works from
     * the first tap. Most entries check the archive first.
     */
    private void initView() {
        getWelCome = true;
        showView = true;
        showImage = true;
        animations = new Animations();
        mDialogViews = new DialogViews(this);
        imageZip = msp.load("imageZip", 0);
        marginBottom = PhoneUtils.getMarginBottom(this);
        dimenDp100 = PhoneUtils.getMargin(this, this);

        findViewById(R.id.top).setVisibility(View.GONE);
        mTvDisconnect = findViewById(R.id.tv_disconnect);
        mTvDisconnect.setOnClickListener(this);
        mTvIsRelease = findViewById(R.id.tv_is_release);
        // The service dialog receives mHandler, so its choices come back as handler codes.
        findViewById(R.id.tv_feedback).setOnClickListener(v -> {
            mDialogViews.showService(mHandler);
        });
        findViewById(R.id.tv_update).setOnClickListener(v -> {
            if (isGetZip()) return;
            startActivity(new Intent(MainActivity.this, MainUpdataActivity.class));
        });
        findViewById(R.id.tv_operation_manual).setOnClickListener(v -> {
            startActivity(new Intent(MainActivity.this, SettingActivity.class));
        });
        findViewById(R.id.tv_shopping_app).setOnClickListener(v -> {
            if (isGetZip()) return;
            startActivity(new Intent(MainActivity.this, MyActivity.class));
        });

        // Finding_Code 9 is saved before opening the key category screen, and onResume resets it
        // to 0.
        findViewById(R.id.iv_phototank1).setOnClickListener(v -> {
            if (isGetZip()) return;
            TankApp.getSP().save("Finding_Code", 9);
            startActivity(new Intent(MainActivity.this, KeyCategoryActivity.class));
        });
        findViewById(R.id.iv_phototank2).setOnClickListener(v -> {
            startActivity(new Intent(MainActivity.this, SettingKeyActivity.class));
        });
        findViewById(R.id.iv_phototank3).setOnClickListener(v -> {
            if (isGetZip()) return;
            startActivity(new Intent(MainActivity.this, ReadCodListActivity.class));
        });
        findViewById(R.id.iv_phototank4).setOnClickListener(v -> {
            if (isGetZip()) return;
            String name = "tankNew1.txt";
            int file = 0;
            if (v.getId() == R.id.ly_2) {
                name = "tankNew1_1.txt";
                file = 1;

            }

            // Shows a toast and stops when the key data file cannot be opened.
            if (FilesInputStream.FILE.getFilesStream(name) == null) {
                toast(getString(R.string.get_key_dataList));
                return;
            }
            TankApp.getSP().save("Finding_Code", 9);
            Intent intent = new Intent(MainActivity.this, MakeKeyActivity.class);
            intent.putExtra("type", 0);
            intent.putExtra("file", file);
            intent.putExtra("cutType", 1);
            startActivity(intent);
        });


        imageView = (ImageView) findViewById(R.id.iv_bt_main);
        mIvUtils = findViewById(R.id.iv_utils);
        mIvUtils.setOnClickListener(this);
        mReturnBt = findViewById(R.id.return_bt_main);
        mFragment = new BlueToothFragment();

        mBtStateBt = findViewById(R.id.bt_state_main);
        mBtStateBt.setOnClickListener(this);
        mTvHistory = findViewById(R.id.iv_history);
        mTvHistory.setOnClickListener(this);

        mBooleanUtils = false;
        mBooleanHistory = false;

        MainRvAdapter makeKeyRvAdapter = new MainRvAdapter(this);
        // Positions 0 to 5 of the tool list. Position 0 opens the explanation screen with type 1.
        // Positions 1 and 2 pass mHandler and the position to showModelCut.
        OnItemClickListener listener = position -> {
            if (isGetZip()) return;
            switch (position) {
                case 0:
                    Intent intent = new Intent(MainActivity.this, ModelingExplainexplainActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                    return;
                case 1:
                case 2:
                    mDialogViews.showModelCut(mHandler, position);
                    break;
                case 3:
                    startActivity(new Intent(MainActivity.this, UniversalCopyKeyStyleActivity.class));
                    break;
                case 4:
                    startActivity(new Intent(MainActivity.this, CreateKeyActivity.class));
                    break;
                case 5:
                    if (FilesInputStream.FILE.getFilesStream("tankNew1.txt") == null) {
                        toast(getString(R.string.get_key_dataList));
                        return;
                    }
                    intent = new Intent(MainActivity.this, MakeKeyActivity.class);
                    intent.putExtra("type", 0);
                    intent.putExtra("file", 0);
                    intent.putExtra("cutType", 2);
                    startActivity(intent);
                    break;
            }

        };

        mRv = findViewById(R.id.rv_list);
        makeKeyRvAdapter.setOnClickListener(listener, mIcon, mIconName);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        mRv.setLayoutManager(gridLayoutManager);
        mRv.setAdapter(makeKeyRvAdapter);

        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(this, 1);
        makeKeyListAdapter = new MainHistoryListAdapter(this);
        mRvHistory = findViewById(R.id.rv_list_history);
        mRvHistory.setLayoutManager(gridLayoutManager1);
        mRvHistory.setAdapter(makeKeyListAdapter);
        // Each tap restarts the hide timer, so the history list stays open for 10 s after the last
        // tap. The tapped KeyData is passed to the cut screen.
        makeKeyListAdapter.setClick(position -> {
            if (isGetZip()) return;
            mHandler.removeMessages(caseHv);
            mHandler.sendEmptyMessageDelayed(caseHv, taskTime);
            Intent intent = new Intent(MainActivity.this, KeyCutActivity.class);
            intent.putExtra("KeyDate", mList.get(position));
            startActivity(intent);
        });

        // While a list scrolls, its hide message is removed; when scrolling stops, the 10 s timer
        // starts again.
        mRv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    mHandler.removeMessages(caseRv);
                } else {
                    mHandler.sendEmptyMessageDelayed(caseRv, taskTime);
                }
            }
        });

        mRvHistory.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    mHandler.removeMessages(caseHv);
                } else {
                    mHandler.sendEmptyMessageDelayed(caseHv, taskTime);
                }
            }
        });

        // Greets after 1 s, then schedules the first automatic hiding of both lists.
        mHandler.sendEmptyMessageDelayed(1001, 1000);
        showView();

        // When the app reports a new data path, the key database is rebuilt from it on a worker
        // thread.
        TankApp.getApp().setOnClick(path -> new Thread(new Runnable() {
            @Override
            public void run() {
                KeyUtils.setKeyDateBase(path, MainActivity.this);
            }
        }).start());
    }

    /**
     * Back goes to the home screen instead of finishing, so this activity and its service binding
     * stay alive.
     */
    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goHome();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goHome() {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        startActivity(i);
    }

    /**
     * Releases what onCreate and onServiceConnected set up. MachineVersion is cleared so the next
     * instance reads it fresh. The service reference is still set after unbinding, which lets the
     * listener be removed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(mServiceConnection);
        unregisterReceiver(mGattUpdateReceiver);
        EventBus.getDefault().unregister(this);
        PropertiesUtil.getInstance().setValue("MachineVersion", "");
        if (mBluetoothLeService != null) {
            mBluetoothLeService.unregisterListener(mIBCallBack);
        }
        mTextSpeech.stop();
    }
}
