/*
 * Lazily created singleton that requests runtime permissions from the activity held in
 * TankApp.getApp().mShowActivity, using request code 1001. isNoLongerRemind and showPermissionD
 * both decide by whether ACCESS_FINE_LOCATION is granted, whatever permission string is passed;
 * that string is used only for the rationale check, the request and the PropertiesUtil key.
 * showPermissionD reuses one dialog per activity through mDialog and mDialogActivity, and a
 * per-permission flag in PropertiesUtil decides whether the dialog may appear. showPermissionD
 * reads mShowActivity without a null check, while the other two methods skip their work when it is
 * null.
 */
package tech.a2m2.tank;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import tech.a2m2.tank.utils.PropertiesUtil;

/**
 * 权限管理类
 */
public class RequestPermission {
    //通过单例模式获取RequestPermission对象
    private static volatile RequestPermission singleton;
    /**
     * Cached rationale dialog, reused by showPermissionD while the shown activity stays the same.
     */
    private AlertDialog mDialog;
    /**
     * Activity the cached dialog was built on, compared by reference to detect that a new dialog
     * is needed.
     */
    private Activity mDialogActivity;

    private RequestPermission() {
    }

    /**
     * Double-checked locking on the volatile field so only one instance is ever published.
     */
    public static RequestPermission getInstance() {
        if (singleton == null) {
            synchronized (RequestPermission.class) {
                if (singleton == null) {
                    singleton = new RequestPermission();
                }
            }
        }
        return singleton;
    }

    /**
     * @Function:动态设置请求权限
     */
    public void setPermission(String permissionString) {
        // Runtime requests exist only from API 23; below that nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (TankApp.getApp().mShowActivity != null) {
                ActivityCompat.requestPermissions(TankApp.getApp().mShowActivity, new String[]{permissionString}, 1001);
            }
        }
    }

    /**
     * @param permissionString 需要申请定的权限
     *                         判断之前是否询问过
     */
    public boolean isNoLongerRemind(String permissionString) {
        // The grant check is always on fine location, not on permissionString.
        int iLocationPermission = ContextCompat.checkSelfPermission(TankApp.getApp(),
                Manifest.permission.ACCESS_FINE_LOCATION);
        boolean bLocationPermission = iLocationPermission == PackageManager.PERMISSION_GRANTED;
        if (TankApp.getApp().mShowActivity != null) {
            // shouldShowRequestPermissionRationale is false both before the first request and
            // after "don't ask again", so this flag covers both cases when location is missing.
            boolean flagNoLongAsk = !ActivityCompat.shouldShowRequestPermissionRationale(TankApp.getApp().mShowActivity, permissionString) && !bLocationPermission;
            // Reaching the else-if below means a rationale should be shown and location is
            // missing.
            boolean flagAsk = !bLocationPermission;
            if (flagNoLongAsk) {
                if (!bLocationPermission) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Fresh re-check of the grant, returned as the result.
                        int location = ContextCompat.checkSelfPermission(TankApp.getApp(),
                                Manifest.permission.ACCESS_FINE_LOCATION);
                        return location == PackageManager.PERMISSION_GRANTED;
                    } else {
                        // 跳入设置界面打开权限
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // Below API 23 the app details settings screen is opened instead, and the
                        // method falls through to return false.
                        Uri uri = Uri.fromParts("package", TankApp.getApp().mShowActivity.getPackageName(), null);
                        intent.setData(uri);
                        TankApp.getApp().mShowActivity.startActivityForResult(intent, 0);
                    }
                }
            } else if (flagAsk) {
                if (!bLocationPermission) {//如果位置信息权限未申请的话就申请它
                    setPermission(permissionString);
                    // True signals that a request has just been sent.
                    return true;
                }
            }
        }

        // Also reached when there is no activity or location is already granted.
        return false;
    }

    /**
     * 1. 是否已经禁止过这个权限,以及禁止这个权限时是否勾选了不再提示
     * 2. 判断这个权限是否已经拥有
     * <p>
     * 只有满足1:　已经禁止过这个权限 且 没有勾选不再任务
     * 满足２:　没有这个权限
     * 才显示提示框
     */
    public void showPermissionD(final String permissionString) {
        int iLocationPermission = ContextCompat.checkSelfPermission(TankApp.getApp().mShowActivity,
                Manifest.permission.ACCESS_FINE_LOCATION);
        boolean bLocationPermission = iLocationPermission == PackageManager.PERMISSION_GRANTED;
        // Flag defaults to true when unset, so the first eligible call shows the dialog.
        boolean isDontPrompt = PropertiesUtil.getInstance().getValue(permissionString, true);

        // Shown only after an earlier denial without "don't ask again" and while location is still
        // missing.
        if (ActivityCompat.shouldShowRequestPermissionRationale(TankApp.getApp().mShowActivity, permissionString) && !bLocationPermission) {
            if (isDontPrompt) {
                // The dialog is built once per activity and reused, so later calls only show it again.
                if (mDialog == null || mDialogActivity != TankApp.getApp().mShowActivity) {
                    // Cleared at once, so later calls stay silent unless the negative button sets
                    // it back to true.
                    PropertiesUtil.getInstance().setValue(permissionString, false);
                    mDialog = new AlertDialog.Builder(TankApp.getApp().mShowActivity)
                            .setTitle("权限申请提示:")
                            .setMessage("未申请到位置权限将导致蓝牙无法搜索到设备,若要不再显示弹框请点击'确定'")
                            .setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
                                // Confirming keeps the flag false, so no further dialog appears
                                // for this permission.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PropertiesUtil.getInstance().setValue(permissionString, false);
                                    dialog.dismiss();
                                }
                            }).setNegativeButton("再次申请", (dialog, which) -> {
                                // Re-requests the permission and re-enables the flag so the dialog
                                // may show again.
                                setPermission(permissionString);
                                dialog.dismiss();
                                PropertiesUtil.getInstance().setValue(permissionString, true);
                            }).create();
                    // Not cancelable, so the user must pick one of the two buttons.
                    mDialog.setCancelable(false);
                    mDialogActivity = TankApp.getApp().mShowActivity;
                    mDialog.show();
                }
                // After a fresh build show() has already run; this shows a reused dialog that was
                // dismissed.
                if (!mDialog.isShowing()) {
                    mDialog.show();
                }
            }
        }
    }

}
