/*
 * First step of the rectify flow: shows the rectify prompt, places a SettingFragment created with
 * 36 in base_pane, and waits on EventBus for message 100 to move on to RectifysActivity.
 */
package tech.a2m2.tank.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tech.a2m2.tank.R;
import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.ui.fragment.SettingFragment;
import tech.a2m2.tank.view.DialogViews;

/**
 *   Rectify 效正
 */

public class RectifyActivity extends AppCompatActivity {

    private DialogViews mDialogViews;
    /**
     * The prompt needs a handler, but this one acts on no message, so confirming prompt 1801
     * triggers nothing here.
     */
    private Handler mHandler = new Handler(msg -> {
        return false;
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rectify);
        // Stays registered until onDestroy, so Event can receive bus messages while the screen
        // exists.
        EventBus.getDefault().register(this);
        mDialogViews = new DialogViews(this);
        TankApp.addActivity(this);
        item2();
    }
    /**
     * 进入界面提示效正步骤
     * */
    private void item2() {
        mDialogViews.showPrompt(mHandler,getString(R.string.rectify1),getString(R.string.confirm),1801);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.base_pane, SettingFragment.newInstance(36));
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * 开始效正
     * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(Message msg){
        // Message 100 starts the second step; finishing here keeps this screen from staying behind
        // it.
        if (msg.what == 100){
            startActivity(new Intent(this,RectifysActivity.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        TankApp.removeActivity(this);
    }
}
