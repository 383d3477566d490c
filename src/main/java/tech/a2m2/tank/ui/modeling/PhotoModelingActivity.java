/*
 * Turns a key photo into marked-up key data. The key photo comes from the camera screen or the
 * document picker. onCreate applies the saved language, wires the views and opens the source
 * chooser, and onActivityResult loads the picked image into a fixed-ratio crop frame. The crop
 * button hands the cropped bitmap to PhotoModelingView, and from then on mAdjustState is a step
 * counter. "ok" moves it forward and "last" moves it back, and each step calls setPlan and sets
 * the tip, arrow and button labels from the KeyData flags and the saved modelCutsType. finishs
 * reads the marked values back from the view and starts ModelCutsActivity with them as extras.
 */
package tech.a2m2.tank.ui.modeling;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.isseiaoki.simplecropview.CropImageView;

import java.util.List;
import java.util.Locale;

import tech.a2m2.tank.R;
import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.javabean.KeyData;
import tech.a2m2.tank.ui.copy_key.CameraActivity;
import tech.a2m2.tank.ui.keymodelin.ModelCutsActivity;
import tech.a2m2.tank.utils.PhoneUtils;
import tech.a2m2.tank.view.PhotoModelingView;

public class PhotoModelingActivity extends AppCompatActivity implements View.OnClickListener {
    private Button mOk, mLast, mRotateBt, mCropBt, mAgainBt;
    private LinearLayout mCustView;
    private PhotoModelingView mCustomKeyView;
    private TextView mTip;
    private KeyData mKeyData;
    /**
     * Read from the "modelCutsType" preference and handed to the marking view once; the step logic
     * in onClick rereads the preference instead of using this field.
     */
    private int modelCut;
    /**
     * Taken from the launching intent and forwarded unchanged to ModelCutsActivity by finishs.
     */
    private int mold;
    private Uri mPhotoUri;
    private CropImageView mCropImageView;
    private AlertDialog mDialog;
    private RelativeLayout mCropView;
    private ImageView mIvLeft,mIvRight,mIvBottom,mIvTop;
    private Spinner mLockSum;
    /**
     * Tooth counts 4 to 12 backing the spinner; a spinner position is used directly as an index
     * here, so position 0 is 4 teeth and position 8 is 12.
     */
    private Integer[] lockSum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, so this runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // An empty string means no language was chosen in the app, and update then falls back to
        // the phone's language.
        String chooseLanguage = TankApp.getSP().load("chooseLanguage", "");
        // Both this activity's resources and the application context's resources get the locale,
        // so strings loaded through either context come out in the same language.
        update(getResources(),chooseLanguage);
        update(TankApp.AppCtx.getResources(),chooseLanguage);
        // The layout is inflated only after the locale is updated, so its text resources resolve
        // in the chosen language.
        setContentView(R.layout.activity_photo_modeling);
        initView();
        // The chooser opens straight away, so the crop view has no image until a camera or gallery
        // result arrives.
        ShowCheckPhotoDialog();
        // Registers with the app-wide activity list; onDestroy removes it again.
        TankApp.addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String chooseLanguage = TankApp.getSP().load("chooseLanguage", "");
        // Reapplied on every resume, not only at creation, so the locale is set again whenever the
        // activity returns to the foreground.
        update(getResources(),chooseLanguage);
        update(TankApp.AppCtx.getResources(),chooseLanguage);
    }

    /**
     * Mutates the Configuration held by the given Resources and pushes it back with
     * updateConfiguration, keeping the current display metrics. A saved code such as "de" becomes
     * new Locale("de"); otherwise PhoneUtils supplies the phone's language code.
     */
    private void update(Resources resources,String chooseLanguage) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        if(!chooseLanguage.equals("")) {
            configuration.locale = new Locale(chooseLanguage);
        }else {
            configuration.locale = new Locale(PhoneUtils.getPhoneLanguage(this));
        }
        resources.updateConfiguration(configuration, metrics);
    }

    private void initView() {
        // The fallback is the field's own current value, which is still 0 here because initView
        // runs once from onCreate.
        mold = getIntent().getIntExtra("mold",mold);
        // Defaults to 0 when the preference was never saved; the value 3 selects the shorter step
        // sequence in onClick.
        modelCut = TankApp.getSP().load("modelCutsType", 0);
        mIvLeft  = (ImageView)findViewById(R.id.iv_left);
        mIvLeft.setOnClickListener(this);
        mIvRight  = (ImageView)findViewById(R.id.iv_right);
        mIvRight.setOnClickListener(this);
        mIvBottom = (ImageView)findViewById(R.id.iv_down);
        mIvBottom.setOnClickListener(this);
        mIvTop = (ImageView)findViewById(R.id.iv_up);
        mIvTop.setOnClickListener(this);
        mRvImg = (RelativeLayout) findViewById(R.id.rv_img);
        mCropImageView = (CropImageView) findViewById(R.id.cropImageView);
        mCustomKeyView = (PhotoModelingView) findViewById(R.id.customKeyView);
        mCustomKeyView.setModelCut(modelCut);
        mCropView = (RelativeLayout) findViewById(R.id.cropImage);
        mCustView = (LinearLayout) findViewById(R.id.customKey);
        mCropBt = (Button) findViewById(R.id.cropBt);
        mCropBt.setOnClickListener(this);
        mRotateBt = (Button) findViewById(R.id.rotateBt);
        mRotateBt.setOnClickListener(this);
        mOk = (Button) findViewById(R.id.ok);
        mOk.setOnClickListener(this);
        mLast = (Button) findViewById(R.id.last);
        mLast.setOnClickListener(this);
        mTip = (TextView) findViewById(R.id.tip);
        mAgainBt = (Button)findViewById(R.id.again);
        mAgainBt.setOnClickListener(this);
        // The key data is required. Without it the screen shows an error toast and finishes, and
        // the return skips the remaining setup, including the spinner.
        mKeyData = (KeyData) getIntent().getSerializableExtra("keyData");
        if(mKeyData==null){
            Toast.makeText(this,getString(R.string.app_error_key),Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Passes the key's centre, down, up and cb flags to the view before any marking step runs;
        // the same flags decide the step sequence in onClick.
        mCustomKeyView.setBoolean(mKeyData.isBooleanCentreYes(),mKeyData.isBooleanDownYes(),mKeyData.isBooleanUpYes(),mKeyData.isCbYes());

        // Starts the tooth count at 4, the value at spinner position 0, and the spinner listener
        // overwrites it when an item is selected.
        mKeyData.getBaseKey().mToothCount = 4;
        mLockSum = (Spinner)findViewById(R.id.locksum);
        lockSum = new Integer[]{
                Integer.valueOf(4),Integer.valueOf(5),
                Integer.valueOf(6),Integer.valueOf(7),
                Integer.valueOf(8),Integer.valueOf(9),Integer.valueOf(10),Integer.valueOf(11),
                Integer.valueOf(12)
        };
        mLockSum.setAdapter(new ArrayAdapter<Integer>(this, android.R.layout.simple_spinner_item, lockSum));
        // The listener writes each selection into both the base key and the marking view, so the
        // two stay in step.
        mLockSum.setOnItemSelectedListener(onItemSelectedListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TankApp.removeActivity(this);
    }

    /**
     * 询问对话框，相册获取照片还是直接拍照
     */
    private void ShowCheckPhotoDialog() {
        AlertDialog.Builder checkBuilder = new AlertDialog.Builder(this);
        checkBuilder.setMessage(R.string.custom_key_DialogTitle);
        checkBuilder.setPositiveButton(R.string.custom_key_Camera,
                (dialog1, which)->{
                    dialog1.dismiss();
                    Intent intent = new Intent(getApplicationContext(),CameraActivity.class);
                    startActivityForResult(intent, 2);
                });
        checkBuilder.setNegativeButton(R.string.custom_key_PhotoAlbum,
                (dialog, which)->{
                    dialog.dismiss();
                    Intent intent = new Intent();
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("image/*");
                    if (Build.VERSION.SDK_INT < 19) {
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                    } else {
                        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                    }
                    startActivityForResult(intent, 1);
                });
        checkBuilder.setOnKeyListener((dialog, keyCode, event)->{
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                mDialog.dismiss();
                finish();
            }
            return false;
        });
        checkBuilder.setCancelable(false);
        mDialog = checkBuilder.create();
        checkBuilder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from one of the two requests is used, and its URI is loaded into the
        // crop view. The crop frame starts at half the image size with a 16:5 ratio and cannot
        // shrink below 91dp.
        if (resultCode == RESULT_OK && (requestCode == 2 || requestCode == 1)) {
            mPhotoUri = data.getData();
            mCropImageView.setImageURI(mPhotoUri);
            mCropImageView.setInitialFrameScale(0.5f);
            mCropImageView.setCustomRatio(16, 5);
            mCropImageView.setMinFrameSizeInDp(91);
        } else if (resultCode == RESULT_CANCELED) {
            ShowCheckPhotoDialog();
        }
    }

    /**
     * 当前调整步骤，下一步加1，上一步减1
     */
    private int mAdjustState = 0;
    private RelativeLayout mRvImg;
    /**
     * For example, selecting position 2 sets both the base key and the view to 6 teeth.
     */
    private AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            mKeyData.getBaseKey().mToothCount = lockSum[position];
            mCustomKeyView.setToothCount(lockSum[position]);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rotateBt:
                // Each press turns the image a quarter turn before cropping.
                mCropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                break;
            case R.id.cropBt:
                // Moves from 0 to 1 and switches from the crop layout to the marking layout, with
                // the cropped bitmap as the view's picture.
                mAdjustState++;
                mCustomKeyView.setBitMap(mCropImageView.getCroppedBitmap());
                mCropView.setVisibility(View.GONE);
                mCustView.setVisibility(View.VISIBLE);
                break;
            case R.id.ok:
                switch (mAdjustState) {
                    case 0:
                        //首次进来，显示剪切图形
                        break;
                    case 1:
                        // The first marking step sends isBooleanYes to the view and shows the
                        // "last" button, the rv_img area and the tooth-count spinner, so the tooth
                        // count can only be chosen during this step.
                        mCustomKeyView.setIsHOrE(mKeyData.isBooleanYes());
                        mCustomKeyView.setPlan(mAdjustState);
                        mLast.setVisibility(View.VISIBLE);
                        mTip.setText(getString(R.string.model_photo1));
                        mAdjustState++;
                        mRvImg.setVisibility(View.VISIBLE);
                        mLockSum.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        // Hiding the spinner fixes the tooth count for the remaining steps. The
                        // label turns to "finish" only when none of centre, up, down or cb is set
                        // and the direction is non-zero. In that case the next press reaches the
                        // final else of case 3, whose inner test fails, so finishs runs at once.
                        // With modelCutsType 3 the branch is empty and the label stays unchanged.
                        mLockSum.setVisibility(View.GONE);
                        mCustomKeyView.setPlan(mAdjustState);
                        String tip = getString(R.string.model_photo2);
                        if (mKeyData.isBooleanYes()) {
                            tip = getString(R.string.model_photo3);
                        }
                        mTip.setText(tip);
                        mAdjustState++;
                        if (TankApp.getSP().load("modelCutsType", 0)==3) {
                        }else if (!mKeyData.isBooleanCentreYes() && !mKeyData.isBooleanUpYes() && !mKeyData.isBooleanDownYes()&&!mKeyData.isCbYes()&& mKeyData.getBaseKey().mDirection!= 0){
                            mOk.setText(R.string.finish);
                        }
                        break;
                    case 3:
                        // modelCutsType 3 shows plan 3 as its last marking step, and the next
                        // press at state 4 finishes. Otherwise centre keys get the up/down arrows,
                        // and up or down keys get plan 3 without arrows. The remaining keys either
                        // take one final step, when cb is set or the direction is 0, or finish
                        // now.
                        if (TankApp.getSP().load("modelCutsType", 0)==3) {
                            mCustomKeyView.setPlan(mAdjustState);
                            mTip.setText("1."+getString(R.string.photo_p_m2));
                            mAdjustState++;
                            mOk.setText(R.string.finish);
                        } else if (mKeyData.isBooleanCentreYes()) {
                            mIvBottom.setVisibility(View.VISIBLE);
                            mIvTop.setVisibility(View.VISIBLE);
                            mCustomKeyView.setPlan(mAdjustState);
                            mTip.setText(getString(R.string.model_photo4));
                            mAdjustState++;
                            // "finish" shows here only when no later step is owed: no up, down or
                            // cb marking and a non-zero direction.
                            if (!mKeyData.isBooleanDownYes() && !mKeyData.isBooleanUpYes() &&!mKeyData.isCbYes()&& mKeyData.getBaseKey().mDirection!= 0) {
                                mOk.setText(R.string.finish);
                            }
                        } else if (mKeyData.isBooleanDownYes()||mKeyData.isBooleanUpYes()){
                            mCustomKeyView.setPlan(mAdjustState);
                            mIvBottom.setVisibility(View.GONE);
                            mIvTop.setVisibility(View.GONE);
                            mTip.setText(getString(R.string.model_photo5));
                            if (!mKeyData.isCbYes()&& mKeyData.getBaseKey().mDirection!= 0) {
                                mOk.setText(R.string.finish);
                            }
                            mAdjustState++;
                        } else {
                            if (mKeyData.isCbYes()||( mKeyData.getBaseKey().mDirection== 0)) {
                                if (mKeyData.isBooleanYes()) {
                                    mIvBottom.setVisibility(View.VISIBLE);
                                    mIvTop.setVisibility(View.VISIBLE);
                                } else {
                                    mIvBottom.setVisibility(View.GONE);
                                    mIvTop.setVisibility(View.GONE);
                                }
                                mCustomKeyView.setPlan(mAdjustState);
                                mAdjustState++;
                                // The tip depends on which final markings are needed. Direction 0
                                // together with cb shows both texts, direction 0 alone shows
                                // photo5, and cb alone shows photo4.
                                if (mKeyData.getBaseKey().mDirection == 0 && mKeyData.isCbYes()) {
                                    mTip.setText(getString(R.string.photo4) + "\n" + getString(R.string.photo5));
                                } else if (mKeyData.getBaseKey().mDirection == 0 ) {
                                    mTip.setText("1." + getString(R.string.photo5));
                                } else {
                                    mTip.setText(getString(R.string.photo4));
                                }
                                mOk.setText(R.string.finish);
                            } else {
                                finishs();
                            }
                        }
                        break;
                    case 4:
                      // The modelCutsType 3 sequence ends here. A centre key that also has up or
                      // down goes on to plan 4. Any centre, up or down key that still needs the cb
                      // or direction-0 marking takes the final step, and everything else finishes.
                      if (TankApp.getSP().load("modelCutsType", 0)==3) {
                            finishs();

                        } else if (mKeyData.isBooleanCentreYes() && (mKeyData.isBooleanDownYes() || mKeyData.isBooleanUpYes())) {
                            mCustomKeyView.setPlan(mAdjustState);
                            mIvBottom.setVisibility(View.GONE);
                            mIvTop.setVisibility(View.GONE);
                            mTip.setText(getString(R.string.model_photo5));
                            if (!mKeyData.isCbYes()&& mKeyData.getBaseKey().mDirection!= 0) {
                                mOk.setText(R.string.finish);
                            }
                            mAdjustState++;
                        } else if ((mKeyData.isBooleanCentreYes() || mKeyData.isBooleanDownYes()||mKeyData.isBooleanUpYes()) && (mKeyData.isCbYes()||(mKeyData.getBaseKey().mDirection== 0))) {
                            if (mKeyData.isBooleanYes()) {
                                mIvBottom.setVisibility(View.VISIBLE);
                                mIvTop.setVisibility(View.VISIBLE);
                            } else {
                                mIvBottom.setVisibility(View.GONE);
                                mIvTop.setVisibility(View.GONE);
                            }
                            mCustomKeyView.setPlan(mAdjustState);
                            mAdjustState++;
                            if (mKeyData.getBaseKey().mDirection == 0 && mKeyData.isCbYes()) {
                                mTip.setText(getString(R.string.photo4) + "\n2." + getString(R.string.photo5));
                            } else if (mKeyData.getBaseKey().mDirection == 0) {
                                mTip.setText(getString(R.string.photo5));
                            } else {
                                mTip.setText(getString(R.string.photo4));
                            }
                            mOk.setText(R.string.finish);
                        } else {
                            finishs();
                        }
                        break;
                    case 5:
                            // State 5 is reached from either branch of case 4 that advances. Only
                            // the centre-plus-up/down path still owes the final marking step here;
                            // the other path was already on its final step, so it finishes.
                            if (mKeyData.isBooleanCentreYes() && (mKeyData.isBooleanDownYes() || mKeyData.isBooleanUpYes())) {
                                if (mKeyData.isBooleanYes()) {
                                    mIvBottom.setVisibility(View.VISIBLE);
                                    mIvTop.setVisibility(View.VISIBLE);
                                } else {
                                    mIvBottom.setVisibility(View.GONE);
                                    mIvTop.setVisibility(View.GONE);
                                }
                                mCustomKeyView.setPlan(mAdjustState);
                                mAdjustState++;
                                if (mKeyData.getBaseKey().mDirection== 0 && mKeyData.isCbYes()) {
                                    mTip.setText(getString(R.string.photo4) + "\n2." + getString(R.string.photo5));
                                } else  if (mKeyData.getBaseKey().mDirection== 0 ) {
                                    mTip.setText("1." + getString(R.string.photo5));
                                } else  {
                                    mTip.setText(getString(R.string.photo4));
                                }
                                mOk.setText(R.string.finish);
                            } else {
                                finishs();
                            }
                        break;
                    case 6:
                        // State 6 is only reached after the last marking step, so "ok" here always
                        // finishes.
                        finishs();
                        break;
                }
                break;
            case R.id.last:
                // Each case undoes the matching "ok" step: it lowers the state and redraws the
                // previous plan. State 1 has no case, so pressing "last" there does nothing.
                switch (mAdjustState) {
                    case 0:
                        //首次进来，显示剪切图形
                        break;
                    case 2:
                        // Back to state 1 with plan 0 shown, and the "last" button, rv_img and the
                        // spinner are hidden again as they were before the first step.
                        mAdjustState--;
                        mCustomKeyView.setPlan(mAdjustState - 1);
                        mLast.setVisibility(View.GONE);
                        mTip.setText(R.string.custom_key_text_RedLine);
                        mRvImg.setVisibility(View.GONE);
                        mLockSum.setVisibility(View.GONE);
                        break;
                    case 3:
                        mAdjustState--;
                        mCustomKeyView.setPlan(mAdjustState - 1);
                        mTip.setText(getString(R.string.model_photo1));
                        mOk.setText(R.string.custom_key_button_Next);
                        // Returning to state 2 shows the spinner again, so the tooth count can be
                        // changed once more; the label goes back to "next" in case it had become
                        // "finish".
                        mLockSum.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        mAdjustState--;
                        mIvBottom.setVisibility(View.GONE);
                        mIvTop.setVisibility(View.GONE);
                        mCustomKeyView.setPlan(mAdjustState - 1);
                        String tip = getString(R.string.model_photo2);
                        if (mKeyData.isBooleanYes()) {
                            tip = getString(R.string.model_photo3);
                        }
                        mTip.setText(tip);
                        mOk.setText(R.string.custom_key_button_Next);
                        break;
                    case 5:
                        // These branches mirror those of the forward case 3, so the arrows and tip
                        // match what plan 3 showed on the way forward.
                        mAdjustState--;
                        mCustomKeyView.setPlan(mAdjustState - 1);
                        mOk.setText(R.string.custom_key_button_Next);
                        if (mKeyData.isBooleanCentreYes()) {
                            mIvBottom.setVisibility(View.VISIBLE);
                            mIvTop.setVisibility(View.VISIBLE);
                            mTip.setText(getString(R.string.model_photo4));
                        } else if (mKeyData.isBooleanCentreYes() || mKeyData.isBooleanDownYes() || mKeyData.isBooleanUpYes()) {
                            mIvBottom.setVisibility(View.GONE);
                            mIvTop.setVisibility(View.GONE);
                            mTip.setText(getString(R.string.model_photo5));
                        }else if (mKeyData.isCbYes()||(mKeyData.getBaseKey().mDirection== 0)){
                            if (mKeyData.isBooleanYes()) {
                                mIvBottom.setVisibility(View.VISIBLE);
                                mIvTop.setVisibility(View.VISIBLE);
                            } else {
                                mIvBottom.setVisibility(View.GONE);
                                mIvTop.setVisibility(View.GONE);
                            }
                            if (mKeyData.getBaseKey().mDirection == 0 && mKeyData.isCbYes()) {
                                mTip.setText(getString(R.string.photo4) + "\n2." + getString(R.string.photo5));
                            } else if (mKeyData.getBaseKey().mDirection == 0) {
                                mTip.setText(getString(R.string.photo5));
                            } else {
                                mTip.setText(getString(R.string.photo4));
                            }
                        }
                        break;
                    case 6:
                        // These branches mirror the forward case 4, restoring the tip and arrows
                        // of plan 4.
                        mAdjustState--;
                        mCustomKeyView.setPlan(mAdjustState - 1);
                        mOk.setText(R.string.custom_key_button_Next);
                        if (mKeyData.isBooleanCentreYes() && (mKeyData.isBooleanDownYes() || mKeyData.isBooleanUpYes())) {
                            mIvBottom.setVisibility(View.GONE);
                            mIvTop.setVisibility(View.GONE);
                            mTip.setText(getString(R.string.model_photo5));
                        } else if ((mKeyData.isBooleanCentreYes() || mKeyData.isBooleanDownYes() || mKeyData.isBooleanUpYes()) && (mKeyData.isCbYes() || (mKeyData.getBaseKey().mDirection == 0))) {
                            if (mKeyData.isBooleanYes()) {
                                mIvBottom.setVisibility(View.VISIBLE);
                                mIvTop.setVisibility(View.VISIBLE);
                            } else {
                                mIvBottom.setVisibility(View.GONE);
                                mIvTop.setVisibility(View.GONE);
                            }
                            if (mKeyData.getBaseKey().mDirection == 0 && mKeyData.isCbYes()) {
                                mTip.setText(getString(R.string.photo4) + "\n2." + getString(R.string.photo5));
                            } else if (mKeyData.getBaseKey().mDirection == 0) {
                                mTip.setText(getString(R.string.photo5));
                            } else {
                                mTip.setText(getString(R.string.photo4));
                            }
                        } else if (mKeyData.isBooleanCentreYes()) {
                            mTip.setText(getString(R.string.model_photo4));
                        }
                        break;
                }
                break;
            case R.id.again:
                // Confirming returns to the crop stage: it reopens the source chooser, shows the
                // crop layout, resets the state to 0 and restores the initial tip and button text.
                // Cancel only closes the prompt.
                new AlertDialog.Builder(this).setMessage(R.string.custom_key_tips_Again)
                        .setPositiveButton(R.string.confirm, (dialog, which)->{
                                            ShowCheckPhotoDialog();
                                            mCropView.setVisibility(View.VISIBLE);
                                            mCustView.setVisibility(View.GONE);
                                            mLast.setVisibility(View.INVISIBLE);
                                            mAdjustState = 0;
                                            mTip.setText(R.string.custom_key_text_RedLine);
                                            mOk.setText(R.string.custom_key_button_Next);
                                        })
                        .setNegativeButton(R.string.cancel, (dialog, which)->{
                                            dialog.dismiss();
                                        })
                        .create().show();
                break;
            case R.id.iv_up:
                // Each arrow passes its own code to the view: left 1, right 2, up 3, down 4.
                mCustomKeyView.setDrawLine(3);
                break;
            case R.id.iv_down:
                mCustomKeyView.setDrawLine(4);
                break;
            case R.id.iv_right:
                mCustomKeyView.setDrawLine(2);
                break;
            case R.id.iv_left:
                mCustomKeyView.setDrawLine(1);
                break;

        }
    }
    /**
     * Handles only message 111, building the same ModelCutsActivity intent as finishs but with
     * nine list entries as str2 to str11 and no key width or mold. It needs at least nine values
     * in the list, or get throws IndexOutOfBoundsException. It returns false, so the Handler's own
     * handleMessage also runs.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case 111:
                    Intent intent = new Intent(PhotoModelingActivity.this,ModelCutsActivity.class);
                    intent.putExtra("keyData", mCustomKeyView.getKeyData(mKeyData));
                    List<Integer> doubleList = mCustomKeyView.getDoubleList();
                    intent.putExtra("str2",String.valueOf(doubleList.get(0)));
                    intent.putExtra("str3",String.valueOf(doubleList.get(1)));
                    intent.putExtra("str4",String.valueOf(doubleList.get(2)));
                    intent.putExtra("str5",String.valueOf(doubleList.get(3)));
                    intent.putExtra("str7",String.valueOf(doubleList.get(4)));
                    intent.putExtra("str8",String.valueOf(doubleList.get(5)));
                    intent.putExtra("str9",String.valueOf(doubleList.get(6)));
                    intent.putExtra("str10",String.valueOf(doubleList.get(7)));
                    intent.putExtra("str11",String.valueOf(doubleList.get(8)));
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    startActivity(intent);
                    break;
            }
            return false;
        }
    });

    /**
     * getKeyData gets the activity's KeyData and its result goes out under "keyData". The first
     * six list values become str2 to str5, str7 and str8, and str11 carries the key width. str15
     * to str17 are fixed at "0", and mold is forwarded. The list needs at least six entries. The
     * thread sleeps 500 ms before the start, and this activity is not finished, so back returns to
     * the marking screen.
     */
    private void finishs() {
        Intent intent = new Intent(this,ModelCutsActivity.class);
        intent.putExtra("keyData", mCustomKeyView.getKeyData(mKeyData));
        List<Integer> doubleList = mCustomKeyView.getDoubleList();
        intent.putExtra("str2",String.valueOf(doubleList.get(0)));
        intent.putExtra("str3",String.valueOf(doubleList.get(1)));
        intent.putExtra("str4",String.valueOf(doubleList.get(2)));
        intent.putExtra("str5",String.valueOf(doubleList.get(3)));
        intent.putExtra("str7",String.valueOf(doubleList.get(4)));
        intent.putExtra("str8",String.valueOf(doubleList.get(5)));
        intent.putExtra("str11",String.valueOf(mCustomKeyView.getmKeyWidth()));
        intent.putExtra("str15","0");
        intent.putExtra("str16","0");
        intent.putExtra("str17","0");
        intent.putExtra("mold",mold);
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        startActivity(intent);
    }
}
