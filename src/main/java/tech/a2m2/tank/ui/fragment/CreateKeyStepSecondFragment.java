/*
 * Collects the tooth count, the direction and the side of the key held by the hosting
 * CreateKeyActivity, plus a start distance and a width for each tooth, and writes each choice
 * straight into that activity's mBaseKey. onAttach must run first to capture the activity;
 * onCreateView then builds the option lists from the key's category and wires three spinners. A
 * change of tooth count or side reshapes the two parallel per-tooth lists in setKeyTooth.
 * setKeySide then redraws the A panel, the B panel or both as rows of edit fields bound to list
 * indexes. The counter cout, shared by two listeners, also triggers a rebuild of those lists with
 * defaults.
 */
package tech.a2m2.tank.ui.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import tech.a2m2.tank.R;
import tech.a2m2.tank.data.BaseKey;
import tech.a2m2.tank.ui.activity.CreateKeyActivity;

/**
 * 描述: 钥匙方向 齿数选取
 */
public class CreateKeyStepSecondFragment extends Fragment {

    /**
     * Set in onAttach; its mBaseKey is the object every control here reads and writes, so the
     * fragment must be attached before onCreateView runs.
     */
    private CreateKeyActivity mActivity;
    //首页钥匙每组对象, 存放c d 创建钥匙的数值对象
    private BaseKey mBaseKey;
    /**
     * Holds 2 through 13, so spinner position p means p + 2 teeth and a stored count c is shown at
     * position c - 2.
     */
    private ArrayList<Integer> mToothSums = new ArrayList<>();//齿数列表
    /**
     * The position equals the stored direction code: 0 is the shoulder entry, 1 the needle entry.
     */
    private ArrayList<String> mKeyLocation = new ArrayList<>();//方向正反
    /**
     * Filled per category in initVar; getKeySide turns a label into a side code, so the stored
     * value comes from the label text, not from its position.
     */
    private ArrayList<String> mKeySide = new ArrayList<>();//钥匙正反面选取

