/*
 * Screen where the user enters a key's cut codes and starts read or cut jobs on a
 * Bluetooth-connected cutting machine. initVar turns intent extras into several pieces of state:
 * mInputCodes (one byte per tooth, 88 for unset), per-side precise code lists, and the
 * mWorkingDates option rows. initData builds keypads that write into the KeyViewPlus views through
 * saveCode. Clicks pass through prompts whose button ids come back to mHandler, and then a
 * KeyWorkingFragment is pushed carrying a WorkingEvent. Results return through the EventBus method
 * Event, and machine notifications arrive through mIBtCallback. For the 162T-group ids, three
 * Key162T holders keep A, B and C state, and the change methods swap that state in and out of the
 * shared fields.
 */
package tech.a2m2.tank.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tech.a2m2.tank.R;
import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.bluetooth.BluetoothLeService;
import tech.a2m2.tank.bluetooth.BtSender;
import tech.a2m2.tank.bluetooth.IBtCallback;
import tech.a2m2.tank.btcmd.impl.KeyReturnCmd;
import tech.a2m2.tank.btcmd.impl.ReadMachineCmd;
import tech.a2m2.tank.command.BtAckFrame;
import tech.a2m2.tank.command.BtCmd;
import tech.a2m2.tank.command.BtFrameNew;
import tech.a2m2.tank.data.BaseKey;
import tech.a2m2.tank.data.Key162T;
import tech.a2m2.tank.http.HTTPAPI;
import tech.a2m2.tank.javabean.KeyData;
import tech.a2m2.tank.javabean.WorkingEvent;
import tech.a2m2.tank.litepal.HistorySQL;
import tech.a2m2.tank.resultcmd.impl.NoticeResultsCmdResult;
import tech.a2m2.tank.ui.fragment.BlueToothFragment;
import tech.a2m2.tank.ui.fragment.KeyWorkingFragment;
import tech.a2m2.tank.ui.fragment.SettingFragment;
import tech.a2m2.tank.utils.TextSpeech;
import tech.a2m2.tank.view.DialogViews;
import tech.a2m2.tank.view.KeyViewPlus;
import tech.a2m2.tank.view.MyViewPage;

/**
 * All buttons, tabs and pager buttons in this screen share this activity as their click listener,
 * so every click is dispatched by view id in onClick.
 */
public class KeyCutActivity extends BaseActivity implements View.OnClickListener {


    /**
     * 向控制板发送指令实体
     */
    private KeyReturnCmd controlMachineCmd;
    /**
     * Built in mHandler from controlMachineCmd; only its first frame is written to the Bluetooth
     * characteristic.
     */
    private BtCmd cmd;
    /**
     * One entry per machine option, rebuilt on every initVar call. readKey and writeKey read
     * sendDate[index] of each entry, keyed by titleId. Handlers 222 and 111 assume the blade
     * option sits at position 0.
     */
    private ArrayList<WorkingDate> mWorkingDates = new ArrayList<WorkingDate>();
    /**
     * Top key view from the activity layout. It is bound in initKeyView, and the main keypad
     * writes into it.
     */
    private KeyViewPlus mKeyView;

    private Fragment mFragment;
    /**
     * Key currently shown. readKey and writeKey assign it to a local and change its fields in
     * place, so fixture and id changes stay on this object afterwards.
     */
    private BaseKey mKey;
    private DialogViews mDialogViews;
    /**
     * Code string with one character per tooth. It is rebuilt from mInputCodes after each finished
     * job.
     */
    private String mCode;
    /**
     * Code used in place of mCode when initVar switches to key id 510.
     */
    private String mCodeB;
    /**
     * Code used in place of mCode when initVar switches to key id 511.
     */
    private String mCodeC;
    /**
     * Character form of the code. saveCode updates it by index, so it must be at least as long as
     * any index the keypad writes.
     */
    private char[] mCharsCode;
    // A、B面的精准代码
    private ArrayList<Integer> mAPreciseCode = new ArrayList<>();
    /**
     * Receives every precise entry at or beyond mToothCount.
     */
    private ArrayList<Integer> mBPreciseCode = new ArrayList<>();
    /**
     * Padded with 88 by initCode and carried between the Key162T holders when the user switches
     * keys.
     */
    private ArrayList<Byte> mAlterCodes = new ArrayList<>();
    // 输入的代码
    private ArrayList<Byte> mInputCodes = new ArrayList<>();

    /**
     * Only cleared and moved between the Key162T holders here.
     */
    private ArrayList<Byte> mOriginalCodes = new ArrayList<>();

    private ImageView mIbSetting;

    private ImageView mIvReplace;

    /**
     * 写入试切
     */
    private TextView mTvWrite;

    /**
     * Text-to-speech helper. It is initialised in initView and stopped in onDestroy.
     */
    private TextSpeech mTextSpeech;
    /**
     * 读取数据
     */
    private TextView mTvRead;


    /**
     * Comes from the intent extra "KeyDate" on the first initVar call, or from a Key162T holder
     * when switching.
     */
    private KeyData mKeyData;
    /**
     * Intent extra "type". Value 10 hides the read button and blocks reading.
     */
    private int mType;
    /**
     * Sender singleton. onDestroy and handler 1901 call notifyResult on it.
     */
    private BtSender mBtSender;
    /**
     * 是否尚未设置162T的代码
     */
    private boolean mC = true;
    /**
     * 写入前是否先提示刀具设置  true 提示  false 直接写入
     */
    private boolean writeCode = true;

    /**
     * Captured from TankApp when the activity is constructed. Listener registration and removal
     * are skipped when it is null.
     */
    private BluetoothLeService mBtService = TankApp.mBluetoothLeService;
    private ImageButton mIbBack;
    /**
     * Single-element holder for the blade choice that handlers 222 and 111 receive in msg.obj.
     * "item1" selects option 0 of the blade row, and any other value selects option 1.
     */
    private String[] itemStr = {"item1"};

    /**
     * Comma-separated precise values. The first mToothCount values belong to side A, and the rest
     * belong to side B.
     */
    private String mPreciseCode = "";

    /**
     * View on the first pager page. It uses alter state 3, so writes started from it send precise
     * codes.
     */
    private KeyViewPlus mKeyViewPractical;

    /**
     * View on the second pager page. It uses alter state 2 and has its own keypad built in
     * initData.
     */
    private KeyViewPlus mKeyViewCutChange;

    private MyViewPage viewPager;//页卡内容
    private ArrayList<View> pageview;//Tab页面列表
    private View view1, view2;//各个页卡
    private ImageView scrollbar;//页卡标题
    private TextView videoLayout, musicLayout;//页卡头标
    private int offset = 0;//动画图片偏移量
    private int one;//页卡1 -> 页卡2 偏移量
    private int bmpW;//页卡标题宽度

    /**
     * Selects which view's alter state writeKey reads: 0 for mKeyView, 1 for mKeyViewPractical, 2
     * for mKeyViewCutChange.
     */
    private int cutTyp = 0;  // 切割类型 0：写入；1：实际切割；2：变更刀数后切割

    /**
     * Holder for part A, built from the entry KeyData. The B and C holders are built from Key162T
     * presets chosen by the last character of the key name.
     */
    private Key162T mKey162TA;

    private Key162T mKey162TB;

    private Key162T mKey162TC;



    /**
     * Id of the key this screen was opened with. initVar never resets it when switching holders,
     * so comparisons with 927 and 928 still refer to the entry key after moving to B or C.
     */
    private int mKeyId;

    private TextView mBigKeyTag;

    /**
     * Last machine notification. Only command-6 results are stored here.
     */
    private NoticeResultsCmdResult mCmdResult;

    /**
     * Intent extra "carname", forwarded as "model" to the code-finding screens.
     */
    private String carname;

    /**
     * Replaced with an all-false array the size of mInputCodes on every keypad entry.
     */
    private boolean[] isAlterCodes;

    private HistorySQL historySQL;

    /**
     * Intent extra "cuttype". Value 9 disables the code-finding button.
     */
    private int cutTypes;

    /**
     * 蓝牙连接状态与指令回调
     */
    IBtCallback mIBtCallback = new IBtCallback() {
        @Override
        public void onConnStateChanged(int i) {
            // Every connection change is passed straight to btState.
            btState();
        }

        @Override
        public void onCmdReceived(BtCmd btCmd) {
            // Only command 6 is handled, and the cast to NoticeResultsCmdResult depends on that
            // command number.
            if (btCmd.cmdResult.mCmd == 6) { // 工作状态
                mCmdResult = (NoticeResultsCmdResult) btCmd.cmdResult;
                // Only type-3 notifications open prompts. Each prompt offers the same two button
                // ids: mHandler sends KeyReturnCmd(2) and pops the job for 1901, and sends
                // KeyReturnCmd(1) for 1801.
                if (mCmdResult.mType == 3) {
                    if (mCmdResult.mMessageCode == 21) {
                        runOnUiThread(() -> mDialogViews.showPrompt(
                                mHandler,
                                getString(R.string.key_dia_title1),
                                getString(R.string.key_onCmdReceived),
                                getString(R.string.model_cuts_continue),
                                getString(R.string.model_cutting_exits),
                                1901,
                                1801));
                    } else if (mCmdResult.mMessageCode == 22) {
                        runOnUiThread(() -> mDialogViews.showPrompt(
                                mHandler,
                                getString(R.string.key_dia_title2),
                                getString(R.string.key_onCmdReceived1),
                                getString(R.string.model_cuts_continue),
                                getString(R.string.model_cutting_exits),
                                1901,
                                1801));
                    } else if (mCmdResult.mMessageCode == 23) {
                        runOnUiThread(() -> mDialogViews.showPrompt(
                                mHandler,
                                getString(R.string.key_dia_title3),
                                getString(R.string.key_onCmdReceived2),
                                getString(R.string.model_cuts_continue),
                                getString(R.string.model_cutting_exits),
                                1901,
                                1801));
                    } else if (mCmdResult.mMessageCode == 27 || mCmdResult.mMessageCode == 26) {
                        // Message codes 26 and 27 speak the side prompt and then choose the image
                        // set from the stored "fixture" preference: 1 selects getNewImage, and any
                        // other value selects getImage.
                        runOnUiThread(() -> {
                            talk();
                            if (TankApp.getSP().load("fixture", 0) == 1){
                                getNewImage();
                            }else{
                                getImage();
                            }
                        });
                    } else if (mCmdResult.mMessageCode == 29) {
                        runOnUiThread(() -> {
                            // Message code 29 always shows one fixed caption and image pair.
                            List<String> graphicTxts = new ArrayList<>();
                            List<String> pathList = new ArrayList<>();
                            graphicTxts.add("replase");
                            pathList.add("replase.png");
                            mDialogViews.showPrompt(
                                    mHandler,
                                    getString(R.string.key_dia_title4),
                                    getString(R.string.model_cuts_continue),
                                    getString(R.string.model_cutting_exits),
                                    1901,
                                    1801,
                                    graphicTxts,
                                    pathList);
                        });
                    } else if (mCmdResult.mMessageCode == 30) {
                        runOnUiThread(() -> mDialogViews.showPrompt(
                                mHandler,
                                getString(R.string.show_key_second_write_title),
                                getString(R.string.key_cut_toast_message_code_30),
                                getString(R.string.model_cuts_continue),
                                getString(R.string.model_cutting_exits),
                                1901,
                                1801));
                    }
                }
            }
        }

        @Override
        public void onAckReceived(BtAckFrame btAckFrame) {

        }

        @Override
        public void onFrameReceived(byte[] bytes) {

        }
    };

