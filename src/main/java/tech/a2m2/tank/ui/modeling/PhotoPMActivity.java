/*
 * Takes a key photo from the camera or the document picker, crops it, and then walks the user
 * through placing lines on a PhotoPMView before sending the measured values to ModelCutsActivity.
 * A chooser dialog starts one of the two pickers, and the returned URI fills a CropImageView. The
 * crop button hands the cropped bitmap to the key view and swaps the visible panels. The OK and
 * back buttons move mAdjustState up or down, call setPlan and rewrite the tip text; the flags
 * copied from the incoming KeyData decide how many steps there are. When no step remains, finishs
 * reads the view's measured list and passes it on as Intent extras, together with the chosen
 * thickness and the mold value.
 */
package tech.a2m2.tank.ui.modeling;

import android.app.Activity;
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

import com.isseiaoki.simplecropview.CropImageView;

import java.util.List;
import java.util.Locale;

import tech.a2m2.tank.R;
import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.javabean.KeyData;
import tech.a2m2.tank.ui.copy_key.CameraActivity;
import tech.a2m2.tank.ui.keymodelin.ModelCutsActivity;
import tech.a2m2.tank.utils.PhoneUtils;
import tech.a2m2.tank.view.PhotoPMView;

/**
 * Every clickable control (arrows, crop, rotate, OK, back, again) is routed through the single
 * onClick switch below.
 */