    private ImageView mIVSketchMap;//简图
    // 齿左 右
    private View mToothLeft;
    private View mToothRight;
    //齿间距左右
    private View mToothWidthLeft;
    private View mToothWidthRight;
    /**
     * Passed post-incremented as the type argument of setKeyTooth. When a tooth-count change gets
     * past the early return it is set to 4, so the next call from either spinner arrives with type
     * 4.
     */
    private int cout=1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_key_step_second, null);
        // initVar must run before initView because the adapters are built on the lists it fills.
        initVar();
        initView(view);
        return view;
    }

    /**
     * 初始化部分变量
     */
    private void initVar() {
        // The lists are cleared first because the fragment instance and its fields can outlive a
        // view that is created again, and the loops below would otherwise append duplicates.
        mToothSums.clear();
        mKeyLocation.clear();
        mKeySide.clear();

        for (int i = 2; i <= 13; i++) {
            mToothSums.add(i);
        }

        mKeyLocation.add(getString(R.string.custom_key_location_shoulder));
        mKeyLocation.add(getString(R.string.custom_key_location_needle));

        // A key this step has shown before keeps its direction; a new key starts at the shoulder,
        // the first entry.
        if (mBaseKey != mActivity.mBaseKey) mActivity.mBaseKey.mDirection = 0;
        mBaseKey = mActivity.mBaseKey;
        // Categories 1 and 3 offer separate A and B entries, 2 and 4 offer a_b and ab, 5 lists a,
        // b and ab, and 0 offers only a_b; any other category leaves the side spinner empty.
        switch (mActivity.mBaseKey.mCategory) {
            case 0:
                mKeySide.add(getString(R.string.custom_key_side_a_b));
                break;
            case 1:
                mKeySide.add(getString(R.string.custom_key_side_a));
                mKeySide.add(getString(R.string.custom_key_side_b));
                break;
            case 2:
                mKeySide.add(getString(R.string.custom_key_side_a_b));
                mKeySide.add(getString(R.string.custom_key_side_ab));
                break;
            case 3:
                mKeySide.add(getString(R.string.custom_key_side_a));
                mKeySide.add(getString(R.string.custom_key_side_b));
                break;
            case 4:
                mKeySide.add(getString(R.string.custom_key_side_a_b));
                mKeySide.add(getString(R.string.custom_key_side_ab));
                break;
            case 5:
                mKeySide.add(getString(R.string.custom_key_side_a));
                mKeySide.add(getString(R.string.custom_key_side_b));
                mKeySide.add(getString(R.string.custom_key_side_ab));
                break;
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (CreateKeyActivity) context;
    }

    /**
     * 初始化视图组件
     *
     * @param view
     */
    private void initView(View view) {
        // 齿数
        Spinner spToothCountSum = (Spinner) view.findViewById(R.id.sp_tooth);
        ArrayAdapter<Integer> adapter = new ArrayAdapter<>(mActivity.getApplication(), android.R.layout.simple_spinner_item, mToothSums);
        spToothCountSum.setAdapter(adapter);
        spToothCountSum.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position p becomes p + 2 teeth. The third argument true resets both per-tooth
                // lists unless the count is unchanged, and the panels are then redrawn for the
                // current side.
                setKeyTooth(position + 2, false,true,cout++);
                setKeySide(mActivity.mBaseKey.mSide);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // For a stored count of 6 this selects position 4. If the spinner reports this selection,
        // setKeyTooth returns early because the count matches, so the existing per-tooth values
        // are kept.
        spToothCountSum.setSelection(mBaseKey.mToothCount - 2);

        // 方向正反
        Spinner spLocation = (Spinner) view.findViewById(R.id.sp_location);
        ArrayAdapter<String> adapterDad = new ArrayAdapter<>(mActivity.getApplication(), android.R.layout.simple_spinner_item, mKeyLocation);
        spLocation.setAdapter(adapterDad);
        spLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position is the direction code itself, as mKeyLocation is ordered shoulder
                // then needle.
                setDirection(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The stored code is used directly as the position, so it has to be 0 or 1.
        spLocation.setSelection(mBaseKey.mDirection);

        // 钥匙面
        Spinner spKeySide = (Spinner) view.findViewById(R.id.sp_side);
        ArrayAdapter<String> adapterEgg = new ArrayAdapter<>(mActivity.getApplication(), android.R.layout.simple_spinner_item, mKeySide);
        spKeySide.setAdapter(adapterEgg);
        spKeySide.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The code is derived from the label text because the same position means
                // different sides in different categories.
                mActivity.mBaseKey.mSide = getKeySide(mKeySide.get(position));
                // isSetDirection true forces setKeyTooth past its same-count return so the lists
                // can be padded for the new side. The third argument false keeps the entered
                // values unless the cout value passed in is 4.
                setKeyTooth(mActivity.mBaseKey.mToothCount, true,false,cout++);
                setKeySide(mActivity.mBaseKey.mSide);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // Selects the first label whose code matches the stored side; if none matches, no
        // selection is set here. In category 2, a_b maps to 3 just like ab, so a stored 3 selects
        // a_b at position 0.
        for (int i = 0; i < mKeySide.size(); i++) {
            if (getKeySide(mKeySide.get(i)) == mBaseKey.mSide) {
                spKeySide.setSelection(i);
                break;
            }
        }

        // 简图
        mIVSketchMap = (ImageView) view.findViewById(R.id.iv_sketch_map);
        // 齿间距左右
        mToothLeft = view.findViewById(R.id.sv_tooth_left);
        // The spinner listeners call setDirection and setKeySide, which use these views, so the
        // views must be assigned before any selection callback runs.
        mToothWidthLeft = view.findViewById(R.id.sv_tooth_width_left);
        mToothRight = view.findViewById(R.id.sv_tooth_right);
        mToothWidthRight = view.findViewById(R.id.sv_tooth_width_right);
    }

    /**
     * 获取钥匙正反面
     *
     * @param sSide
     * @return
     */
    private int getKeySide(String sSide) {
        // b gives 1 and ab gives 3. a_b gives 2, except in category 2 where it gives 3. Any other
        // label, including a, falls through to 0. For example, a_b yields 2 in category 4 and 3 in
        // category 2.
        int side = 0;
        if (getString(R.string.custom_key_side_b).equals(sSide)) {
            side = 1;
        } else if (getString(R.string.custom_key_side_a_b).equals(sSide)) {
            side = mActivity.mBaseKey.mCategory == 2 ? 3 : 2;
        } else if (getString(R.string.custom_key_side_ab).equals(sSide)) {
            side = 3;
        }

        return side;
    }


    /**
     * 更换图片, 更换方向
     *
     * @param direction
     */
    private void setDirection(int direction) {
        // Categories 0 and 1 use the tooth1 sketches and 2 to 5 the tooth2 ones; any other
        // category leaves the image as it is, but the direction is still stored below.
        Drawable drawable = null;
        switch (mActivity.mBaseKey.mCategory) {
            case 0:
            case 1:
                if (direction == 0) {
                    //shoulder
                    drawable = ContextCompat.getDrawable(mActivity, R.drawable.create_key_second_tooth1_bear);
                } else {
                    //needle
                    drawable = ContextCompat.getDrawable(mActivity, R.drawable.create_key_second_tooth1_sharp);
                }
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                if (direction == 0) {
                    drawable = ContextCompat.getDrawable(mActivity, R.drawable.create_key_second_tooth2_bear);
                } else {
                    drawable = ContextCompat.getDrawable(mActivity, R.drawable.create_key_second_tooth2_sharp);
                }
                break;
            default:
                break;
        }
        if (drawable != null) {
            mIVSketchMap.setImageDrawable(drawable);
        }
        mActivity.mBaseKey.mDirection = direction;
    }

    /**
     * 齿数选择, 对齿间距的影响
     *
     * @param sum           选中的齿数
     * @param isSetDirection 用户是否切换了面
     */
    private void setKeyTooth(int sum, boolean isSetDirection,Boolean trus,int type) {
        // The tooth spinner passes false here, so reselecting the current count changes nothing;
        // the side spinner passes true and always continues.
        if (sum == mActivity.mBaseKey.mToothCount && !isSetDirection) return;
        mActivity.mBaseKey.mToothCount = sum;
        // Tooth-count path: both lists are rebuilt with sum defaults, 0 for start distance and 100
        // for width, doubled to 2 * sum for side 3. For example, sum 5 on side 3 gives ten entries
        // in each list.
        if(trus){
            // Makes the next call, from either spinner, arrive with type 4.
            cout=4;
            mActivity.mBaseKey.mToothWidthWithStartList.clear();
            mActivity.mBaseKey.mToothSelfWidthList.clear();
            for (int i = 0; i <sum; i++) {
                mActivity.mBaseKey.mToothWidthWithStartList.add(0);
                mActivity.mBaseKey.mToothSelfWidthList.add(100);
            }

            if (mActivity.mBaseKey.mSide==3){
                for (int i = 0; i <sum; i++) {
                    mActivity.mBaseKey.mToothWidthWithStartList.add(0);
                    mActivity.mBaseKey.mToothSelfWidthList.add(100);
                }
            }
        }
        // type is the cout value before this call's increment. So on the first call after a
        // tooth-count change, the default rebuild runs again and replaces any values entered in
        // between.
        if (type==4) {
            mActivity.mBaseKey.mToothWidthWithStartList.clear();
            mActivity.mBaseKey.mToothSelfWidthList.clear();
            for (int i = 0; i <sum; i++) {
                mActivity.mBaseKey.mToothWidthWithStartList.add(0);
                mActivity.mBaseKey.mToothSelfWidthList.add(100);
            }

            if (mActivity.mBaseKey.mSide==3){
                for (int i = 0; i <sum; i++) {
                    mActivity.mBaseKey.mToothWidthWithStartList.add(0);
                    mActivity.mBaseKey.mToothSelfWidthList.add(100);
                }
            }
        }

        // On side 3 the B teeth follow the A teeth in the same lists, so both lists are padded to
        // 2 * sum without touching existing entries. For example, count 4 with four stored values
        // gains four more 0s and 100s.
        if (mActivity.mBaseKey.mSide == 3) {
            while (mActivity.mBaseKey.mToothWidthWithStartList.size() < sum * 2) {
                mActivity.mBaseKey.mToothWidthWithStartList.add(0);
            }
            while (mActivity.mBaseKey.mToothSelfWidthList.size() < sum * 2) {
                mActivity.mBaseKey.mToothSelfWidthList.add(100);
            }
        }

    }

    /**
     * 根据所选钥匙面改变UI
     *
     * @param side 所选的面
     */
    private void setKeySide(int side) {
        // Side 3 draws A first and then B. setAView hides the B panels, and setBView shows the A
        // panels again only for side 3, so the reverse order would leave B hidden. Codes outside 0
        // to 3 change nothing.
        switch (side) {
            case 0://半A
            case 2://全AB
                setAView(side);
                break;
            case 1://半B
                setBView(side);
                break;
            case 3://半AB
                setAView(side);
                setBView(side);
                break;
        }
    }

    /**
     * UI更改界面 B面
     *
     * @param side 用于区别是否为AB两面
     */
    private void setBView(int side) {
        TextView tvLeftTitle = (TextView) mToothRight.findViewById(R.id.tv_tooth_right_title);//另一面齿title
        TextView tvWidthLeftTitle = (TextView) mToothWidthRight.findViewById(R.id.tv_tooth_width_right_title);//另一面齿间距title
        LinearLayout llToothContentLayout = (LinearLayout) mToothRight.findViewById(R.id.ll_tooth_right_content);// 另一面齿内容
        llToothContentLayout.removeAllViews();
        LinearLayout llToothWidthContentLayout = (LinearLayout) mToothWidthRight.findViewById(R.id.ll_tooth_right_width_content);// 另一面齿间距内容
        llToothWidthContentLayout.removeAllViews();

        // INVISIBLE, unlike GONE, keeps the hidden panel's space in the layout.
        mToothLeft.setVisibility(View.INVISIBLE);//之前使用的界面不可见
        mToothWidthLeft.setVisibility(View.INVISIBLE);

        mToothRight.setVisibility(View.VISIBLE);
        mToothWidthRight.setVisibility(View.VISIBLE);

        tvLeftTitle.setText(R.string.custom_key_side_b_string);
        tvWidthLeftTitle.setText(R.string.custom_key_side_b_string);

        int start = 0;// 开始值

        if (side == 3) {
            // A面也显示, B面的数据接在A面之后
            mToothLeft.setVisibility(View.VISIBLE);
            mToothWidthLeft.setVisibility(View.VISIBLE);
            // B rows begin at index mToothCount, where setKeyTooth's padding placed the B entries;
            // on side 1 they start at 0.
            start = mActivity.mBaseKey.mToothCount;// 之前使用齿数
        }
        // Runs to the end of the start-distance list, so on side 1 every entry gets a row. Both
        // row builders index the width list with the same i, so that list must be at least as
        // long.
        for (int i = start; i < mActivity.mBaseKey.mToothWidthWithStartList.size(); i++) {
            llToothContentLayout.addView(initEditKeyWidthView(i));
            llToothWidthContentLayout.addView(initEditKeyToothWidthView(i));
        }
    }

    /**
     * 设置单面初始化UI
     *
     * @param side 用于区别是否为全面,
     */
    private void setAView(int side) {
        TextView tvRightTitle = (TextView) mToothLeft.findViewById(R.id.tv_tooth_left_title);//另一面齿title
        TextView tvWidthRightTitle = (TextView) mToothWidthLeft.findViewById(R.id.tv_tooth_width_left_title);//另一面齿间距title
        LinearLayout llToothContentLayout = (LinearLayout) mToothLeft.findViewById(R.id.ll_tooth_left_content);// 另一面齿内容
        LinearLayout llToothWidthContentLayout = (LinearLayout) mToothWidthLeft.findViewById(R.id.ll_tooth_left_width_content);// 另一面齿间距内容
        llToothContentLayout.removeAllViews();
        llToothWidthContentLayout.removeAllViews();

        mToothLeft.setVisibility(View.VISIBLE);
        mToothWidthLeft.setVisibility(View.VISIBLE);
        mToothRight.setVisibility(View.INVISIBLE);//之前使用的界面不可见
        mToothWidthRight.setVisibility(View.INVISIBLE);

        if (side == 2) {
            //全面
            tvRightTitle.setText(R.string.custom_key_side_ab_string);
            tvWidthRightTitle.setText(R.string.custom_key_side_ab_string);
        } else {
            tvRightTitle.setText(R.string.custom_key_side_a_string);
            tvWidthRightTitle.setText(R.string.custom_key_side_a_string);
        }

        // Only the first mToothCount entries belong to the A panel, even when B entries follow
        // them in the lists.
        for (int i = 0; i < mActivity.mBaseKey.mToothCount; i++) {
            llToothContentLayout.addView(initEditKeyWidthView(i));
            llToothWidthContentLayout.addView(initEditKeyToothWidthView(i));
        }
    }

    /**
     * 获取用于界面填冲的齿离起始距离的数据
     *
     * @param index
     * @return
     */
    private View initEditKeyWidthView(final int index) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.view_key_tooth_distance, null);
        TextView tvNumber = (TextView) view.findViewById(R.id.tv_number);

        // Rows are numbered by list index, so on side 3 with four teeth the B rows read 4. to 7.
        tvNumber.setText(String.valueOf(index) + ".");
        final EditText etDistanceNumber = (EditText) view.findViewById(R.id.et_edit_key);
        // The text is set before the watcher is added, so filling the field does not write back;
        // the captured index ties the row to one list slot for its whole life.
        etDistanceNumber.setText(String.valueOf(mActivity.mBaseKey.mToothWidthWithStartList.get(index)));
        etDistanceNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Empty text stores 0; text that is not a whole number in int range is ignored.
                int value;
                try {
                    value = !TextUtils.isEmpty(s) ? Integer.parseInt(s.toString().trim()) : 0;
                } catch (NumberFormatException e) {
                    return;
                }

                mActivity.mBaseKey.mToothWidthWithStartList.set(index, value);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return view;
    }

    /**
     * 获取用于界面填冲的齿每两齿之间的距离的数据
     *
     * @param index
     * @return
     */
    private View initEditKeyToothWidthView(final int index) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.view_key_tooth_distance, null);
        TextView tvNumber = (TextView) view.findViewById(R.id.tv_number);

        tvNumber.setText(String.valueOf(index) + ".");
        final EditText etDistanceNumber = (EditText) view.findViewById(R.id.et_edit_key);
        // Shows the stored width, which setKeyTooth sets to 100 by default; the rest mirrors the
        // start-distance row.
        etDistanceNumber.setText(String.valueOf(mActivity.mBaseKey.mToothSelfWidthList.get(index)));
        etDistanceNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                int value;
                try {
                    // Blank text stores 0, and text that does not parse leaves the slot as it is.
                    value = !TextUtils.isEmpty(s) ? Integer.parseInt(s.toString().trim()) : 0;
                } catch (NumberFormatException e) {
                    return;
                }

                mActivity.mBaseKey.mToothSelfWidthList.set(index,value);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return view;
    }
}
