/*
 * Shows and edits six cutter correction values held by a Bluetooth-connected machine, and keeps a
 * per-device history of them in a LitePal table. The read button runs a ReadMachineCmd on a worker
 * thread. It saves the answer as a new CorrectHistorySQL row when it differs from the newest row
 * for the same device address, converts it to display units and refreshes the history list. The
 * write button opens a dialog prefilled with those display values and sends them back, converted
 * to raw units, as a SendCutRammerCmd. Checking history rows makes the adapter summarise their X
 * and Y values in the data view.
 */
package tech.a2m2.tank.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

import tech.a2m2.tank.R;
import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.bluetooth.BluetoothLeService;
import tech.a2m2.tank.bluetooth.BtSender;
import tech.a2m2.tank.btcmd.impl.ReadMachineCmd;
import tech.a2m2.tank.btcmd.impl.SendCutRammerCmd;
import tech.a2m2.tank.command.BtCmd;
import tech.a2m2.tank.litepal.CorrectHistorySQL;
import tech.a2m2.tank.resultcmd.impl.MachineCurRammerCmdResult;

/**
 * Display values are shared between the read handler and the write dialog through fields, so the
 * dialog shows machine values only after a successful read; until then all six are zero.
 */
public class CutRammerFragment extends Fragment implements View.OnClickListener {
    private Context mContext;
    /**
     * Taken from the application object once, when the fragment is constructed; every query and
     * every saved row uses its device address as the history key.
     */
    private BluetoothLeService mBtService = TankApp.mBluetoothLeService;
    /**
     * Display values of the last read: X-type fields are raw divided by 4, Y-type fields are raw
     * times 9/20, each rounded.
     */
    private int mXParam, mYParam, mYCX, mY2CX, mXShoulder, mX2Shoulder;
    private BtSender mBtSender;
    private ListView mParmeter;
    private MyAdapter mMyAdapter;
    private List<CorrectHistorySQL> mSqlList;
    /**
     * One flag per row of mSqlList, indexed by list position; it is reallocated whenever mSqlList
     * is replaced so the lengths match, which clears every check.
     */
    private boolean[] isCheck;
    private TextView mDataTv;
    /**
     * Summary of the checked rows in raw units, recomputed from scratch on every checkbox change.
     */
    private int mXMin, mXMax, mYMin, mYMax, mXMean, mYMean, mXMid, mYMid;
    /**
     * Changed to the received text only when the read handler saves a new history row.
     */
    String toastString = "\n矫正数据: 未收到";

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Posts a Message with what set to 10001 on the default EventBus, so subscribers can react
        // to this fragment being destroyed.
        Message message = new Message();
        message.what = 10001;
        EventBus.getDefault().post(message);
    }

    @Override

    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBtSender = BtSender.getInstance(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_cut_rammer, container, false);
        initView(view);
        // A clickable root consumes touch events, so taps on empty areas do not reach views
        // underneath the fragment.
        view.setClickable(true);
        return view;
    }

    private void initView(final View view) {
        view.findViewById(R.id.read).setOnClickListener(this);
        view.findViewById(R.id.write).setOnClickListener(this);
        mDataTv = (TextView) view.findViewById(R.id.data);
        // Loads every saved row for the connected device, newest first, so position 0 is the most
        // recent reading.
        mSqlList = LitePal.where("bluetoothmac = ?", mBtService.getDevicesAddress()).order("time desc").find(CorrectHistorySQL.class);
        if (mSqlList != null) {
            isCheck = new boolean[mSqlList.size()];
            mParmeter = (ListView) view.findViewById(R.id.history_list);
            mMyAdapter = new MyAdapter();
            mParmeter.setAdapter(mMyAdapter);
        }
    }

    public void toast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.read:
            // The Bluetooth round trip and the database work run off the UI thread; only the
            // adapter refresh is posted back.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    ReadMachineCmd cmd = new ReadMachineCmd(42);
                    BtCmd btCmd = new BtCmd(cmd.mNo, cmd.encode());
                    // Sends the read request and waits for its parsed answer; a null result leaves
                    // the history and the display values untouched.
                    MachineCurRammerCmdResult result = (MachineCurRammerCmdResult) mBtSender.sendHeartCmd(btCmd, true);
                    if (result != null) {
                        List<CorrectHistorySQL> sqlList = LitePal
                            .where("bluetoothmac = ?", mBtService.getDevicesAddress()).order("time desc").limit(1).find(CorrectHistorySQL.class);
                        // isEmpty is tested first so get(0) is never reached on an empty list; a
                        // row is stored when there is no history or any of the six values differs
                        // from the newest row, so repeated identical reads add nothing.
                        if (sqlList.isEmpty() || result.mXParam != sqlList.get(0).getxParams() || result.mYParam != sqlList.get(0).getyParams()
                                || result.mCXY != sqlList.get(0).getA() || result.mCXY2 != sqlList.get(0).getB()
                                || result.mShoulderX != sqlList.get(0).getC() || result.mShoulderX2 != sqlList.get(0).getD()) {
                            CorrectHistorySQL correctHistorySQL = new CorrectHistorySQL();
                            correctHistorySQL.setxParams(result.mXParam);
                            correctHistorySQL.setyParams(result.mYParam);
                            correctHistorySQL.setA(result.mCXY);
                            correctHistorySQL.setB(result.mCXY2);
                            correctHistorySQL.setC(result.mShoulderX);
                            correctHistorySQL.setD(result.mShoulderX2);
                            correctHistorySQL.setBlueToothMAC(mBtService.getDevicesAddress());
                            correctHistorySQL.setBlueToothName(mBtService.getDevicesName());
                            correctHistorySQL.save();
                            toastString = "\n矫正数据: 已收到";
                        }
                        // Example: raw X 400 becomes 100, and raw Y 200 becomes 200 × 9 / 20 = 90;
                        // the write dialog shows these numbers.
                        mXParam = (int) Math.round(result.mXParam * 1.0 / 4.0);
                        mYParam = (int) Math.round(result.mYParam * 9.0 / 20.0);
                        mYCX = (int) Math.round(result.mCXY * 9.0 / 20.0);
                        mY2CX = (int) Math.round(result.mCXY2 * 9.0 / 20.0);
                        mXShoulder = (int) Math.round(result.mShoulderX * 1.0 / 4.0);
                        mX2Shoulder = (int) Math.round(result.mShoulderX2 * 1.0 / 4.0);
                        // The list is reloaded even when nothing was saved, and isCheck is
                        // reallocated to the new size, which drops any checked rows.
                        mSqlList = LitePal.where("bluetoothmac = ?", mBtService.getDevicesAddress()).order("time desc").find(CorrectHistorySQL.class);
                        isCheck = new boolean[mSqlList.size()];
                        // notifyDataSetChanged must run on the UI thread, hence runOnUiThread.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            ((Activity) mContext).runOnUiThread(() -> mMyAdapter.notifyDataSetChanged());
                        } else {
                            ((Activity) mContext).runOnUiThread(() -> mMyAdapter.notifyDataSetChanged());
                        }
                        ((Activity) mContext).runOnUiThread(() -> {
                        });
                    }
                }
            }.start();
            break;
        case R.id.write:
            View customView = LayoutInflater.from(mContext).inflate(R.layout.view_correct_setting, null);
            final EditText mParamsX = (EditText) customView.findViewById(R.id.x_params);
            final EditText mParamsY = (EditText) customView.findViewById(R.id.y_params);
            final EditText v = (EditText) customView.findViewById(R.id.et_y_CX);
            final EditText w_cx2 = (EditText) customView.findViewById(R.id.et_y_CX2);
            final EditText x = (EditText) customView.findViewById(R.id.et_x_shoulder);
            final EditText x_cx2 = (EditText) customView.findViewById(R.id.et_x_shoulder2);
            // Prefills with the last read values, or zeros if nothing has been read yet.
            mParamsX.setText(String.valueOf(mXParam));
            mParamsY.setText(String.valueOf(mYParam));
            v.setText(String.valueOf(mYCX));
            w_cx2.setText(String.valueOf(mY2CX));
            x.setText(String.valueOf(mXShoulder));
            x_cx2.setText(String.valueOf(mX2Shoulder));
            new AlertDialog.Builder(mContext)
                .setTitle(R.string.settings_correct_params)
                .setView(customView)
                .setNegativeButton(R.string.confirm, (dialog, which) -> {
                    dialog.dismiss();
                    try {
                        // Reverses the display conversion: X-type fields times 4, Y-type fields
                        // times 20/9 rounded; for example 100 gives 400, and 90 gives 90 × 20 / 9
                        // = 200.
                        int x1 = Integer.parseInt(mParamsX.getText().toString()) * 4;
                        int y1 = (int) Math.round(Integer.parseInt(mParamsY.getText().toString()) * 20 / 9.0);
                        int t1 = (int) Math.round(Integer.parseInt(v.getText().toString()) * 20 / 9.0);
                        int b1 = (int) Math.round(Integer.parseInt(w_cx2.getText().toString()) * 20 / 9.0);
                        int l1 = Integer.parseInt(x.getText().toString()) * 4;
                        int l2 = Integer.parseInt(x_cx2.getText().toString()) * 4;
                        SendCutRammerCmd sendCutRammerCmd = new SendCutRammerCmd(x1, y1, t1, b1, l1, l2);
                        int no = sendCutRammerCmd.mNo;
                        byte[] data = sendCutRammerCmd.encode();
                        BtCmd btCmd = new BtCmd(no, data);
                        mBtSender.sendHeartCmd(btCmd, false);
                    } catch (NumberFormatException e) {
                        return;
                    }
                })
                .create()
                .show();
            break;
        }
    }

    /**
     * Lists the history rows from mSqlList, each with a checkbox; checking rows drives the summary
     * shown in mDataTv.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mSqlList.size();
        }

        @Override
        public Object getItem(int pos) {
            return mSqlList.get(pos);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // The listener is attached only when a new row view is inflated and stays on recycled
            // views, so it reads the row index from the tag rather than from the captured
            // position.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_correct_history, null);
                ((CheckBox) view.findViewById(R.id.checkBox)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        TankApp.d("点击的p：" + position);
                        // These are seeded with the int extremes so the first checked row replaces
                        // all four. mXMin and mYMin then keep the smallest checked value, and mXMax
                        // and mYMax keep the largest.
                        mXMin = Integer.MAX_VALUE;
                        mYMin = Integer.MAX_VALUE;
                        mXMax = Integer.MIN_VALUE;
                        mYMax = Integer.MIN_VALUE;
                        // The tag is the Integer position set at bind time, unboxed here.
                        isCheck[(int) buttonView.getTag()] = isChecked;
                        int count = 0, xSum = 0, ySum = 0;
                        for (int k = 0; k < isCheck.length; k++) {
                            if (isCheck[k]) {
                                int x = mSqlList.get(k).getxParams();
                                int y = mSqlList.get(k).getyParams();
                                if (mXMin > x) {
                                    mXMin = x;
                                }
                                if (mYMin > y) {
                                    mYMin = y;
                                }
                                if (mXMax < x) {
                                    mXMax = x;
                                }
                                if (mYMax < y) {
                                    mYMax = y;
                                }
                                xSum += x;
                                ySum += y;
                                count++;
                            }
                        }
                        // With no checked rows the summary is hidden and the fields keep the
                        // seeded extremes.
                        if (count == 0) {
                            mDataTv.setVisibility(View.GONE);
                            return;
                        } else {
                            mDataTv.setVisibility(View.VISIBLE);
                        }
                        // Integer division truncates; example: checked X values 400 and 402 give
                        // xSum 802, count 2, mXMean 401.
                        mYMean = ySum / count;
                        mXMean = xSum / count;
                        // Midrange rounds half up: max 402 and min 401 give 401.5, then 402.
                        mYMid = (int) Math.round((mYMax + mYMin) / 2.0);
                        mXMid = (int) Math.round((mXMax + mXMin) / 2.0);
                        // Formats mean, max, min and mid, X then Y, in the order the string
                        // resource takes them; X uses floating division by 4, while the Y
                        // expressions are int arithmetic, so mYMean 201 gives 1809 / 20 = 90.
                        mDataTv.setText(
                            String
                                .format(
                                    getString(R.string.settings_correct_history_data),
                                    String.valueOf(Math.round(mXMean
                                        * 1.0 / 4.0)),
                                    String.valueOf(Math.round(mYMean * 9 / 20)),
                                    String.valueOf(Math.round(mXMax
                                        * 1.0 / 4.0)),
                                    String.valueOf(Math.round(mYMax * 9 / 20)),
                                    String.valueOf(Math.round(mXMin
                                        * 1.0 / 4.0)),
                                    String.valueOf(Math.round(mYMin * 9 / 20)),
                                    String.valueOf(Math.round(mXMid
                                        * 1.0 / 4.0)),
                                    String.valueOf(Math.round(mYMid * 9 / 20))));
                    }
                });
            }
            TextView data = (TextView) view.findViewById(R.id.data);
            // Each row shows its time and all six values in display units, with the same 1/4 and
            // 9/20 scaling as the read handler.
            data.setText(
                String
                    .format(getString(R.string.settings_correct_history_mesage),
                        mSqlList.get(position).getTime(), String.valueOf(Math.round(mSqlList.get(position).getxParams()
                            * 1.0 / 4.0)),
                        String.valueOf(Math.round(mSqlList.get(position)
                            .getyParams() * 9.0 / 20.0)),
                        String.valueOf(
                            Math.round(mSqlList.get(position).getA() * 9.0 / 20.0)),
                        String.valueOf(
                            Math.round(mSqlList.get(position).getB() * 9.0 / 20.0)),
                        String.valueOf(
                            Math.round(mSqlList.get(position).getC() * 1.0 / 4.0)),
                        String.valueOf(
                            Math.round(mSqlList.get(position).getD() * 1.0 / 4.0))));
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            // The tag is set before setChecked so that, if setChecked fires the listener, the
            // listener writes to this row's flag.
            checkBox.setTag(position);
            // A recycled view may carry another row's check state, so it is reset from isCheck;
            // when it differs, setChecked fires the listener, which writes the same value back and
            // recomputes the summary.
            if (checkBox.isChecked() != isCheck[position]) {
                checkBox.setChecked(isCheck[position]);
            }
            TankApp.d("加载的p：" + position);

            return view;
        }
    }
}
