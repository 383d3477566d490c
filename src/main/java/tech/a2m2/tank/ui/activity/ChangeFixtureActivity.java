/*
 * Lets the user confirm a fixture and sends the choice to the machine over Bluetooth. On create, a
 * fixture dialog gets mHandler, and the message value it posts becomes the fixture and fills a
 * two-step instruction list. Tapping the button sends a FixtureCmd and shows progress. A notice
 * reply with command 0x05 and type 0 saves the fixture, sends a read-machine command and a
 * heartbeat reply, then opens MainActivity. The "type" extra 1 blocks every way back out of the
 * screen.
 */
package tech.a2m2.tank.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tech.a2m2.tank.R;
import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.adapter.KeyWorkingListAdapter;
import tech.a2m2.tank.bluetooth.BtSender;
import tech.a2m2.tank.bluetooth.IBtCallback;
import tech.a2m2.tank.btcmd.impl.FixtureCmd;
import tech.a2m2.tank.btcmd.impl.ReadMachineCmd;
import tech.a2m2.tank.command.BtAckFrame;
import tech.a2m2.tank.command.BtCmd;
import tech.a2m2.tank.javabean.WorkingEvent;
import tech.a2m2.tank.resultcmd.impl.NoticeResultCmdResult;
import tech.a2m2.tank.view.DialogViews;

/*
 * 夹具选择，设置夹具显示
 * */
public class ChangeFixtureActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView mRv;
    private KeyWorkingListAdapter mAdp;
    /**
     * Read from the "type" intent extra. A value of 1 turns the back and return buttons and the
     * back key into no-ops.
     */
    private int type = 0;
    /**
     * Set from the dialog's message. 1 selects the new-fixture steps and any other value the old
     * ones. It is passed as both FixtureCmd arguments and saved under "fixture" once the machine
     * confirms.
     */
    private int fixture;
    private Button mTv;
    private ProgressBar mPb;
    private TextView mTvOk;
    private DialogViews mDialogViews;
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // A value of 3 closes the screen, but the value is stored and the list built either
            // way.
            if (message.what == 3) {
                finish();
            }
            fixture = message.what;
            initData();
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_fixture);
        mTv = findViewById(R.id.tv);
        mPb = findViewById(R.id.working);
        mTv.setOnClickListener(this);
        mTvOk = findViewById(R.id.ok);
        mDialogViews = new DialogViews(this);
        // Both registrations are undone in onDestroy.
        TankApp.mBluetoothLeService.registerListener(mIBtCallback);
        EventBus.getDefault().register(this);
        type = getIntent().getIntExtra("type", 0);
        mDialogViews.showFixture(mHandler, type);
        if (type == 1) {
            toast(getString(R.string.machine_error_toast));
            // In the type 1 flow, back and return get empty listeners, and onKeyDown also swallows
            // the back key.
            back.setOnClickListener(view -> {
            });
            mReturnBt.setOnClickListener(view -> {
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed; it closes the screen only when type is not 1.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (type != 1) {
                finish();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds a fresh adapter each time a fixture value arrives. For fixture 1 the items are
     * change_new_fixture1/2 with change_fixture11.png and change_fixture21.png; for any other
     * value they are change_old_fixture1/2 with change_fixture1.png and change_fixture2.png.
     */
    private void initData() {
        mRv = findViewById(R.id.rv);
        mAdp = new KeyWorkingListAdapter(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        mRv.setLayoutManager(gridLayoutManager);
        mRv.setAdapter(mAdp);
        List<String> nameList = new ArrayList<>();
        List<String> iurlList = new ArrayList<>();
        String tv1, tv2;
        String p1, p2;
        if (fixture == 1) {
            tv1 = "change_new_fixture1";
            tv2 = "change_new_fixture2";
            p1 = "change_fixture11.png";
            p2 = "change_fixture21.png";
        } else {
            tv1 = "change_old_fixture1";
            tv2 = "change_old_fixture2";
            p1 = "change_fixture1.png";
            p2 = "change_fixture2.png";
        }
        nameList.add(tv1);
        nameList.add(tv2);
        iurlList.add(p1);
        iurlList.add(p2);
        mAdp.setmList(nameList, iurlList);
        mAdp.notifyDataSetChanged();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(WorkingEvent messageEvent) {
        // Any WorkingEvent with WORK_END 1 closes the screen, delivered on the main thread.
        if (messageEvent.getWORK_END() == 1) {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv:
                // The list and button are hidden and progress is shown until the reply callback
                // swaps in the ok text. BtSender is pointed at this activity before sending.
                mRv.setVisibility(View.GONE);
                FixtureCmd mFixture = new FixtureCmd(fixture, fixture);
                BtCmd btCmd = new BtCmd(mFixture.mNo, mFixture.encode());
                BtSender.getInstance(false).activity = this;
                BtSender.getInstance(false).sendHeartCmd(btCmd, false);
                mPb.setVisibility(View.VISIBLE);
                mTv.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TankApp.mBluetoothLeService.unregisterListener(mIBtCallback);
        EventBus.getDefault().unregister(this);
        TankApp.clearAll();
    }

    IBtCallback mIBtCallback = new IBtCallback() {
        @Override
        public void onConnStateChanged(int connState) {
            // Refreshes the status icon on every connection change.
            btState();
        }


        @Override
        public void onFrameReceived(byte[] frame) {
        }

        @Override
        public void onCmdReceived(BtCmd btCmd) {
            // Only command 0x05 is handled, and the cast expects that command to decode to
            // NoticeResultCmdResult. Type 0 is taken as the machine accepting the fixture.
            if (btCmd.cmdResult.mCmd == 0x05) {
                if (((NoticeResultCmdResult) btCmd.cmdResult).mType == 0) {
                    //收到回复
                    runOnUiThread(() -> {
                        TankApp.getSP().save("fixture", fixture);
                        // The read-machine command with value 0x72 is sent from a worker thread
                        // instead of the UI thread.
                        new Thread(() -> {
                            ReadMachineCmd mMachine = new ReadMachineCmd(0x72);//114
                            BtCmd mBtCmd = new BtCmd(mMachine.mNo, mMachine.encode());
                            BtSender.getInstance(false).sendHeartCmd(mBtCmd, false);
                        }).start();
                        mPb.setVisibility(View.GONE);
                        mTv.setVisibility(View.GONE);
                        mTvOk.setVisibility(View.VISIBLE);
                        BtSender.getInstance(false).activity = ChangeFixtureActivity.this;
                        // Replies to the notice with a heart frame built from 0 and the notice's
                        // own mNo.
                        BtSender.getInstance(false).localCheckCmd(BtCmd.getNoticeHeart(0, btCmd.cmdResult.mNo));//收到	心跳回复
                        // clearAll runs before finish, and MainActivity is then started from this
                        // activity's context; startActivity still works after finish.
                        TankApp.clearAll();
                        finish();
                        startActivity(new Intent(ChangeFixtureActivity.this, MainActivity.class));
                    });

                }
            }
        }

        @Override
        public void onAckReceived(BtAckFrame ack) {

        }
    };
}
