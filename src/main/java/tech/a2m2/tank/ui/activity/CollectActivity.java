/*
 * Requests the collect list from the server. When the reply is ok and holds a comma-separated id
 * string, each id is saved to preferences and the string is handed to a KeyFragment shown in
 * base_panel. Both the back button and the back key finish the activity directly.
 */
package tech.a2m2.tank.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import tech.a2m2.tank.R;
import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.http.HTTPAPI;
import tech.a2m2.tank.ui.fragment.KeyFragment;

public class CollectActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        initData();
    }

    private void initData() {
        TankApp.rxDestroy(HTTPAPI.listCollect()).subscribe(data -> {
            if (!data.isOk()) {
                return;
            }
            TankApp.d("TestData", data.getData().getCollectId());
            // Missing or empty ids skip the fragment and leave the panel empty. For "12,,7", split
            // gives "12", "", "7"; the empty piece is skipped, and 12 and 7 are saved under keys
            // equal to their own text.
            if (data.getData().getCollectId() != null && !TextUtils.isEmpty(data.getData().getCollectId())) {
                String[] mHistoryId = data.getData().getCollectId().split(",");
                for (String id : mHistoryId) {
                    if (!TextUtils.isEmpty(id)) {
                        TankApp.getSP().save(id, Integer.parseInt(id));
                    }
                }
                KeyFragment mKeyFragment = KeyFragment.newInstance(data.getData().getCollectId(), 0);
                FragmentManager mFragmentManager = getSupportFragmentManager();
                FragmentTransaction mTransaction = mFragmentManager.beginTransaction();
                mTransaction.replace(R.id.base_panel, mKeyFragment);
                // Because of the back stack entry, BaseActivity's back handler would pop this
                // fragment, so the listener below finishes instead.
                mTransaction.addToBackStack(null);
                mTransaction.commit();
            }
        }, e -> e.printStackTrace());
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            // The back key finishes without popping the fragment, and returning false reports the
            // key as not handled.
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }
}
