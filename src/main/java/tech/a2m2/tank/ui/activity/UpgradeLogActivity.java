/*
 * Shows the upgrade log from the server in a vertical RecyclerView. The adapter is attached empty
 * in initView and filled by initData's single request, which replaces its list and refreshes it on
 * an ok response.
 */
package tech.a2m2.tank.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.List;

import tech.a2m2.tank.R;
import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.adapter.UpgradeLogAdapter;
import tech.a2m2.tank.http.HTTPAPI;
import tech.a2m2.tank.litepal.UpgradeLogInfo;

/**
 * <br/>
 * desc:升级日志<br/>
 */
public class UpgradeLogActivity extends BaseActivity {

    private UpgradeLogAdapter mAdp;
    private RecyclerView mRv;
    private List<UpgradeLogInfo> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_log);
        initView();
        initData();
    }

    private void initView() {

        mRv = findViewById(R.id.rv_list);
        LinearLayoutManager manager=new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRv.setLayoutManager(manager);
        // Item clicks go to an empty listener, so tapping a log entry does nothing.
        mAdp=new UpgradeLogAdapter(this,view -> {

        });
        mRv.setAdapter(mAdp);
    }

    private void initData() {
        // 获取升级日志
        TankApp.rxDestroy(HTTPAPI.UpgradeLog()).subscribe(val -> {
            // A non-ok response changes nothing and shows no message; only request errors show a
            // toast.
            if (val.isOk()) {
                toast(getString(R.string.succeed));
                mList = val.getData();
                mAdp.setmList(mList);
                mAdp.notifyDataSetChanged();
            }
        }, throwable -> {
            toast(getString(R.string.auto_key_error_net_comm));
            throwable.printStackTrace();
        });
    }



}
