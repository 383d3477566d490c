/*
 * Lets the user choose how many depth levels the key has, enter a depth for each level, and enter
 * the key's thickness, writing the values into the hosting CreateKeyActivity's mBaseKey. onAttach
 * captures the activity, and onCreateView fills the spinner choices and wires the controls. Each
 * spinner selection goes through setKeyDepthsSum. That method resets mToothWidthList to zeros only
 * when the count changes, then rebuilds one edit row per level, and each row writes back to its
 * own list index.
 */
package tech.a2m2.tank.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import tech.a2m2.tank.R;
import tech.a2m2.tank.data.BaseKey;
import tech.a2m2.tank.ui.activity.CreateKeyActivity;

/**
 * 描述:  齿槽数, 深度，钥匙厚度
 */
public class CreateKeyStepThirdFragment extends Fragment {

    /**
     * Set in onAttach; it must be attached before onCreateView because the controls read and write
     * its mBaseKey.
     */
    private CreateKeyActivity mActivity;
    /**
     * Holds 2 through 9, so spinner position p means p + 2 levels.
     */
    private ArrayList<Integer> mKeyDepths = new ArrayList<>();//齿槽深度

    private LinearLayout mKeyDepthsLL;//容器
    private BaseKey mBaseKey;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_key_step_third, null);
        // initVar fills mKeyDepths before initView builds the adapter on it.
        initVar();
        initView(view);
        return view;
    }

    /**
     * 初始化组件
     *
     * @param inflate
     */
    private void initView(View inflate) {

        //1. 深度齿槽数
        Spinner spToothDepthSum = (Spinner) inflate.findViewById(R.id.sp_tooth_depth_sum);
        ArrayAdapter<Integer> spToothDepthSumAdapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_item, mKeyDepths);
        spToothDepthSum.setAdapter(spToothDepthSumAdapter);
        spToothDepthSum.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Passes the level count itself, not the spinner position.
                setKeyDepthsSum(mKeyDepths.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The stored count is turned into a position by subtracting 2; an unset count selects the first entry.
        spToothDepthSum.setSelection(Math.max(0, mActivity.mBaseKey.mToothLevelCount - 2));


        // 钥匙厚度
        EditText etKeyWidth = (EditText) inflate.findViewById(R.id.et_key_width);
        etKeyWidth.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Empty input leaves mWidth at its last value, and so does text that is not a
                // whole number in int range.
                if (!TextUtils.isEmpty(s.toString())) {
                    try {
                        mActivity.mBaseKey.mWidth = Integer.parseInt(s.toString().trim());
                    } catch (NumberFormatException e) {
                        // Partial or out-of-range input keeps the last value too.
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // setKeyDepthsSum fills this container, so it has to be assigned before the spinner's
        // selection callback runs.
        mKeyDepthsLL = (LinearLayout) inflate.findViewById(R.id.ll_tooth_depth);

    }

    /**
     * 初始化变量,为齿槽设定数字
     */
    private void initVar() {
        // Cleared first because the fragment's fields can outlive a view that is created again;
        // the loop then adds eight values, 2 to 9.
        mKeyDepths.clear();
        for (int i = 2; i < 10; i++) {
            mKeyDepths.add(i);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (CreateKeyActivity) context;
    }

    /**
     * 设置齿槽深度的数目
     *
     * @param keyDepthsSum
     */
    private void setKeyDepthsSum(int keyDepthsSum) {
        // Values are reset only on a real change. With 4 stored, picking 6 gives six zeros, while
        // picking 4 again keeps the entered depths.
        if (keyDepthsSum != mActivity.mBaseKey.mToothLevelCount) {
            mActivity.mBaseKey.mToothLevelCount = keyDepthsSum;
            // 清空后填入新的深度值0, 每行从0开始
            mActivity.mBaseKey.mToothWidthList.clear();
            for (int i = 0; i < keyDepthsSum; i++) {
                mActivity.mBaseKey.mToothWidthList.add(0);
            }
        }

        // Rows are rebuilt on every call from the current list, which holds keyDepthsSum entries
        // once the count has been stored.
        mKeyDepthsLL.removeAllViews();
        for (int i = 0; i < keyDepthsSum; i++) {
            mKeyDepthsLL.addView(initDepthView(i));
        }
    }

    /**
     * 齿槽深度的输入项
     *
     * @param index
     */
    private View initDepthView(final int index) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.view_key_tooth_distance, null);
        TextView tvNumber = (TextView) view.findViewById(R.id.tv_number);
        // Rows are numbered from 0 by level index.
        tvNumber.setText(String.valueOf(index) + ".");

        EditText etEditKey = (EditText) view.findViewById(R.id.et_edit_key);
        // The text is set before the watcher is added, so the initial fill does not write back;
        // index stays fixed for the row's life.
        etEditKey.setText(String.valueOf(mActivity.mBaseKey.mToothWidthList.get(index)));
        etEditKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Blank text keeps the stored depth; it does not write 0 the way the second step's
                // rows do.
                if (!TextUtils.isEmpty(s.toString())) {
                    try {
                        mActivity.mBaseKey.mToothWidthList.set(index, Integer.valueOf(s.toString().trim()));
                    } catch (NumberFormatException e) {
                        // Partial or out-of-range input keeps the stored depth.
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return view;
    }
}
