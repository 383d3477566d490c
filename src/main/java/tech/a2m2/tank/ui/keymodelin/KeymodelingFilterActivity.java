/*
 * Lets the user choose which cut positions and which A/B option apply to a key, shows one preview
 * picture for the chosen combination, and passes the choices on to the next modeling screen.
 * onCreate reads the "mold", "type", "keyData" and "iconId" extras into fields and closes the
 * screen if "keyData" is missing. Each position checkbox updates a boolean flag and then calls
 * upDataImg, which uses getType to turn the flags into a code string and pick one drawable.
 * onClick copies the flags and checkbox states into a KeyData and opens one of three screens,
 * depending on the key's mSide, the "modelCutsType" preference and the "type" extra.
 */
package tech.a2m2.tank.ui.keymodelin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import tech.a2m2.tank.R;
import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.data.BaseKey;
import tech.a2m2.tank.javabean.KeyData;
import tech.a2m2.tank.ui.activity.BaseActivity;
import tech.a2m2.tank.ui.modeling.CreateGrooveActivity;

public class KeymodelingFilterActivity extends BaseActivity implements View.OnClickListener {
    private CheckBox                mCbB;
    private CheckBox                mCbA;
    private CheckBox                centre_yes;
    private CheckBox                up_yes;
    private CheckBox                down_yes;
    private ImageView               mIv;
    private ImageView               mIvAB;
    private TextView                mTv;
    private Button                  mButtonNext;
    private BaseKey                 mBaseKey;
    /**
     * Set only from the key's mDirection in initView; no checkbox on this screen changes it.
     */
    private boolean                 mBooleanYes;
    private boolean                 mBooleanCentreYes;
    private boolean                 mBooleanUpYes;
    private boolean                 mBooleanDownYes;
    private KeyData                 mKeyData;
    private List<Integer>           mList;
    private LinearLayout            ly1;
    private LinearLayout            ly2;
    private CheckBox                mCbAB;
    /**
     * Taken from the "type" extra and passed on unchanged; a value of 2 sends the user to
     * AnimationActivity when the up/down screen is skipped.
     */
    private int                     mChoiceType;
    /**
     * Read from the "mold" extra and passed on unchanged to the next screen.
     */
    private int mold;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keymodeling_filter);
        initView();
        initListener();
    }

    private void initView() {
        mold = getIntent().getIntExtra("mold",0);
        centre_yes = (CheckBox) findViewById(R.id.centre_yes);
        up_yes = (CheckBox) findViewById(R.id.up_yes);
        down_yes = (CheckBox) findViewById(R.id.down_yes);
        mCbB = (CheckBox) findViewById(R.id.cb_b);
        mCbA = (CheckBox) findViewById(R.id.cb_a);
        mIvAB = (ImageView) findViewById(R.id.iv_a_b);
        mCbAB = (CheckBox) findViewById(R.id.cb_a_b);
        ly1 = (LinearLayout) findViewById(R.id.ly_1);
        ly2 = (LinearLayout) findViewById(R.id.ly_2);
        // Each position box copies its checked state into its flag and redraws the preview; the
        // flags, not the boxes, are what onClick saves.
        centre_yes.setOnClickListener(v -> {
            mBooleanCentreYes = centre_yes.isChecked();
            upDataImg();
        });
        down_yes.setOnClickListener(v -> {
            mBooleanDownYes = down_yes.isChecked();
            upDataImg();
        });
        up_yes.setOnClickListener(v -> {
            mBooleanUpYes = up_yes.isChecked();
            upDataImg();
        });
        // Holds the drawable id of the current preview, with at most one entry; upDataImg clears
        // it before each lookup.
        mList = new ArrayList<>();
        mIv = (ImageView) findViewById(R.id.iv);
        mTv = (TextView) findViewById(R.id.tv_choice);
        mButtonNext = (Button) findViewById(R.id.tv_next);
        mButtonNext.setOnClickListener(this);
        mChoiceType = getIntent().getIntExtra("type", 0);
        mBaseKey = (BaseKey) getIntent().getSerializableExtra("keyData");
        // Without a BaseKey no KeyData can be built, so the screen shows an error, closes, and
        // skips the rest of initView.
        if (mBaseKey == null) {
            toast(getString(R.string.app_error_key));
            finish();
            return;
        }
        int iconId = getIntent().getIntExtra("iconId",0);
        mKeyData = new KeyData();
        mKeyData.setIconId(iconId);
        mKeyData.setBaseKey(mBaseKey);
        // An mDirection of 0 marks the first position as selected from the start and shows its
        // matching picture; any other value starts with it unselected.
        if (mBaseKey.mDirection == 0) {
            mBooleanYes = true;
            mIv.setImageResource(R.drawable.keymodelingfilter11);
        } else {
            mBooleanYes = false;
            mIv.setImageResource(R.drawable.keymodelingfilter10);
        }
    }

    private void initListener() {
        // Checking AB shows both option rows and the A/B picture and selects B by default;
        // unchecking hides them but leaves A and B as they were. The picture depends on whether
        // mDirection is 1 or another value.
        mCbAB.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                ly1.setVisibility(View.VISIBLE);
                ly2.setVisibility(View.VISIBLE);
                mCbB.setChecked(true);
                mCbA.setChecked(false);
                if (mKeyData.getBaseKey().mDirection == 1)
                    mIvAB.setImageResource(R.drawable.filter_a1);
                else
                    mIvAB.setImageResource(R.drawable.filter_0a1);
                mIvAB.setVisibility(View.VISIBLE);
            } else {
                ly1.setVisibility(View.GONE);
                ly2.setVisibility(View.GONE);
                mIvAB.setVisibility(View.GONE);
            }
        });
        // A and B exclude each other: checking one unchecks the other. Unchecking one does not
        // check the other, so both can end up off, which onClick rejects while AB is checked.
        mCbA.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mCbB.setChecked(false);
                if (mKeyData.getBaseKey().mDirection == 1)
                    mIvAB.setImageResource(R.drawable.filter_b1);
                else
                    mIvAB.setImageResource(R.drawable.filter_0b1);
            }
        });
        mCbB.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mCbA.setChecked(false);
                if (mKeyData.getBaseKey().mDirection == 1)
                    mIvAB.setImageResource(R.drawable.filter_a1);
                else
                    mIvAB.setImageResource(R.drawable.filter_0a1);
            }
        });
    }

    // Digits 1-4 mark which cut positions are selected
    private String getType() {
        // Digits are always added in the order 1, 2, 3, 4, and 3 stands for down and 4 for up. For
        // example, the first position plus up gives "14", never "41".
        String index = "";
        if (mBooleanYes) index += "1";
        if (mBooleanCentreYes) index += "2";
        if (mBooleanDownYes) index += "3";
        if (mBooleanUpYes) index += "4";
        return index;
    }

    /**
     * The chain gives each of the 16 on/off combinations of the four flags its own drawable. The
     * first five branches test the flags for none or exactly one set, and the rest compare the
     * code string. For example, centre plus up gives "24" and selects keymodelingfilter7.
     */
    private void upDataImg() {
        mList.clear();
        if (getType().isEmpty()) mList.add(R.drawable.keymodelingfilter10);
        else if (mBooleanYes && !mBooleanCentreYes && !mBooleanDownYes && !mBooleanUpYes) mList.add(R.drawable.keymodelingfilter11);
        else if (!mBooleanYes && mBooleanCentreYes && !mBooleanDownYes && !mBooleanUpYes) mList.add(R.drawable.keymodelingfilter14);
        else if (!mBooleanYes && !mBooleanCentreYes && mBooleanDownYes && !mBooleanUpYes) mList.add(R.drawable.keymodelingfilter13);
        else if (!mBooleanYes && !mBooleanCentreYes && !mBooleanDownYes && mBooleanUpYes) mList.add(R.drawable.keymodelingfilter12);
        else if (getType().equals("13")) mList.add(R.drawable.keymodelingfilter1);
        else if (getType().equals("12")) mList.add(R.drawable.keymodelingfilter2);
        else if (getType().equals("14")) mList.add(R.drawable.keymodelingfilter3);

        else if (getType().equals("124")) mList.add(R.drawable.keymodelingfilter4);
        else if (getType().equals("134")) mList.add(R.drawable.keymodelingfilter5);
        else if (getType().equals("1234")) mList.add(R.drawable.keymodelingfilter6);

        else if (getType().equals("24")) mList.add(R.drawable.keymodelingfilter7);
        else if (getType().equals("34")) mList.add(R.drawable.keymodelingfilter8);
        else if (getType().equals("234")) mList.add(R.drawable.keymodelingfilter9);

        else if (getType().equals("23")) mList.add(R.drawable.keymodelingfilter15);

        else if (getType().equals("123")) mList.add(R.drawable.keymodelingfilter16);
        // Once a preview is picked, it is shown with the Next button and the prompt text is
        // hidden.
        if (!mList.isEmpty()) {
            mIv.setVisibility(View.VISIBLE);
            mIv.setImageResource(mList.get(0));
            mTv.setVisibility(View.GONE);
            mButtonNext.setVisibility(View.VISIBLE);
        } else {
            mIv.setVisibility(View.GONE);
            mTv.setVisibility(View.VISIBLE);
            mButtonNext.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_next) {
            // With AB on, one of A or B must be chosen. Otherwise a toast is shown and the screen
            // stays open.
            if (mCbAB.isChecked() && !mCbB.isChecked() && !mCbA.isChecked()) {
                Toast.makeText(this, getString(R.string.filter_text), Toast.LENGTH_LONG).show();
                return;
            }

            Intent intent;
            // An mSide of 2 or 3, or a stored "modelCutsType" of 2, skips the up/down screen: a
            // type of 2 then opens AnimationActivity and any other type opens
            // CreateGrooveActivity. All other keys go to KeymodelingUpordownActivity.
            if (mBaseKey.mSide == 3 ||
                    mBaseKey.mSide == 2 ||
                    TankApp.getSP().load("modelCutsType",0) == 2)
                if (mChoiceType == 2)
                    intent = new Intent(this, AnimationActivity.class);
                else
                    intent = new Intent(this, CreateGrooveActivity.class);
            else
                intent = new Intent(this, KeymodelingUpordownActivity.class);
            // Copies the position flags and the three A/B box states into the KeyData that travels
            // to the next screen.
            mKeyData.setBooleanYes(mBooleanYes);
            mKeyData.setBooleanCentreYes(mBooleanCentreYes);
            mKeyData.setBooleanDownYes(mBooleanDownYes);
            mKeyData.setBooleanUpYes(mBooleanUpYes);
            mKeyData.setCbYes(mCbAB.isChecked());
            mKeyData.setCbA(mCbA.isChecked());
            mKeyData.setCbB(mCbB.isChecked());
            intent.putExtra("type", mChoiceType);
            // mList is empty only if no position box was ever clicked. In that case the icon falls
            // back to the picture initView showed for mBooleanYes. Either way, this replaces the
            // "iconId" extra read in initView.
            if (mList.isEmpty()){
                if (mBooleanYes) mKeyData.setIconId(R.drawable.keymodelingfilter11);
                else mKeyData.setIconId(R.drawable.keymodelingfilter10);
            }
            else mKeyData.setIconId(mList.get(0));
            intent.putExtra("keyData", mKeyData);
            intent.putExtra("mold",mold);
            startActivity(intent);
        }
    }
}
