/*
 * Serves as the process-wide Application. onCreate records the context, the instance and the
 * version code, then registers this object for activity lifecycle callbacks, so onActivityResumed
 * keeps mShowActivity pointing at the foreground activity. Each update method starts a background
 * thread that asks a server whether a newer app, data package, model package, machine firmware or
 * LCD firmware exists, then posts a dialog through runOnUiThread on mShowActivity. Accepting the
 * dialog downloads a file through OkhttpUtils, and a download callback installs, unzips or flashes
 * it. upDateMachine chains into updateLCD when no firmware update is offered. Static flags, an
 * order-number counter, an activity registry and gated logging wrappers are shared across the app.
 */
package tech.a2m2.tank;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.Observer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePalApplication;

import tech.a2m2.tank.bluetooth.BluetoothLeService;
import tech.a2m2.tank.http.HTTPAPI;
import tech.a2m2.tank.litepal.UserInfo;
import tech.a2m2.tank.ui.activity.UpdataMachineActivity;
import tech.a2m2.tank.update.Update;
import tech.a2m2.tank.utils.FileUtils;
import tech.a2m2.tank.utils.FilesInputStream;
import tech.a2m2.tank.utils.OkhttpUtils;
import tech.a2m2.tank.utils.PropertiesUtil;
import tech.a2m2.tank.utils.SP;

/**
 * Registers itself as its own ActivityLifecycleCallbacks in onCreate, so that every activity
 * change in the process reaches the overrides at the bottom of the class.
 */
public class TankApp  extends LitePalApplication implements Application.ActivityLifecycleCallbacks {

    /**
     * When true, getRelease sends "release" to the servers and every d/e/i/v/w wrapper below stays
     * silent; it must be set to false to get any log output.
     */
    public static boolean AppReleaseDebug = true;

    /**
     * Chooses which default host getUrl returns when the tank.host system property is absent.
     */
    public static boolean AppUrlDebug = false;

    private static final String TAG = "TANKAPP";

    //用户校验
    public static UserInfo userInfo ;

    /**
     * Callback that upDataTank uses to report the name of the file to reload after a data package
     * has been unzipped.
     */
    public interface onClick{
        void onClick(String fileName);
    }

    //蓝牙服务对象
    public static BluetoothLeService mBluetoothLeService ;

    //APP版本号
    public static int TankAPPVerCode = 0;

    //单例模式设置
    private static TankApp sInstance ;

    //是否弹窗
    public static boolean createDialog = true;

    /**
     * Cleared while the app update dialog is pending, and set again only after the install intent
     * has been started; cancelling the dialog leaves it false.
     */
    public static boolean isFisrResumed = true;

    /**
     * Only one listener is kept, because setOnClick replaces it; while it is null, upDataTank
     * skips the notification.
     */
    private onClick monClick ;

    /**
     * Read by upDateMachine: while it is true, machines whose version falls in one fixed range are
     * sent to UpdataMachineActivity instead of the online check.
     */
    public static boolean update = true;

    public static Context AppCtx ;

    /**
     * Set by upDateMachine from the first MachineVersion field: it becomes 2 when that field is
     * "1" and 4 when it is "2".
     */
    public static int state;

    /**
     * False from the moment upDataTank offers a package until the user accepts it; dismissing or
     * cancelling the dialog leaves it false.
     */
    public static boolean isShowTank = true;

    /**
     * Same pattern as isShowTank, but driven by updateModel for the model package.
     */
    public static boolean isUpdateImage = true;

    public static String mDeviceAddress;

    /**
     * Makes the first getIid call after process start advance the stored counter by 10 rather than
     * by 1.
     */
    private static boolean isFirstUse = true;

    /**
     * Counter that grows without bound and backs getOrderNo; only its low byte is ever handed out.
     */
    private static int onderNo = 0;

    public static int  WXPayEntry = 1 ;

    /**
     * Registry filled by addActivity and emptied by removeActivity; clearAll finishes whatever it
     * holds.
     */
    private static ArrayList<Activity> mActivities = new ArrayList<>();

    //存上这个进页面的Activity
    public  Activity mShowActivity = null ;

    /**
     * A tank.host system property overrides both defaults; without it, AppUrlDebug picks the local
     * or the public server. The result is a bare host, to which callers add the scheme, the port
     * and the path.
     */
    public static String getUrl() {
        String url;
        if (AppUrlDebug){
            url = System.getProperty("tank.host", "192.168.0.93");
        }else {
            url = System.getProperty("tank.host", "203.0.113.15");
        }
        return url;
    }

