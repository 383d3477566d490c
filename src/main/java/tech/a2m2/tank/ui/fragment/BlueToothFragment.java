/*
 * A Bluetooth device picker: a switch turns the radio on or off through the shared
 * BluetoothLeService, and a low-energy scan starts once fine-location permission is granted (and,
 * above API 28, location services are on). Each scanned device that passes
 * BlueToothName.isCompanyBt is added to mList once per address, and the adapter shows it. Tapping
 * a row stores its address in TankApp.mDeviceAddress and connects to it. When auto-connect is on
 * and that remembered address shows up, the fragment connects without a tap. A receiver registered
 * in onResume and unregistered in onPause closes the screen after a GATT connection and keeps the
 * switch in step with the adapter state.
 */
package tech.a2m2.tank.ui.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.List;

import tech.a2m2.tank.R;
import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.adapter.BluetoothListAdapter;
import tech.a2m2.tank.bluetooth.BlueToothName;
import tech.a2m2.tank.bluetooth.BluetoothLeService;
import tech.a2m2.tank.bluetooth.BtSender;
import tech.a2m2.tank.btcmd.impl.ReadMachineCmd;
import tech.a2m2.tank.command.BtCmd;
import tech.a2m2.tank.utils.BooleanUtils;
import tech.a2m2.tank.utils.SP;

public class BlueToothFragment extends Fragment {

    private Context mContext;

    private RecyclerView mRv;

    private BluetoothListAdapter mAdp;

    private TextView mTvNoData;

    private BluetoothLeService mBluetoothLeService;

    private Switch mSwOpenBluetooth;

    private ProgressDialog mConnectDialog;

    /**
     * Devices shown in the list, at most one per address; adapter row indexes point into it, and
     * it is cleared whenever the Bluetooth switch changes.
     */
    private List<BluetoothDevice> mList;

    private SP mSP;

    /**
     * Set when the user is sent to the app's permission settings page, so that onResume asks for
     * the permission again on return.
     */
    private boolean isDia = false;


    /**
     * Message 0 means "try scanning again"; returning false leaves the message to the handler's
     * default handling.
     */
    private Handler mHandler = new Handler(msg -> {
        if (msg.what == 0)
            startSearch();
        return false;
    });

    /**
     * Bluetooth may still be turning on, so this polls once per second until the adapter is
     * enabled; onPause removes pending message 0, which ends the loop.
     */
    private void startSearch() {
        if (mBluetoothLeService.isEnable()) {
            mBluetoothLeService.startLeScan(scanCallback);
        } else {
            // Retry once Bluetooth has been switched on
            mHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    /**
     * Mirrors the adapter state onto the switch; setChecked fires the switch listener only when
     * the checked state actually changes, so an adapter turned on elsewhere also runs that
     * listener.
     */
    private void Bluetooth() {
        if (mBluetoothLeService.isEnable()) {
            mSwOpenBluetooth.setChecked(true);
        } else {
            mSwOpenBluetooth.setChecked(false);
        }
    }

    private BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice bluetoothDevice, int i, byte[] bytes) {
            // Unnamed devices are dropped, and so is a device whose name is the literal text
            // "null".
            if (bluetoothDevice.getName() != null && !bluetoothDevice.getName().equals("null")) {
                if (!BlueToothName.isCompanyBt(bluetoothDevice.getName(),bluetoothDevice.getAddress())) {
                    return;
                }
                // This check runs before the list is looked at, so a remembered device is
                // connected even when it is the first one found.
                if (BooleanUtils.isConnectBluetooth && TankApp.mDeviceAddress != null && !TankApp.mDeviceAddress.equals("") && bluetoothDevice.getAddress().equals(TankApp.mDeviceAddress)) {
                    mBluetoothLeService.stopLeScan(scanCallback);
                    mBluetoothLeService.connect(TankApp.mDeviceAddress,bluetoothDevice.getName());
                    return;
                }
                // Advertisements repeat, so a device whose address is already listed is ignored;
                // the check is a linear search over mList.
                for (BluetoothDevice s : mList) {
                    if (s.getAddress().equals(bluetoothDevice.getAddress()))
                        return;
                }
                mList.add(bluetoothDevice);

                // The whole list is handed to the adapter again for each new device, and every row
                // is redrawn.
                mAdp.setmList(mList);
                mAdp.notifyDataSetChanged();
            }
        }
    };

    /**
     * Returns true if either the GPS or the network provider is enabled. Otherwise it shows a
     * dialog that cannot be cancelled, whose button opens the location settings, and returns false
     * so the caller skips scanning. After the user comes back, onResume restarts the scan if the
     * switch is on.
     */
    public boolean openLocationService() {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        boolean isGpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (!isGpsProvider && !isNetworkProvider) {
            AlertDialog dialog = new AlertDialog.Builder(mContext)
                    .setTitle(getString(R.string.main_app_permission))
                    .setMessage(getString(R.string.main_app_permissions))
                    .setCancelable(false)
                    .setPositiveButton(R.string.confirm, (dialog1, which) -> {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        dialog1.dismiss();
                    })
                    .create();
            dialog.show();
            return false;
        }
        return true;
    }

