/*
 * Shows the machine's stored version data and lists firmware versions offered by a server, so that
 * one can be downloaded and installed, or a local file chosen instead. The "MachineVersion"
 * property is a comma-separated string whose first four fields are version, PCB, JG and a decimal
 * serial number. A worker thread builds the query from those fields, parses the JSON array reply
 * into mList, and then attaches the adapter on the UI thread. Tapping a row downloads that entry's
 * "upUrl" and passes the saved file to Update; the import button opens a file picker whose result
 * goes to Update as well. mList and mOk are shared between the worker thread, the adapter and the
 * click listener.
 */
package tech.a2m2.tank.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.leon.lfilepickerlibrary.LFilePicker;
import com.leon.lfilepickerlibrary.utils.Constant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tech.a2m2.tank.R;
import tech.a2m2.tank.RequestPermission;
import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.ui.activity.SettingActivity;
import tech.a2m2.tank.update.Update;
import tech.a2m2.tank.utils.OkhttpUtils;
import tech.a2m2.tank.utils.PropertiesUtil;

public class BlankFragment extends Fragment {

    /**
     * Set in onAttach; it is later cast to Activity to reach the UI thread and to SettingActivity
     * for imports.
     */
    private Context mContext;
    /**
     * Filled completely on the worker thread before the adapter is created on the UI thread, so
     * the adapter only ever sees a finished list.
     */
    private ArrayList<JSONObject> mList;
    private MyAdaper mAdapter;
    private ListView mListView;
    private OkhttpUtils mOk;
    /**
     * Matches the picker result in onActivityResult.
     */
    private static final int REQUEST_CODE_FROM_FRAGMENT_IMPORT = 1;

    public BlankFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext=context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_blank, container, false);
        TextView mTextView=view.findViewById(R.id.ver);
        String property = PropertiesUtil.getInstance().getValue("MachineVersion", "");
        // Split before the length check below, so a short or empty property is caught there.
        String[] tt = property.split(",");
        Button bt_import=view.findViewById(R.id.bt_import);
        bt_import.setOnClickListener((v)->{
            // Does nothing if the permission has been permanently refused.
            if (RequestPermission.getInstance().isNoLongerRemind(Manifest.permission.ACCESS_FINE_LOCATION))//判断权限是否被永久拒绝
                return;
            // Single-file picker opened at the external storage root; the chosen path comes back
            // to onActivityResult under REQUEST_CODE_FROM_FRAGMENT_IMPORT.
            new LFilePicker()
                    .withSupportFragment(this)
                    .withStartPath(Environment.getExternalStorageDirectory().getAbsolutePath())//指定初始显示路径
                    .withRequestCode(REQUEST_CODE_FROM_FRAGMENT_IMPORT)
                    .withBackIcon(0)
                    .withMutilyMode(false)
                    .start();
        });
        // With fewer than four fields the fragment pops itself off the back stack and returns no
        // view.
        if (tt.length<4) {
            getFragmentManager().popBackStack();
            return null;
        }
        // The serial number is shown as 8-digit zero-padded lowercase hex, so "255" becomes
        // "000000ff"; a field that is not a decimal integer throws NumberFormatException.
        mTextView.setText("Version:"+tt[0]+",VerPCB:"+tt[1]+",VerJG:"+tt[2]+",VerSN:"+String.format("%08x",Integer.parseInt(tt[3])));
        mListView=view.findViewById(R.id.machine_version_list);
        mOk=new OkhttpUtils();
        // The network request runs off the main thread.
        new Thread(){
            @Override
            public void run() {
                super.run();
                String property = PropertiesUtil.getInstance().getValue("MachineVersion", "");
                String Machine=null;
                if (property.isEmpty())
                    getFragmentManager().popBackStack();
                else {
                    String[] tt = property.split(",");
                    // The query sends field 2, field 1 and the serial in unpadded hex, so "255"
                    // becomes "ff", unlike the padded form shown above.
                    String formatReserveAreaUrl = String.format("https://updates.example/varList?JQ=%1$s&PCB=%2$s&sn=%3$s", tt[2], tt[1], String.format("%x", Integer.parseInt(tt[3])));
                    Machine = mOk.getStringFromNet(formatReserveAreaUrl);
                }
                // A null or empty reply leaves mList unset and no adapter attached.
                if (!TextUtils.isEmpty(Machine)){
                    JSONArray array=null;
                    try {
                        array = new JSONArray(Machine);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A reply that is not a JSON array is logged and the list stays empty.
                    if (array == null)
                        return;
                    mList=new ArrayList<>();
                    for (int i=0;i<array.length();i++){
                        // Each element must be a JSON object, or the cast throws.
                        JSONObject jsonObject = (JSONObject) array.opt(i);
                        mList.add(jsonObject);
                    }
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter=new MyAdaper();
                            mListView.setAdapter(mAdapter);
                        }
                    });
                }
            }
        }.start();
        // Rows exist only after the adapter is set, so mList is filled before any click can
        // arrive.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The entry's "upUrl" is saved as "stm.bin"; if the key is missing, getString
                    // throws, the error is logged and nothing is downloaded.
                    mOk.DownloadFromNet(mList.get(position).getString("upUrl"),"stm.bin",mContext);
                    mOk.setDownloadCallBack(new OkhttpUtils.DownLoadCallBack() {
                        @Override
                        public void onDownLoadCallBack(String mFileBinAbsolutePath) {
                            // The downloaded file's absolute path is passed to Update together
                            // with the activity stored in mShowActivity.
                            Update.getInstance().startUpdate(TankApp.getApp().mShowActivity,mFileBinAbsolutePath);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }

    /**
     * Returns false for a null context or when there is no active network, otherwise whether the
     * active network is available.
     */
    public boolean isNetworkConnected(Context context) {//判断网络是否连接
        if (context != null) {
            ConnectivityManager manager =(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo != null)
                return networkInfo.isAvailable();
        }
        return false;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled picker, are ignored.
        if (resultCode == Activity.RESULT_OK)
            switch (requestCode) {
                case REQUEST_CODE_FROM_FRAGMENT_IMPORT: {
                    List<String> mList = data.getStringArrayListExtra(Constant.RESULT_INFO);
                    // The picker runs in single mode, so only the first path is used; the host
                    // activity must be a SettingActivity for this cast.
                    Update.getInstance().startUpdate((SettingActivity)mContext,mList.get(0));
                }
                break;
            }

    }

    /**
     * Builds one row per server entry in mList; getItem and getItemId both return the position,
     * not the JSON object.
     */
    private class MyAdaper extends BaseAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call, so the append calls below always start from
            // an empty TextView; reusing convertView would add the text a second time.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_machine_list, null);
            TextView mTextView=view.findViewById(R.id.text);
            JSONObject jsonObject = mList.get(position);
            try {
                mTextView.append("ver:");
                // Each row reads "ver:V(R)" then "description:D" on the next line; a missing key
                // stops the text at that point and leaves the row partly filled.
                mTextView.append(jsonObject.getString("ver")+"(");
                mTextView.append(jsonObject.getString("release"));
                mTextView.append(")\n");
                mTextView.append("description:");
                mTextView.append(jsonObject.getString("description"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return view;
        }
    }
}
