/*
 * Runs one measuring and cutting session for a key over Bluetooth, and turns its result into a
 * saved key record. initView reads a KeyData and many string extras from the launching Intent, and
 * initData turns them into a separate BaseKey template, mBaseKey. Pressing start sends read
 * command 81 or 82, chosen by the stored "modelCutsType" value, on a worker thread. That thread
 * writes the results into mBaseKey and the KeyData's own base key, then posts message 200 so
 * mHandler shows the result panel. Saving runs baocun, which calls createKeyData to build a text
 * package and passes the record to HTTPAPI.history.
 */
package tech.a2m2.tank.ui.keymodelin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import tech.a2m2.tank.R;
import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.bluetooth.BtSender;
import tech.a2m2.tank.bluetooth.IBtCallback;
import tech.a2m2.tank.btcmd.impl.ReadCodeCmd;
import tech.a2m2.tank.command.BtAckFrame;
import tech.a2m2.tank.command.BtCmd;
import tech.a2m2.tank.data.BaseKey;
import tech.a2m2.tank.data.KeyUtils;
import tech.a2m2.tank.http.HTTPAPI;
import tech.a2m2.tank.javabean.HelloNative;
import tech.a2m2.tank.javabean.KeyData;
import tech.a2m2.tank.javabean.MyKeyData;
import tech.a2m2.tank.resultcmd.BaseCmdResult;
import tech.a2m2.tank.resultcmd.impl.ModelCutCmdResult;
import tech.a2m2.tank.resultcmd.impl.ReadCodeCmdResult;
import tech.a2m2.tank.ui.activity.BaseActivity;
import tech.a2m2.tank.ui.fragment.BlueToothFragment;
import tech.a2m2.tank.utils.ClickTimeUtils;
import tech.a2m2.tank.utils.FilesInputStream;
import tech.a2m2.tank.utils.GlideUtils;
import tech.a2m2.tank.utils.PropertiesUtil;
import tech.a2m2.tank.view.DialogViews;

/**
 * One click listener serves every control. The tv_btn branch is a small state machine keyed on the
 * button's current text, so each step sets the label the next tap must match. mKeyData, mBaseKey,
 * mList, mLists and mToothLevelCount are written by worker threads and by mHandler, and both read
 * them.
 */
