/*
 * Lets the user choose options for a plain-milling key and shows a preview image that matches the
 * current choices. Each checkbox click updates the other boxes' checked and clickable states, and
 * then upDataImg rebuilds the preview. getType turns the checked boxes into a drawable name for
 * that preview. On Next, every choice and the preview id are copied into a KeyData. The activity
 * then picks the next screen from the key's side, a saved cuts-type setting and the incoming type.
 * The base key must come in the "keyData" extra, or the screen closes at once.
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
import tech.a2m2.tank.ui.modeling.PlainMillingCreateActivity;
import tech.a2m2.tank.utils.Utils;

public class PlainMillingActivity extends BaseActivity implements View.OnClickListener {
    private CheckBox mCbB, mCbA, mCbAB;
    private ImageView mIvAB;
    private CheckBox mCtA, mCtB, mCtAA;
    private CheckBox up_yes, down_yes, centre_yes;
    private ImageView mIv;
    private TextView mTv;
    private Button mButtonNext;
    /**
     * Incoming "type" extra. Next forwards it, and when it is 2 it routes side-cut keys to
     * AnimationActivity.
     */
    private int mChoiceType;

    /**
     * True only when the base key's direction is 0. It adds "1" to the preview name and is stored
     * in KeyData.
     */
    private boolean mBooleanYes;
    private BaseKey mBaseKey;
    private KeyData mKeyData;
    /**
     * Holds the current preview drawable id at index 0. upDataImg clears and refills it, and Next
     * reads it back as the icon id.
     */
    private List<Integer> mList;
    private LinearLayout ly1, ly2,mLyDouble,mLyDoubleImg,mLyDoubleYes;

    /**
     * Passed through unchanged to the next screen as the "mold" extra.
     */
    private int mold;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_milling);
        initView();
        initListener();
    }

    private void initView() {
        // The views that getType and upDataImg read are looked up before the key check, because
        // the preview at the end of this method needs them.
        mold = getIntent().getIntExtra("mold",0);
        centre_yes = findViewById(R.id.centre_yes);
        up_yes = findViewById(R.id.up_yes);
        down_yes = findViewById(R.id.down_yes);
        up_yes.setOnClickListener(this);
        down_yes.setOnClickListener(this);

        mCbB = findViewById(R.id.cb_b);
        mCbA = findViewById(R.id.cb_a);
        mIvAB = findViewById(R.id.iv_a_b);
        mCbAB = findViewById(R.id.cb_a_b);
        mCtA = findViewById(R.id.centre_a_yes);
        mCtB = findViewById(R.id.centre_b_yes);
        mCtA.setOnClickListener(this);
        mCtB.setOnClickListener(this);
        mCtAA = findViewById(R.id.double_a_centre_yes);
        ly1 = findViewById(R.id.ly_1);
        ly2 = findViewById(R.id.ly_2);
        mLyDouble = findViewById(R.id.ly_double);
        mLyDoubleImg = findViewById(R.id.ly_double_img);
        mLyDoubleYes = findViewById(R.id.ly_double_yes);
        mList = new ArrayList<>();
        mIv = findViewById(R.id.iv);
        mTv = findViewById(R.id.tv_choice);
        mButtonNext = findViewById(R.id.tv_next);
        mButtonNext.setOnClickListener(this);
        mChoiceType = getIntent().getIntExtra("type", 0);
        mBaseKey = (BaseKey) getIntent().getSerializableExtra("keyData");
        // Without a base key the activity closes, and the return skips building KeyData and the
        // first preview.
        if (mBaseKey == null) {
            toast(getString(R.string.app_error_key));
            finish();
            return;
        }


        // This icon id is only provisional: Next replaces it with the current preview drawable id.
        int iconId = getIntent().getIntExtra("iconId", 0);
        mKeyData = new KeyData();
        mKeyData.setIconId(iconId);
        mKeyData.setBaseKey(mBaseKey);

        if (mBaseKey.mDirection == 0) {
            mBooleanYes = true;
        } else {
            mBooleanYes = false;
        }

        // The first preview reflects the layout's default check states.
        upDataImg();
    }
    private void initListener() {
        // The A/B filter toggle shows both option rows and selects B by default. Its image is the
        // "a" filter when the key direction is 1, and the "0a" variant for any other direction.
        // Unchecking it hides the rows but keeps the A/B states.
        mCbAB.setOnClickListener(v -> {
            if (mCbAB.isChecked()) {
                ly1.setVisibility(View.VISIBLE);
                ly2.setVisibility(View.VISIBLE);
                mCbB.setChecked(true);
                mCbA.setChecked(false);
                if (mKeyData.getBaseKey().mDirection == 1){
                    mIvAB.setImageResource(R.drawable.filter_a1);
                }else {
                    mIvAB.setImageResource(R.drawable.filter_0a1);
                }
                mIvAB.setVisibility(View.VISIBLE);
            } else {
                ly1.setVisibility(View.GONE);
                ly2.setVisibility(View.GONE);
                mIvAB.setVisibility(View.GONE);
            }
        });
        // A and B exclude each other only on checking. Unchecking either can leave both off, and
        // Next rejects that while the filter toggle is on.
        mCbA.setOnClickListener(v -> {
            if (mCbA.isChecked()) {
                mCbB.setChecked(false);
                if (mKeyData.getBaseKey().mDirection == 1){
                    mIvAB.setImageResource(R.drawable.filter_b1);
                }else {
                    mIvAB.setImageResource(R.drawable.filter_0b1);
                }
            }
        });
        mCbB.setOnClickListener(v -> {
            if (mCbB.isChecked()) {
                mCbA.setChecked(false);
                if (mKeyData.getBaseKey().mDirection == 1){
                    mIvAB.setImageResource(R.drawable.filter_a1);
                }else {
                    mIvAB.setImageResource(R.drawable.filter_0a1);
                }
            }

        });


        // The double-centre option forces A on and B off. It also locks B, up and down, and clears
        // up and down, so the preview name can only end in "22". Unchecking it only unlocks those
        // boxes.
        mCtAA.setOnClickListener(v -> {
            if (mCtAA.isChecked()){
                mCtA.setChecked(true);
                mCtB.setChecked(false);
                mCtB.setClickable(false);
                up_yes.setClickable(false);
                down_yes.setClickable(false);
                up_yes.setChecked(false);
                down_yes.setChecked(false);
            } else {
                mCtB.setClickable(true);
                up_yes.setClickable(true);
                down_yes.setClickable(true);
            }
            upDataImg();
        });

        // Checking centre selects A and reveals the double-centre controls. Unchecking clears all
        // three centre boxes and re-enables the locked ones, so no stale centre state remains.
        centre_yes.setOnClickListener(v -> {
            if (centre_yes.isChecked()){
                mCtA.setChecked(true);
                mLyDouble.setVisibility(View.VISIBLE);
                mLyDoubleImg.setVisibility(View.VISIBLE);
                mLyDoubleYes.setVisibility(View.VISIBLE);
            } else {
                mCtAA.setChecked(false);
                mCtA.setChecked(false);
                mCtB.setChecked(false);
                mCtB.setClickable(true);
                up_yes.setClickable(true);
                down_yes.setClickable(true);
                mLyDouble.setVisibility(View.GONE);
                mLyDoubleImg.setVisibility(View.GONE);
                mLyDoubleYes.setVisibility(View.GONE);
            }
            upDataImg();
        });


    }


    /**
     * Builds the name as "pm", then "1" if direction is 0, then the centre part, then "4" for up
     * and "5" for down. For example, direction 0 with centre A and up checked gives "pm124".
     * Direction 1 with double-centre gives "pm22". Centre boxes count only while centre is
     * checked.
     */
    private String getType() {
        String type = "pm";
        if (mBooleanYes) {
            type += "1";
        }

        if (centre_yes.isChecked()) {
            if (mCtAA.isChecked() && mCtA.isChecked()) {
                type += "22";
            }else {
                if (mCtA.isChecked()) {
                    type += "2";
                }
                if (mCtB.isChecked()) {
                    type += "3";
                }
            }
        }

        if (up_yes.isChecked()) {
            type += "4";
        }
        if (down_yes.isChecked()) {
            type += "5";
        }
        TankApp.d("TestData", type);
        return type;
    }

    private void upDataImg() {
        // The list is cleared first so that index 0 always holds the latest preview.
        mList.clear();
        int drawableId = Utils.getDrawableId(PlainMillingActivity.this, getType());
        mList.add(drawableId);
        mIv.setImageResource(drawableId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.down_yes:
            case R.id.up_yes:
                upDataImg();
                break;
            // If this click left both A and B unchecked, B is checked again, so at least one
            // centre side stays selected. When A and B are both on, up and down are cleared and
            // locked, as with double-centre.
            case R.id.centre_b_yes:
                if (!mCtB.isChecked() && !mCtA.isChecked()){
                    mCtB.setChecked(true);
                }
                if (mCtB.isChecked() && mCtA.isChecked()) {
                    up_yes.setClickable(false);
                    down_yes.setClickable(false);
                    up_yes.setChecked(false);
                    down_yes.setChecked(false);
                }else {
                    up_yes.setClickable(true);
                    down_yes.setClickable(true);
                }
                upDataImg();
                break;
            case R.id.centre_a_yes:
                // This mirrors the B case: A is checked again if neither is checked, and having
                // both checked locks and clears up and down.
                if (!mCtA.isChecked() && !mCtB.isChecked()){
                    mCtA.setChecked(true);
                }
                if (mCtB.isChecked() && mCtA.isChecked()) {
                    up_yes.setClickable(false);
                    down_yes.setClickable(false);
                    up_yes.setChecked(false);
                    down_yes.setChecked(false);
                }else {
                    up_yes.setClickable(true);
                    down_yes.setClickable(true);
                }
                upDataImg();
                break;
            case R.id.tv_next:
                // With the filter toggle on, one of A or B must be chosen. The break leaves the
                // switch without navigating.
                if(mCbAB.isChecked()){
                    if (!mCbB.isChecked() && !mCbA.isChecked()){
                        Toast.makeText(this, getString(R.string.filter_text), Toast.LENGTH_LONG).show();
                        break;
                    }
                }
                Intent intent;
                // Saved setting, with 0 when it is absent. A value of 2 sends the key down the
                // same route as side 2 or 3.
                int mCutsType = TankApp.getSP().load("modelCutsType", 0);
                // For side 2 or 3, or cuts type 2, type 2 opens AnimationActivity and any other
                // type opens PlainMillingCreateActivity. Any other side goes to
                // KeymodelingUpordownActivity first.
                if (mBaseKey.mSide == 3 || mBaseKey.mSide == 2 || mCutsType == 2) {
                    if (mChoiceType == 2) {
                        intent = new Intent(this, AnimationActivity.class);
                    } else {
                        intent = new Intent(this, PlainMillingCreateActivity.class);
                    }
                } else {
                    intent = new Intent(this, KeymodelingUpordownActivity.class);
                }

                // Copies every choice into KeyData so the next screen gets the full state in one
                // extra.
                mKeyData.setBooleanYes(mBooleanYes);
                mKeyData.setBooleanCentreYes(centre_yes.isChecked());
                mKeyData.setBooleanDownYes(down_yes.isChecked());
                mKeyData.setBooleanUpYes(up_yes.isChecked());

                mKeyData.setCbYes(mCbAB.isChecked());
                mKeyData.setCbA(mCbA.isChecked());
                mKeyData.setCbB(mCbB.isChecked());

                mKeyData.setCtA(mCtA.isChecked());
                mKeyData.setCtB(mCtB.isChecked());
                mKeyData.setCtAA(mCtAA.isChecked());

                intent.putExtra("type", mChoiceType);
                // Stores the drawable currently shown as the key's icon, replacing the iconId from
                // the intent.
                mKeyData.setIconId(mList.get(0));
                intent.putExtra("keyData", mKeyData);
                intent.putExtra("mold",mold);
                startActivity(intent);
                break;
        }
    }
}