    public static String getRelease() {
        String url;
        if (AppReleaseDebug){
            url = "release";
        }else {
            url = "debug";
        }
        return url;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // AppCtx and sInstance are assigned before anything else, so getApp and AppCtx are usable
        // from this point on.
        AppCtx = getApplicationContext() ;
        sInstance = this;
        //HTTP接口初始化
        HTTPAPI.init() ;
        //生命周期回调
        registerActivityLifecycleCallbacks(this) ;
        CrashHandler.getInstance().init(this);
        //获取版本号
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // versionCode is the integer that upDateApp sends to the server to be compared against the
        // newest APK.
        TankAPPVerCode = packageInfo.versionCode ;
    }

    /**
     * Only the exact name zip/imageZip.zip is redirected to the fixed image archive; any other
     * name is appended as written to the fileName query parameter on the getUrl host.
     */
    public static String getDownloadUrl(String ZipOrFile){
        if (ZipOrFile.equals("zip/imageZip.zip")){
            return getImageZip();
        }else {
            return "http://"+ TankApp.getUrl() +":2512/file/download/file?fileName="+ZipOrFile;
        }
    }

    /**
     * MachineVersion is read as comma-separated fields: [0] the version sent as ver, [1] PCB, [2]
     * JQ, [3] the serial number, and [4] the LCD version that updateLCD reads later. If the server
     * reports isUpdate, a dialog offers the firmware; otherwise the LCD check runs with the same
     * language and context.
     */
    public void upDateMachine(Context context, String language){
        new Thread(){
            @Override
            public void run() {
                super.run();
                OkhttpUtils okhttpUtils = new OkhttpUtils() ;
                String json = null;
                try {
                    // With no stored value, the split yields a single empty field; it matches
                    // neither special version and then fails the length check below.
                    final String[] versionMachine = PropertiesUtil.getInstance().getValue("MachineVersion", "").split(",");

                    String ver ;
                    // A stored -1 is reported to the server as 0, and later switches the dialog
                    // title to the exception-handling text.
                    if (versionMachine[0].equals("-1")){
                        ver = "0";
                    }else {
                        ver = versionMachine[0];
                    }

                    // Versions 1 and 2 only record state and skip every server request.
                    if (versionMachine[0].equals("2") || versionMachine[0].equals("1")){
                      if (versionMachine[0].equals("1")) {
                          state = 2;
                      }else if (versionMachine[0].equals("0")) {
                          state = 3;
                      }else {
                          state = 4;
                      }

                      return;
                    }

                    // With fewer than three fields, PCB and JQ are unknown, so no check is made;
                    // both request URLs below also read field 3.
                    if (versionMachine.length < 3) {
                        return;
                    }

                    // PCB 112 or 113 together with JQ 104 uses the getUrl server and passes the
                    // language as given; every other combination uses the external endpoint, with
                    // the language mapped to 0 for CN and 1 otherwise.
                    if (versionMachine[1].equals("112") || versionMachine[1].equals("113")){
                        if (versionMachine[2].equals("104")) {
                            // A version at or above 2020092701 and below 2020111201 opens
                            // UpdataMachineActivity while update is true and returns without a
                            // request; outside that range, or with update false, the normal check
                            // continues.
                            if (Integer.parseInt(versionMachine[0]) < 2020111201) {
                                if (Integer.parseInt(versionMachine[0]) >= 2020092701) {
                                    if (update) {
                                        mShowActivity.startActivity(new Intent(mShowActivity, UpdataMachineActivity.class));
                                        return;
                                    }
                                }
                            }
                            json = okhttpUtils.getStringFromNet("http://" + getUrl() + ":2512/app/app-test/isBinUp?ver=" + ver + "&language=" + language);
                        }else {
                            String lg ;
                            if (language.equals("CN")){
                                lg = "0";
                            }else {
                                lg = "1";
                            }
                            // The serial field is parsed as a decimal int and sent as eight
                            // lowercase hex digits; for example, 255 becomes 000000ff and 4096
                            // becomes 00001000.
                            json = okhttpUtils.getStringFromNet("https://blade.example/isBinUp?ver=" + ver + "&PCB=" + versionMachine[1] + "&JQ=" + versionMachine[2] + "&sn=" + String.format("%08x", Integer.parseInt(versionMachine[3]))+ "&language=" + lg);
                        }
                    }else {
                        String lg ;
                        if (language.equals("CN")){
                            lg = "0";
                        }else {
                            lg = "1";
                        }
                        json = okhttpUtils.getStringFromNet("https://blade.example/isBinUp?ver=" + ver + "&PCB=" + versionMachine[1] + "&JQ=" + versionMachine[2] + "&sn=" + String.format("%08x", Integer.parseInt(versionMachine[3]))+ "&language=" + lg);
                    }

                    // An empty or null reply ends the check silently, and updateLCD is not called
                    // in that case.
                    if (TextUtils.isEmpty(json)) {
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getBoolean("isUpdate")) {
                        int i = Integer.parseInt(versionMachine[0]);
                        String title = getString(R.string.settings_update_machine);
                        if (i == -1){
                            title = getString(R.string.machine_upDate_exceptionHanding);
                        }
                        String finalTitle = title;
                        // Dialogs must be built on the UI thread, so the work is posted to the
                        // foreground activity in mShowActivity; setCancelable(false) means only
                        // the two buttons can close it.
                        mShowActivity.runOnUiThread(() -> {
                            try {
                               AlertDialog.Builder builder = new AlertDialog.Builder(mShowActivity).setTitle(finalTitle)
                                        .setMessage(jsonObject.getString("description"))
                                        .setCancelable(false).setPositiveButton(R.string.settings_update, (dialog, which) -> {
                                            try {
                                                okhttpUtils.DownloadFromNet(jsonObject.getString("upUrl"), "stm.bin", context);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            // The callback picks the flashing path with the same
                                            // PCB/JQ test as the request: startYmodem for 112/113
                                            // with JQ 104, startUpdate for everything else.
                                            okhttpUtils.setDownloadCallBack( filePath -> {
                                                        if (versionMachine[1].equals("112") || versionMachine[1].equals("113")) {
                                                            if (versionMachine[2].equals("104")) {
                                                                Update.getInstance().startYmodem(mShowActivity, filePath);
                                                            } else {
                                                                Update.getInstance().startUpdate(mShowActivity, filePath);
                                                            }
                                                        }else {
                                                            Update.getInstance().startUpdate(mShowActivity, filePath);
                                                        }
                                                    }
                                            );
                                        });
                              builder .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
                                builder.create().show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        });
                    }else {
                        // Reached only when no firmware update is offered, so one call to
                        // upDateMachine shows at most one of the firmware and LCD dialogs.
                        updateLCD(language, context);
                    }
                } catch (JSONException e) {
                    Log.d(TAG, "错误");
                    Log.d("升级信息",e.toString());
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Composes with RxLifecycle.bindUntilEvent, which ends the stream once the lifecycle source
     * emits ActivityEvent.DESTROY. The source here is an anonymous Observable whose
     * subscribeActual emits nothing.
     */
    public static <T> Observable<T> rxDestroy(Observable<T> observable) {
        Observable<ActivityEvent> activityEventObservable = new Observable<ActivityEvent>() {
            @Override
            protected void subscribeActual(Observer<? super ActivityEvent> observer) {
            }
        } ;
        return observable.compose(RxLifecycle.bindUntilEvent(activityEventObservable, ActivityEvent.DESTROY));
    }

    /**
     * Requires all five MachineVersion fields, and sends JQ, PCB, the 0/1 language code and field
     * 4 as ver. A positive reply shows a dialog that cannot be cancelled by the back key; its
     * update button downloads lcd.bin and hands the file to Update.startLCD.
     */
    public void updateLCD(String language, Context context){
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkhttpUtils okhttpUtils = new OkhttpUtils();
                String[] labsPCBing = PropertiesUtil.getInstance().getValue("MachineVersion", "").split(",");

                // Records with only four fields, which upDateMachine accepts, stop here without
                // any request.
                if (labsPCBing.length < 5){
                    return;
                }

                String lg ;
                if (language.equals("CN")){
                    lg = "0";
                }else {
                    lg = "1";
                }

                String json = okhttpUtils.getStringFromNet("https://blade.example:7777/isLCDBinUp?JQ="+labsPCBing[2]+"&PCB="+ labsPCBing[1]+"&language="+lg+"&ver="+labsPCBing[4]);
                if (TextUtils.isEmpty(json)) {
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(json) ;
                    if (jsonObject.getBoolean("isUpdate")){
                        mShowActivity.runOnUiThread(() -> {
                            try {
                                AlertDialog.Builder builder = new AlertDialog.Builder(mShowActivity).setTitle(mShowActivity.getString(R.string.settings_update_machinea))
                                        .setMessage(jsonObject.getString("description"))
                                        .setCancelable(false).setPositiveButton(R.string.settings_update, (dialog, which) -> {
                                            try {
                                                okhttpUtils.DownloadFromNet(jsonObject.getString("upUrl"), "lcd.bin", context);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            okhttpUtils.setDownloadCallBack(
                                                    filePath -> Update.getInstance().startLCD(mShowActivity, filePath)
                                            );
                                        });
                                builder .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
                                builder.create().show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Compares the model version saved in SP under upDataModel with the server's version. The
     * stored default 0 skips the check entirely, so a version must have been saved once before any
     * model update is offered.
     */
    public void updateModel(Context context) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                OkhttpUtils okhttpUtils = new OkhttpUtils();
                String json ;
                 try {
                     String ver = getSP().load("upDataModel", "0") ;
                     if (Integer.parseInt(ver) == 0) return ;
                     json = okhttpUtils.getStringFromNet("http://" + getUrl() + ":2512/app/image/isUpModel?ver="+ver+"&release="+ TankApp.getRelease());

                     if (TextUtils.isEmpty(json)) {
                         return;
                     }
                     JSONObject jsonObject = new JSONObject(json);

                     // This endpoint answers with isUp; isUpdateImage goes false as soon as the
                     // offer is about to be shown.
                     if (jsonObject.getBoolean("isUp")){
                         isUpdateImage = false ;
                        mShowActivity.runOnUiThread(() -> {
                                try {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(mShowActivity) ;
                                    builder.setTitle(mShowActivity.getString(R.string.settings_update_tank_model));
                                    builder.setMessage(jsonObject.getString("description"));
                                    // The dialog is cancelable, so backing out also leaves
                                    // isUpdateImage false.
                                    builder.setCancelable(true);

                                    builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss()) ;
                                    builder.setPositiveButton(R.string.settings_update, (dialog, which) -> {
                                        isUpdateImage = true ;
                                        try {
                                            okhttpUtils.DownloadFromNet(jsonObject.getString("url"), "Model.zip", context);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        okhttpUtils.setDownloadCallBack(filePath -> {
                                                try {
                                                    // The archive is unpacked into files/image, and only
                                                    // afterwards is the server's ver saved, so the next
                                                    // check compares against the package just installed.
                                                    FileUtils.unzip(TankApp.getApp().getFilesDir().getAbsolutePath() + "/image", filePath, "Model.zip");
                                                    getSP().save("upDataModel", jsonObject.getString("ver"));
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                        });
                                    });
                                    builder.create().show() ;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                        });
                     }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Same flow as updateModel, keyed by upDataTank in SP, with the result flag reported in
     * isShowTank. The package is unpacked into the files directory root, and the listener is then
     * told which file to reload.
     */
    public void upDataTank(Context context){
        new Thread(){
            @Override
            public void run() {
                super.run();
                OkhttpUtils okhttpUtils = new OkhttpUtils();
                String json ;
                try {
                    String ver =getSP().load("upDataTank", "0");
                    // A stored 0, which is also the default, means no data version is known yet,
                    // and the check is skipped.
                    if (Integer.parseInt(ver) == 0) return;
                    json = okhttpUtils.getStringFromNet("http://"+ getUrl()+":2512/app/app-tank/isKeyUp?versionCode="+ver+"&release=" +getRelease());
                    if (TextUtils.isEmpty(json)) {
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(json) ;
                    if (jsonObject.getBoolean("isUpdate")) {
                        isShowTank = false ;
                        mShowActivity.runOnUiThread(() -> {
                            try {
                                AlertDialog.Builder builder = new AlertDialog.Builder(mShowActivity);
                                builder.setTitle(mShowActivity.getString(R.string.settings_update_tank));
                                builder.setMessage(jsonObject.getString("description"));
                                builder.setCancelable(true);

                                builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());

                                builder.setPositiveButton(R.string.settings_update, (dialog, which) -> {
                                    isShowTank = true ;
                                    try {
                                        okhttpUtils.DownloadFromNet(jsonObject.getString("upUrl"), "text.zip", context);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    okhttpUtils.setDownloadCallBack(filePath -> {
                                        try {
                                            // After unzipping, the new ver is saved and monClick
                                            // receives tankNew3.txt; the notification happens even
                                            // if reading ver threw.
                                            FileUtils.unzip(TankApp.getApp().getFilesDir().getAbsolutePath(), filePath, "text.zip");
                                            getSP().save("upDataTank", jsonObject.getString("ver"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        if (monClick != null) {
                                            monClick.onClick("tankNew3.txt");
                                        }
                                    });
                                });
                                builder.create().show();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private static SP sp;

    /**
     * The SP instance is created on the first call and then shared by all callers.
     */
    public static SP getSP() {
        if(sp==null){sp=new SP();}
        return sp ;
    }


    /**
     * Combines the project's GATT broadcast actions with the adapter's ACTION_STATE_CHANGED, so a
     * receiver registered with this filter sees connection, discovery, data and Bluetooth on/off
     * events.
     */
    public static IntentFilter makeGattUpdateIntentFilter(){
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("tech.a2m2.tank.ACTION_GATT_CONNECTED");
        intentFilter.addAction("tech.a2m2.tank.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("tech.a2m2.tank.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("tech.a2m2.tank.ACTION_DATA_AVAILABLE");
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction("tech.a2m2.tank.EXTRA_DATA");
        return  intentFilter ;
    }

    /**
     * Sends TankAPPVerCode and the release channel to the server. On isUpdate, a non-cancelable
     * dialog is shown; accepting downloads tank.apk, and the download callback starts the system
     * package installer on the saved path.
     */
    public void upDateApp( Context context) {
       new Thread(){
           @Override
           public void run() {
               super.run();
               OkhttpUtils okhttpUtils = new OkhttpUtils();
               String json ;
               try {
                   json = okhttpUtils.getStringFromNet("http://"+ getUrl()+":2512/app/app-apk/updateApk?versionCode="+ TankAPPVerCode +"&release=" + getRelease() );
                   if (TextUtils.isEmpty(json)) {
                       return;
                   }
                   JSONObject jsonObject = new JSONObject(json) ;
                    if (jsonObject.getBoolean("isUpdate")) {
                        isFisrResumed = false;
                        mShowActivity.runOnUiThread(() -> new AlertDialog.Builder(mShowActivity)
                                .setTitle(R.string.update_app)
                                .setCancelable(false)
                                .setMessage(R.string.update_app_message)
                                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                                    dialog.dismiss();
                                })
                                .setPositiveButton(R.string.settings_update, (dialog, which) -> {
                                    try {
                                        // The download callback is registered right after the
                                        // download starts, and the dialog is dismissed whether or
                                        // not upUrl could be read.
                                        okhttpUtils.DownloadFromNet(jsonObject.getString("upUrl"), "tank.apk", context);
                                        okhttpUtils.setDownloadCallBack(filePath -> {

                                            File file = new File(filePath);
                                            //用于安装APK的Intent
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            Uri uri;
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                //判断是否是AndroidN以及更高的版本
                                                uri = FileProvider.getUriForFile(mShowActivity, "tech.a2m2.tank.fileProvider", file);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //7.0以上需要授予读取URI的权限
                                            } else {
                                                uri = Uri.fromFile(file);
                                            }
                                            intent.setDataAndType(uri, "application/vnd.android.package-archive");
                                            mShowActivity.startActivity(intent);
                                            // isFisrResumed is restored only here, after the
                                            // installer has been launched.
                                            isFisrResumed = true;
                                        });
                                        dialog.dismiss();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    dialog.dismiss();
                                })
                                .create()
                                .show());
                    }
               } catch (JSONException e) {
                   e.printStackTrace();
               }
           }
       }.start();
    }


    public static TankApp getApp() {
        return sInstance;
    }

    /**
     * Reads the stored iid, advances it and writes it back; synchronized keeps that
     * read-modify-write whole across threads. For example, with 5 stored, the first call after
     * start saves and returns 15, and the next returns 16. A stored Integer.MAX_VALUE wraps to 1.
     */
    public static synchronized int getIid(){
        PropertiesUtil instance = PropertiesUtil.getInstance();
        int i = instance.getValue("iid", 0);
        if (!isFirstUse) {
            if (i != Integer.MAX_VALUE) {
                i++;
            }else {
                i = 1;
            }
        }else {
            isFirstUse = false ;
            i += 10 ;
        }

        PropertiesUtil.getInstance().setValue("iid", i);
        return i;
    }

    /**
     * All logging wrappers do nothing while AppReleaseDebug is true, and they drop a null message
     * rather than passing it to Log.
     */
    public static void d(String msg) {
        if (!AppReleaseDebug) {
            if (msg != null) {
                Log.d(TAG, msg);
            }
        }
    }

    public static void e(String msg) {
        if (!AppReleaseDebug) {
            if (msg != null) {
                Log.e(TAG, msg);
            }
        }
    }

    public static void i(String msg) {
        if (!AppReleaseDebug) {
            if (msg != null) {
                Log.i(TAG, msg);
            }
        }
    }

    public static void v(String msg) {
        if (!AppReleaseDebug) {
            if (msg != null) {
                Log.v(TAG, msg);
            }
        }
    }

    public static void w(String msg) {
        if (!AppReleaseDebug) {
            if (msg != null) {
                Log.w(TAG, msg);
            }
        }
    }

    /**
     * The two-argument forms apply the same gate but use the caller's tag, and they log only when
     * both the tag and the message are non-null.
     */
    public static void d(String tag, String msg) {
        if (!AppReleaseDebug) {
            if (msg != null && tag != null) {
                Log.d(tag, msg);
            }
        }
    }

    public static void e(String tag, String msg) {
        if (!AppReleaseDebug) {
            if (msg != null && tag != null) {
                Log.e(tag, msg);
            }
        }
    }

    public static void i(String tag, String msg) {
        if (!AppReleaseDebug) {
            if (msg != null && tag != null) {
                Log.i(tag, msg);
            }
        }
    }

    public static void v(String tag, String msg) {
        if (!AppReleaseDebug) {
            if (msg != null && tag != null) {
                Log.v(tag, msg);
            }
        }
    }

    public static void w(String tag, String msg) {
        if (!AppReleaseDebug) {
            if (msg != null && tag != null) {
                Log.w(tag, msg);
            }
        }
    }

    /**
     * Sizes one array by available() and fills it with a single read. Returns null when
     * FilesInputStream.IMAGE has no stream for the name or when an IOException occurs.
     */
    public static byte[] getImageStream(String name) {
        InputStream is ;

        try {

            is = FilesInputStream.IMAGE.getFilesStream(name);
            if(is==null){return null;}

            byte[] reValue = new byte[is.available()];

            is.read(reValue);

            return reValue;

        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Counterpart of getImageStream that reads through FilesInputStream.FILE and gives the same
     * null results.
     */
    public static byte[] getFileStream(String name) {

        InputStream is ;

        try {
            is = FilesInputStream.FILE.getFilesStream(name);
            if(is == null)return null;
            byte[] reValue = new byte[is.available()];
            is.read(reValue);
            return reValue;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the counter's low byte and then increments it, so values cycle through 0..255; after
     * 255 comes 256 & 0xFF = 0. Even when the int counter itself overflows, the mask keeps the
     * result in that range.
     */
    public static int getOrderNo() {
        // One byte of it goes to the machine and comes back in the reply, which is matched with it.
        return onderNo++ & 0xFF;
    }

    /**
     * Replaces any earlier listener; passing null turns off the notification in upDataTank.
     */
    public void setOnClick(onClick onClick) {
        monClick= onClick ;
    }

    /**
     * Finishes every registered activity that is not already finishing. The list itself is left
     * unchanged, so entries leave it only through removeActivity.
     */
    public static void clearAll() {
        for (Activity mActivity : mActivities) {
            if (!mActivity.isFinishing()){
                mActivity.finish();
            }
        }
    }

    /**
     * The same instance added twice is stored twice, and each removeActivity call deletes only the
     * first occurrence.
     */
    public static void addActivity(Activity ac){
        mActivities.add(ac) ;
    }

    public static void removeActivity(Activity ac){
        mActivities.remove(ac);
    }

    /**
     * Fixed location that getDownloadUrl uses for the image archive; it does not depend on getUrl
     * or on the debug flags.
     */
    public static String getImageZip() {
        return "http://files.example/imageZip.zip" ;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The last resumed activity becomes the host for every update dialog and for the
        // FileProvider call; no other callback changes it.
        mShowActivity = activity ;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Memory trim levels are only logged, and only while AppReleaseDebug is false.
        d("当前内存使用情况----->" + level);

    }

}
