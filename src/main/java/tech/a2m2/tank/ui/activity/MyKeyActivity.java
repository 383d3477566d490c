/*
 * Shows the user's saved keys: rows stored locally with LitePal appear first, newest id first, and
 * rows fetched from the server are appended after them. A background pass uploads each local row
 * and deletes it locally once the server accepts it. Tapping a row opens KeyCutActivity with that
 * row. Deleting goes through a confirmation prompt that carries message code 1901, the row id and
 * its position to mHandler, which asks the server to delete it.
 */
package tech.a2m2.tank.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

import tech.a2m2.tank.R;
import tech.a2m2.tank.RequestPermission;
import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.adapter.MyKeyListAdapter;
import tech.a2m2.tank.bluetooth.BluetoothLeService;
import tech.a2m2.tank.http.HTTPAPI;
import tech.a2m2.tank.javabean.KeyData;
import tech.a2m2.tank.javabean.MyKeyData;
import tech.a2m2.tank.view.DialogViews;

/**
 * 我的钥匙项目列表页面
 */
public class MyKeyActivity extends BaseActivity {
    /**
     * Backing list for the adapter. initView replaces it with the local query and later appends
     * server rows, so adapter positions and delete positions index into this list.
     */
    private List<MyKeyData> mKeyDataSQL = new ArrayList<>();
    private MyKeyListAdapter myAdapter;
    private BluetoothLeService mBtService;
    private DialogViews dialogViews;



    /**
     * Expects arg1 to hold the row id and arg2 its list position, the same values handed to
     * showPrompt in initView.
     */
    private Handler mHandler = new Handler(msg -> {
        if (msg.what == 1901) {
            final int id = msg.arg1;
            final int pos = msg.arg2;
            TankApp.rxDestroy(HTTPAPI.deleteHistory("" + id))
                    .subscribe(res -> {
                        if (res.isOk()) {
                            // pos is an int, so this removes by position, not by object.
                            mKeyDataSQL.remove(pos);
                            myAdapter.setmList(mKeyDataSQL);
                            myAdapter.notifyDataSetChanged();
                            Toast.makeText(MyKeyActivity.this, getString(R.string.succeed), Toast.LENGTH_SHORT).show();
                        }
                    }, ex -> {
                        // On a network error the local KeyData rows with this key number are
                        // deleted, but the item stays in the list on screen.
                        LitePal.deleteAll(KeyData.class, " keynumber = ? ", mKeyDataSQL.get(pos).getKeyNumber());

                        Toast.makeText(MyKeyActivity.this, getString(R.string.auto_key_error_net_comm), Toast.LENGTH_SHORT).show();
                        ex.printStackTrace();
                    });
        }
        // Returning false lets the Handler still run its own handleMessage after this callback.
        return false;
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_key);
        initView();

    }

    private void initView() {
        dialogViews = new DialogViews(this);
        myAdapter = new MyKeyListAdapter(this, integer -> {
            Intent xIntent = new Intent(getApplicationContext(), KeyCutActivity.class);
            // KeyCutActivity must read the row under this exact extra key string.
            xIntent.putExtra("KeyDate", mKeyDataSQL.get(integer));
            startActivity(xIntent);

        });
        myAdapter.setDeleteClick(new MyKeyListAdapter.deleteClick() {
            @Override
            public void click(int pos) {

                dialogViews.showPrompt(mHandler, getString(R.string.tank_user_toast)
                        , getString(R.string.tank_user_toast_context), 1901, mKeyDataSQL.get(pos).getId(), pos);
            }
        });

        mBtService = TankApp.mBluetoothLeService;

        // Assigns a new list object, so the adapter must be given it again through setmList before
        // it shows these rows.
        mKeyDataSQL = LitePal.order("id desc").find(MyKeyData.class);

        // Runs after the local query so the upload thread walks the rows just loaded.
        save();
        RecyclerView myHistory = findViewById(R.id.history);
        myHistory.setLayoutManager(new GridLayoutManager(this, 1));//网格布局，1列
        myHistory.setAdapter(myAdapter);
        if (mKeyDataSQL.size() > 0) {

            findViewById(R.id.tv).setVisibility(View.GONE);
            myHistory.setVisibility(View.VISIBLE);
            myAdapter.setmList(mKeyDataSQL);
            myAdapter.notifyDataSetChanged();
        }
        // Runs even when the local list was empty; a non-empty server result then also hides the
        // placeholder text and shows the list.
        TankApp.rxDestroy(HTTPAPI.MyKeyDataList("2"))
                .subscribe(res -> {
                    if (res.isOk() && res.getData().size() > 0) {
                        mKeyDataSQL.addAll(res.getData());
                        findViewById(R.id.tv).setVisibility(View.GONE);
                        myHistory.setVisibility(View.VISIBLE);
                        myAdapter.setmList(mKeyDataSQL);
                        myAdapter.notifyDataSetChanged();
                    }
                }, ex -> {
                    ex.printStackTrace();
                });
    }

    private void save() {
        new Thread(() -> {
            // MyKeyData rows are iterated as KeyData, which the compiler only allows because
            // MyKeyData extends KeyData.
            for (KeyData dahm : mKeyDataSQL) {
                final KeyData bean = dahm;
                TankApp.rxDestroy(HTTPAPI.history(bean))
                        .subscribe(res -> {
                            if (res.isOk()) {
                                // The local copy is removed only after the server accepts the
                                // upload; failed uploads keep the row for a later attempt.
                                LitePal.deleteAll(MyKeyData.class, " keynumber = ? ", bean.getKeyNumber());
                            }
                        }, ex -> {
                            ex.printStackTrace();
                        });
            }
        }).start();

    }




    @Override
    public boolean dialogCheckBt(Fragment mFragment) {
        // Returning false tells the caller that Bluetooth is enabled and connected, so no prompt
        // is needed.
        if (mBtService.isEnable() && mBtService.getConnectionState() == BluetoothLeService.STATE_CONNECTED)
            return false;

        new AlertDialog.Builder(this).setTitle(R.string.show_key_bt_settings)
                .setMessage(R.string.show_key_bt_connection_failed)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {

                    // If the user has chosen not to be reminded about the location permission,
                    // confirming does nothing.
                    if (!RequestPermission.getInstance().isNoLongerRemind(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        // Guards against adding the same fragment twice when the dialog is
                        // confirmed again.
                        if (!mFragment.isAdded()) {
                            ft.add(R.id.base_panel, mFragment);
                            ft.addToBackStack("bluetooth");
                            ft.show(mFragment).commit();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    dialog.dismiss();
                })
                .create().show();

        // Returning true means the connection was missing and the dialog was shown.
        return true;
    }

}
