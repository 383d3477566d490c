/*
 * Fills the about screen once in onCreate: the app name comes from resources and the version name
 * from the package manager's record of this installed package.
 */
package tech.a2m2.tank.ui.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import tech.a2m2.tank.R;

/**
 * 关于: shows the app name and the installed version name.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        TextView tvAppName = findViewById(R.id.tv_app_name);
        TextView tvVersion = findViewById(R.id.tv_app_version);
        tvAppName.setText(R.string.app_name);
        // If the lookup throws, the version view keeps whatever text the layout gave it and only a
        // stack trace is printed.
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            tvVersion.setText(getString(R.string.about_version, packageInfo.versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