public class ModelCutsActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTvBtn;
    private ImageView mIv;
    private RelativeLayout mRyStop;
    /**
     * Drawable resource name that onClick shows after "Next". initData builds it next to mString,
     * which names the GIF asset played first.
     */
    private String str;
    private String mString;
    private BlueToothFragment mFragment;
    private LinearLayout mLinearLayout;
    private TextView mTvFinish;
    private DialogViews mDialogViews;
    private EditText mEdNameModel;
    private EditText medKeyName;
    private BtSender mBtSend;
    private ImageView mIvStop;
    private ModelCutCmdResult mModelCutCmdResult;
    private KeyData mKeyData;
    /**
     * Copied from KeyData.isBooleanYes(). readCode only writes str8 into slot 2 of the self-width
     * list when it is set.
     */
    private boolean isHead;
    private boolean mBooleanDownYes;
    private boolean mBooleanUpYes;
    /**
     * Target level count that SelectList stops at. Callers set this field before each SelectList
     * call, because the method reads it rather than taking it as a parameter.
     */
    private int mToothLevelCount;
    private LinearLayout mLyFinish;
    private LinearLayout mLySure;
    /**
     * Level-count choices for the dialog opened from ed_key_cut_depth. readCodes fills it with
     * every count from the smallest result it saw up to the chosen one.
     */
    private List<String> mListString;
    /**
     * Levels picked by the last SelectList run with the chosen target. Message 200 and message 1
     * display them as a list with a trailing comma.
     */
    private ArrayList<Integer> mLists;
    private LinearLayout ly_key_cut_depth;
    private TextView tv_key_cut_depth;
    /**
     * Shows the current level count, starting at "7" to match mToothLevelCount, and opens the
     * count chooser when tapped.
     */
    private TextView ed_key_cut_depth;
    /**
     * Sorted distinct values collected by readCodes. Message 1 filters it again, so it has to stay
     * as read rather than be replaced by the filtered list.
     */
    private ArrayList<Integer> mList;
    /**
     * Raw Intent extras, parsed with Integer.parseInt in initData and readCode. A missing or empty
     * value is treated as 0 or as the default the branch picks. A non-numeric value throws
     * NumberFormatException.
     */
    private String str2;
    private String str4;
    private String str5;
    private String str7;
    private String str8;
    private String str9;
    private String str10;
    private String str11;
    private String str12;
    private String str15;
    private String str16;
    private String str17;
    /**
     * Values above 7 switch the cut depth, the GIF choice, the thickness override, the slot 3
     * source and the "type" extra passed on.
     */
    private int mold;
    /**
     * Template key built by initData. readCode writes command 81 results into it, and tv_model
     * saves it as a type 1 record.
     */
    private BaseKey mBaseKey;
    private String str3;
    private boolean mBooleanCentreYes;
    private boolean mCbYes;
    private boolean mCtA;
    private boolean mCtB;
    /**
     * mCtAA, mCtA and mCtB also gate slots 8 to 10: str15 to str17 are only used when (mCtAA &&
     * mCtA) || mCtB.
     */
    private boolean mCtAA;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model_cuts);
        initView();
        // initView has already called finish and returned early when the Intent has no key.
        // Stopping here keeps initListener and initData from dereferencing a null mKeyData.
        if (mKeyData == null) {
            return;
        }
        initListener();
        initData();
    }

    private void initView() {
        // Registered before anything else and removed in onDestroy. Every callback method in
        // mIBtCallback is empty.
        TankApp.mBluetoothLeService.registerListener(mIBtCallback);
        // Matches the "7" that initView later writes into ed_key_cut_depth.
        mToothLevelCount = 7;
        mFragment = new BlueToothFragment();
        mDialogViews = new DialogViews(this);
        mBtSend = BtSender.getInstance(true);
        mBtSend.activity = this;
        // The session needs the KeyData passed as "keyData". Without it the user sees an error
        // toast and the activity closes.
        mKeyData = (KeyData) getIntent().getSerializableExtra("keyData");
        if (mKeyData == null) {
            toast(getString(R.string.app_error_key));
            finish();
            return;
        }

        str2 = getIntent().getStringExtra("str2");
        str4 = getIntent().getStringExtra("str4");
        str5 = getIntent().getStringExtra("str5");
        str7 = getIntent().getStringExtra("str7");
        str8 = getIntent().getStringExtra("str8");
        str9 = getIntent().getStringExtra("str9");
        str10 = getIntent().getStringExtra("str10");
        str11 = getIntent().getStringExtra("str11");
        str12 = getIntent().getStringExtra("str12");
        str15 = getIntent().getStringExtra("str15");
        str16 = getIntent().getStringExtra("str16");
        str17 = getIntent().getStringExtra("str17");
        str3 = getIntent().getStringExtra("str3");
        mold = getIntent().getIntExtra("mold", 0);
        // The depth is written into the passed KeyData's base key, not into mBaseKey. readCodes
        // encodes that key, so mold 8 or above sends 270 and lower values send 110.
        if (mold > 7) {
            mKeyData.getBaseKey().mCutDepth = 270;
        } else {
            mKeyData.getBaseKey().mCutDepth = 110;
        }
        mBooleanCentreYes = mKeyData.isBooleanCentreYes();
        mBooleanDownYes = mKeyData.isBooleanDownYes();
        mBooleanUpYes = mKeyData.isBooleanUpYes();
        isHead = mKeyData.isBooleanYes();
        mCbYes = mKeyData.isCbYes();
        mCtA = mKeyData.isCtA();
        mCtB = mKeyData.isCtB();
        mCtAA = mKeyData.isCtAA();
        mTvBtn = findViewById(R.id.tv_btn);
        mTvBtn.setOnClickListener(this);
        mIv = findViewById(R.id.iv_img);
        mRyStop = findViewById(R.id.ry_stop);
        mLinearLayout = findViewById(R.id.ly_1);
        mTvFinish = findViewById(R.id.tv_finish);
        mTvFinish.setOnClickListener(this);
        TextView tvModel = findViewById(R.id.tv_model);
        tvModel.setOnClickListener(this);
        TextView tvExit = findViewById(R.id.tv_exit);
        tvExit.setOnClickListener(this);
        mEdNameModel = findViewById(R.id.ed_name_model);
        medKeyName = findViewById(R.id.ed_keyName);
        mLyFinish = findViewById(R.id.ly_finish);
        mLySure = findViewById(R.id.ly_sure);
        mIvStop = findViewById(R.id.iv_imgs);
        ly_key_cut_depth = findViewById(R.id.ly_key_cut_depth);
        tv_key_cut_depth = findViewById(R.id.tv_key_cut_depth);
        ed_key_cut_depth = findViewById(R.id.ed_key_cut_depth);
        ed_key_cut_depth.setText("7");
        ed_key_cut_depth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result code 1 reaches mHandler with the chosen entry of mListString as msg.obj,
                // and case 1 parses it as the new level count.
                mDialogViews.showRv(mHandler, mListString, 1);
            }
        });

    }

    private void initListener() {
        // Both on-screen back controls and the hardware back key open the same prompt. Code 201 is
        // handled by mHandler, which finishes the activity. Code 101 has no case there.
        back.setOnClickListener(v ->
                mDialogViews.showPrompt(mHandler, getString(R.string.model_cutting_exit_yes_or_no),
                        getString(R.string.model_cutting_exit_yes_or_no1), getString(R.string.model_cutting_exit_yes_or_no2), 101, 201));
        mReturnBt.setOnClickListener(v ->
                mDialogViews.showPrompt(mHandler, getString(R.string.model_cutting_exit_yes_or_no),
                        getString(R.string.model_cutting_exit_yes_or_no1), getString(R.string.model_cutting_exit_yes_or_no2), 101, 201));
    }

    /**
     * Picks the animation and image names, then fills mBaseKey from the flags and the str extras.
     * For example, centre and down set, mold 5 and direction 1 give str "model_cuts23" and mString
     * "model_cutting23". Direction 0 with mold 7 or less replaces both with "model_cut3". With
     * mold above 7 the flags are ignored, and the result is "model_cut1" for direction 1 or
     * "model_cut0" otherwise.
     */
    private void initData() {
        str = "model_cuts";
        mString = "model_cutting";
        if (mBooleanCentreYes) {
            str = str + "2";
            mString = mString + "2";
        }
        if (mBooleanDownYes) {
            str = str + "3";
            mString = mString + "3";
        }
        if (mBooleanUpYes) {
            str = str + "4";
            mString = mString + "4";
        }
        if (mold > 7) {


            if (mKeyData.getBaseKey().mDirection == 1) {
                str = "model_cut1";
                mString = str;
            } else {
                str = "model_cut0";
                mString = str;
            }
        } else {
            if (mKeyData.getBaseKey().mDirection == 0) {
                str = "model_cut3";
                mString = str;
            }
        }
        // Plays the GIF asset named by mString. The static image named by str replaces it only
        // when "Next" is tapped.
        GlideUtils.GlideGif(this, getFixtureGif(mString), mIv);
        // Starts from an empty key. The nose comes from the passed key and is overwritten from
        // str3 only in the centre case.
        mBaseKey = KeyUtils.createEmptyKey(0);
        mBaseKey.mNose = mKeyData.getBaseKey().mNose;
        if (mBooleanCentreYes) {
            if (!TextUtils.isEmpty(str4)) {
                mBaseKey.x = Integer.parseInt(str4);
            } else {
                mBaseKey.x = 0;
            }
            if (!TextUtils.isEmpty(str2)) {
                mBaseKey.mKeyLength = Integer.parseInt(str2);
            } else {
                mBaseKey.mKeyLength = 0;
            }
            if (!TextUtils.isEmpty(str3)) {
                mBaseKey.mNose = Integer.parseInt(str3);
            } else {
                mBaseKey.mNose = 0;
            }
        } else {
            mBaseKey.x = 0;
            mBaseKey.mKeyLength = 0;
        }
        // The flag mapping is: centre plus up or down gives 2, centre alone gives 1, up or down
        // without centre gives 3, and none gives 0. The else-if below covers every remaining
        // combination, so mThick is always set here.
        if (mBooleanCentreYes && (mBooleanDownYes || mBooleanUpYes)) {
            mBaseKey.mThick = 2;
        } else if (mBooleanDownYes || mBooleanCentreYes || mBooleanUpYes) {

            if (!mBooleanUpYes && !mBooleanDownYes && mBooleanCentreYes) {
                mBaseKey.mThick = 1;
            } else if (!mBooleanCentreYes && (mBooleanUpYes || mBooleanDownYes)) {
                mBaseKey.mThick = 3;
            }
        } else {
            mBaseKey.mThick = 0;

        }
        // For mold above 7 the flags can override that value. isCtAA gives 5. Otherwise isCtB with
        // isCtA gives 8, isCtB with neither up nor down gives 6, and isCtB alone with up or down
        // gives 7. With neither flag the value from above is kept.
        if (mold > 7) {
            if (mKeyData.isCtAA()) {
                mBaseKey.mThick = 5;

            } else if (mKeyData.isCtB()) {
                if (mKeyData.isCtA()) {
                    mBaseKey.mThick = 8;
                } else if (!mBooleanUpYes && !mBooleanDownYes) {
                    mBaseKey.mThick = 6;
                } else {
                    mBaseKey.mThick = 7;
                }
            }
        }


        mBaseKey.mSide = mKeyData.getBaseKey().mSide;
        mBaseKey.fixture = new String[1];
        // This single entry becomes the bracketed field in createKeyData's header, "[9]".
        mBaseKey.fixture[0] = "9";
        mBaseKey.mCategory = mKeyData.getBaseKey().mCategory;
        mBaseKey.mDirection = mKeyData.getBaseKey().mDirection;
        // The thickness picked on the plain milling photo screen comes as str12.
        if (!TextUtils.isEmpty(str12)) {
            mKeyData.getBaseKey().mPly = Integer.parseInt(str12);
        }
        // The ply is snapped to one of two values, using the passed key's ply after str12 may have
        // replaced it. For example, 230 gives 220 and 250 gives 300.
        if (mKeyData.getBaseKey().mPly <= 230) {
            mBaseKey.mPly = 220;
        } else {
            mBaseKey.mPly = 300;
        }
        // str11 also becomes the passed key's width. For direction 1 it is snapped: 800 gives 1000
        // and 790 gives 780. For any other direction mBaseKey keeps the width from createEmptyKey
        // unless the direction-0 block below sets it.
        if (!TextUtils.isEmpty(str11)) {
            mKeyData.getBaseKey().mWidth = Integer.parseInt(str11);
            if (mBaseKey.mDirection == 1) {
                if (Integer.parseInt(str11) > 790) {
                    mBaseKey.mWidth = 1000;
                } else {
                    mBaseKey.mWidth = 780;
                }
            }
        } else {
            mBaseKey.mWidth = 780;
            mKeyData.getBaseKey().mWidth = 780;
        }
        // Direction 0 takes its width from str8 instead, with the same 790 threshold and 780 when
        // str8 is empty.
        if (mBaseKey.mDirection == 0) {
            if (!TextUtils.isEmpty(str8)) {
                if (Integer.parseInt(str8) > 790) {
                    mBaseKey.mWidth = 1000;
                } else {
                    mBaseKey.mWidth = 780;
                }
            } else {
                mBaseKey.mWidth = 780;
            }
        }
        // Builds 11 parallel slots in two lists, where index i of each list belongs to slot i.
        // readCode and createKeyData address these slots by position, so they depend on both the
        // count and the order. Slot 5 falls to the final else and starts at 0 in both lists.
        for (int i = 0; i < 11; i++) {
            if (i == 0) {
                if (!TextUtils.isEmpty(str11)) {
                    mBaseKey.mToothSelfWidthList.add(Integer.parseInt(str11));
                    mBaseKey.mToothWidthWithStartList.add(0);
                } else {
                    mBaseKey.mToothSelfWidthList.add(0);
                    mBaseKey.mToothWidthWithStartList.add(0);
                }
            } else if (i == 1) {
                // The same stored "modelCutsType" check decides which read command onClick sends
                // and which panel message 200 shows.
                if (TankApp.getSP().load("modelCutsType", 0) == 2) {
                    mBaseKey.mToothSelfWidthList.add(mKeyData.getBaseKey().mPly);
                } else {
                    mBaseKey.mToothSelfWidthList.add(0);
                }
                mBaseKey.mToothWidthWithStartList.add(0);
            } else if (i == 2) {
                if (mBaseKey.mDirection == 0) {
                    if (!TextUtils.isEmpty(str8)) {
                        mBaseKey.mToothWidthWithStartList.add(Integer.parseInt(str8));
                    } else {
                        mBaseKey.mToothWidthWithStartList.add(0);
                    }
                    mBaseKey.mToothSelfWidthList.add(0);
                } else {
                    mBaseKey.mToothSelfWidthList.add(0);
                    mBaseKey.mToothWidthWithStartList.add(0);
                }
            } else if (i == 3) {
                // Slot 3 only gets a start value when up is set. With mold above 7, str9 is tried
                // first and str5 is the fallback. Otherwise only str5 is used.
                if (mBooleanUpYes) {
                    if (mold > 7) {
                        if (!TextUtils.isEmpty(str9)) {
                            mBaseKey.mToothWidthWithStartList.add(Integer.parseInt(str9));
                        } else {
                            if (!TextUtils.isEmpty(str5)) {
                                mBaseKey.mToothWidthWithStartList.add(Integer.parseInt(str5));
                            } else {
                                mBaseKey.mToothWidthWithStartList.add(0);
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(str5)) {
                            mBaseKey.mToothWidthWithStartList.add(Integer.parseInt(str5));
                        } else {
                            mBaseKey.mToothWidthWithStartList.add(0);
                        }
                    }
                } else {
                    mBaseKey.mToothWidthWithStartList.add(0);
                }
                mBaseKey.mToothSelfWidthList.add(0);
            } else if (i == 4) {
                mBaseKey.mToothSelfWidthList.add(0);
                if (mKeyData.isCbYes()) {
                    mBaseKey.mToothWidthWithStartList.add(2);
                } else {
                    mBaseKey.mToothWidthWithStartList.add(0);
                }
            } else if (i == 6) {
                if (!TextUtils.isEmpty(str10)) {
                    mBaseKey.mToothSelfWidthList.add(Integer.parseInt(str10));
                } else {
                    if (!TextUtils.isEmpty(str5)) {
                        mBaseKey.mToothSelfWidthList.add(Integer.parseInt(str5));
                    } else {
                        mBaseKey.mToothSelfWidthList.add(0);
                    }
                }
                // isCbA takes precedence over isCbB, giving 100 or 200 as the start value of slot
                // 6.
                if (mKeyData.isCbA()) {
                    mBaseKey.mToothWidthWithStartList.add(100);
                } else if (mKeyData.isCbB()) {
                    mBaseKey.mToothWidthWithStartList.add(200);
                } else {
                    mBaseKey.mToothWidthWithStartList.add(0);
                }
            } else if (i == 7) {
                mBaseKey.mToothSelfWidthList.add(110);
                mBaseKey.mToothWidthWithStartList.add(0);
            } else if (i == 8) {
                if (!TextUtils.isEmpty(str15)) {
                    // The three same-shaped branches for slots 8 to 10 each keep 0 unless the
                    // string is present and the Ct flags allow it.
                    if ((mCtAA && mCtA) || mCtB) {
                        mBaseKey.mToothSelfWidthList.add(Integer.parseInt(str15));
                    } else {
                        mBaseKey.mToothSelfWidthList.add(0);
                    }
                } else {
                    mBaseKey.mToothSelfWidthList.add(0);
                }
                mBaseKey.mToothWidthWithStartList.add(0);
            } else if (i == 9) {
                if (!TextUtils.isEmpty(str16)) {
                    if ((mCtAA && mCtA) || mCtB) {
                        mBaseKey.mToothSelfWidthList.add(Integer.parseInt(str16));
                    } else {
                        mBaseKey.mToothSelfWidthList.add(0);
                    }
                } else {
                    mBaseKey.mToothSelfWidthList.add(0);
                }
                mBaseKey.mToothWidthWithStartList.add(0);
            } else if (i == 10) {
                if (!TextUtils.isEmpty(str17)) {
                    if ((mCtAA && mCtA) || mCtB) {
                        mBaseKey.mToothSelfWidthList.add(Integer.parseInt(str17));
                    } else {
                        mBaseKey.mToothSelfWidthList.add(0);
                    }
                } else {
                    mBaseKey.mToothSelfWidthList.add(0);
                }
                mBaseKey.mToothWidthWithStartList.add(0);
            } else {
                mBaseKey.mToothSelfWidthList.add(0);
                mBaseKey.mToothWidthWithStartList.add(0);
            }
        }
        // Must equal the number of slots built above. createKeyData uses it to split each list
        // into a first half and, for side 3, a second half.
        mBaseKey.mToothCount = 11;
        // Side 3 doubles both lists to 22 entries. createKeyData writes entries 11 to 21 after a
        // "|" separator.
        if (mBaseKey.mSide == 3) {
            mBaseKey.mToothSelfWidthList.addAll(mBaseKey.mToothSelfWidthList);
            mBaseKey.mToothWidthWithStartList.addAll(mBaseKey.mToothWidthWithStartList);
        }

        // A single 0 level keeps the width list non-empty until readCodes replaces it with the
        // measured levels.
        mBaseKey.mToothWidthList.add(0);
        mBaseKey.mToothLevelCount = mBaseKey.mToothWidthList.size();


    }

    //获取fixture的流
    private byte[] getFixtureGif(String fixture) {
        // Reads the whole asset "<fixture>.gif" from FilesInputStream.IMAGE into one buffer. An
        // IOException is printed and null is returned, and that null goes straight on to
        // GlideUtils.GlideGif.
        try {

            String str = fixture + ".gif";
            InputStream input = FilesInputStream.IMAGE.getFilesStream(str);
            byte[] buffer = new byte[input.available()];
            input.read(buffer);
            return buffer;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Resolves a drawable by name at run time. Android's getIdentifier returns 0 when no drawable
     * has that name.
     */
    public int getResId(String resName, Context context) {
        return context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
    }


    /**
     * isFastDoubleClick only guards the tv_btn branch. The other branches run on every tap.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_btn:
                if (!ClickTimeUtils.isFastDoubleClick()) {

                    // On "Next", swaps the GIF for the static image named by str, then relabels
                    // the button so the next tap starts.
                    if (mTvBtn.getText().toString().equals(getString(R.string.keymodeling_Next))) {

                        mIv.setImageResource(getResId(str, this));
                        mTvBtn.setText(getString(R.string.model_cuts_start));
                    } else if (mTvBtn.getText().toString().equals(getString(R.string.model_cutting_exits))) {
                        finish();
                    } else if (mTvBtn.getText().toString().equals(getString(R.string.model_cuts_start))) {
                        // When dialogCheckBt returns true, the tap ends here, and the label and
                        // panels stay as they were.
                        if (dialogCheckBt(mFragment)) {
                            return;
                        }
                        mRyStop.setVisibility(View.VISIBLE);
                        mIv.setVisibility(View.GONE);
                        mTvBtn.setText(getString(R.string.model_cuts_stop));
                        // Mode 2 reads with command 81 into mBaseKey. Any other mode reads levels
                        // with command 82 from the passed key.
                        if (TankApp.getSP().load("modelCutsType", 0) == 2) {
                            readCode();
                        } else {

                            readCodes();
                        }
                    } else if (mTvBtn.getText().toString().equals(getString(R.string.model_cuts_stop))) {
                        // Pausing relabels the button to "continue", so the next tap takes the
                        // branch that sends the continue command.
                        sendCtrCmdToMachine(BtCmd.getBtCmdPause());
                        mTvBtn.setText(getString(R.string.model_cuts_continue));
                        mDialogViews.showPrompt(mHandler, getString(R.string.model_cuts_stopped), getString(R.string.model_cuts_stoppeds), getString(R.string.model_cuts_continue));

                    } else if (mTvBtn.getText().toString().equals(getString(R.string.model_cuts_continue))) {
                        sendCtrCmdToMachine(BtCmd.getBtCmdContinue());
                        mTvBtn.setText(getString(R.string.model_cuts_stop));
                    }
                }
                break;
            // Takes the same pause path as tv_btn, except that once the label reads "exits" it
            // finishes the activity instead.
            case R.id.iv_imgs:
                if (mTvBtn.getText().toString().equals(getString(R.string.model_cutting_exits))) {
                    finish();
                } else {
                    sendCtrCmdToMachine(BtCmd.getBtCmdPause());
                    mTvBtn.setText(getString(R.string.model_cuts_continue));
                    mDialogViews.showPrompt(mHandler, getString(R.string.model_cuts_stopped), getString(R.string.model_cuts_stoppeds), getString(R.string.model_cuts_continue));

                }

                break;
            // Both buttons save the result. In mode 2 the template is saved as type 1, and only
            // tv_model goes on to ChoiceS_orLActivity. In other modes the passed key is saved as
            // type 2. An empty name shows a toast and returns before TankApp.clearAll runs.
            case R.id.tv_model:
            case R.id.tv_exit:
                if (TankApp.getSP().load("modelCutsType", 0) == 2) {
                    if (mEdNameModel.getText().toString().isEmpty()) {
                        Toast.makeText(this, getString(R.string.model_cuts_name2), Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // baocun returns null when it has already run once or when createKeyData
                        // rejects the key. In that case tv_model shows the error toast and does
                        // not navigate.
                        KeyData keyNumber = baocun(mEdNameModel.getText().toString().trim(), mBaseKey, 1);

                        if (R.id.tv_model == v.getId()) {
                            if (keyNumber != null) {
                                Intent mIntent = new Intent(ModelCutsActivity.this, ChoiceS_orLActivity.class);
                                mIntent.putExtra("keyData", keyNumber);
                                if (mold > 7)
                                    mIntent.putExtra("type", 2);
                                else
                                    mIntent.putExtra("type", 7);

                                startActivity(mIntent);


                            } else {
                                Toast.makeText(this, getString(R.string.model_cuts_erro), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                } else {
                    if (medKeyName.getText().toString().isEmpty()) {
                        Toast.makeText(this, getString(R.string.model_cuts_name1), Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        baocun(medKeyName.getText().toString().trim(), mKeyData.getBaseKey(), 2);
                    }
                }
                TankApp.clearAll();

                break;
            // Shows the running panel again and repeats the command 82 level read from the result
            // screen.
            case R.id.tv_finish:
                mRyStop.setVisibility(View.VISIBLE);
                mIv.setVisibility(View.GONE);
                mTvBtn.setVisibility(View.VISIBLE);
                mTvBtn.setText(getString(R.string.model_cuts_stop));
                mLinearLayout.setVisibility(View.GONE);
                readCodes();

                break;
            default:
                break;
        }

    }

    /**
     * One-shot guard for baocun. Nothing in this class sets it back to true, so every call after
     * the first returns null.
     */
    private boolean clickTrue = true;

    /**
     * Builds the record to store: a MyKeyData for type 2 and a plain KeyData otherwise. Key
     * numbers come from the "CreateKeyNumber" property, starting at 10000. The first save uses
     * 10000 and stores 10001, and the counter moves on even if createKeyData then returns null.
     * Categories 0 to 5 set the icon and four coordinates by direction, and other categories leave
     * them unset.
     */
    private KeyData baocun(String text, BaseKey baseKeys, int type) {
        if (!clickTrue) {

            return null;
        } else {
            clickTrue = false;
        }
        KeyData keyData = new KeyData();
        if (type == 2) {
            keyData = new MyKeyData();
        }

        keyData.setName(text);
        keyData.setIndex("0");
        keyData.setIndexParten("0");
        keyData.setBaseKey(baseKeys);
        keyData.setIconId(mKeyData.getIconId());
        keyData.setKeyDataType("" + type);
        int number = PropertiesUtil.getInstance().getValue("CreateKeyNumber", 10000);
        keyData.setKeyNumber(String.valueOf(number));
        PropertiesUtil.getInstance().setValue("CreateKeyNumber", number + 1);


        switch (baseKeys.mCategory) {
            case 0:
            case 1:
                if (baseKeys.mDirection == 0) {
                    keyData.setIconName("163.png");
                    keyData.setAx(109);
                    keyData.setBx(36);
                    keyData.setYc(339);
                    keyData.setY0(92);
                } else {
                    keyData.setIconName("161.png");
                    keyData.setAx(119);
                    keyData.setBx(24);
                    keyData.setYc(358);
                    keyData.setY0(355);
                }
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                if (baseKeys.mDirection == 0) {
                    keyData.setIconName("106.png");
                    keyData.setAx(103);
                    keyData.setBx(36);
                    keyData.setYc(361);
                    keyData.setY0(122);
                } else {
                    keyData.setIconName("149.png");
                    keyData.setAx(114);
                    keyData.setBx(28);
                    keyData.setYc(335);
                    keyData.setY0(332);
                }
                break;
        }


        // A null result means a list was empty. createKeyData has already shown a toast, and the
        // method returns null without sending anything.
        String s = createKeyData(baseKeys, type);

        if (s != null) {
            keyData.setKeyData(s);

            KeyData finalKeyData = keyData;
            // The record is returned straight away, without waiting for the request. On success
            // with isOk a toast is shown. On error, save() is called on the same record and the
            // network-error toast is shown.
            TankApp.rxDestroy(HTTPAPI.history(keyData)).subscribe(model -> {
                if (model.isOk()) {
                    toast(getString(R.string.succeed));
                }
            }, e -> {
                finalKeyData.save();
                toast(getString(R.string.auto_key_error_net_comm));
                e.printStackTrace();
            });
            return keyData;
        }
        return null;
    }

    //生成key包
    private String createKeyData(BaseKey mBaseKey, int type) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(mBaseKey.mId).append(",[").append(mBaseKey.fixture[0]).append("],")
                .append(mBaseKey.mCategory).append(",")
                .append(mBaseKey.mDirection).append(",")
                .append(mBaseKey.mSide).append(",")
                .append(mBaseKey.mWidth).append(",")
                .append(mBaseKey.mPly).append(",")
                .append(mBaseKey.mThick).append(",")
                .append(mBaseKey.mKeyLength).append(",")
                .append(mBaseKey.mCutDepth).append(",")
                .append(mBaseKey.x).append(",")
                .append(mBaseKey.mNose).append(",")
                .append(mBaseKey.mGroove).append(",")
                .append(0).append(",(\"");

        // Appends the level numbers as one run of digits, with no separator. Three levels give
        // "123", and with the quote marks the key reads "123":.
        for (int i = 0; i < mBaseKey.mToothLevelCount; i++) {
            stringBuilder.append(i + 1);
        }
        stringBuilder.append("\":");
        if (mBaseKey.mToothWidthList.isEmpty() || mBaseKey.mToothWidthWithStartList.isEmpty() || mBaseKey.mToothSelfWidthList.isEmpty()) {
            Toast.makeText(this, R.string.create_key_not_perfect, Toast.LENGTH_SHORT).show();
            return null;
        }
        // Type 1 writes the levels in stored order and type 2 writes them reversed. With
        // [98,210,300], type 1 gives "98,210,300),(" and type 2 gives "300,210,98),(". Both index
        // the list with mToothLevelCount - 1, which relies on the count matching the list size.
        if (type == 1) {
            for (int i = 0; i < mBaseKey.mToothWidthList.size() - 1; i++) {

                stringBuilder.append(mBaseKey.mToothWidthList.get(i)).append(",");
            }
            stringBuilder.append(mBaseKey.mToothWidthList.get(mBaseKey.mToothLevelCount - 1)).append("),(");


        } else {
            stringBuilder
                    .append(mBaseKey.mToothWidthList.get(mBaseKey.mToothLevelCount - 1))
                    .append(",");
            for (int i = mBaseKey.mToothWidthList.size() - 2; i >= 0; i--) {

                if (i != 0) {
                    stringBuilder.append(mBaseKey.mToothWidthList.get(i)).append(",");
                } else {
                    stringBuilder.append(mBaseKey.mToothWidthList.get(i)).append("),(");
                }
            }
        }
        // Writes the first mToothCount entries of the start list, then a ";", then the first
        // mToothCount entries of the self-width list.
        for (int i = 0; i < mBaseKey.mToothCount - 1; i++) {

            stringBuilder.append(mBaseKey.mToothWidthWithStartList.get(i)).append(",");
        }
        stringBuilder.append(mBaseKey.mToothWidthWithStartList.get(mBaseKey.mToothCount - 1)).append(";");

        for (int i = 0; i < mBaseKey.mToothCount - 1; i++) {

            stringBuilder.append(mBaseKey.mToothSelfWidthList.get(i)).append(",");
        }
        stringBuilder.append(mBaseKey.mToothSelfWidthList.get(mBaseKey.mToothCount - 1));
        if (mBaseKey.mSide == 3) {
            stringBuilder.append("|");
            // For side 3, writes entries from mToothCount up to the end of each list, which is the
            // copy initData appended.
            for (int i = mBaseKey.mToothCount; i < mBaseKey.mToothWidthWithStartList.size() - 1; i++) {

                stringBuilder.append(mBaseKey.mToothWidthWithStartList.get(i)).append(",");
            }
            stringBuilder.append(mBaseKey.mToothWidthWithStartList.get(mBaseKey.mToothWidthWithStartList.size() - 1)).append(";");

            for (int i = mBaseKey.mToothCount; i < mBaseKey.mToothSelfWidthList.size() - 1; i++) {

                stringBuilder.append(mBaseKey.mToothSelfWidthList.get(i)).append(",");
            }
            stringBuilder.append(mBaseKey.mToothSelfWidthList.get(mBaseKey.mToothSelfWidthList.size() - 1));

        }

        stringBuilder.append(")");
        return stringBuilder.toString();
    }

    // 发送控制命令到机器
    public synchronized void sendCtrCmdToMachine(final BtCmd btcmd) {
        BtSender.getInstance(false).sendHeartCmd(btcmd, false);
    }


    // 读取牙齿宽（命令 82）
    private void readCodes() {
        // Runs on its own thread, and UI work only happens through mHandler message 200. If the
        // reply is not a ReadCodeCmdResult, nothing changes and the panel stays on the running
        // view.
        new Thread() {
            @Override
            public void run() {
                super.run();

                HelloNative helloNative = new HelloNative();
                helloNative.setReadData(mKeyData.getBaseKey());
                ReadCodeCmd readCodeCmd = new ReadCodeCmd(82, helloNative.encode1());

                byte[] btCmd = readCodeCmd.encode();
                ReadCodeCmdResult readCodeCmdResult = null;
                BaseCmdResult baseCmdResult = mBtSend.sendCmd(readCodeCmd.mNo, btCmd);
                if (baseCmdResult instanceof ReadCodeCmdResult) {
                    readCodeCmdResult = (ReadCodeCmdResult) baseCmdResult;
                }
                if (readCodeCmdResult != null) {
                    // Merges the values from mA and mB, drops duplicates, and sorts them ascending
                    // through the TreeSet. For example, mA {105,98,300} and mB {300,210} give
                    // mList [98,105,210,300].
                    Set<Integer> list = new HashSet<>();
                    for (int i = 0; i < readCodeCmdResult.mA.length; i++) {
                        list.add(readCodeCmdResult.mA[i]);
                    }
                    for (int i = 0; i < readCodeCmdResult.mB.length; i++) {

                        list.add(readCodeCmdResult.mB[i]);
                    }
                    TreeSet<Integer> treeSet = new TreeSet<>(list);
                    Integer[] listA = treeSet.toArray(new Integer[0]);
                    mList = new ArrayList<>();
                    for (int i = 0; i < listA.length; i++) {
                        mList.add(listA[i]);
                    }
                    // Target 1 gives the baseline size, minNumber. For [98,105,210,300] SelectList
                    // merges 105 into 98 and returns 3 values, so minNumber is 3.
                    mToothLevelCount = 1;
                    int number;
                    number = SelectList(mList, 10).size();
                    int minNumber = number;


                    // 从 9 开始逐级减少齿数，直到筛选结果数量变大为止
                    for (int i = 9; i >= 1; i--) {
                        mToothLevelCount = i;
                        int number1;
                        number1 = SelectList(mList, 10).size();
                        if (number1 <= number) {
                            number = number1;
                        } else {
                            number = number1;
                            break;
                        }
                    }


                    // The last size found becomes the level count. Filtering again with it picks
                    // mLists, which is [98,210,300] in the example.
                    mToothLevelCount = number;

                    mLists = SelectList(mList, 10);
                    // The level list replaces that of both keys. mToothLevelCount is then taken from
                    // the list size, so the count and the list cannot drift apart.
                    mKeyData.getBaseKey().mToothWidthList = new ArrayList<>(mLists);
                    mBaseKey.mToothWidthList = new ArrayList<>(mLists);
                    mKeyData.getBaseKey().mToothLevelCount = mKeyData.getBaseKey().mToothWidthList.size();
                    mBaseKey.mToothLevelCount = mBaseKey.mToothWidthList.size();
                    mListString = new ArrayList<>();
                    // Offers every count from minNumber to number. The example offers only "3".
                    for (int j = minNumber; j <= number; j++) {
                        mListString.add(String.valueOf(j));
                    }

                    // Sent from the worker thread. mHandler runs case 200 on the main thread,
                    // which is the only place here that touches views.
                    mHandler.sendEmptyMessageAtTime(200, 500);
                }


            }
        }.start();
    }

    /**
     * Merges near values. For each kept value in order, it removes later entries within plus or
     * minus aa of it, and returns at once if the size reaches mToothLevelCount. If more than the
     * target are still left after a full pass, it calls itself with aa + 10. The list it returns
     * is the one from this pass.
     */
    private ArrayList<Integer> SelectList(ArrayList<Integer> Lista, int aa) {
        ArrayList<Integer> Listb = new ArrayList<>(Lista);
        for (int j = 0; j < Listb.size(); j++) {
            for (int s = Listb.size() - 1; s > j; s--) {
                if (Listb.get(s) <= Listb.get(j) + aa && Listb.get(s) >= Listb.get(j) - aa) {
                    Listb.remove(s);
                    if (Listb.size() == mToothLevelCount) {
                        return Listb;
                    }
                }
            }
        }
        if (Listb.size() > mToothLevelCount) {
            SelectList(Lista, aa + 10);
        }
        return Listb;
    }

    // 读取模型切削结果（命令 81）
    private void readCode() {
        new Thread() {
            @Override
            public void run() {
                super.run();

                HelloNative helloNative = new HelloNative();
                // Unlike readCodes, this encodes mBaseKey, so the cut depth sent is whatever
                // initData left in the template.
                helloNative.setReadData(mBaseKey);
                ReadCodeCmd readCodeCmd = new ReadCodeCmd(81, helloNative.encode1());

                byte[] btCmd = readCodeCmd.encode();
                BaseCmdResult baseCmdResult = mBtSend.sendCmd(readCodeCmd.mNo, btCmd);
                if (baseCmdResult instanceof ModelCutCmdResult) {
                    mModelCutCmdResult = (ModelCutCmdResult) baseCmdResult;

                }
                if (mModelCutCmdResult != null) {


                    // The groove is written to both keys. The cut depth mInt1 is only written to
                    // mBaseKey.
                    mBaseKey.mGroove = mModelCutCmdResult.mGroove;
                    mKeyData.getBaseKey().mGroove = mModelCutCmdResult.mGroove;
                    mBaseKey.mCutDepth = mModelCutCmdResult.mInt1;
                    // The set calls below overwrite slots 0 to 7 by position, so they need the 11
                    // entries initData created. For mold 7 or less the key width and ply replace
                    // slots 0 and 1 of the self-width list. For higher mold values the values from
                    // str11 and the stored ply stay.
                    if (mold <= 7)
                        mBaseKey.mToothSelfWidthList.set(0, mModelCutCmdResult.keyWidth);
                    mBaseKey.mToothWidthWithStartList.set(0, mModelCutCmdResult.grooveWidth);
                    if (mold <= 7)
                        mBaseKey.mToothSelfWidthList.set(1, mModelCutCmdResult.keyPly);
                    mBaseKey.mToothWidthWithStartList.set(1, mModelCutCmdResult.grooveDepth);

                    if (isHead && !TextUtils.isEmpty(str8))
                        mBaseKey.mToothSelfWidthList.set(2, Integer.parseInt(str8));
                    mBaseKey.mToothWidthWithStartList.set(2, mModelCutCmdResult.keyLength);

                    // With mCbYes, slot 4 is set to 2 again and str7, if present, fills slot 5 of
                    // the start list.
                    if (mCbYes)
                        mBaseKey.mToothWidthWithStartList.set(4, 2);
                    mBaseKey.mToothSelfWidthList.set(4, mModelCutCmdResult.mBottomWidth);
                    mBaseKey.mToothSelfWidthList.set(5, mModelCutCmdResult.mBottomDepth);
                    if (mCbYes) {
                        if (!TextUtils.isEmpty(str7))
                            mBaseKey.mToothWidthWithStartList.set(5, Integer.parseInt(str7));

                    }

                    mBaseKey.mToothSelfWidthList.set(7, mModelCutCmdResult.mInt2);

                    mHandler.sendEmptyMessageAtTime(200, 500);
                }


            }
        }.start();
    }

    /**
     * Built during construction on the activity's thread, so messages sent from the read threads
     * are handled on that thread. The return value is false for every code.
     */
    private Handler mHandler = new Handler(msg -> {

        switch (msg.what) {
            // Level count chosen in the dialog. It reruns SelectList on the unfiltered mList with
            // that target and stores the result in both keys, with counts taken from the list
            // size. It then shows the levels, for example "98,210,300,".
            case 1:
                ed_key_cut_depth.setText(String.valueOf(msg.obj));
                tv_key_cut_depth.setText("");
                mToothLevelCount = Integer.parseInt(String.valueOf(msg.obj));
                mLists = new ArrayList<>(SelectList(mList, 10));
                mKeyData.getBaseKey().mToothWidthList = new ArrayList<>(mLists);
                mBaseKey.mToothWidthList = new ArrayList<>(mLists);
                mKeyData.getBaseKey().mToothLevelCount = mKeyData.getBaseKey().mToothWidthList.size();
                mBaseKey.mToothLevelCount = mBaseKey.mToothWidthList.size();
                StringBuilder stringBuilder = new StringBuilder();
                for (Integer list1 : mLists) {
                    stringBuilder.append(list1).append(",");
                }
                tv_key_cut_depth.setText(stringBuilder.toString());
              break;
            // Shows the result panel. Mode 2 hides the key-cut views. Other modes hide the
            // model-cut views, including tv_model, and show the levels and their count.
            case 200:

                mLinearLayout.setVisibility(View.VISIBLE);
                mTvBtn.setVisibility(View.GONE);
                mRyStop.setVisibility(View.GONE);
                mLyFinish.setVisibility(View.GONE);
                mLySure.setVisibility(View.VISIBLE);
                if (TankApp.getSP().load("modelCutsType", 0) == 2) {
                    findViewById(R.id.key_cut).setVisibility(View.GONE);
                    findViewById(R.id.tv_key_cut).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.model_cut).setVisibility(View.GONE);
                    findViewById(R.id.tv_model_cut).setVisibility(View.GONE);
                    findViewById(R.id.tv_model).setVisibility(View.GONE);
                    tv_key_cut_depth.setVisibility(View.VISIBLE);
                    ly_key_cut_depth.setVisibility(View.VISIBLE);
                    StringBuilder stringBuilder2 = new StringBuilder();
                    for (Integer list1 : mLists) {
                        stringBuilder2.append(list1).append(",");

                    }
                    tv_key_cut_depth.setText(stringBuilder2.toString());
                    ed_key_cut_depth.setText(String.valueOf(mLists.size()));
                }

                break;
            // Sends the read-stop command, then sleeps 500 ms on the handler's thread before
            // relabelling. The "exits" label makes the next tv_btn or iv_imgs tap finish the
            // activity.
            case 1801:
                sendCtrCmdToMachine(BtCmd.getBtReadCmdStop());
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mTvBtn.setText(getString(R.string.model_cutting_exits));
                break;
            case 201:
                finish();
                break;
            case 181:
                mLinearLayout.setVisibility(View.VISIBLE);
                mTvBtn.setVisibility(View.GONE);
                mRyStop.setVisibility(View.GONE);
                break;
            // Resumes the machine and restores the "stop" label, matching what tv_btn does in its
            // continue state.
            case 1901:

                sendCtrCmdToMachine(BtCmd.getBtCmdContinue());
                mTvBtn.setText(getString(R.string.model_cuts_stop));
                break;
            default:
                break;
        }
        return false;
    });

    @Override
    public void onDestroy() {
        super.onDestroy();
        TankApp.mBluetoothLeService.unregisterListener(mIBtCallback);
    }

    /**
     * Registered in initView and removed in onDestroy. None of its four methods does anything.
     */
    private IBtCallback mIBtCallback = new IBtCallback() {
        @Override
        public void onConnStateChanged(int connState) {

        }

        @Override
        public void onFrameReceived(byte[] recvBytes) {

        }

        @Override
        public void onAckReceived(BtAckFrame ackFrame) {

        }

        @Override
        public void onCmdReceived(BtCmd btCmd) {

        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every event whose key code is BACK is consumed here and opens the exit prompt instead of
        // closing the screen. Other keys pass to the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            mDialogViews.showPrompt(mHandler, getString(R.string.model_cutting_exit_yes_or_no),
                    getString(R.string.model_cutting_exit_yes_or_no1), getString(R.string.model_cutting_exit_yes_or_no2), 101, 201);
            return true;
        }

        return super.dispatchKeyEvent(event);
    }
}
