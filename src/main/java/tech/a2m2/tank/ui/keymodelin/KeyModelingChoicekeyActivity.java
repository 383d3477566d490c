/*
 * Lets the user pick a key layout from a two-column grid and builds the key description that the
 * next screen works from. The stored "modelCutsType" setting decides both which icon set the grid
 * shows and how a click is routed. A value of 2 uses the four-item set. A value of 3 sends a
 * KeyData wrapper to the upordown, groove, plain milling or animation screens. Other values send
 * the bare BaseKey to the filter or plain milling screen. One BaseKey is created per screen and
 * changed in place on each click.
 */
package tech.a2m2.tank.ui.keymodelin;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import tech.a2m2.tank.R;
import tech.a2m2.tank.RequestPermission;
import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.adapter.ModelingChoiceAdapter;
import tech.a2m2.tank.adapter.OnItemClickListener;
import tech.a2m2.tank.data.BaseKey;
import tech.a2m2.tank.data.KeyUtils;
import tech.a2m2.tank.javabean.KeyData;
import tech.a2m2.tank.ui.activity.BaseActivity;
import tech.a2m2.tank.ui.modeling.CreateGrooveActivity;
import tech.a2m2.tank.ui.modeling.PlainMillingCreateActivity;

public class KeyModelingChoicekeyActivity extends BaseActivity {

    private RecyclerView mRv;
    private int mType;
    /**
     * Created once in initView and reused, so any field a click does not set keeps its value from
     * an earlier click.
     */
    private BaseKey mBaseKey;
    /**
     * Twelve icons shown in normal mode, paired by index with mIconName. Positions come in pairs
     * that share side and category and differ only in direction.
     */
    private int[] mIcon = {
            R.drawable.key_modeling1,
            R.drawable.key_modeling2,
            R.drawable.key_modeling3,
            R.drawable.key_modeling4,
            R.drawable.key_modeling5,
            R.drawable.key_modeling6,
            R.drawable.key_modeling7,
            R.drawable.key_modeling8,
            R.drawable.key_modeling9,
            R.drawable.key_modeling10,
            R.drawable.key_modeling11,
            R.drawable.key_modeling12
    };

    private int[] mIconName = {
            R.string.copy_key_4_name,
            R.string.copy_key_5_name,
            R.string.copy_key_6_name,
            R.string.copy_key_7_name,
            R.string.copy_key_8_name,
            R.string.copy_key_9_name,
            R.string.copy_key_10_name,
            R.string.copy_key_11_name,
            R.string.copy_key_0_name,
            R.string.copy_key_1_name,
            R.string.copy_key_2_name,
            R.string.copy_key_3_name};