public class PhotoPMActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView mIvLeft;
    private ImageView mIvRight;
    private ImageView mIvBottom;
    private ImageView mIvTop;
    private CropImageView mCropImageView;
    private PhotoPMView mCustomKeyView;
    private RelativeLayout mCropView;
    private LinearLayout mCustView;
    private Button mCropBt;
    private Button mRotateBt;
    private Button mOk;
    private Button mLast;
    private Button mAgainBt;
    private TextView mTip;
    private AlertDialog mDialog;
    /**
     * Read from the "mold" extra (0 if absent) and passed on unchanged to ModelCutsActivity in
     * finishs.
     */
    private  int mold;
    /**
     * The KeyData received through the "keyData" extra; its base key's tooth count is changed in
     * place by the tooth-count spinner, and finishs sends the version returned by the key view.
     */
    private KeyData mKeyData;
    /**
     * Tooth-count choices 4 to 12; the spinner position indexes this array directly, so position 0
     * gives 4.
     */
    private Integer[] lockSum;
    private Spinner mLockSum;
    /**
     * Flags copied from KeyData once in initView. The forward steps read these copies, while the
     * back steps query mKeyData again, so the two must hold the same values for the texts in each
     * direction to match.
     */
    private boolean isHead,mCentreYes,mUpYes,mDownYes,mCbYes,mCutA,mCutB,mCutAA;
    /**
     * Thickness sent as "str12"; it starts at 200, the first entry of mPly, so a value exists even
     * if the spinner never reports a choice.
     */
    private int KeyPly;
    private Spinner thickness;
    /**
     * Thickness choices; the spinner position indexes this array directly.
     */
    private Integer[] mPly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so both calls come before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // An empty preference value means no language was chosen, and update then falls back to
        // the phone language.
        String sp = TankApp.getSP().load("chooseLanguage", "");
        update(getResources(), sp);
        // The locale is applied to the application resources as well as the activity's, so strings
        // loaded through either context use the same language; it is done before setContentView so
        // the layout inflates in that language.
        update(TankApp.AppCtx.getResources(), sp);
        setContentView(R.layout.activity_photo_p_m);
        initView();
        ShowCheckPhotoDialog();
        TankApp.addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applied again on every resume so later getString calls follow a language changed
        // elsewhere; views that were already inflated keep their text.
        String sp = TankApp.getSP().load("chooseLanguage", "");
        update(getResources(), sp);
        update(TankApp.AppCtx.getResources(), sp);
    }

    /**
     * Sets the configuration locale of the given Resources to the given language code, or to the
     * phone language when the code is empty, and pushes it back with the current display metrics.
     */
    private void update(Resources res, String type) {

        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        if (type.equals("")) {
            conf.locale = new Locale(PhoneUtils.getPhoneLanguage(this));
        } else {
            conf.locale = new Locale(type);
        }
        res.updateConfiguration(conf, dm);
    }


    /**
     * Binds the views and listeners, copies the KeyData flags, and seeds the spinners; it reads
     * the "keyData" extra without a null check, so the caller must always supply it.
     */
    private void initView() {

        mold   = getIntent().getIntExtra("mold",0);
        mIvLeft = findViewById(R.id.iv_left);
        mIvLeft.setOnClickListener(this);
        mIvRight = findViewById(R.id.iv_right);
        mIvRight.setOnClickListener(this);
        mIvBottom = findViewById(R.id.iv_down);
        mIvBottom.setOnClickListener(this);
        mIvTop = findViewById(R.id.iv_up);
        mIvTop.setOnClickListener(this);
        mCropImageView = findViewById(R.id.cropImageView);
        mCustomKeyView = findViewById(R.id.customKeyView);
        mCropView = findViewById(R.id.cropImage);
        mCustView = findViewById(R.id.customKey);
        mCropBt = findViewById(R.id.cropBt);
        mCropBt.setOnClickListener(this);
        mRotateBt = findViewById(R.id.rotateBt);
        mRotateBt.setOnClickListener(this);
        mOk = findViewById(R.id.ok);
        mOk.setOnClickListener(this);
        mLast = findViewById(R.id.last);
        mLast.setOnClickListener(this);
        mTip = findViewById(R.id.tip);
        mAgainBt = findViewById(R.id.again);
        mAgainBt.setOnClickListener(this);

        KeyData serializable = (KeyData) getIntent().getSerializableExtra("keyData");
        mKeyData = serializable;
        isHead = serializable.isBooleanYes();
        mCentreYes = serializable.isBooleanCentreYes();
        mUpYes = serializable.isBooleanUpYes();
        mDownYes = serializable.isBooleanDownYes();
        mCbYes = serializable.isCbYes();
        mCutA = serializable.isCtA();
        mCutB = serializable.isCtB();
        mCutAA = serializable.isCtAA();
        // The key view receives the flags in the order centre, down, up, cb, A, B, AA; down comes
        // before up here.
        mCustomKeyView.setBoolean(mCentreYes, mDownYes, mUpYes, mCbYes, mCutA, mCutB, mCutAA);

        // Starts the tooth count at 4 so it agrees with lockSum[0], which the tooth-count spinner
        // shows first.
        serializable.getBaseKey().mToothCount = 4;
        lockSum = new Integer[]{4,5,6,7,8,9,10,11,12};
        mPly = new Integer[]{200,220,230,240,250,280,300};

        thickness = findViewById(R.id.thickness);
        mLockSum = findViewById(R.id.locksum);
        thickness.setAdapter(new ArrayAdapter<Integer>(this, android.R.layout.simple_spinner_item, mPly));
        mLockSum.setAdapter(new ArrayAdapter<Integer>(this, android.R.layout.simple_spinner_item, lockSum));
        thickness.setOnItemSelectedListener(onItemPlyClick);
        mLockSum.setOnItemSelectedListener(onItemSelectedListener);
        // Default thickness, equal to mPly[0].
        KeyPly = 200;
    }

    /**
     * Stores the picked thickness; no view is redrawn, since the value is only read in finishs.
     */
    private AdapterView.OnItemSelectedListener onItemPlyClick = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            KeyPly = mPly[position];
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Writes the picked tooth count into both the KeyData base key and the key view so they stay
     * in step; for example, position 3 sets 7 in both.
     */
    private AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            mKeyData.getBaseKey().mToothCount =   lockSum[position];
           mCustomKeyView .setToothCount( lockSum[position]);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * The chooser cannot be dismissed by touching outside it, so the user must pick a source or
     * press back, and back closes the whole activity.
     */
    private void ShowCheckPhotoDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.custom_key_DialogTitle);
        builder.setPositiveButton(R.string.custom_key_Camera, (dialog, which) -> {
            dialog.dismiss();
            // Request code 2 marks the camera and 1 marks the album; onActivityResult treats both
            // the same way.
            startActivityForResult(new Intent(getApplicationContext(),CameraActivity.class),2);
        });
        builder.setNegativeButton(R.string.custom_key_PhotoAlbum, (dialog, which) -> {
            dialog.dismiss();
            Intent intent = new Intent();
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            // Below API 19 the generic GET_CONTENT picker is used; from 19 on, OPEN_DOCUMENT goes
            // through the Storage Access Framework.
            if (Build.VERSION.SDK_INT < 19) {
                intent.setAction(Intent.ACTION_GET_CONTENT);
            } else {
                intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            }
            startActivityForResult(intent,1);
        });
        // Only the first back-key event (repeat count 0) closes the chooser and finishes the
        // activity; returning false leaves the event unconsumed.
        builder.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                mDialog.dismiss();
                finish();
            }
            return false;
        });
        // Not cancelable, so a back press is handled only by the key listener above.
        builder.setCancelable(false);
        mDialog = builder.create();
        builder.show();
    }

    @Override
    protected void onDestroy() {
        // Removes the entry that onCreate added to TankApp's activity list.
        super.onDestroy();
        TankApp.removeActivity(this);
    }

    // Current step of the measuring wizard
    private int mAdjustState = 0;
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            return false;
        }
    });
    /**
     * URI of the last picked photo, read from the result Intent's data.
     */
    private Uri mPhotoUri;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any successful result from either picker loads the image into the crop view; a result of
        // 0 (RESULT_CANCELED) reopens the chooser, so the user cannot stay on an empty crop
        // screen.
        if (resultCode == Activity.RESULT_OK && (requestCode == 2 || requestCode == 1)) {
            mPhotoUri = data.getData();
            mCropImageView.setImageURI(mPhotoUri);
            // The crop frame starts at half the image size, keeps a 16:5 width-to-height ratio,
            // and cannot shrink below 91 dp.
            mCropImageView.setInitialFrameScale(0.5f);
            mCropImageView.setCustomRatio(16,5);
            mCropImageView.setMinFrameSizeInDp(91);
        } else if (resultCode == 0) {
            ShowCheckPhotoDialog();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cropBt:
                // Cropping moves the wizard from 0 to 1. The crop panel is then hidden, so this
                // increment runs once per photo until "again" resets the state.
                mAdjustState++;
                mCustomKeyView.setBitMap(mCropImageView.getCroppedBitmap());
                mCropView.setVisibility(View.GONE);
                mCustView.setVisibility(View.VISIBLE);
                break;
            case R.id.rotateBt:
                mCropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                break;
            case R.id.ok:
                // Each forward step calls setPlan with the current step number and then increments
                // it, so at state n the view shows plan n-1. Steps that need no line for this key
                // call finishs and return without changing the state.
                switch (mAdjustState) {
                    // Step 1 shows the back button and the tooth-count spinner, which stays
                    // visible only during state 2.
                    case 1:
                        mCustomKeyView.setIsHOrE(isHead);
                        mCustomKeyView.setPlan(mAdjustState);
                        mLast.setVisibility(View.VISIBLE);
                        mTip.setText(getString(R.string.model_photo1));
                        mAdjustState++;
                        mLockSum.setVisibility(View.VISIBLE);
                        break;
                    // Hides the tooth-count spinner again; a key with the head flag gets a
                    // different tip.
                    case 2:
                        mLockSum.setVisibility(View.GONE);
                        mCustomKeyView.setPlan(mAdjustState);
                        String str = getString(R.string.model_photo2);
                        if (mKeyData.isBooleanYes()) {
                             str = getString(R.string.model_photo3);
                        }
                        mTip.setText(str);
                        mAdjustState++;
                        break;
                    // When the stored "modelCutsType" is 3, only one instruction is shown and the
                    // thickness spinner stays hidden; otherwise thickness is offered, and the cb
                    // flag adds a first instruction, giving three numbered lines instead of two.
                    case 3:
                            if (TankApp.getSP().load("modelCutsType", 0) == 3) {
                                mTip.setText("1."+getString(R.string.photo_p_m2));
                                thickness.setVisibility(View.GONE);
                            }else {
                                thickness.setVisibility(View.VISIBLE);
                                if (mCbYes){
                                    mTip.setText("1."+getString(R.string.photo_p_m1)+"\n2."+getString(R.string.photo_p_m2)+"\n3."+getString(R.string.photo_p_m3));
                                }else {
                                    mTip.setText("1."+getString(R.string.photo_p_m2)+"\n2."+getString(R.string.photo_p_m3));
                                }
                            }
                        mCustomKeyView.setPlan(mAdjustState);
                        mAdjustState++;
                        break;
                    // First optional step. A head key always continues with photo5, and a non-head
                    // key continues for up or down (up wins if both are set) or for a cut flag. A
                    // non-head key with none of these finishes at once: with all flags false, the
                    // fourth OK press calls finishs.
                    case 4:
                        String ppp = "";
                        if (isHead){
                            ppp = getString(R.string.photo5);
                        }else {
                            if (mUpYes || mDownYes) {
                                if (mUpYes) {
                                    ppp = getString(R.string.photo1)+"\n"+getString(R.string.photo2);
                                } else if (mDownYes) {
                                    ppp = getString(R.string.photo1)+"\n"+getString(R.string.photo3);
                                }
                            } else if (mCutAA && mCutA || mCutA || mCutB) {
                                if (mCutAA&& mCutA){
                                    ppp = getString(R.string.photo_p_m4);
                                }else  if (mCutA){
                                    ppp = getString(R.string.photo_p_m5);
                                }else  if (mCutB){
                                    ppp = getString(R.string.photo_p_m7);
                                }

                            }else {
                                    finishs();
                                return;
                            }
                        }
                        // Thickness was only offered during step 3, so it is hidden from here on.
                        thickness.setVisibility(View.GONE);
                        mCustomKeyView.setPlan(mAdjustState);
                        mAdjustState++;
                            mTip.setText(ppp);
                            break;

                    // Each branch picks the second optional measurement. Example: a non-head key
                    // with up set, down unset and no cut flags fails every test up to the one for
                    // a non-head key with neither up nor down, also fails that one, then has no
                    // cut flag, so the fifth OK press finishes.
                    case 5:
                        String ppa = "";
                        if (!isHead && (mUpYes && mDownYes)) {
                            ppa = getString(R.string.photo1)+"\n"+getString(R.string.photo3);
                        }else if (!isHead && !(mUpYes || mDownYes) && (mCutAA && mCutA)) {
                            ppa = getString(R.string.photo_p_m6);
                        }else if (!isHead && !(mUpYes || mDownYes) && mCutA && mCutB) {
                            ppa = getString(R.string.photo_p_m7);
                        }else if (isHead && (mUpYes || mDownYes)) {
                            if (mUpYes) {
                                ppa = getString(R.string.photo1)+"\n"+getString(R.string.photo2);
                            } else if (mDownYes) {
                                ppa = getString(R.string.photo1)+"\n"+ getString(R.string.photo3);
                            }
                        }else if (!isHead && !(mUpYes || mDownYes)) {
                            finishs();
                            return;
                        }else if (mCutAA && mCutA || mCutA || mCutB) {
                            if (mCutAA && mCutA) {
                                ppa = getString(R.string.photo_p_m4);
                            } else if (mCutA) {
                                ppa = getString(R.string.photo_p_m5);
                            } else if (mCutB) {
                                ppa = getString(R.string.photo_p_m7);
                            }
                        }else {
                            finishs();
                            return;
                        }
                        mCustomKeyView.setPlan(mAdjustState);
                        mAdjustState++;
                        mTip.setText(ppa);
                        break;
                    // Third optional step, reached only by keys that needed every earlier step.
                    // Example: a head key with up only and no cuts showed photo5 and then
                    // photo1/photo2, fails each test here, and finishes through the final else
                    // because it is a head key.
                    case 6:
                        String pad = "";
                        if (isHead && (mUpYes && mDownYes)) {
                            pad = getString(R.string.photo1)+"\n"+getString(R.string.photo3);
                        }else if (isHead && (mCutAA && mCutA)) {
                            if ((mUpYes || mDownYes)) {
                                pad = getString(R.string.photo_p_m4);
                            }else {
                                pad = getString(R.string.photo_p_m6);
                            } }else if (isHead && (mUpYes || mDownYes) && !(mCutAA && mCutA)&& (mCutA || mCutB)){
                            if (mCutA){
                                pad = getString(R.string.photo_p_m5);
                            }else  if (mCutB){
                                pad = getString(R.string.photo_p_m7);
                            }
                        }else if (!isHead && (mUpYes != mDownYes) && mCutAA && mCutA){
                            pad = getString(R.string.photo_p_m6);
                        }else if (isHead&& !(mCutAA && mCutA)&& mCutA && mCutB){
                             pad = getString(R.string.photo_p_m7);
                        }else {
                              if (!(isHead)&& (mUpYes &&mDownYes)) {
                                  if (mCutAA && mCutA) {
                                      pad = getString(R.string.photo_p_m4);
                                  } else if (mCutA) {
                                      pad = getString(R.string.photo_p_m5);
                                  } else if (mCutB) {
                                      pad = getString(R.string.photo_p_m7);
                                  } else {
                                      finishs();
                                      return;
                                  }
                              } else {
                              finishs();
                            return;
                          }
                      }
                        mCustomKeyView.setPlan(mAdjustState);
                        mAdjustState++;
                        mTip.setText(pad);
                        break;
                    // Fourth optional step; only the four flag combinations tested here continue,
                    // and each of them ends with the last cut text, photo_p_m4 through photo_p_m7.
                    case 7:
                        String paaa = "";
                        if (isHead && (mUpYes && mDownYes) && (mCutAA && mCutA)) {
                            paaa = getString(R.string.photo_p_m4);
                        }else if (isHead && (mUpYes && mDownYes) && !(mCutAA && mCutA)&& (mCutA || mCutB)){

                                if (mCutA){
                                    paaa = getString(R.string.photo_p_m5);
                                }else  if (mCutB){
                                    paaa = getString(R.string.photo_p_m7);
                                }

                        }else if (!isHead && (mUpYes || mDownYes) && mCutAA && mCutA){
                            paaa = getString(R.string.photo_p_m6);
                        }else if ((!isHead && (mUpYes || mDownYes) && !(mCutAA && mCutA)&& mCutA && mCutB) ) {
                        paaa = getString(R.string.photo_p_m7);
                    }else {
                            finishs();
                            return;
                        }

                        mCustomKeyView.setPlan(mAdjustState);
                        mAdjustState++;
                        mTip.setText(paaa);
                        break;
                    // Only a head key with both up and down, combined with AA and A or with A and
                    // B, reaches a fifth optional step.
                    case 8:
                        String pa = "";
                        if (isHead && (mUpYes && mDownYes) && (mCutAA && mCutA)){
                            pa = getString(R.string.photo_p_m6);
                        }else if (isHead && (mUpYes && mDownYes) && !(mCutAA && mCutA)&& mCutA && mCutB){
                            pa = getString(R.string.photo_p_m7);
                        }else {
                            finishs();
                            return;
                        }
                        mCustomKeyView.setPlan(mAdjustState);
                        mAdjustState++;
                        mTip.setText(pa);
                        break;

                    // Every step has been shown, so the result is sent.
                    case 9:
                        finishs();
                        break;
                }
                break;
            // Each back step first decrements the state and then sets plan state-1, giving the
            // view the plan it had when that state was first reached. For example, from state 4
            // (plan 3) it goes to state 3 with plan 2. It then rebuilds the tip that the forward
            // step had shown on entering that state.
            case R.id.last:
                switch (mAdjustState) {
                    // Returns to state 1, which has plan 0, no tooth spinner and no back button,
                    // so the user cannot go back past the first line.
                    case 2:
                        mLockSum.setVisibility(View.GONE);
                        mAdjustState--;
                        mCustomKeyView.setPlan(mAdjustState - 1);
                        mLast.setVisibility(View.GONE);
                        mTip.setText(R.string.custom_key_text_RedLine);
                        break;
                    // Back to the tooth-count step, so its spinner reappears.
                    case 3:
                        mAdjustState--;
                        mCustomKeyView.setPlan(mAdjustState - 1);
                        mTip.setText(getString(R.string.model_photo1));
                        mLockSum.setVisibility(View.VISIBLE);
                        break;
                    // Thickness is first offered on leaving state 3, so it is hidden again when
                    // going back to 3.
                    case 4:
                        mAdjustState--;
                        mCustomKeyView.setPlan(mAdjustState - 1);
                         String strr = getString(R.string.model_photo2);
                        if (mKeyData.isBooleanYes()) {
                             strr  =getString(R.string.model_photo3);
                        }
                        mTip.setText(strr);
                        thickness.setVisibility(View.GONE);
                        break;
                    // Rebuilds the step-3 instructions from the same "modelCutsType" and cb rules,
                    // and shows the thickness spinner again.
                    case 5:
                        mAdjustState--;
                        mCustomKeyView.setPlan(mAdjustState - 1);
                        if (TankApp.getSP().load("modelCutsType", 0) == 3) {
                            thickness.setVisibility(View.GONE);
                            mTip.setText("1."+getString(R.string.photo_p_m2));
                        }else {
                            thickness.setVisibility(View.VISIBLE);
                            if (mKeyData.isCbYes()){
                                mTip.setText("1."+getString(R.string.photo_p_m1)+"\n2."+getString(R.string.photo_p_m2)+"\n3."+getString(R.string.photo_p_m3));
                            }else {
                                mTip.setText("1."+getString(R.string.photo_p_m2)+"\n2."+getString(R.string.photo_p_m3));
                            }
                        }

                        break;
                    // Rebuilds the step-4 tip using the same priority as forward step 4: head,
                    // then up or down, then AA with A, then A, then B.
                    case 6:
                        mAdjustState--;
                        mCustomKeyView.setPlan(mAdjustState - 1);
                        String ss = "";
                        if (mKeyData.isBooleanYes()){
                            ss = getString(R.string.photo5);
                        }else if (mKeyData.isBooleanUpYes() || mKeyData.isBooleanDownYes()) {
                            if ( mKeyData.isBooleanUpYes()) {
                                ss = getString(R.string.photo1)+"\n"+ getString(R.string.photo2);
                            } else if ( mKeyData.isBooleanDownYes()) {
                                ss =  getString(R.string.photo1)+"\n"+ getString(R.string.photo3);
                            }
                        }else   if ((mKeyData.isCtA() && mKeyData.isCtAA()||mKeyData.isCtA()|| mKeyData.isCtB() ) ) {
                            if (mKeyData.isCtA() && mKeyData.isCtAA()) {
                                ss = getString(R.string.photo_p_m4);
                            } else if (mKeyData.isCtA()) {
                                ss = getString(R.string.photo_p_m5);
                            } else if (mKeyData.isCtB()) {
                                ss = getString(R.string.photo_p_m7);
                            }
                        }

                        mTip.setText(ss);
                        break;

                    // Rebuilds the step-5 tip from the flags in the same order of tests as forward
                    // step 5.
                    case 7:
                        mAdjustState--;
                        mCustomKeyView.setPlan(mAdjustState - 1);
                        String sss = "";
                        if (mKeyData.isBooleanYes() && (mKeyData.isBooleanUpYes() || mKeyData.isBooleanDownYes())) {
                            if ( mKeyData.isBooleanUpYes()) {
                                sss = getString(R.string.photo1)+ "\n"+ getString(R.string.photo2);
                            } else if ( mKeyData.isBooleanDownYes()) {
                                sss = getString(R.string.photo1)+ "\n"+ getString(R.string.photo3);
                            }
                        }else if (!mKeyData.isBooleanYes() && mKeyData.isBooleanUpYes()&&  mKeyData.isBooleanDownYes()) {
                            sss = getString(R.string.photo1)+ "\n"+ getString(R.string.photo3);
                        }else if (!mKeyData.isBooleanYes() &&!mKeyData.isBooleanUpYes()&& !mKeyData.isBooleanDownYes() &&  mKeyData.isCtAA() && mKeyData.isCtA() ) {
                            sss =getString(R.string.photo_p_m6);
                        }else if (!mKeyData.isBooleanYes() &&!mKeyData.isBooleanUpYes()&& !mKeyData.isBooleanDownYes() &&(!mKeyData.isCtAA() || !mKeyData.isCtA()) && mKeyData.isCtA()  && mKeyData.isCtB() ) {
                            sss =getString(R.string.photo_p_m7);
                        }else if ((mKeyData.isCtA() && mKeyData.isCtAA()||mKeyData.isCtA()|| mKeyData.isCtB() ) ) {
                            if (mKeyData.isCtA() && mKeyData.isCtAA()) {
                                sss = getString(R.string.photo_p_m4);
                            } else if (mKeyData.isCtA()) {
                                sss = getString(R.string.photo_p_m5);
                            } else if (mKeyData.isCtB()) {
                                sss = getString(R.string.photo_p_m7);
                            }
                        }
                        mTip.setText(sss);
                        break;
                    // Rebuilds the step-6 tip; combinations not listed leave the tip empty.
                    case 8:
                        mAdjustState--;
                        mCustomKeyView.setPlan(mAdjustState - 1);
                        String ssss = "";
                        if (mKeyData.isBooleanYes() && mKeyData.isBooleanUpYes() && mKeyData.isBooleanDownYes()) {
                            ssss = getString(R.string.photo1) + "\n" + getString(R.string.photo3);

                        } else if (mKeyData.isBooleanYes()&&(mKeyData.isBooleanUpYes() || mKeyData.isBooleanDownYes()) &&mKeyData.isCtAA() && mKeyData.isCtA() ) {
                            ssss = getString(R.string.photo_p_m4);
                        }else if (mKeyData.isBooleanYes()&&(mKeyData.isBooleanUpYes() || mKeyData.isBooleanDownYes()) && (!mKeyData.isCtAA() || !mKeyData.isCtA()) &&(mKeyData.isCtA() || mKeyData.isCtB()) ) {
                            if (mKeyData.isCtA()) {
                                ssss = getString(R.string.photo_p_m5);
                            } else if (mKeyData.isCtB()) {
                                ssss = getString(R.string.photo_p_m7);
                            }
                        }else if (!mKeyData.isBooleanYes() && ( mKeyData.isBooleanUpYes() || mKeyData.isBooleanDownYes() )&& mKeyData.isCtAA()&& mKeyData.isCtA()) {
                            ssss = getString(R.string.photo_p_m6);
                        }else if (!mKeyData.isBooleanYes() && (mKeyData.isBooleanUpYes() ||mKeyData.isBooleanDownYes())&& (!mKeyData.isCtAA()|| ! mKeyData.isCtA()) &&  mKeyData.isCtA() && mKeyData.isCtB()) {
                            ssss = getString(R.string.photo_p_m7);
                        }

                        mTip.setText(ssss);
                        break;
                    // Rebuilds the step-7 tip.
                    case 9:
                        mAdjustState--;
                        mCustomKeyView.setPlan(mAdjustState - 1);
                        String s = "";
                        if (mKeyData.isBooleanYes() && mKeyData.isBooleanUpYes() && mKeyData.isBooleanDownYes()&&mKeyData.isCtAA() && mKeyData.isCtA() ) {
                            s = getString(R.string.photo_p_m4);
                        }else if (mKeyData.isBooleanYes()&&mKeyData.isBooleanUpYes() && mKeyData.isBooleanDownYes()&& (!mKeyData.isCtAA() || !mKeyData.isCtA()) &&(mKeyData.isCtA() || mKeyData.isCtB()) ) {
                            if (mKeyData.isCtA()) {
                                s = getString(R.string.photo_p_m5);
                            } else if (mKeyData.isCtB()) {
                                s = getString(R.string.photo_p_m7);
                            }
                        }else if (!mKeyData.isBooleanYes() && ( mKeyData.isBooleanUpYes() || mKeyData.isBooleanDownYes() )&& mKeyData.isCtAA()&& mKeyData.isCtA()) {
                            s = getString(R.string.photo_p_m6);
                        }else if (!mKeyData.isBooleanYes() && (mKeyData.isBooleanUpYes() ||mKeyData.isBooleanDownYes())&& (!mKeyData.isCtAA()|| ! mKeyData.isCtA()) &&  mKeyData.isCtA() && mKeyData.isCtB()) {
                            s = getString(R.string.photo_p_m7);
                        }
                        mTip.setText(s);
                        break;
                }
                break;
            case R.id.again:
                // Asks for confirmation before throwing away the current photo and all placed
                // lines.
                new AlertDialog.Builder(this).setMessage(R.string.custom_key_tips_Again).
                        setPositiveButton(R.string.confirm, (dialog, which) -> {
                            ShowCheckPhotoDialog();
                            mCropView.setVisibility(View.VISIBLE);
                            mCustView.setVisibility(View.GONE);
                            mLast.setVisibility(View.INVISIBLE);
                            // Back to the crop stage: the chooser reopens, the crop panel returns,
                            // the back button is hidden, and the next crop starts again at step 1.
                            mAdjustState = 0;
                            mTip.setText(R.string.custom_key_text_RedLine);
                            mOk.setText(R.string.custom_key_button_Next);
                        }).setNegativeButton(R.string.cancel,
                        (dialog, which) -> dialog.dismiss()).create().show();
                break;
            // Each arrow tells the key view which way to move the current line: left passes 1,
            // right 2, up 3 and down 4.
            case R.id.iv_down:
                mCustomKeyView.setDrawLine(4);
                break;
            case R.id.iv_left:
                mCustomKeyView.setDrawLine(1);
                break;
            case R.id.iv_right:
                mCustomKeyView.setDrawLine(2);
                break;
            case R.id.iv_up:
                mCustomKeyView.setDrawLine(3);
                break;
            default:
                break;
        }
    }

    /**
     * Packs the key view's KeyData and measured values into string extras for ModelCutsActivity.
     * It does not finish this activity.
     */
    private void finishs() {

        Intent intent = new Intent(this, ModelCutsActivity.class);
        intent.putExtra("keyData", mCustomKeyView.getKeyData(mKeyData));
        // Indices 0 to 4 are always read, so the list needs at least five entries. With the centre
        // flag and B set, index 16 is read, so it then needs at least seventeen.
        List<Integer> doubleList = mCustomKeyView.getDoubleList();
        intent.putExtra("str7", String.valueOf(doubleList.get(1)));
        intent.putExtra("str8", String.valueOf(doubleList.get(2)));
        intent.putExtra("str12", String.valueOf(KeyPly));//厚度
        intent.putExtra("str11", String.valueOf(doubleList.get(0)));
        // The cut extras are only sent for a centre key: AA with A uses indices 5-10, otherwise A
        // alone uses 11-13. Within each triple, str4 takes the third index and str3 the second.
        if (mCentreYes) {
               if ((mCutAA&& mCutA)){
                    intent.putExtra("str2", String.valueOf(doubleList.get(5)));
                    intent.putExtra("str4", String.valueOf(doubleList.get(7)));
                    intent.putExtra("str3", String.valueOf(doubleList.get(6)));

                    intent.putExtra("str15", String.valueOf(doubleList.get(8)));
                    intent.putExtra("str16", String.valueOf(doubleList.get(10)));
                    intent.putExtra("str17", String.valueOf(doubleList.get(9)));
                } else  if (mCutA){
                    intent.putExtra("str2", String.valueOf(doubleList.get(11)));
                    intent.putExtra("str4", String.valueOf(doubleList.get(13)));
                    intent.putExtra("str3", String.valueOf(doubleList.get(12)));
                }
            // B writes indices 14-16 into str15, str16 and str17; when AA and A are also set, this
            // overwrites the values taken from 8-10.
            if (mCutB){
                intent.putExtra("str15", String.valueOf(doubleList.get(14)));
                intent.putExtra("str16", String.valueOf(doubleList.get(16)));
                intent.putExtra("str17", String.valueOf(doubleList.get(15)));
            }


        }

        // Indices 3 and 4 are sent for every key, whatever the flags.
        intent.putExtra("str9", String.valueOf(doubleList.get(3)));
        intent.putExtra("str10", String.valueOf(doubleList.get(4)));

        intent.putExtra("mold",mold);
        // Blocks the calling thread, which is the UI thread since this runs from onClick, for 500
        // ms before the next activity starts.
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        startActivity(intent);
    }
}