    /**
     * Builds captions and image file names for the step prompt shown when the "fixture" preference
     * is 1. The lists are picked by key id. For ids not listed, the captions stay as the bare
     * "key_working_" prefix and the image names stay empty.
     */
    private void getNewImage() {
        List<String> txts = new ArrayList<>();
        List<String> images = new ArrayList<>();
        String txt4 = "";
        String txt1 = "key_working_";
        String txt2 = "key_working_";
        String txt3 = "key_working_";
        String image1 = "";
        String image2 = "";
        String image3 = "";
        String image4 = "";
        if (mKey.mId == 769) {
            txt1 = "key_working_" + "hu101_11";
            txt2 = "key_working_" + "hu101_21";
            txt3 = "key_working_" + "hu101_31";
            image1 = "hu101-11.png";
            image2 = "hu101-21.png";
            image3 = "hu101-31.png";
        }
        else if (mKey.mId == 773) {
            txt1 = "key_working_" + "hu58_11";
            txt2 = "key_working_" + "hu58_21";
            txt3 = "key_working_" + "hu58_31";
            txt4 = "key_working_" + "hu58_31";
            image1 = "hu58-11.png";
            image2 = "hu58-21.png";
            image3 = "hu58-31.png";
            image4 = "hu58-41.png";
        }
        else if (mKey.mId == 771 || mKey.mId == 770 || mKey.mId == 32769 || mKey.mId == 82) {
            txt1 = "key_working_" + "hu66_1_1";
            txt2 = "key_working_" + "hu66_2_1";
            txt3 = "key_working_" + "hu66_3_1";
            if (mKey.mId == 32769 || mKey.mId == 82){
                txt1 = "key_working_" + "hu66_11";
                txt2 = "key_working_" + "hu66_21";
                txt3 = "key_working_" + "hu66_31";
                txt4 = "key_working_" + "hu66_41";
                image1 = "newclHU66-11.png";
                image2 = "newclHU66-21.png";
                image3 = "newclHU66-31.png";
                image4 = "newclHU66-41.png";
            }else {
                image1 = "hu66-11.png";
                image2 = "hu66-21.png";
                image3 = "hu66-31.png";
            }
        }
        else if (mKey.mId == 768 || mKey.mId == 772 || mKey.mId == 774) {
            txt1 = "key_working_" + "other_11";
            txt2 = "key_working_" + "other_21";
            txt3 = "key_working_" + "other_31";
            image1 = "other-11.png";
            image2 = "other-21.png";
            image3 = "other-31.png";
        }

        // The first three entries are always added, so both lists hold at least three items.
        txts.add(txt1);
        txts.add(txt2);
        txts.add(txt3);

        images.add(image1);
        images.add(image2);
        images.add(image3);
        // The fourth caption and image are added together, so both lists keep the same length. Ids
        // 773, 32769 and 82 get four steps, and every other id gets three.
        if (!image4.equals("")){
            images.add(image4);
            txts.add(txt4);
        }

        // Both prompt buttons return 1901 or 1801 to mHandler, as the notification prompts do.
        mDialogViews.showPrompt(
                mHandler,
                getString(R.string.key_dia_title4),
                getString(R.string.model_cuts_continue),
                getString(R.string.model_cutting_exits),
                1901,
                1801,
                txts,
                images);
    }

    /**
     * Three-step variant used when the "fixture" preference is not 1. It matches fewer ids than
     * getNewImage: 32769 and 82 fall through to the bare prefix and empty image names.
     */
    private void getImage() {
        List<String> txts = new ArrayList<>();
        List<String> images = new ArrayList<>();
        String txt1 = "key_working_";
        String txt2 = "key_working_";
        String txt3 = "key_working_";
        String image1 = "";
        String image2 = "";
        String image3 = "";
        if (mKey.mId == 769) {
            txt1 = "key_working_" + "hu101_1";
            txt2 = "key_working_" + "hu101_2";
            txt3 = "key_working_" + "hu101_3";
            image1 = "hu101-1.png";
            image2 = "hu101-2.png";
            image3 = "hu101-3.png";
        } else if (mKey.mId == 773) {
            txt1 = "key_working_" + "hu58_1";
            txt2 = "key_working_" + "hu58_2";
            txt3 = "key_working_" + "hu58_3";
            image1 = "hu58-1.png";
            image2 = "hu58-2.png";
            image3 = "hu58-3.png";
        } else if (mKey.mId == 771 || mKey.mId == 770) {
            txt1 = "key_working_" + "hu66_1";
            txt2 = "key_working_" + "hu66_2";
            txt3 = "key_working_" + "hu66_3";
            image1 = "hu66-1.png";
            image2 = "hu66-2.png";
            image3 = "hu66-3.png";
        } else if (mKey.mId == 768 || mKey.mId == 772 || mKey.mId == 774) {
            txt1 = "key_working_" + "other_1";
            txt2 = "key_working_" + "other_2";
            txt3 = "key_working_" + "other_3";
            image1 = "other-1.png";
            image2 = "other-2.png";
            image3 = "other-3.png";
        }

        txts.add(txt1);
        txts.add(txt2);
        txts.add(txt3);

        images.add(image1);
        images.add(image2);
        images.add(image3);
        mDialogViews.showPrompt(
                mHandler,
                getString(R.string.key_dia_title4),
                getString(R.string.model_cuts_continue),
                getString(R.string.model_cutting_exits),
                1901,
                1801,
                txts,
                images);
    }


    /**
     * Set to 1 when a finished job arrives while the screen is paused; onResume then pops the job
     * fragment and resets it.
     */
    private int cutType = 0;
    // 页面是否进入过后台 1：是
    private int KeyV = 0;