    /**
     * Four icons used when "modelCutsType" is 2, paired by index with modelName.
     */
    private int[] modelIcon = {
            R.drawable.key_modeling13,
            R.drawable.key_modeling14,
            R.drawable.key_modeling15,
            R.drawable.key_modeling16};
    private int[] modelName = {
            R.string.model_key1,
            R.string.model_key2,
            R.string.model_key3,
            R.string.model_key4};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_key_modeling_choicekey);
        initView();
        // initView has already run, so the grid is built whatever the permission state.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            RequestPermission.getInstance().setPermission(Manifest.permission.CAMERA);
        }
    }

    private void initView() {
        mBaseKey = KeyUtils.createEmptyKey(0);
        OnItemClickListener onItemClickListener = position -> {
            // Read on every click, so the routing follows the current setting.
            int mTyp = TankApp.getSP().load("modelCutsType", 0);
            Intent carInfo;
            if (position > 7 ){
                carInfo = new Intent(this, PlainMillingActivity.class);
            }else {
                carInfo = new Intent(this, KeymodelingFilterActivity.class);
            }
            if (mTyp == 2){
                mBaseKey.mSide = 0;
                // Even positions get direction 1 and odd ones direction 0, the same as in the
                // normal branch below.
                if (position % 2 == 0) {
                    mBaseKey.mDirection = 1;
                } else {
                    mBaseKey.mDirection = 0;
                }
                int key_id = modelIcon[position];
                // Positions 2 and 3 become category 10 and are treated as position 8, which sends
                // them to PlainMillingActivity with 8 as "mold". Positions 0 and 1 keep their
                // index and go to the filter screen.
                if (position > 1){
                    mBaseKey.mCategory = 10;
                    position = 8;
                }else {
                    mBaseKey.mCategory = 9;
                }
                // The intent is rebuilt because position may have changed to 8 above.
                if (position > 7 ){
                    carInfo = new Intent(this, PlainMillingActivity.class);
                }else {
                    carInfo = new Intent(this, KeymodelingFilterActivity.class);
                }
                mBaseKey.fixture = new String[]{"11"};
                carInfo.putExtra("keyData", mBaseKey);
                carInfo.putExtra("type", mType);
                // In this mode "iconId" carries a drawable resource from modelIcon, whereas the
                // normal route passes a string resource from mIconName.
                carInfo.putExtra("iconId", key_id);
                carInfo.putExtra("mold", position);
                startActivity(carInfo);
                return;
            }
            // Stays "5" for positions 8 to 11, whose cases do not set it.
            String pinType = "5";
            switch (position){
                case 0:
                case 1: {
                    mBaseKey.mSide = 0;
                    mBaseKey.mCategory = 5;
                    pinType = "3";
                }
                break;
                case 2:
                case 3: {
                    mBaseKey.mSide = 3;
                    pinType = "0";
                    mBaseKey.mCategory = 2;
                }
                break;
                case 4:
                case 5:{
                    mBaseKey.mSide = 0;
                    mBaseKey.mCategory = 3;
                    pinType = "3";
                }
                break;
                case 6:
                case 7:{
                    mBaseKey.mSide = 3;
                    pinType = "0";
                    mBaseKey.mCategory = 4;
                }
                break;
                case 8:
                case 9:{
                    mBaseKey.mSide = 0;
                    mBaseKey.mCategory = 1;
                }
                break;
                case 10:
                case 11:{
                    mBaseKey.mSide = 2;
                    mBaseKey.mCategory = 0;
                }
                break;
                default:
                    pinType = "0";
                    mBaseKey.mCategory = 0;
                    break;
            }
            // Example: position 3 gets side 3, category 2 and pin type "0", and because it is odd
            // it gets direction 0.
            if (position % 2 == 0) {
                mBaseKey.mDirection = 1;
            } else {
                mBaseKey.mDirection = 0;
            }
            mBaseKey.fixture = new String[]{pinType};
            // For settings other than 3 this bare BaseKey stays as the "keyData" extra. The
            // branches below replace the intent and wrap the key in a KeyData instead.
            carInfo.putExtra("keyData", mBaseKey);
            // Side 0 covers positions 0, 1, 4, 5, 8 and 9.
            if (mBaseKey.mSide == 0 && mTyp == 3) {
                carInfo = new Intent(this, KeymodelingUpordownActivity.class);
                KeyData keyData = new KeyData();
                keyData.setBaseKey(mBaseKey);
                carInfo.putExtra("keyData", keyData);
            } else if (mTyp == 3) {
                // mType 1, which KeymodelingActivity's parameter button sends, goes straight to a
                // create screen. There, positions above 7 pick plain milling and the rest pick
                // groove. Other mType values show the animation first.
                if (mType == 1) {
                    if (position > 7) {
                        carInfo = new Intent(this, PlainMillingCreateActivity.class);
                    } else {
                        carInfo = new Intent(this, CreateGrooveActivity.class);
                    }
                } else {
                    carInfo = new Intent(this, AnimationActivity.class);
                }
                KeyData keyData = new KeyData();
                keyData.setBaseKey(mBaseKey);
                carInfo.putExtra("keyData", keyData);
            }
            carInfo.putExtra("type", mType);
            // Here position is still the index into mIconName, so a mold above 7 means one of the
            // last four layouts.
            carInfo.putExtra("iconId", mIconName[position]);
            carInfo.putExtra("mold", position);
            startActivity(carInfo);
        };
        mType = getIntent().getIntExtra("type", 0);
        mRv = findViewById(R.id.rv_list);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        ModelingChoiceAdapter modelingChoiceAdapter = new ModelingChoiceAdapter(this);
        // Read once when the screen is built, and read again by the click handler.
        if (TankApp.getSP().load("modelCutsType", 0) == 2){
            modelingChoiceAdapter.setOnClickListener(onItemClickListener, modelIcon, modelName);
        }else {
            modelingChoiceAdapter.setOnClickListener(onItemClickListener, mIcon, mIconName);
        }
        mRv.setLayoutManager(gridLayoutManager);
        mRv.setAdapter(modelingChoiceAdapter);
    }
}
