/*
 * Menu of key categories that sends each tile to key making, the non-conducting screen or one of
 * two history fragments. On creation it requests location, storage and camera permissions and
 * ignores the outcome. If any of six key data files is missing, it downloads text.zip, unzips it
 * into the app files directory and loads tankNew3.txt as the key database. Each of the three
 * key-making tiles maps to a data file and an index passed to MakeKeyActivity. These tiles refuse
 * to open while their file cannot be read.
 */
package tech.a2m2.tank.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.util.List;

import tech.a2m2.tank.R;
import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.ui.fragment.HistoryFragment;
import tech.a2m2.tank.ui.fragment.HistorysFragment;
import tech.a2m2.tank.ui.make_key.MakeKeyActivity;
import tech.a2m2.tank.ui.nonconducting.NonConductingActivity;
import tech.a2m2.tank.utils.FileUtils;
import tech.a2m2.tank.utils.FilesInputStream;
import tech.a2m2.tank.utils.KeyUtils;
import tech.a2m2.tank.utils.OkhttpUtils;

public class KeyCategoryActivity extends BaseActivity implements View.OnClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_key_category);
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.ly_1).setOnClickListener(this);
        findViewById(R.id.ly_2).setOnClickListener(this);
        findViewById(R.id.ly_3).setOnClickListener(this);
        findViewById(R.id.ly_4).setOnClickListener(this);
        findViewById(R.id.ly_5).setOnClickListener(this);
        findViewById(R.id.ly_6).setOnClickListener(this);
        findViewById(R.id.ly_7).setOnClickListener(this);
        // Both callbacks are empty, so the screen behaves the same whether or not the permissions
        // are granted.
        XXPermissions.with(this).permission(Permission.ACCESS_FINE_LOCATION).permission(Permission.WRITE_EXTERNAL_STORAGE).permission(Permission.CAMERA)
                .permission(Permission.READ_EXTERNAL_STORAGE).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {

            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {

            }
        });
    }

    private void initData() {
        // All six files must be readable; one missing file is enough to fetch the whole archive
        // again.
        if (TankApp.getFileStream("tankNew1.txt") == null || TankApp.getFileStream("tankNew1_1.txt") == null || TankApp.getFileStream("tankNew3.txt") == null
                || TankApp.getFileStream("tankNew3_1.txt") == null || TankApp.getFileStream("tank1_2.txt") == null || TankApp.getFileStream("tank3_2.txt") == null) {
            // initData is called from onCreate on the UI thread, so this block runs at once rather
            // than being queued for later.
            runOnUiThread(() -> {
                OkhttpUtils okhttpUtils = new OkhttpUtils();
                okhttpUtils.DownloadFromNet(TankApp.getDownloadUrl("zip/text.zip"), "text.zip", this);
                okhttpUtils.setDownloadCallBack(s -> {
                    // The archive is extracted into the app files directory before tankNew3.txt is
                    // loaded, so loading happens only after the download callback fires.
                    FileUtils.unzip(TankApp.getApp().getFilesDir().getAbsolutePath(), s, "text.zip");
                    KeyUtils.setKeyDateBase("tankNew3.txt", this);
                });
            });
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ly_1:
            case R.id.ly_2:
            case R.id.ly_7:
                String str;
                int cur;
                // ly_1 gives tankNew1.txt with file 0, ly_2 gives tankNew1_1.txt with 1, and ly_7
                // gives tank1_2.txt with 2.
                if (v.getId() == R.id.ly_2) {
                    str = "tankNew1_1.txt";
                    cur = 1;
                } else if (v.getId() == R.id.ly_7) {
                    str = "tank1_2.txt";
                    cur = 2;
                } else {
                    str = "tankNew1.txt";
                    cur = 0;
                }

                // Only the chosen file is checked here, through FilesInputStream rather than
                // TankApp.getFileStream. An unreadable file shows a toast and opens nothing.
                if (FilesInputStream.FILE.getFilesStream(str) == null) {
                    toast(getString(R.string.get_key_dataList));
                    return;
                }
                intent = new Intent(this, MakeKeyActivity.class);
                // MakeKeyActivity receives type 0, the file index chosen above and cutType 0x01
                // for all three of these tiles.
                intent.putExtra("type", 0);
                intent.putExtra("file", cur);
                intent.putExtra("cutType", 0x01);
                startActivity(intent);
                break;
            case R.id.ly_4:
                startActivity(new Intent(this, NonConductingActivity.class));
                break;
            case R.id.ly_5:
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction t = manager.beginTransaction();
                // Both history screens replace the content of base_panel and go on the back stack
                // under the same name, so Back returns to this menu.
                t.replace(R.id.base_panel, new HistoryFragment());
                t.addToBackStack("bluetooth");
                t.commit();
                break;
            case R.id.ly_6:
                FragmentManager manager1 = getSupportFragmentManager();
                FragmentTransaction t1 = manager1.beginTransaction();
                t1.replace(R.id.base_panel, new HistorysFragment());
                t1.addToBackStack("bluetooth");
                t1.commit();
                break;
            default:
                break;
        }
    }

}