    /**
     * Call order matters here. initVar sets mKey and the codes that initView and initBottom read,
     * and initData needs view2, which initBottom inflates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_key_cut);
        // Registration lets Event receive WorkingEvent results from the job fragment.
        EventBus.getDefault().register(this);
        if (mBtService != null) {
            // The same callback object is unregistered in onDestroy, so it must not be replaced in
            // between.
            mBtService.registerListener(mIBtCallback);
        }
        // A null argument makes initVar read everything from the intent extras.
        initVar(null);
        initView();
        initListener();
        initBottom();
        initData();
    }

    /**
     * Inflates the two pager pages (practical cut and cut change) and binds mKey to their key
     * views. It also wires both back buttons and places the tab indicator.
     */
    private void initBottom() {
        viewPager = (MyViewPage) findViewById(R.id.viewPager);
        LayoutInflater mLi = getLayoutInflater();
        view1 = mLi.inflate(R.layout.activity_practical, null);
        mKeyViewPractical = view1.findViewById(R.id.keyView);
        mKeyViewPractical.setBaseKey(mKey);
        mKeyViewPractical.setAlterState(3);
        view1.findViewById(R.id.tv_practical).setOnClickListener(this);
        view2 = mLi.inflate(R.layout.activity_key_cut_change, null);
        mKeyViewCutChange = view2.findViewById(R.id.keyView);
        mKeyViewCutChange.setBaseKey(mKey);
        mKeyViewCutChange.setAlterState(2);
        view2.findViewById(R.id.tv_key_cut_change).setOnClickListener(this);

        // Ignored while a job is running. Otherwise it pops one back stack entry per visible
        // fragment, and finishes the activity only when no fragment is visible.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!KeyWorkingFragment.isWork) {
                    List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
                    if (fragmentList.size() > 0) {
                        boolean isBack = true;
                        // A fragment that is visible clears isBack, so the screen stays open and
                        // only the fragment is removed.
                        for (Fragment fragment : fragmentList) {
                            if (fragment != null && fragment.isVisible()) {
                                fragment.getFragmentManager().popBackStack();
                                isBack = false;
                            }
                        }
                        if (isBack) {
                            finish();
                        }
                    } else {
                        finish();
                    }
                }
            }
        });

        // Same rule as the back button, but the final step is TankApp.clearAll instead of finish.
        mReturnBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!KeyWorkingFragment.isWork) {
                    List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
                    if (fragmentList.size() > 0) {
                        boolean isBack = true;
                        for (Fragment fragment : fragmentList) {
                            if (fragment != null && fragment.isVisible()) {
                                fragment.getFragmentManager().popBackStack();
                                isBack = false;
                            }
                        }
                        if (isBack) {
                            TankApp.clearAll();
                        }
                    } else {
                        TankApp.clearAll();
                    }
                }
            }
        });

        videoLayout = findViewById(R.id.videoLayout);
        musicLayout = findViewById(R.id.musicLayout);
        scrollbar = (ImageView) findViewById(R.id.scrollbar);
        videoLayout.setOnClickListener(this);
        musicLayout.setOnClickListener(this);
        pageview = new ArrayList<>();
        pageview.add(view1);
        pageview.add(view2);
        // The adapter serves the two prebuilt views. instantiateItem adds the same instance each
        // time and destroyItem removes it, so page state lives in view1 and view2.
        PagerAdapter myPagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return pageview.size();
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(pageview.get(position));
            }

            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager) container).addView(pageview.get(position));

                return pageview.get(position);
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // Identity comparison works because instantiateItem returns the page view itself
                // as its key object.
                return arg0 == arg1;
            }
        };
        viewPager.setAdapter(myPagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new MyOnPageChangeListener());//页面变化时的监听器
        // Width in pixels of the tab indicator drawable. It is used for both offsets below.
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.key_cut_title).getWidth();// 获取图片宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        // Centres the indicator in half the screen, then shifts it 18 px left. With screenW 1080
        // and bmpW 200: offset = (540 - 200) / 2 - 18 = 152, and one = 152 * 2 + 200 = 504.
        offset = (screenW / 2 - bmpW) / 2 - 18;// 计算偏移量
        one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        // Places the indicator under the first tab before any page change animation runs.
        scrollbar.setImageMatrix(matrix);// 设置动画初始位置
    }

    /**
     * Loads key and code state, then derives precise codes, input codes, view contents and the
     * option rows. A null keyData reads the intent extras, which happens on the first call. A
     * non-null keyData switches to that key and keeps the current mCode and mPreciseCode unless
     * the id is 510 or 511.
     */
    private void initVar(KeyData keyData) {
        mWorkingDates.clear();
        mBtSender = BtSender.getInstance(false);
        if (keyData == null) {
            mKeyData = (KeyData) getIntent().getSerializableExtra("KeyDate");
            cutTypes = getIntent().getIntExtra("cuttype", 0);
            mKeyId = mKeyData.getBaseKey().getmId();
            mCode = getIntent().getStringExtra("code");
            mPreciseCode = getIntent().getStringExtra("preciseCode");
            mType = getIntent().getIntExtra("type", 0);
            mCodeB = getIntent().getStringExtra("codeB");
            mCodeC = getIntent().getStringExtra("codeC");
        } else {
            mKeyData = keyData;

            // When switching to id 510 or 511, the stored B or C code replaces mCode. The precise
            // string is cleared so that the precise lists are derived from that code instead.
            if (mKeyData.getBaseKey().mId == 510 && !TextUtils.isEmpty(mCodeB)){
                mCode = mCodeB;
                mPreciseCode = "";
            }else if (mKeyData.getBaseKey().mId == 511 && !TextUtils.isEmpty(mCodeC)){
                mCode = mCodeC;
                mPreciseCode = "";
            }

            if (mKeyData == null) {
                finish();
            }
        }
        if (mKeyData == null) {
            toast(getString(R.string.app_error_key));
            finish();
        }
        // Everything below uses the new key, including the tooth count that splits the precise
        // values.
        mKey = mKeyData.getBaseKey();

        // mCharsCode is set only when a code exists. Otherwise it keeps its current value, which
        // clearKey sets to null.
        if (!TextUtils.isEmpty(mCode)) {
            mCharsCode = mCode.toCharArray();
        }
        // Must run after mKey is set, because the file name depends on the key's fixture,
        // direction, category and id.
        initFileName();
        // Precise values come from the first available source: the comma list, else the code
        // characters, else the blank widths. All three append to the lists rather than clearing
        // them.
        if (!TextUtils.isEmpty(mPreciseCode)) {
            String[] preciseCodes = mPreciseCode.split(",");
            for (int i = 0; i < preciseCodes.length; i++) {
                // Example with mToothCount 8: a list of 16 numbers puts the first 8 into side A
                // and the remaining 8 into side B. A non-numeric entry makes Integer.valueOf
                // throw.
                if (i < mKey.mToothCount) {
                    mAPreciseCode.add(Integer.valueOf(preciseCodes[i]));
                } else {
                    mBPreciseCode.add(Integer.valueOf(preciseCodes[i]));
                }
            }
        } else if (!TextUtils.isEmpty(mCode) && mCharsCode != null) {
            // 根据code算出精准代码
            for (int i = 0; i < mCharsCode.length; i++) {
                // Each code character is looked up in the level list, and the matching position
                // selects the width. With levels '1','2','3' and widths 500,400,300, the character
                // '2' adds 400. A character with no matching level adds nothing, so the list can
                // be shorter than the code.
                byte code = (byte) mCharsCode[i];
                for (int j = 0; j < mKey.mToothLevelNumList.size(); j++) {
                    if (code == mKey.mToothLevelNumList.get(j).byteValue()) {
                        if (i < mKey.mToothCount) {
                            mAPreciseCode.add(mKey.mToothWidthList.get(j));
                        } else {
                            mBPreciseCode.add(mKey.mToothWidthList.get(j));
                        }
                    }
                }
            }
        } else {
            // 将开齿坯预存起来
            for (int i = 0; i < mKey.mToothCount; i++) {
                // A blank key gives both sides the same mToothCount start widths.
                mAPreciseCode.add(mKey.mToothWidthWithStartList.get(i));
                mBPreciseCode.add(mKey.mToothWidthWithStartList.get(i));
            }
        }
        // Binds mKeyView, which must exist before setCodes below.
        initKeyView();
        // 保存代码
        ArrayList<Byte> aCodes = new ArrayList<>();
        // Each code character is stored as its byte value, so '5' becomes 53 and 'X' becomes 88.
        if (mCharsCode != null) {
            for (char code : mCharsCode) {
                aCodes.add((byte) code);
            }
            mInputCodes = new ArrayList<Byte>(aCodes);
            mKeyView.setCodes(mInputCodes);
        }

        // With no code, initCode fills the list with 88 placeholders, and writing stays blocked
        // until each is replaced.
        if (mInputCodes.isEmpty()) {
            initCode();
        }
        // Skipped on the call from onCreate, because the two page views are created later in
        // initBottom. It runs on later calls from the key switches and onActivityResult.
        if (mKeyView != null && mKeyViewPractical != null && mKeyViewCutChange != null) {
            mKeyView.initTooth();
            mKeyView.updateCode(mInputCodes);
            mKeyView.setAlterState(0);
            mKeyViewPractical.setBaseKey(mKey);
            mKeyViewPractical.initTooth();
            mKeyViewPractical.updateCode(mInputCodes);
            mKeyViewCutChange.setBaseKey(mKey);
            mKeyViewCutChange.initTooth();
            mKeyViewCutChange.updateCode(mInputCodes);
        }
        // Blade option. The default is index 2, overridden below for certain ids.
        WorkingDate date1 = new WorkingDate();
        date1.showDate = getResources().getStringArray(R.array.cut_dia);
        date1.sendDate = getResources().getIntArray(R.array.cut_dia_date);
        date1.def = 2;
        // For the 162T-group ids, the default follows the blade choice stored in itemStr by
        // handler 222 or 111. Ids 100 and 211 always start at option 0.
        if (mKey.mId == 242 || mKey.mId == 510 || mKey.mId == 511 || mKey.mId == 158
                || mKey.mId == 159 || mKey.mId == 927 || mKey.mId == 928) {
            if (itemStr[0].equals("item1")) {
                date1.def = 0;
            } else {
                date1.def = 1;
            }
        }else if (mKey.mId == 100 || mKey.mId == 211){
            date1.def = 0;
        }
        date1.titleId = R.string.key_activity_setting_cut;
        // index is the option actually sent. It starts at the default.
        date1.index = date1.def;
        mWorkingDates.add(date1);
        WorkingDate date2 = new WorkingDate();
        date2.showDate = getResources().getStringArray(R.array.rammer_dia);
        date2.sendDate = getResources().getIntArray(R.array.rammer_dia_date);
        date2.def = 0;
        date2.index = date2.def;
        date2.titleId = R.string.key_activity_setting_rammer;
        mWorkingDates.add(date2);
        WorkingDate date3 = new WorkingDate();
        date3.showDate = getResources().getStringArray(R.array.speed);
        date3.sendDate = getResources().getIntArray(R.array.speed_date);
        date3.def = 1;
        date3.titleId = R.string.key_activity_setting_speed;
        date3.index = date3.def;
        mWorkingDates.add(date3);
        WorkingDate date4 = new WorkingDate();
        date4.showDate = getResources().getStringArray(R.array.style);
        date4.sendDate = getResources().getIntArray(R.array.speed_date);
        date4.def = 1;
        date4.titleId = R.string.key_activity_setting_style;
        date4.index = date4.def;
        mWorkingDates.add(date4);
        // The depth row exists only for categories other than 0 and 1. It has mPly / 10 values,
        // each equal to mCutDepth % 10 + i * 10, and the default is mCutDepth / 10. With mPly 45
        // and mCutDepth 23, the values are 3, 13, 23 and 33, and the default index 2 selects the
        // current depth 23.
        if (mKey.mCategory != 0 && mKey.mCategory != 1) {
            WorkingDate date5 = new WorkingDate();
            date5.showDate = new String[mKey.mPly / 10];
            date5.sendDate = new int[mKey.mPly / 10];
            for (int i = 0; i < mKey.mPly / 10; i++) {
                date5.showDate[i] = mKey.mCutDepth % 10 + i * 10 + "";
                date5.sendDate[i] = mKey.mCutDepth % 10 + i * 10;
            }
            date5.def = mKey.mCutDepth / 10;
            date5.titleId = R.string.key_activity_setting_depth;
            date5.index = date5.def;
            mWorkingDates.add(date5);
        }
        // 夹具位置默认第一个
        WorkingDate date6 = new WorkingDate();
        date6.showDate = mKey.fixture;
        date6.sendDate = new int[mKey.fixture.length];
        for (int i = 0; i < mKey.fixture.length; i++) {
            date6.sendDate[i] = Integer.parseInt(mKey.fixture[i]);
        }
        date6.def = 0;
        date6.titleId = R.string.key_activity_setting_fixture;
        date6.index = date6.def;
        mWorkingDates.add(date6);
    }

    /**
     * Runs once, from onCreate. It hides the read button for ids 1, 2 and 140 and for type 10,
     * giving the write button the wide background in those cases. It also creates the helpers that
     * the click paths use: the Bluetooth fragment passed to dialogCheckBt, the speech helper and
     * the prompt factory.
     */
    private void initView() {

        carname = getIntent().getStringExtra("carname");

        mKey = mKeyData.getBaseKey();
        mKeyId = mKeyData.getBaseKey().getmId();
        mTvRead = findViewById(R.id.read);
        mTvWrite = findViewById(R.id.write);

        if (mKey.mId == 1 || mType == 10 || mKey.mId == 140 || mKey.mId == 2) {
            mTvRead.setVisibility(View.GONE);
            mTvWrite.setBackground(getDrawable(R.drawable.bg_key_cut_cut_10));
        }
        mFragment = new BlueToothFragment();
        mTextSpeech = new TextSpeech(this);
        mTextSpeech.initTTS();
        mDialogViews = new DialogViews(this);
        mIvReplace = findViewById(R.id.replace);
        mIbBack = findViewById(R.id.ib_back);
        mIbSetting = findViewById(R.id.setting);

        mIvReplace.setOnClickListener(this);
        mIbSetting.setOnClickListener(this);
        mIbBack.setOnClickListener(this);
    }

    /**
     * Animation file name passed to every KeyWorkingFragment started here. It is rebuilt by
     * initFileName whenever initVar runs.
     */
    private String fileName;

    /**
     * Cached "fixture" preference. Zero selects the plain ".gif" names and also allows reading for
     * fixtures "1" and "10".
     */
    private int FIXTURE;

    /**
     * 初始化文件名字
     */
    private void initFileName() {
        FIXTURE = TankApp.getSP().load("fixture", 0);
        fileName = mKey.fixture[0];
        if (mKey.mId == 176) {
            fileName = "7";
        }
        // Fixtures "0", "3" and "4" share one prefix, as do "1" and "8". Any other fixture keeps
        // its own text.
        if (fileName.equals("0") || fileName.equals("3") || fileName.equals("4")) {
            fileName = "0_";
        } else if (fileName.equals("1") || fileName.equals("8")) {
            fileName = "1_";
        } else {
            fileName = fileName + "_";
        }
        fileName = fileName + mKey.mDirection;
        if (mKey.mCategory == 1) {
            fileName = "5_0_1";
        }
        if (mKey.fixture[0].equals("13") && mKey.mDirection == 1) {
            fileName = "nonconducting";
        }
        switch (mKey.mId) {
            case 1:
            case 2:
            case 140:
                fileName = "FO21";
                break;
            case 21:
                fileName = "SX9B";
                break;
            case 22:
                fileName = "SX9A";
                break;
            case 158:
            case 159:
            case 242:
                fileName = "key_cut_162t_a";
                break;
            case 70:
            case 177:
            case 178:
            case 537:
            case 901:
            case 1051:
                fileName = "HU64";
                break;
            case 510:
                fileName = "key_cut_162t_b";
                break;
            case 511:
                fileName = "key_cut_162t_c";
                break;
            case 441:
            case 500:
            case 502:
            case 503:
            case 504:
            case 505:
            case 714:
            case 919:
            case 920:
                fileName = "smart_key_old_0";
                break;
            case 927:
            case 928:
                fileName = "162t_smar_key_a";
                break;
            case 65:
                fileName = "key_cut_65_gif";
                break;
            case 82:
            case 32769:
                fileName = "newhu66";
                break;
            case 676:
                fileName = "RENAULT_6";
                break;
            case 785:
                fileName = "TOY2";
                break;
            case 822:
                fileName = "BW9TE";
                break;
            case 831:
            case 878:
                fileName = "TATA";
                break;
            case 501:
                fileName = "key_cut_hu101_1";
                break;
            case 768:
            case 772:
            case 774:
                fileName = "hu92";
                break;
            case 769:
                fileName = "hu101";
                break;
            case 770:
            case 771:
                fileName = "hu66";
                break;
            case 773:
                fileName = "hu58";
                break;
            default:
                break;
        }
        // mKeyId still holds the entry id, so this applies only after moving from a 927 or 928 key
        // to its B or C holder.
        if ((mKeyId == 927 || mKeyId == 928) && (mKey.mId == 510 || mKey.mId == 511 || mKey.mId == 10510 || mKey.mId == 10511)) {
            if (mKey.mId == 510 || mKey.mId == 10511) {
                fileName = "162t_smar_key_b";
            } else {
                fileName = "162t_smar_key_c";
            }
        } else if (mKey.mId > 10000 && mKey.mId < 15000){
            fileName = "smart_key_old_0";
        }
        // With FIXTURE 0 only ".gif" is added. Otherwise categories 3 and 1 with fixture "1" or
        // "10" use dedicated names, with ids 1260 and 1261 getting their own. Every other key gets
        // "1" before ".gif".
        if (FIXTURE == 0){
            fileName = fileName + ".gif";
        }else {
            if (mKey.mCategory == 3 || mKey.mCategory == 1){
                if (mKey.fixture[0].equals("1")){
                    fileName = "user1" + ".gif";
                    if (mKey.mId == 1260){
                        fileName = "hon66_a1" + ".gif";
                    }else if (mKey.mId == 1261){
                        fileName = "hon66_b1" + ".gif";
                    }
                }else if (mKey.fixture[0].equals("10")){
                    fileName = "user2" + ".gif";
                }else {
                    fileName = fileName + "1" + ".gif";
                }
            }else {
                fileName = fileName + "1" + ".gif";
            }
        }
        TankApp.d("TestDataFileName", fileName);
    }

    /**
     * Read and write go to onClick. The code-finding button turns the current upper or lower code
     * row into a pattern with "_" for unknown teeth and opens the matching code-search screen for
     * a result.
     */
    private void initListener() {
        mTvWrite.setOnClickListener(this);
        mTvRead.setOnClickListener(this);

        findViewById(R.id.btn_chisu).setOnClickListener(v -> {
            // Blocked for cuttype 9, or when the "Finding_Code" preference is 0.
            if (cutTypes == 9 || TankApp.getSP().load("Finding_Code", 0) == 0) {
                toast(getString(R.string.key_cut_change_toast));
                return;
            }

            StringBuilder codeTemp = new StringBuilder();
            int p = 0;
            // Side 0 keys read the lower text row, and any other side reads the upper row. Each
            // "?" becomes "_" and is counted in p.
            for (int i = 0; i < mKey.mToothCount; i++) {
                String code;
                if (mKey.mSide == 0) {
                    code = (String) mKeyView.getDownText().get(i);
                } else {
                    code = (String) mKeyView.getUpText().get(i);
                }
                if (code.equals("?")) {
                    p++;
                    codeTemp.append("_");
                } else {
                    codeTemp.append(code);
                }
            }
            Intent intent;
            // Single-row search. For example, "12?4?6??" becomes "12_4_6__" with p = 4, which
            // exceeds the limit of three unknowns and is rejected.
            if (mKey.mCategory == 0 || mKey.mCategory == 1 || mKey.mSide != 3) {
                if (p > 3) {
                    toast(getString(R.string.key_cut_toast_3));
                    return;
                }
                intent = new Intent(getApplicationContext(), SettingKeyCutsInfoActivity.class);
                intent.putExtra("id", String.valueOf(mKey.getmId()));
                intent.putExtra("model", carname);
                intent.putExtra("toothNumber", String.valueOf(mKey.mToothCount));
                intent.putExtra("isn", "0");
                intent.putExtra("cuts", String.valueOf(mKey.mToothCount));
                intent.putExtra("other", codeTemp.toString());
            } else {
                // Two-row search for side-3 keys outside categories 0 and 1. The lower row is
                // added as a second pattern, and p keeps counting, so the limit of three covers
                // both rows together.
                StringBuilder codeBTemp = new StringBuilder();
                for (int i = 0; i < mKey.mToothCount; i++) {
                    String code = (String) mKeyView.getDownText().get(i);
                    if (code.equals("?")) {
                        p++;
                        codeBTemp.append("_");
                    } else {
                        codeBTemp.append(code);
                    }
                }
                if (p > 3) {
                    toast(getString(R.string.key_cut_toast_3));
                    return;
                }
                intent = new Intent(getApplicationContext(), SettingKeyCutsInfoActivityAB.class);
                intent.putExtra("id", String.valueOf(mKey.getmId()));
                intent.putExtra("model", carname);
                // Tooth counts and patterns are joined as "A-B". With 8 teeth the count is sent as
                // "8-8".
                intent.putExtra("toothNumber", mKey.mToothCount + "-" + mKey.mToothCount);
                intent.putExtra("isn", "0");
                intent.putExtra("cuts", mKey.mToothCount + "-" + mKey.mToothCount);

                intent.putExtra("other", codeTemp.toString() + "-" + codeBTemp.toString());
            }
            intent.putExtra("type", 10);
            // Request code 10. onActivityResult handles it only when the result code is 1.
            startActivityForResult(intent, 10);
        });
    }

    /**
     * Builds two keypads with four buttons per row: one in the activity layout driving mKeyView,
     * and one on the cut-change page driving mKeyViewCutChange. Each has one button per tooth
     * level plus a final "?". Both tables are cleared first, so calling this again after a key
     * switch replaces the buttons.
     */
    private void initData() {
        // 初始化键盘
        TableLayout tableLayout = findViewById(R.id.keyboard);
        tableLayout.removeAllViews();
        TableRow tableRow = new TableRow(this);
        tableRow.setPadding(6, 6, 6, 6);
        for (int i = 0; i < mKey.mToothLevelNumList.size() + 1; i++) {
            // A new row starts every four buttons. With 6 levels there are 7 buttons, giving a row
            // of 4 and a row of 3.
            if (i % 4 == 0) {
                tableRow = new TableRow(this);
                tableRow.setPadding(6, 6, 6, 6);
                tableLayout.addView(tableRow);
            }
            // The extra last index maps to "?"; every other index maps to the level character at
            // that position.
            final char keyNum = (char) (i == mKey.mToothLevelNumList.size() ? "?".getBytes()[0] : mKey.mToothLevelNumList.get(i).byteValue());
            View view = LayoutInflater.from(this).inflate(R.layout.bt_write, null);
            view.findViewById(R.id.depth).setVisibility(View.GONE);
            final int finalI = i;
            // The code is stored at the view's current write position, and then the view shows it.
            // saveCode turns "?" into the placeholder 88.
            view.findViewById(R.id.code_buttom).setOnClickListener(v -> {
                saveCode(mKeyView.getWriteIndex(), (byte) keyNum);
                mKeyView.setKeyCode(keyNum + "", finalI);
            });

            ((TextView) view.findViewById(R.id.code)).setText(String.valueOf(keyNum));
            tableRow.addView(view);
        }

        TableLayout tableLayouts = view2.findViewById(R.id.keyboard);
        tableLayouts.removeAllViews();
        TableRow tableRows = new TableRow(this);
        tableRows.setPadding(6, 6, 6, 6);
        for (int i = 0; i < mKey.mToothLevelNumList.size() + 1; i++) {
            if (i % 4 == 0) {
                tableRows = new TableRow(this);
                tableRows.setPadding(6, 6, 6, 6);
                tableLayouts.addView(tableRows);
            }
            final char keyNum = (char) (i == mKey.mToothLevelNumList.size() ? "?".getBytes()[0] : mKey.mToothLevelNumList.get(i).byteValue());
            View view = LayoutInflater.from(this).inflate(R.layout.bt_write, null);
            view.findViewById(R.id.depth).setVisibility(View.GONE);
            final int finalI = i;
            view.findViewById(R.id.code_buttom).setOnClickListener(v -> {
                saveCode(mKeyViewCutChange.getWriteIndex(), (byte) keyNum);
                mKeyViewCutChange.setKeyCode(keyNum + "", finalI);
            });
            ((TextView) view.findViewById(R.id.code)).setText(String.valueOf(keyNum));
            tableRows.addView(view);
        }
    }

    /**
     * 初始化默认的code值（‘X’）
     */
    private void initCode() {
        int count = mKey.mToothCount;
        if (mKey.mSide == 3) {
            count = count * 2;
        }
        if (mCharsCode == null) {
            mCharsCode = new char[count];
        }
        while (mInputCodes.size() < count) {
            mInputCodes.add((byte) 88);
        }
        while (mAlterCodes.size() < count) {
            mAlterCodes.add((byte) 88);
        }
    }

    /**
     * 初始化上方键盘数据
     */
    private void initKeyView() {
        mKeyView = findViewById(R.id.keyView);
        mKeyView.setBaseKey(mKey);
        if (mKey.mId == 242 || mKey.mId == 158 || mKey.mId == 159 || mKey.mId == 927 || mKey.mId == 928) {
            if (mKey162TA == null) {
                mKey162TA = new Key162T();
                mKey162TA.setKeyData(mKeyData);
                mBigKeyTag = findViewById(R.id.tv_big_tag);
                mBigKeyTag.setText("A");
                mBigKeyTag.setVisibility(View.VISIBLE);
            }
            setKeyTagLeft();
            setKeyTagRight();
            if (mC && mPreciseCode != null && !mPreciseCode.equals("")) {
                mC = false;
                set162TCode();
            }
        }

    }

    /**
     * Names ending in "1" get no C part and no C tag. For suffix 3 or 4, holder C is created once
     * from the matching preset, and its tag button switches to it.
     */
    private void setKeyTagRight() {
        if (mKey162TA.getKeyData().getName().endsWith("1")) {
            return;
        }
        if (mKey162TC == null) {
            mKey162TC = new Key162T();
            if (mKeyData.getName().endsWith("3")) {
                mKey162TC.setKeyData(Key162T.getKey162T3C());
            } else if (mKeyData.getName().endsWith("4")) {
                mKey162TC.setKeyData(Key162T.getKey162T4C());
            }
        }
        TextView secondTag = findViewById(R.id.tv_key_bottom_right_tag);
        secondTag.setVisibility(View.VISIBLE);
        secondTag.setOnClickListener(v -> changeKey162TC((TextView) v));
    }

    /**
     * 保存code  位置、code相对应
     */
    private void saveCode(int index, byte code) {
        // An index past the end of mInputCodes ends the screen with the error toast instead of
        // editing.
        if (index > mInputCodes.size()) {
            Toast.makeText(this, getString(R.string.app_error_key), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // "?" is stored as 88, so it counts as unset and blocks writing.
        if (String.valueOf(((char) code)).equals("?")) {
            mInputCodes.set(index, (byte) 88);
        } else if (mKey.mCategory == 0 && mKey.mId != 319 && mKey.mId != 160 && mKey.mId != 188 && mKey.mId != 190 && mKey.mId != 191 && mKey.mId != 193
                && mKey.mId != 240 && mKey.mId != 1032 && mKey.mId != 1057 && mKey.mId != 1145 && mKey.mId != 1146 && mKey.mId != 1259) {
            if (mKey.mSide == 3) {
                mInputCodes.set(index, code);
                // 保持AB面的code一致
                mInputCodes.set(mKey.mToothCount + index, code);
            } else {
                mInputCodes.set(index, code);
            }
        } else if (mKey.mId == 73 || mKey.mId == 898 || mKey.mId == 899 || mKey.mId == 341 || mKey.mId == 342) {
            mInputCodes.set(index, code);
            mInputCodes.set(mKey.mToothCount + index, code);
        } else {
            mInputCodes.set(index, code);
        }
        // Computes the next position, wrapping to 0 after the last tooth of the active range. The
        // range is 2 * mToothCount for side 3 and mToothCount otherwise; with 8 single-side teeth,
        // index 7 wraps to 0.
        int i = index + 1;
        if (mKey.mSide == 3) {
            if (i > mKey.mToothCount * 2 - 1) {
                i = 0;
            }
        } else {
            if (i > mKey.mToothCount - 1) {
                i = 0;
            }
        }
        // A neighbour with the same start width as this tooth receives the same code. If positions
        // 3 and 4 both start at 500, entering at 3 also sets 4.
        if (mKey.mToothWidthWithStartList.get(index).equals(mKey.mToothWidthWithStartList.get(i))) {
            mInputCodes.set(i, code);
        }
        mCharsCode[index] = (char) code;
        isAlterCodes = new boolean[mInputCodes.size()];
    }

    /**
     * Swaps the C part in or out, depending on which part is shown. From A or B, that part's state
     * goes into its holder and C's is loaded. From C, its state goes into holder C and A's is
     * loaded. The current state is handed to the holder before clearKey empties the shared fields.
     * A holder that never held codes leaves them empty, so initVar rebuilds them from the code or
     * the blank widths, and initData then rebuilds the keypads for the new key's levels.
     */
    private void changeKey162TC(TextView v) {
        if (mKey.mId == 242 || mKey.mId == 158 || mKey.mId == 159 || mKey.mId == 927 || mKey.mId == 928) {
            mKey162TA.setInputCodes(mInputCodes);
            mKey162TA.setAlterCodes(mAlterCodes);
            mKey162TA.setAPreciseCode(mAPreciseCode);
            mKey162TA.setBPreciseCode(mBPreciseCode);
            mKey162TA.setOriginalCodes(mOriginalCodes);
            mKey162TA.setCharsCode(mCharsCode);
            mKey162TA.setIsAlterCodes(isAlterCodes);
            mKey162TA.setmCode(mCode);

            clearKey();
            if (!mKey162TC.getInputCodes().isEmpty()) {
                mInputCodes.addAll(mKey162TC.getInputCodes());
                mAlterCodes.addAll(mKey162TC.getAlterCodes());
                mAPreciseCode.addAll(mKey162TC.getAPreciseCode());
                mBPreciseCode.addAll(mKey162TC.getBPreciseCode());
                mOriginalCodes.addAll(mKey162TC.getOriginalCodes());
                mCharsCode = mKey162TC.getCharsCode();
                isAlterCodes = mKey162TC.getIsAlterCodes();
                mCode = mKey162TC.getmCode();
            }

            initVar(mKey162TC.getKeyData());
            v.setText("A");
            mBigKeyTag.setText("C");
            initData();
        } else if (mKey.mId == 510 || mKey.mId == 10510) {
            v.setText("A");
            mBigKeyTag.setText("C");
            TextView bottomLeft = findViewById(R.id.tv_key_bottom_left_tag);
            bottomLeft.setText("B");
            mKey162TB.setInputCodes(mInputCodes);
            mKey162TB.setAlterCodes(mAlterCodes);
            mKey162TB.setAPreciseCode(mAPreciseCode);
            mKey162TB.setBPreciseCode(mBPreciseCode);
            mKey162TB.setOriginalCodes(mOriginalCodes);
            mKey162TB.setCharsCode(mCharsCode);
            mKey162TB.setIsAlterCodes(isAlterCodes);
            mKey162TB.setmCode(mCode);

            clearKey();
            if (!mKey162TC.getInputCodes().isEmpty()) {
                mInputCodes.addAll(mKey162TC.getInputCodes());
                mAlterCodes.addAll(mKey162TC.getAlterCodes());
                mAPreciseCode.addAll(mKey162TC.getAPreciseCode());
                mBPreciseCode.addAll(mKey162TC.getBPreciseCode());
                mOriginalCodes.addAll(mKey162TC.getOriginalCodes());
                mCharsCode = mKey162TC.getCharsCode();
                isAlterCodes = mKey162TC.getIsAlterCodes();
                mCode = mKey162TC.getmCode();
            }
            initVar(mKey162TC.getKeyData());
            initData();
        } else if (mKey.mId == 511 || mKey.mId == 10511) {
            mKey162TC.setInputCodes(mInputCodes);
            mKey162TC.setAlterCodes(mAlterCodes);
            mKey162TC.setAPreciseCode(mAPreciseCode);
            mKey162TC.setBPreciseCode(mBPreciseCode);
            mKey162TC.setOriginalCodes(mOriginalCodes);
            mKey162TC.setCharsCode(mCharsCode);
            mKey162TC.setIsAlterCodes(isAlterCodes);
            mKey162TC.setmCode(mCode);

            clearKey();
            if (!mKey162TA.getInputCodes().isEmpty()) {
                mInputCodes.addAll(mKey162TA.getInputCodes());
                mAlterCodes.addAll(mKey162TA.getAlterCodes());
                mAPreciseCode.addAll(mKey162TA.getAPreciseCode());
                mBPreciseCode.addAll(mKey162TA.getBPreciseCode());
                mOriginalCodes.addAll(mKey162TA.getOriginalCodes());
                mCharsCode = mKey162TA.getCharsCode();
                isAlterCodes = mKey162TA.getIsAlterCodes();
                mCode = mKey162TA.getmCode();
            }
            initVar(mKey162TA.getKeyData());
            v.setText("C");
            mBigKeyTag.setText("A");
            initData();
        }
    }

    /**
     * For the 162T-group ids, holder B is created once, choosing the preset by the last character
     * of A's name (1, 3 or 4). The bottom-left tag always shows "B" and switches to that part.
     */
    private void setKeyTagLeft() {
        if (mKey162TB == null && (mKey.mId == 242 || mKey.mId == 158 || mKey.mId == 159 || mKey.mId == 927 || mKey.mId == 928)) {
            mKey162TB = new Key162T();
            if (mKey162TA.getKeyData().getName().endsWith("1")) {
                mKey162TB.setKeyData(Key162T.getKey162T1B());
            } else if (mKey162TA.getKeyData().getName().endsWith("3")) {
                mKey162TB.setKeyData(Key162T.getKey162T3B());
            } else if (mKey162TA.getKeyData().getName().endsWith("4")) {
                mKey162TB.setKeyData(Key162T.getKey162T4B());
            }
        }
        TextView bottomLeft = findViewById(R.id.tv_key_bottom_left_tag);
        bottomLeft.setVisibility(View.VISIBLE);
        bottomLeft.setText("B");
        bottomLeft.setOnClickListener(v -> changeKey162TB((TextView) v));
    }


    /**
     * Empties the shared lists in place and resets the arrays and mCode to empty, so the next
     * initVar finds no code unless one is restored first.
     */
    private void clearKey() {
        mInputCodes.clear();
        mAlterCodes.clear();
        mAPreciseCode.clear();
        mBPreciseCode.clear();
        mOriginalCodes.clear();

        mCharsCode = null;
        isAlterCodes = null;
        mCode = "";
    }

    /**
     * Counterpart of changeKey162TC for the B part. From A, it saves A and loads B. From B, it
     * saves B and loads A. From C, it saves C and loads B, and also resets the bottom-right tag to
     * "C".
     */
    private void changeKey162TB(TextView v) {

        if (mKey.mId == 242 || mKey.mId == 158 || mKey.mId == 159 || mKey.mId == 927 || mKey.mId == 928) {
            mKey162TA.setInputCodes(mInputCodes);
            mKey162TA.setAlterCodes(mAlterCodes);
            mKey162TA.setAPreciseCode(mAPreciseCode);
            mKey162TA.setBPreciseCode(mBPreciseCode);
            mKey162TA.setOriginalCodes(mOriginalCodes);
            mKey162TA.setCharsCode(mCharsCode);
            mKey162TA.setIsAlterCodes(isAlterCodes);
            mKey162TA.setmCode(mCode);

            clearKey();
            if (!mKey162TB.getInputCodes().isEmpty()) {
                mInputCodes.addAll(mKey162TB.getInputCodes());
                mAlterCodes.addAll(mKey162TB.getAlterCodes());
                mAPreciseCode.addAll(mKey162TB.getAPreciseCode());
                mBPreciseCode.addAll(mKey162TB.getBPreciseCode());
                mOriginalCodes.addAll(mKey162TB.getOriginalCodes());
                mCharsCode = mKey162TB.getCharsCode();
                isAlterCodes = mKey162TB.getIsAlterCodes();
                mCode = mKey162TB.getmCode();
            }

            initVar(mKey162TB.getKeyData());
            initData();
            v.setText("A");
            mBigKeyTag.setText("B");
        } else if (mKey.mId == 510 || mKey.mId == 10510) {
            mKey162TB.setInputCodes(mInputCodes);
            mKey162TB.setAlterCodes(mAlterCodes);
            mKey162TB.setAPreciseCode(mAPreciseCode);
            mKey162TB.setBPreciseCode(mBPreciseCode);
            mKey162TB.setOriginalCodes(mOriginalCodes);
            mKey162TB.setCharsCode(mCharsCode);
            mKey162TB.setIsAlterCodes(isAlterCodes);
            mKey162TB.setmCode(mCode);

            clearKey();

            if (!mKey162TA.getInputCodes().isEmpty()) {
                mInputCodes.addAll(mKey162TA.getInputCodes());
                mAlterCodes.addAll(mKey162TA.getAlterCodes());
                mAPreciseCode.addAll(mKey162TA.getAPreciseCode());
                mBPreciseCode.addAll(mKey162TA.getBPreciseCode());
                mOriginalCodes.addAll(mKey162TA.getOriginalCodes());
                mCharsCode = mKey162TA.getCharsCode();
                isAlterCodes = mKey162TA.getIsAlterCodes();
                mCode = mKey162TA.getmCode();
            }

            v.setText("B");
            mBigKeyTag.setText("A");
            initVar(mKey162TA.getKeyData());
            initData();
        } else if (mKey.mId == 511 || mKey.mId == 10511) {
            v.setText("A");
            mBigKeyTag.setText("B");
            TextView bottomRight = findViewById(R.id.tv_key_bottom_right_tag);
            bottomRight.setText("C");
            mKey162TC.setInputCodes(mInputCodes);
            mKey162TC.setAlterCodes(mAlterCodes);
            mKey162TC.setAPreciseCode(mAPreciseCode);
            mKey162TC.setBPreciseCode(mBPreciseCode);
            mKey162TC.setOriginalCodes(mOriginalCodes);
            mKey162TC.setCharsCode(mCharsCode);
            mKey162TC.setIsAlterCodes(isAlterCodes);
            mKey162TC.setmCode(mCode);

            clearKey();

            if (!mKey162TB.getInputCodes().isEmpty()) {
                mInputCodes.addAll(mKey162TB.getInputCodes());
                mAlterCodes.addAll(mKey162TB.getAlterCodes());
                mAPreciseCode.addAll(mKey162TB.getAPreciseCode());
                mBPreciseCode.addAll(mKey162TB.getBPreciseCode());
                mOriginalCodes.addAll(mKey162TB.getOriginalCodes());
                mCharsCode = mKey162TB.getCharsCode();
                isAlterCodes = mKey162TB.getIsAlterCodes();
                mCode = mKey162TB.getmCode();
            }

            initVar(mKey162TB.getKeyData());
            initData();
        }
    }

    /**
     * Seeds the B and C holders with placeholder codes when the entry key carried precise codes.
     * Id 158 gets three "?" entries per part, and id 159 gets four. Ids 242, 927 and 928 give B a
     * single "1". For 158 and 159, the intent string-array extra "codeC" replaces C's codes, using
     * the first byte of each element.
     */
    private void set162TCode() {
        if (mKey.mId == 158) {
            ArrayList<Byte> aCode135t = new ArrayList<>();
            ArrayList<Integer> mAPreciseCode135t = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                aCode135t.add("?".getBytes()[0]);
                mAPreciseCode135t.add(0);
            }
            mKey162TB.setInputCodes(aCode135t);
            mKey162TB.setAPreciseCode(mAPreciseCode135t);

            ArrayList<Byte> aCode162t = new ArrayList<>();
            ArrayList<Integer> mAPreciseCode162t = new ArrayList<>();

            for (int i = 0; i < 3; i++) {
                aCode162t.add("?".getBytes()[0]);
                mAPreciseCode162t.add(0);
            }

            String[] codesC = getIntent().getStringArrayExtra("codeC");

            if (codesC != null) {
                aCode162t = new ArrayList<>();
                for (int i = 0; i < codesC.length; i++) {
                    aCode162t.add(codesC[i].getBytes()[0]);
                }
            }

            mKey162TC.setInputCodes(aCode162t);
            mKey162TB.setAPreciseCode(mAPreciseCode162t);

        } else if (mKey.mId == 159) {
            ArrayList<Byte> aCode162t = new ArrayList<>();
            for (int i = 0; i < 4; i++) {
                aCode162t.add("?".getBytes()[0]);
            }
            mKey162TB.setInputCodes(aCode162t);

            ArrayList<Integer> mAPreciseCode162t = new ArrayList<>();
            for (int i = 0; i < aCode162t.size(); i++) {
                mAPreciseCode162t.add(0);
            }
            mKey162TB.setAPreciseCode(mAPreciseCode162t);

            ArrayList<Byte> aCodeRa = new ArrayList<>();
            ArrayList<Integer> mAPreciseCodeRa = new ArrayList<>();
            for (int i = 0; i < 4; i++) {
                aCodeRa.add("?".getBytes()[0]);
                mAPreciseCodeRa.add(0);
            }

            String[] codesC = getIntent().getStringArrayExtra("codeC");

            if (codesC != null) {
                aCodeRa = new ArrayList<>();
                for (int i = 0; i < codesC.length; i++) {
                    aCodeRa.add(codesC[i].getBytes()[0]);
                }
            }
            mKey162TC.setInputCodes(aCodeRa);
            mKey162TB.setAPreciseCode(mAPreciseCodeRa);
        } else if (mKey.getmId() == 242 || mKey.mId == 927 || mKey.mId == 928) {
            ArrayList<Byte> aCode = new ArrayList<>();
            ArrayList<Integer> mAPreciseCode162T = new ArrayList<>();
            aCode.add("1".getBytes()[0]);
            mAPreciseCode162T.add(0);
            mKey162TB.setInputCodes(aCode);
            mKey162TB.setAPreciseCode(mAPreciseCode162T);
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches every button of the screen by view id.
        switch (view.getId()) {
            case R.id.ib_back:
                // Same back rule as the header back button.
                if (!KeyWorkingFragment.isWork) {
                    List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
                    if (fragmentList.size() > 0) {
                        boolean isBack = true;
                        for (Fragment fragment : fragmentList) {
                            if (fragment != null && fragment.isVisible()) {
                                fragment.getFragmentManager().popBackStack();
                                isBack = false;
                            }
                        }
                        if (isBack) {
                            finish();
                        }
                    } else {
                        finish();
                    }
                }
                break;
            case R.id.musicLayout:
                viewPager.setCurrentItem(1);
                break;
            case R.id.videoLayout:
                viewPager.setCurrentItem(0);
                break;
            case R.id.read:
                // Reading is allowed unless the first fixture is "1" or "10" while FIXTURE is 0;
                // that case shows the key_cut_b toast.
                if ((!mKey.fixture[0].equals("1") && !mKey.fixture[0].equals("10")) || FIXTURE != 0) {
                    // Reading also requires a type other than 10, a key id other than 1, and
                    // dialogCheckBt returning false for the Bluetooth fragment.
                    if (mType != 10 && mKey.mId != 1 && !dialogCheckBt(mFragment)) {
                        mTextSpeech.startAuto(getString(R.string.key_cut_text_speech1));
                        readKey();
                    }
                } else {
                    toast(getString(R.string.key_cut_b));
                }
                break;
            case R.id.replace:
                if (!dialogCheckBt(mFragment)) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    // Fixture "1" opens settings page 36 with an extra argument of 1.
                    if (mKey.fixture[0].equals("1")){
                        transaction.replace(R.id.base_panel, SettingFragment.newInstance(36,1));
                    }else{
                        transaction.replace(R.id.base_panel, SettingFragment.newInstance(36));
                    }
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
                break;
            // The three cut buttons share one path. cutTyp records which key view's alter state
            // writeKey will use.
            case R.id.write: // 写入试切
            case R.id.tv_practical:
            case R.id.tv_key_cut_change:
                if (!dialogCheckBt(mFragment)) {
                    if ((!mKey.fixture[0].equals("1") && !mKey.fixture[0].equals("10")) || FIXTURE != 0) {
                        if (R.id.tv_key_cut_change == view.getId()) {
                            cutTyp = 2;
                        } else if (view.getId() == R.id.tv_practical) {
                            // A practical cut needs at least one precise value in the practical
                            // view.
                            if (mKeyViewPractical.getmAPreciseCode().size() <= 0 && mKeyViewPractical.getmBPreciseCode().size() <= 0) {
                                toast(getString(R.string.key_cut_toast));
                                return;
                            }
                            cutTyp = 1;
                        } else {
                            cutTyp = 0;
                        }
                        // Any remaining 88 ('X') means a tooth is still unset.
                        if (mInputCodes.contains((byte) 88)) {
                            Toast.makeText(this, getString(R.string.pls_input_key_params), Toast.LENGTH_LONG).show();
                        } else if (mKey.fixture[0].equals("13") && mKey.mDirection == 1) {
                            mDialogViews.showPrompt(
                                    mHandler,
                                    "",
                                    getString(R.string.key_activity_change_tip_cut_n),
                                    getString(R.string.model_cuts_continue),
                                    getString(R.string.model_cutting_exits),
                                    1401,
                                    1301);
                        } else if (writeCode) {
                            if (mKey.mId == 242 || mKey.mId == 510 || mKey.mId == 511 || mKey.mId == 158 || mKey.mId == 159 || mKey.mId == 927 || mKey.mId == 928) {
                                String title190 = getString(R.string.key_activity_change_tip_cut_190);
                                mDialogViews.showPromptChangeTheCutter(
                                        mHandler,
                                        title190,
                                        getString(R.string.key_activity_change_cut),
                                        getString(R.string.key_activity_changed_cut),
                                        222,
                                        111);
                            } else if (mKey.mId == 100 || mKey.mId == 211) {
                                String title200 = getString(R.string.key_activity_continue_cut2);
                                mDialogViews.showPromptChangeTheCutter(
                                        mHandler,
                                        title200,
                                        getString(R.string.key_activity_change_cut),
                                        getString(R.string.key_activity_changed_cut),
                                        222,
                                        111);
                            } else {
                                String title190 = getString(R.string.key_activity_continue_cuts);
                                mDialogViews.showPromptChangeTheCutter(
                                        mHandler,
                                        title190,
                                        getString(R.string.key_activity_change_cut),
                                        getString(R.string.confirm),
                                        222,
                                        111);
                            }
                        } else {
                            writeKey();
                        }
                    } else {
                        toast(getString(R.string.key_cut_b));
                    }
                }
                break;
        }
    }

    /**
     * 读取锁匙数据
     */
    private void readKey() {
        KeyWorkingFragment fragment;
        BaseKey key = mKey;
        for (WorkingDate date : mWorkingDates) {
            int sendDate = date.sendDate[date.index];
            switch (date.titleId) {
                case R.string.key_activity_setting_rammer:
                    key.mRammersize = sendDate;
                    break;
                case R.string.key_activity_setting_fixture:
                    key.fixture = new String[1];
                    key.fixture[0] = String.valueOf(sendDate);
                    break;
            }
        }
        // These ids always use fixture "7", whatever the option row held.
        if (mKey.mId == 82 || mKey.mId == 176 || mKey.mId == 32769) {
            key.fixture[0] = "7";
        }
        // For these ids the fixture depends only on the cached preference: "2" when it is 0,
        // otherwise "4".
        if (key.mId == 70 || key.mId == 117 || key.mId == 118){
            if (FIXTURE == 0) {
                key.fixture[0] = "2";
            }else {
                key.fixture[0] = "4";
            }
        }
        if ((mKeyId == 927 || mKeyId == 928) && (key.mId == 510 || key.mId == 511)){
            // Shifts the id of a B or C part entered from a 927 or 928 key: 510 becomes 10510 and
            // 511 becomes 10511. mKey is changed, so later id checks here see the shifted value.
            key.mId += 10000;
        }

        fragment = KeyWorkingFragment.newInstance(130, key, null,fileName);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.base_panel, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Picks the spoken prompt. For categories other than 0 and 1, a non-zero direction gets
     * key_cut_text_speech and any other direction gets key_cut_speech0. For categories 0 and 1,
     * direction 1 gets key_cut_speech1 and anything else gets key_cut_speech0.
     */
    private void talk() {
        if (mKeyData.getBaseKey().mDirection != 0 && mKeyData.getBaseKey().mCategory != 0
                && mKeyData.getBaseKey().mCategory != 1) {
            mTextSpeech.startAuto(getString(R.string.key_cut_text_speech));
        } else if (mKeyData.getBaseKey().mCategory != 0 && mKeyData.getBaseKey().mCategory != 1) {
            mTextSpeech.startAuto(getString(R.string.key_cut_speech0));
        } else if (mKeyData.getBaseKey().mDirection == 1) {
            mTextSpeech.startAuto(getString(R.string.key_cut_speech1));
        } else {
            mTextSpeech.startAuto(getString(R.string.key_cut_speech0));
        }
    }

    /**
     * 开始写入试切
     */
    private void writeKey() {
        // Fixture 13 with direction 1 skips speech.
        if (!(mKey.fixture[0].equals("13") && mKey.mDirection == 1)) {
            talk();
        }
        WorkingEvent e = new WorkingEvent();
        int alterState = mKeyView.getAlterState();
        if (cutTyp == 1) {
            alterState = mKeyViewPractical.getAlterState();
        } else if (cutTyp == 2) {
            alterState = mKeyViewCutChange.getAlterState();
        }
        // 如果是尺吋模式，则事先设置尺吋数据
        if (alterState == 3) {
            e.setAPreciseCode(mAPreciseCode);
            e.setBPreciseCode(mBPreciseCode);
        }
        BaseKey key = mKey;
        for (WorkingDate date : mWorkingDates) {
            int sendDate = date.sendDate[date.index];
            switch (date.titleId) {
                case R.string.key_activity_setting_cut: // 刀片
                    key.mCutSize = sendDate;
                    break;
                case R.string.key_activity_setting_speed: // 速度
                    key.mSpeed = sendDate;
                    break;
                case R.string.key_activity_setting_depth: // 深度
                    key.mCutDepth = sendDate;
                    break;
                case R.string.key_activity_setting_rammer:
                    key.mRammersize = sendDate;
                    break;
                case R.string.key_activity_setting_fixture:
                    key.fixture = new String[1];
                    key.fixture[0] = String.valueOf(sendDate);
                    break;
            }
        }
        if (mKey.mId == 82 || mKey.mId == 176 || mKey.mId == 32769) {
            key.fixture[0] = "7";
        }
        if (key.mId == 70 || key.mId == 117 || key.mId == 118){
            if (FIXTURE == 0) {
                key.fixture[0] = "2";
            }else {
                key.fixture[0] = "4";
            }
        }
        // For B parts entered from 927 or 928, id 510 becomes 10510 before the job is built.
        if ((mKeyId == 927 || mKeyId == 928) && key.mId == 510){
            key.mId = 10510;
        }

        // Alter states 1 and 2 start job type 136, and every other state starts 131.
        int type = alterState != 1 && alterState != 2 ? 131 : 136;
        e.setInputCodes(mInputCodes);

        KeyWorkingFragment fragment = KeyWorkingFragment.newInstance(type, key, e, fileName);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.base_panel, fragment, "workingF");
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Receives job results on the main thread and first clears the running flag. Results 4 and 99
     * close the job, and for work type 10 they also load the measured precise codes into the
     * practical view and show an error prompt. Result 2 stores the measured precise codes and the
     * new code, may offer the next step, and for work type 1 records history. Result 10 only
     * speaks a prompt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(WorkingEvent messageEvent) {
        TankApp.d("当前状态" + messageEvent.getWorkResult());
        KeyWorkingFragment.isWork = false;
        switch (messageEvent.getWorkResult()) {
            case 4:
            case 99:
                getSupportFragmentManager().popBackStack();
                if (messageEvent.getWorkType() == 10) {
                    mAPreciseCode.clear();
                    mBPreciseCode.clear();
                    // Side-1 keys take the B list as their only side.
                    if (mKey.mSide == 1) {
                        mAPreciseCode.addAll(messageEvent.getBPreciseCode());
                    } else {
                        mAPreciseCode.addAll(messageEvent.getAPreciseCode());
                        mBPreciseCode.addAll(messageEvent.getBPreciseCode());
                    }
                    ArrayList<String> aCode = new ArrayList<>();
                    ArrayList<String> bCode = new ArrayList<>();

                    for (int i = 0; i < mAPreciseCode.size(); i++) {
                        aCode.add(String.valueOf(mAPreciseCode.get(i)));
                    }
                    for (int i = 0; i < mBPreciseCode.size(); i++) {
                        bCode.add(String.valueOf(mBPreciseCode.get(i)));
                    }

                    mKeyViewPractical.setmListDownText(aCode, bCode);
                    mDialogViews.showPrompt(mHandler,
                            getString(R.string.tank_user_toast),
                            getString(R.string.key_cut_toast_cut_error), "", "", 9, messageEvent.getWorkType());
                }
                break;
            case 2:
                // If the screen was paused when the job finished, the pop is deferred to onResume
                // through cutType.
                if (KeyV == 1) {
                    KeyV = 0;
                    cutType = 1;
                } else {
                    getSupportFragmentManager().popBackStack();
                }
                mAPreciseCode.clear();
                mBPreciseCode.clear();
                if (mKey.mSide == 1) {
                    mAPreciseCode.addAll(messageEvent.getBPreciseCode());
                } else {
                    mAPreciseCode.addAll(messageEvent.getAPreciseCode());
                    mBPreciseCode.addAll(messageEvent.getBPreciseCode());
                }

                StringBuilder sb = new StringBuilder();

                ArrayList<String> aCodec = new ArrayList<>();
                ArrayList<String> bCodec = new ArrayList<>();

                for (int i = 0; i < mAPreciseCode.size(); i++) {
                    // Joins both lists into one comma list with no trailing comma. The last A
                    // value gets a comma only when B values follow. A [10,20] with B [30] gives
                    // "10,20,30", and A [10,20] with an empty B gives "10,20".
                    if (i < mAPreciseCode.size() - 1 || (!mBPreciseCode.isEmpty() && i == mAPreciseCode.size() - 1)) {
                        sb.append(mAPreciseCode.get(i) + ",");
                    } else {
                        sb.append(mAPreciseCode.get(i));
                    }
                    aCodec.add(String.valueOf(mAPreciseCode.get(i)));
                }
                for (int i = 0; i < mBPreciseCode.size(); i++) {
                    if (i < mBPreciseCode.size() - 1) {
                        sb.append(mBPreciseCode.get(i) + ",");
                    } else {
                        sb.append(mBPreciseCode.get(i));
                    }
                    bCodec.add(String.valueOf(mBPreciseCode.get(i)));
                }
                Log.d("工作", aCodec.toString());
                Log.d("工作", bCodec.toString());

                mPreciseCode = sb.toString();
                // Only work type 0 with returned codes replaces mInputCodes, which then takes the
                // list held by the event.
                if (messageEvent.getWorkType() == 0 && !messageEvent.getInputCodes().isEmpty()) {
                    mInputCodes = messageEvent.getInputCodes();
                    mKeyView.setCodes(mInputCodes);
                    mKeyView.updateCode(mInputCodes);

                    mKeyViewPractical.setCodes(mInputCodes);
                    mKeyViewPractical.updateCode(mInputCodes);
                    mKeyViewPractical.setPreciseCode(mAPreciseCode, mBPreciseCode, mInputCodes);
                    mKeyViewPractical.setmListDownText(aCodec, bCodec);

                    mKeyViewCutChange.setCodes(mInputCodes);
                    mKeyViewCutChange.updateCode(mInputCodes);
                }
                // Rebuilds mCode from the code bytes; unset entries appear as 'X'.
                StringBuilder codeSb = new StringBuilder();
                for (int i = 0; i < mInputCodes.size(); i++) {
                    codeSb.append((char) mInputCodes.get(i).byteValue());
                }
                mCode = codeSb.toString();
                // The end dialog is skipped for work type 0, for id 242 with fewer than 9 teeth,
                // for id 510 unless the key name ends in "1", and for id 511.
                if ((mKey.mId != 242 || mKey.mToothCount >= 9) && (mKey.mId != 510 || mKeyData.getName().endsWith("1"))
                        && mKey.mId != 511 && messageEvent.getWorkType() != 0) {
                    dialog(messageEvent.getWorkType(), 1);
                }
                // A finished type-1 cut is recorded unless the first fixture is "13". The record
                // holds the key data plus the joined precise list and the code.
                if (messageEvent.getWorkType() == 1 && !mKey.fixture[0].equals("13")) {
                    historySQL = new HistorySQL();
                    historySQL.setIconName(mKeyData.getIconName());
                    historySQL.setIndexParten(mKeyData.getIndexParten());
                    historySQL.setWord(mKeyData.getWord());
                    historySQL.setCatalog(mKeyData.isCatalog());
                    historySQL.setIndex(mKeyData.getIndex());
                    historySQL.setName(mKeyData.getName());
                    historySQL.setKeyData(mKeyData.getKeyData());
                    historySQL.setKeyNumber(mKeyData.getKeyNumber());
                    historySQL.setAx(mKeyData.getAx());
                    historySQL.setBx(mKeyData.getBx());
                    historySQL.setYc(mKeyData.getYc());
                    historySQL.setY0(mKeyData.getY0());
                    historySQL.setPreciseCode(sb.toString());
                    historySQL.setCode(codeSb.toString());
                    historySQL.setWorkingType(messageEvent.getWorkType());
                    historySQL.setKeyId(mKey.getmId() + "");
                    // For ids other than 510 and 511, the save dialog returns 101 or 102 to
                    // mHandler with the record, and fixture "1" then opens settings page 36.
                    if (mKey.mId != 510 && mKey.mId != 511){
                        mDialogViews.showUserPhone(mHandler
                                , 101
                                , 102
                                , historySQL.getName()
                                , historySQL.getCode()
                                , historySQL);
                        if (mKey.fixture[0].equals("1") && !dialogCheckBt(mFragment)) {
                            FragmentManager fragmentManager = getSupportFragmentManager();
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.replace(R.id.base_panel, SettingFragment.newInstance(36,1));
                            transaction.addToBackStack(null);
                            transaction.commit();
                        }
                    }
                }
                break;
            case 10:
                mTextSpeech.startAuto(getString(R.string.key_cut_speech_two));
                break;
            default:
                break;
        }
    }


    /**
     * numb 1 is the end-of-job dialog, and numb 2 is the cutter-change tip. In the end dialog,
     * confirm sends machine command 22 as a heartbeat, waits 500 ms on the main thread, and
     * unregisters the sender's listener. For type 1 it then prompts for the next 162T part: "b"
     * after the A-group ids, "c" after 510 or 10510.
     */
    public void dialog(final int type, int numb) {
        if (numb == 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle(R.string.key_activity_Working_end_title)
                    .setMessage(R.string.key_activity_Working_end_message)
                    .setPositiveButton(R.string.confirm, (dialog1, which) -> runOnUiThread(() -> {
                        BtSender btSender = BtSender.getInstance(false);
                        btSender.activity = this;
                        ReadMachineCmd readMachineCmd22 = new ReadMachineCmd(22);
                        btSender.sendHeartCmd(new BtCmd(readMachineCmd22.mNo, readMachineCmd22.encode()), false);
                        try {
                            Thread.sleep(500L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        btSender.unregisterListener();
                        if (type == 1) {
                            if (mKey.mId == 242 || mKey.mId == 158 || mKey.mId == 159 || mKey.mId == 927 || mKey.mId == 928) {
                                mDialogViews.showPrompt(mHandler, getString(R.string.key_cut_dialogb), "", "", 333, 444);
                            } else if (mKey.mId == 510 || mKey.mId == 10510){
                                mDialogViews.showPrompt(mHandler, getString(R.string.key_cut_dialogc), "", "", 333, 444);
                            }
                        }
                    })).setNeutralButton(type == 0 ? R.string.show_key_direct_cut : R.string.show_key_continue, (dialog, which) -> {
                if ((mKey.mId == 242 || mKey.mId == 510 || mKey.mId == 511 || mKey.mId == 158 || mKey.mId == 159 || mKey.mId == 100 || mKey.mId == 211 || mKey.mId == 927 || mKey.mId == 928) && type == 0 && writeCode) {
                    if (mKey.mId == 100 || mKey.mId == 211){
                        String title200 = getString(R.string.key_activity_continue_cut2);
                        mDialogViews.showPromptChangeTheCutter(
                                mHandler,
                                title200,
                                getString(R.string.key_activity_change_cut),
                                getString(R.string.key_activity_changed_cut),
                                222,
                                111);

                    }else {
                        String title190 = getString(R.string.key_activity_change_tip_cut_190);
                        mDialogViews.showPromptChangeTheCutter(
                                mHandler,
                                title190,
                                getString(R.string.key_activity_change_cut),
                                getString(R.string.key_activity_changed_cut),
                                222,
                                111);
                    }
                } else {
                    writeKey();
                }
                dialog.dismiss();
            });
            builder.create();
            builder.show();
        } else if (numb == 2) {
            // The negative button opens settings page 36, using the fixture-"1" variant when that
            // fixture applies.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.tip)
                    .setMessage(R.string.key_activity_change_tip_cut_200)
                    .setPositiveButton(R.string.key_activity_continue_cut, (dialog, which) -> dialog.dismiss())
                    .setNegativeButton(R.string.key_activity_change_cut, (dialog, which) -> {
                        if (!dialogCheckBt(mFragment)) {
                            FragmentManager fragmentManager = getSupportFragmentManager();
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            if (mKey.fixture[0].equals("1")){
                                transaction.replace(R.id.base_panel, SettingFragment.newInstance(36,1));
                            }else{
                                transaction.replace(R.id.base_panel, SettingFragment.newInstance(36));
                            }
                            transaction.addToBackStack(null);
                            transaction.commit();
                        }
                    }).create().show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (KeyV == 1) {
            KeyV = 0;
        }
        if (cutType == 1) {
            cutType = 0;
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    protected void onPause() {
        // Marks the screen as backgrounded so that a result arriving now is handled by onResume.
        super.onPause();
        KeyV = 1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mBtSender.notifyResult();
        EventBus.getDefault().unregister(this);
        if (mBtService != null) {
            mBtService.unregisterListener(mIBtCallback);
        }
        mTextSpeech.stop();
    }

    /**
     * Receives the button ids that the prompts and dialogs post. Returning false leaves the
     * message unconsumed by this callback.
     */
    private Handler mHandler = new Handler(msg -> {
        switch (msg.what) {
            case 10:
                // Id 10 runs a practical cut.
                cutTyp = 1;
                writeKey();
                break;
            case 101:
            case 102: {
                // 更新本地历史记录并上传
                String keyId = ((HistorySQL) msg.obj).getKeyId() + ",";
                String history = TankApp.getSP().load("history", "");
                String collect = TankApp.getSP().load("collect", "");
                String removeHistory = TankApp.getSP().load("removeHistory", "");
                // Ids are matched with the comma before them too, so "5," does not match inside "15,".
                if (("," + removeHistory).contains("," + keyId)) {
                    // Drops this id from the removed list.
                    TankApp.getSP().save("removeHistory", ("," + removeHistory).replace("," + keyId, ",").substring(1));
                }
                if (!("," + collect).contains("," + keyId)) {
                    // Unless the key is a favourite, the id moves to the front of the history. For
                    // history "3,5," and keyId "5,": ",3,5," becomes ",3,", which becomes "3,",
                    // and "5,3," is saved.
                    TankApp.getSP().save("history", keyId + ("," + history).replace("," + keyId, ",").substring(1));
                }
                // The record is also uploaded. Success shows a toast, and errors are only printed.
                TankApp.rxDestroy(HTTPAPI.history((HistorySQL) msg.obj))
                        .subscribe(model -> {
                            if (model.isOk()) {
                                toast(getString(R.string.succeed));
                            }
                        }, throwable -> {
                            throwable.printStackTrace();
                        });
                break;
            }
            // Id 1901 clears the running flag, sends KeyReturnCmd(2) as a single frame, notifies
            // the sender and closes the job fragment.
            case 1901:
                KeyWorkingFragment.isWork = false;
                controlMachineCmd = new KeyReturnCmd(2);
                cmd = new BtCmd(controlMachineCmd.mNo, controlMachineCmd.encode());
                mBtService.writeCharacteristic(((BtFrameNew) cmd.getAllFrames().get(0)).getFrame());
                mBtSender.notifyResult();
                getSupportFragmentManager().popBackStack();
                break;
            // Id 1801 sends KeyReturnCmd(1) and leaves the job fragment open.
            case 1801:
                controlMachineCmd = new KeyReturnCmd(1);
                cmd = new BtCmd(controlMachineCmd.mNo, controlMachineCmd.encode());
                mBtService.writeCharacteristic(((BtFrameNew) cmd.getAllFrames().get(0)).getFrame());
                break;
            case 1401:
                mDialogViews.dismissDialog();
                break;
            // Id 1301 follows the fixture-13 confirmation with the same cutter prompt that onClick
            // shows.
            case 1301:
                if (mKey.mId == 242 || mKey.mId == 510 || mKey.mId == 511 || mKey.mId == 158 || mKey.mId == 159 || mKey.mId == 927 || mKey.mId == 928) {
                    String title190 = getString(R.string.key_activity_change_tip_cut_190);
                    mDialogViews.showPromptChangeTheCutter(
                            this.mHandler,
                            title190,
                            getString(R.string.key_activity_change_cut),
                            getString(R.string.key_activity_changed_cut),
                            222,
                            111);
                } else {
                    String title190 = getString(R.string.key_activity_continue_cuts);
                    mDialogViews.showPromptChangeTheCutter(
                            this.mHandler,
                            title190,
                            getString(R.string.key_activity_change_cut),
                            getString(R.string.confirm),
                            222,
                            111);
                }
                break;
            case 222: {  // 设置刀数后直接写入
                // msg.obj carries the chosen blade item; "item1" selects blade option 0 and any
                // other value selects 1. Ids 100 and 211 always use 0. The selection is written
                // into the first option row before writing.
                writeCode = false;
                if (mKey.mId == 242 || mKey.mId == 510 || mKey.mId == 511 || mKey.mId == 158 || mKey.mId == 159 || mKey.mId == 927 || mKey.mId == 928) {
                    itemStr[0] = (String) msg.obj;
                    WorkingDate date1 = mWorkingDates.get(0);
                    if (itemStr[0].equals("item1")) {
                        date1.def = 0;
                    } else {
                        date1.def = 1;
                    }
                    date1.index = date1.def;
                    mWorkingDates.set(0, date1);
                }else if (mKey.mId == 100 || mKey.mId == 211){
                    WorkingDate date1 = mWorkingDates.get(0);
                    date1.def = 0;
                    date1.index = date1.def;
                    mWorkingDates.set(0, date1);
                }
                writeKey();
                break;
            }
            case 111: {  // 设置刀数后进入换刀设置
                // Same blade selection as 222, but it opens settings page 36 instead of writing.
                writeCode = false;
                if (mKey.mId == 242 || mKey.mId == 510 || mKey.mId == 511 || mKey.mId == 158 || mKey.mId == 159 || mKey.mId == 927 || mKey.mId == 928) {
                    itemStr[0] = (String) msg.obj;
                    WorkingDate date1 = mWorkingDates.get(0);
                    if (itemStr[0].equals("item1")) {
                        date1.def = 0;
                    } else {
                        date1.def = 1;
                    }
                    date1.index = date1.def;
                    mWorkingDates.set(0, date1);
                }else if (mKey.mId == 100 || mKey.mId == 211){
                    WorkingDate date1 = mWorkingDates.get(0);
                    date1.def = 0;
                    date1.index = date1.def;
                    mWorkingDates.set(0, date1);
                }
                if (!dialogCheckBt(mFragment)) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    if (mKey.fixture[0].equals("1")){
                        transaction.replace(R.id.base_panel, SettingFragment.newInstance(36,1));
                    }else{
                        transaction.replace(R.id.base_panel, SettingFragment.newInstance(36));
                    }
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
                break;
            }
        }
        return false;
    });

    /**
     * One machine option row. titleId is the key that readKey and writeKey switch on,
     * sendDate[index] is the value applied to the key, and showDate holds the labels at matching
     * positions.
     */
    private class WorkingDate {
        /**
         * 显示的数据
         */
        private String[] showDate;

        /**
         * 发送给蓝牙的数据
         */
        private int[] sendDate;

        /**
         * 标题
         */
        private int titleId;

        /**
         * 默认数据的位置
         */
        private int def = 0;

        private List<TextView> views = new ArrayList<>();
        /**
         * 当前的数据的位置
         */
        private int index = 0;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10 && resultCode == 1) {
            mCode = data.getStringExtra("code");
            initVar(mKeyData);
        }

    }

    /**
     * Slides the tab indicator between the two tabs; fill-after keeps it at the end position.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            Animation animation = null;

            // Page 0 slides back from one to 0. Page 1 slides from offset to one, which is 152 to
            // 504 on a 1080 px screen with a 200 px indicator.
            switch (arg0) {

                case 0:
                    animation = new TranslateAnimation(one, 0, 0, 0);
                    break;

                case 1:
                    animation = new TranslateAnimation(offset, one, 0, 0);
                    break;
            }
            // The pager holds only two pages, so arg0 is always 0 or 1 and an animation has been
            // created.
            animation.setFillAfter(true);
            animation.setDuration(200);
            scrollbar.startAnimation(animation);
        }
    }
}