    /**
     * On grant it goes on to the location check and the scan. On denial it acts only when the
     * permission is permanently refused ("never"): a dialog sends the user to the permission
     * settings and sets isDia.
     */
    public void applypermission() {
        XXPermissions.with(this)
                .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                .request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                // The inner if has no braces, so the early return happens only when the API level
                // is above 28 and location services are off.
                if (Build.VERSION.SDK_INT > 28)
                    if (!openLocationService())
                        return;
                startSearch();
            }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        if (never) {
                            AlertDialog dialog = new AlertDialog.Builder(mContext)
                                    .setTitle(getString(R.string.main_app_permission))
                                    .setMessage(getString(R.string.main_app_permissions))
                                    .setCancelable(false)
                                    .setPositiveButton(R.string.confirm, (dialog1, which) -> {
                                        XXPermissions.startPermissionActivity(mContext, permissions);
                                        dialog1.dismiss();
                                        isDia = true;
                                    })
                                    .create();
                            dialog.show();
                        }
                    }

        });
    }

    /**
     * Handles connect, disconnect and adapter state broadcasts, using the filter from
     * TankApp.makeGattUpdateIntentFilter.
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("tech.a2m2.tank.ACTION_GATT_CONNECTED".equals(action)) {
                Toast.makeText(mContext, mContext.getString(R.string.bluetooth_fragment_connected), Toast.LENGTH_LONG).show();
                if (mConnectDialog != null)
                    mConnectDialog.dismiss();
                // The command goes out on a worker thread, so that sending ReadMachineCmd 114
                // cannot hold up the receiver running on the UI.
                new Thread(() -> {
                    ReadMachineCmd mCmd = new ReadMachineCmd(114);
                    BtCmd cmd = new BtCmd(mCmd.mNo, mCmd.encode());
                    BtSender.getInstance(false).sendHeartCmd(cmd, false);
                }).start();
                // A successful connection closes this screen.
                getActivity().onBackPressed();
            } else if ("tech.a2m2.tank.ACTION_GATT_DISCONNECTED".equals(action)) {
                if (mConnectDialog != null)
                    mConnectDialog.dismiss();
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                Bluetooth();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume and unregistered in onPause, so the two calls stay paired.
        mContext.registerReceiver(mGattUpdateReceiver, TankApp.makeGattUpdateIntentFilter());
        if (isDia) {
            isDia = false;
            applypermission();
        }
        // The root view must be focusable and focused before its key listener can receive the back
        // key. Consuming ACTION_DOWN pops only this fragment, and ACTION_UP falls through.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        getFragmentManager().popBackStack();
                        return true;
                    }
                }
                return false;
            }
        });
        // Restarts the scan when the screen comes back with the switch on. Bluetooth() then
        // resyncs the switch, which may fire its listener.
        if (mSwOpenBluetooth.isChecked())
            startSearch();
        Bluetooth();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the retry loop and the scan, so no callback updates the list while the screen is
        // paused.
        mHandler.removeMessages(0);
        mBluetoothLeService.stopLeScan(scanCallback);
        mContext.unregisterReceiver(mGattUpdateReceiver);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blue_tooth, container, false);
        // A clickable root takes the touches, so taps do not reach views lying beneath the
        // fragment.
        view.setClickable(true);
        initView(view);
        return view;
    }

    private void initView(View v) {
        mRv = v.findViewById(R.id.rv_list);
        // Shown when a row is tapped, and dismissed by the receiver on either a GATT connect or a
        // disconnect.
        mConnectDialog = new ProgressDialog(mContext);
        mConnectDialog.setTitle(R.string.title_connecting);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(RecyclerView.VERTICAL);
        mRv.setLayoutManager(manager);
        mSwOpenBluetooth = v.findViewById(R.id.sw_open_bluetooth);
        mTvNoData = v.findViewById(R.id.tv_no_data);
        // Taken from TankApp, where it must already be set; every scan, connect and enable call
        // below uses it.
        mBluetoothLeService = TankApp.mBluetoothLeService;
        mList = new ArrayList<>();
        mSP = TankApp.getSP();
        // Turning the switch on asks for the permission, which starts the scan on grant, and
        // enables the radio in the same step; startSearch keeps retrying until the radio is ready.
        mSwOpenBluetooth.setOnCheckedChangeListener((compoundButton, b) -> {
            mList.clear();
            if (b) {
                applypermission();
                mBluetoothLeService.enable();
                mTvNoData.setVisibility(View.GONE);
                mRv.setVisibility(View.VISIBLE);
            } else {
                mBluetoothLeService.disable();
                mTvNoData.setVisibility(View.VISIBLE);
                mRv.setVisibility(View.GONE);
            }
        });
        // The auto-connect switch is stored in BooleanUtils and under "IsConnectBluetooth".
        // Switching it on connects at once if the remembered device is already listed; otherwise
        // the scan callback connects once that device is found.
        Switch mSwitch = v.findViewById(R.id.sw_connect);
        mSwitch.setChecked(BooleanUtils.isConnectBluetooth);
        mSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            BooleanUtils.isConnectBluetooth = isChecked;
            mSP.save("IsConnectBluetooth", isChecked);
            if (isChecked) {
                for (BluetoothDevice s : mList) {
                    if (TankApp.mDeviceAddress != null && !TankApp.mDeviceAddress.equals("") && s.getAddress().equals(TankApp.mDeviceAddress)) {
                        mBluetoothLeService.stopLeScan(scanCallback);
                        mBluetoothLeService.connect(TankApp.mDeviceAddress,s.getName());
                        return;
                    }
                }
            }
        });
        // The index is a position in mList. Its address becomes TankApp.mDeviceAddress, which is
        // the address that auto-connect later matches.
        mAdp = new BluetoothListAdapter(mContext, index -> {
            mConnectDialog.show();
            mBluetoothLeService.stopLeScan(scanCallback);
            TankApp.mDeviceAddress = mList.get(index).getAddress();
            mBluetoothLeService.connect(TankApp.mDeviceAddress,mList.get(index).getName());
        });
        mRv.setAdapter(mAdp);
    }

}
