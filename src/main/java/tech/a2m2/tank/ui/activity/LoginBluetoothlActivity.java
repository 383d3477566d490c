/*
 * Looks up the user accounts tied to a Bluetooth device and, when one is tapped, stores that
 * account's phone number and opens MainActivity. When the activity is created, it may place a
 * BlueToothFragment over the base panel, then builds the list and registers a callback with the
 * shared Bluetooth service. The list is loaded once from the saved device name and again whenever
 * the callback reports a connection state change, this time using the service's current device
 * name. The callback is removed in onDestroy.
 */
package tech.a2m2.tank.ui.activity;

import android.Manifest;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tech.a2m2.tank.PrivacyActivity;
import tech.a2m2.tank.ProtocolActivity;
import tech.a2m2.tank.R;
import tech.a2m2.tank.RequestPermission;
import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.adapter.LoginBluetoothListAdapter;
import tech.a2m2.tank.bluetooth.BluetoothLeService;
import tech.a2m2.tank.bluetooth.IBtCallback;
import tech.a2m2.tank.command.BtAckFrame;
import tech.a2m2.tank.command.BtCmd;
import tech.a2m2.tank.http.HTTPAPI;
import tech.a2m2.tank.litepal.UserInfo;
import tech.a2m2.tank.ui.fragment.BlueToothFragment;
import tech.a2m2.tank.utils.SP;

public class LoginBluetoothlActivity extends BaseActivity {
    /**
     * Only what codes 701 and 901 are acted on, each starting its own screen. Returning false lets
     * the Handler's own handleMessage run as well.
     */
    private Handler mHandler = new Handler(msg -> {
        switch (msg.what) {
            case 701:
                startActivity(new Intent(this, PrivacyActivity.class));
                break;
            case 901:
                startActivity(new Intent(this, ProtocolActivity.class));
                break;
        }
        return false;
    });
    private TextView mTvs;
    private RecyclerView mRv;
    private LoginBluetoothListAdapter mAdp;
    private RequestPermission mRequestPermission;
    private List<UserInfo> mList;
    /**
     * The same store keeps the last device name under "DeviceName" and the chosen account under
     * "userPhone".
     */
    private SP msp = TankApp.getSP();
    private BluetoothLeService mBtService;
    private Fragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_bluetoothl);

        mReturnBt.setOnClickListener(v -> finish());
        mRequestPermission = RequestPermission.getInstance();

        mFragment = new BlueToothFragment();
        mBtService = TankApp.mBluetoothLeService;
        // The fragment is shown only if the fine-location permission has not been marked as
        // no-longer-remind and the service is not already connected.
        if (!mRequestPermission.isNoLongerRemind(Manifest.permission.ACCESS_FINE_LOCATION) && (BluetoothProfile.STATE_CONNECTED != mBtService.getConnectionState())) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

            if (!mFragment.isAdded()) {
                ft.add(R.id.base_panel, mFragment);
                // Because of the back stack entry, Back first removes the fragment instead of
                // finishing the activity.
                ft.addToBackStack("bluetooth");
                ft.show(mFragment).commit();
            }
        }

        initView();
        initData();
    }

    private void initView() {
        mTvs = findViewById(R.id.tv);
        mRv = findViewById(R.id.rv_list);
        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        // The position indexes mList, so mList must be the same list last handed to the adapter.
        // The phone is saved before MainActivity starts.
        mAdp = new LoginBluetoothListAdapter(this, position -> {
            msp.save("userPhone", mList.get(position).getPhone());
            startActivity(new Intent(this, MainActivity.class));
            TankApp.clearAll();
        });
        mRv.setLayoutManager(lm);
        mRv.setAdapter(mAdp);
        // Starts empty and is later swapped for the server's list, not filled in place.
        mList = new ArrayList<>();
        // Paired with unregisterListener in onDestroy so the service stops calling back into a
        // destroyed activity.
        mBtService.registerListener(mIBCallBack);
    }

    private void initData() {
        // An empty saved name skips the request, leaving the placeholder text showing and the list
        // hidden.
        String str = msp.load("DeviceName", "");
        if (!TextUtils.isEmpty(str)) {
            TankApp.rxDestroy(HTTPAPI.getInfoList(str)).subscribe(model -> {
                if (model.isOk()) {
                    mList = model.getData();
                    // An empty result keeps the placeholder visible, yet the success toast below
                    // is still shown.
                    if (mList.size() > 0) {
                        mAdp.setmList(mList);
                        mAdp.notifyDataSetChanged();
                        mRv.setVisibility(View.VISIBLE);
                        mTvs.setVisibility(View.GONE);
                    }
                    toast(getString(R.string.succeed));
                }
            }, e -> {
                toast(getString(R.string.auto_key_error_net_comm));
                e.printStackTrace();
            });
        }
    }

    private IBtCallback mIBCallBack = new IBtCallback() {
        @Override
        public void onConnStateChanged(int state) {
            // The reload runs only when the reported state equals the service's current state. The
            // work goes through runOnUiThread because it touches views.
            if (state == mBtService.getConnectionState()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Same query as initData, but keyed by the live device name and without a
                        // success toast.
                        if (mBtService.getDevicesName() != null) {
                            TankApp.rxDestroy(HTTPAPI.getInfoList(mBtService.getDevicesName())).subscribe(model -> {
                                if (model.isOk()) {
                                    mList = model.getData();
                                    if (mList.size() > 0) {
                                        mAdp.setmList(mList);
                                        mAdp.notifyDataSetChanged();
                                        mRv.setVisibility(View.VISIBLE);
                                        mTvs.setVisibility(View.GONE);
                                    }
                                }
                            }, e -> {
                                toast(getString(R.string.auto_key_error_net_comm));
                                e.printStackTrace();
                            });
                        }
                    }
                });
            }
        }

        // Acks, commands and raw frames are ignored here; only connection changes matter.
        @Override
        public void onAckReceived(BtAckFrame frame) {

        }

        @Override
        public void onCmdReceived(BtCmd cmd) {

        }

        @Override
        public void onFrameReceived(byte[] data) {

        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener that initView registered.
        mBtService.unregisterListener(mIBCallBack);
    }
}
