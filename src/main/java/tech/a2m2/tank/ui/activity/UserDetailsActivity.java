/*
 * Displays the app version, the machine's version fields and two stored upgrade markers. initData
 * reads this app's PackageInfo, splits the stored MachineVersion into version, PCB, JG and serial,
 * and loads upDataTank and upDataModel from TankApp's preferences.
 */
package tech.a2m2.tank.ui.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import tech.a2m2.tank.R;
import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.utils.PropertiesUtil;

/**
 * <br/>
 * desc:关于我们<br/>
 */
public class UserDetailsActivity extends BaseActivity {

    private TextView mTvAppVer;
    private TextView mTvTankVer;
    private TextView mTvImg;
    private TextView mTvTankPCB;
    private TextView mTvTankJg;
    private TextView mTvTankKey;
    private String[] MachineVersion;
    private TextView mTvSN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_details);
        initView();
        initData();
    }

    private void initView() {

        mTvAppVer = findViewById(R.id.tv_app_ver);
        mTvSN = findViewById(R.id.tv_sn);
        mTvTankVer = findViewById(R.id.tv_tank_ver);
        mTvTankPCB = findViewById(R.id.tv_tank_pcb);
        mTvTankJg = findViewById(R.id.tv_tank_jg);
        mTvTankKey = findViewById(R.id.tv_tank_key);
        mTvImg = findViewById(R.id.tv_img_ver);
    }

    private void initData() {

        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo = null;

        try {
            // Looks up this app's own package by its own name.
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        MachineVersion = PropertiesUtil.getInstance().getValue("MachineVersion", "").split(",");

        // All four fields are required; with fewer, the machine views are left unset. The serial
        // is stored as a decimal string and shown as eight zero-padded hex digits, so "4096"
        // becomes 00001000.
        if (MachineVersion.length>3) {

            mTvTankJg.setText(MachineVersion[2]);
            mTvTankPCB.setText(MachineVersion[1]);
            mTvTankVer.setText(MachineVersion[0]);
            mTvSN.setText(String.format("%08x",Integer.parseInt(MachineVersion[3])));
        }

        // Both stored markers default to "0" when nothing has been saved.
        mTvTankKey.setText(TankApp.getSP().load("upDataTank", "0"));

        mTvAppVer.setText(packageInfo.versionName);

        mTvImg.setText(TankApp.getSP().load("upDataModel", "0"));

    }

}
