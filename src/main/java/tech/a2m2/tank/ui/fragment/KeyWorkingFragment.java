/*
 * Runs one key job on a Bluetooth-connected machine behind a guide screen: it shows a list of
 * instruction titles and images, and taps on the cut button step through a small state machine
 * held in cutType until a worker thread either reads a key's codes (command 130) or sends
 * per-tooth widths (commands 131 and 136). Progress and outcome are reported as WorkingEvent posts
 * on the default EventBus: workResult 1 when a job starts, 2 when it finishes, 99 when the machine
 * gives no usable reply, 10 before a second pass and 4 when back is pressed while idle. The key,
 * the event and the two precise-width lists are shared between the UI thread and worker threads,
 * and the static isWork flag tells the back-key handler whether a job is running. onAttach must
 * run before onCreate, which builds a dialog from the stored context, and onCreateView must run
 * before startWorking, which touches the views.
 */
package tech.a2m2.tank.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import tech.a2m2.tank.R;
import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.adapter.KeyWorkingListAdapter;
import tech.a2m2.tank.bluetooth.BluetoothLeService;
import tech.a2m2.tank.bluetooth.BtSender;
import tech.a2m2.tank.bluetooth.IBtCallback;
import tech.a2m2.tank.btcmd.impl.ReadCodeCmd;
import tech.a2m2.tank.btcmd.impl.ReadMachineCmd;
import tech.a2m2.tank.command.BtAckFrame;
import tech.a2m2.tank.command.BtCmd;
import tech.a2m2.tank.data.BaseKey;
import tech.a2m2.tank.javabean.HelloNative;
import tech.a2m2.tank.javabean.WorkingEvent;
import tech.a2m2.tank.resultcmd.BaseCmdResult;
import tech.a2m2.tank.resultcmd.impl.ReadCodeCmdResult;
import tech.a2m2.tank.ui.activity.BaseActivity;
import tech.a2m2.tank.ui.activity.MediaPlayerActivity;
import tech.a2m2.tank.view.DialogViews;

/**
 * One onClick switch on view id serves cancel, cut, pause, stop and continue; the continue and
 * stop buttons only get this listener after the pause button has been tapped once.
 */
public class KeyWorkingFragment extends Fragment implements View.OnClickListener {

    /**
     * Bundle keys written by newInstance and read back in onCreate; FILENAME below is also the
     * Intent extra key given to MediaPlayerActivity.
     */
    private static final String ARG_PARAM = "cmd";
    private static final String ARG_EVENT = "working_event";
    private static final String ARG_BASEKEY = "basekey";
    /**
     * Static, so it is shared by every instance of this fragment. It is true while a machine job
     * runs, false again on pause or completion, and it decides whether a back press posts
     * workResult 4 or is swallowed.
     */
    public static boolean isWork;
    private Activity mActivity;
    /**
     * 130 selects readCode and 131 or 136 select sendCode in startWorking; the same value is
     * passed as the command number to ReadCodeCmd, and 130 also relabels the cut button.
     */
    private int mCmd;
    /**
     * mKey is changed while jobs run: startWorking may rewrite fixture[0] and sendCode may add
     * 10000 to mId, which oldId later restores. mWE is the event that gets posted; several paths
     * replace it with a fresh WorkingEvent, so an older reference will not see later changes.
     */
    private BaseKey mKey;
    private WorkingEvent mWE;
    private View mView, mStopView, mStopNext;
    private TextView mTvCut, mTvCancel;
    private ProgressBar mWrokProg;
    private ImageView mStopBt, mIvMediaPlayer;
    private LinearLayout mButtonPanel;
    private RecyclerView mRv;
    private Context mContext;
    private KeyWorkingListAdapter mAdp;
    private BtSender mBtSend;
    /**
     * Target width per tooth for side A and side B, sized in sendCode from getKeyAToothLen(0) and
     * (1); the second pass in onClick case 3 sends these same arrays again.
     */
    private int[] aData, bData;
    /**
     * Built only in readCode for double-sided category 13 reads: A takes the first mToothCount
     * tooth codes, B the rest, and C the codes of the averaged widths in mC.
     */
    public ArrayList<Byte> codeListC;
    public ArrayList<Byte> codeListA;
    public ArrayList<Byte> codeListB;
    /**
     * Assigned by reference from mKey in readCode so that getCode(int) can look them up; getCode
     * reverses them in place, which also reorders mKey's own lists.
     */
    private ArrayList<Byte> mToothLevelNumList;
    private ArrayList<Integer> mToothWidthList;
    /**
     * Measured or target widths per tooth. They are seeded from the incoming event in onCreate,
     * and readCode appends its readings after any seeded values. When either list is non-empty,
     * sendCode copies them straight into aData and bData instead of mapping tooth codes to widths.
     */
    private ArrayList<Integer> mAPreciseCode = new ArrayList<>();
    private ArrayList<Integer> mBPreciseCode = new ArrayList<>();
    public static final String FILENAME = "file_name";


    /**
     * Animation file shown by MediaPlayerActivity; sendCode may overwrite it before the second
     * pass so the player opens a matching clip.
     */
    private String fileName;
    /**
     * Per tooth, the integer mean of the A and B readings from readCode; readings 200 and 211 give
     * (200 + 211) / 2 = 205.
     */
    public int[] mC;
    public int[] mA;
    public int[] mB;
    /**
     * mSixtipSchedule counts taps in the rotate flow (cutType 1). fixtureType is the "fixture"
     * preference read once in onCreate, default 0; 0 picks the old image set and any other value
     * the new one.
     */
    private int mSixtipSchedule,fixtureType;
    /**
     * Copied from TankApp in initVar; when it is null no listener is registered, and onDestroyView
     * then skips the unregister as well.
     */
    public BluetoothLeService mBluetoothLeService;
    /**
     * State of the cut button: 0 starts the job (or the rotate flow for fixture "6"), 1 steps the
     * rotate flow, 2 starts after the calibrator step, 3 runs the second pass, and 4 shows one
     * extra guide page and then falls back to 0.
     */
    private int cutType = 0;
    /**
     * Key id saved just before sendCode may add 10000 to mKey.mId; cancel, the second pass and
     * handler message 131 put it back.
     */
    private int oldId ;
    /**
     * Built in onCreate from mContext; it shows the second-pass prompt whose two answers arrive in
     * mHandler as messages 131 and 141.
     */
    private DialogViews mDialogViews ;
    /**
     * Once true (prompt answer 141), sendCode clears isCopy, so the rerun finishes with workResult
     * 2 instead of offering the second pass again.
     */
    private boolean isNoWork;

    private IBtCallback mIBtCallBack = new IBtCallback() {
        @Override
        public void onAckReceived(BtAckFrame frame) {

        }

        @Override
        public void onCmdReceived(BtCmd cmd) {

        }

        @Override
        public void onConnStateChanged(int state) {

        }

        @Override
        public void onFrameReceived(byte[] datas) {

        }
    };

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; the
     * values travel in the arguments Bundle set by newInstance.
     */
    public KeyWorkingFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be an Activity. mContext must be set here because onCreate
        // passes it to DialogViews and initView uses it for strings and the adapter.
        this.mActivity = (Activity) context;
        this.mContext = context;
    }

    /**
     * BaseKey and WorkingEvent go in as Serializable, so the fragment works on deserialized
     * objects, not on the caller's instances. A null event is accepted; onCreate replaces it with
     * a new WorkingEvent.
     */
    public static KeyWorkingFragment newInstance(int command, BaseKey base, WorkingEvent we,String name) {
        KeyWorkingFragment fragment = new KeyWorkingFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM, command);
        args.putSerializable(ARG_BASEKEY, base);
        args.putSerializable(ARG_EVENT, we);
        args.putString(FILENAME,name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Default 0 when the preference was never saved, which selects the old fixture images.
        fixtureType = TankApp.getSP().load("fixture", 0);
        mDialogViews = new DialogViews(mContext);
        // isWork is reset only when arguments exist, so a fragment created without newInstance
        // keeps whatever another instance left in the static flag.
        if (getArguments() != null) {
            isWork = false;
            mCmd = getArguments().getInt(ARG_PARAM);
            mKey = (BaseKey) getArguments().getSerializable(ARG_BASEKEY);
            mWE = (WorkingEvent) getArguments().getSerializable(ARG_EVENT);
            fileName = getArguments().getString(FILENAME);
            if (mWE == null)
                mWE = new WorkingEvent();
            // Copying the event's precise widths makes them non-empty, so sendCode sends them
            // directly and skips the level-to-width mapping.
            if(!mWE.getAPreciseCode().isEmpty()){
                mAPreciseCode.addAll(mWE.getAPreciseCode());
            }
            if(!mWE.getBPreciseCode().isEmpty()){
                mBPreciseCode.addAll(mWE.getBPreciseCode());
            }
        }
        // The machine query runs on a worker thread because BtSender is used off the main thread
        // everywhere in this class. Its sender is taken here: startWorking, which a fixture "13"
        // key reaches at once, puts the cut's own sender in mBtSend.
        mBtSend = BtSender.getInstance(true);
        mBtSend.activity = mActivity;
        BtSender sender = mBtSend;
        new Thread() {
            @Override
            public void run() {
                super.run();
                // fixture[0] must parse as an integer; it is sent with machine command 21, and a
                // non-numeric value throws on the worker thread before anything is sent.
                ReadMachineCmd cmd = new ReadMachineCmd(21,
                        Integer.valueOf(mKey.fixture[0]).intValue());
                BtCmd cmd1 = new BtCmd(cmd.mNo, cmd.encode());
                sender.sendHeartCmd(cmd1, false);
            }
        }.start();
        initVar();
    }


    /**
     * Registers the listener declared as mIBtCallback with the app's Bluetooth service
     * (unregistered in onDestroyView) and resets the event's workResult to 0 before any job runs.
     */
    private void initVar() {
        mBluetoothLeService = TankApp.mBluetoothLeService;
        if (mBluetoothLeService != null)
            mBluetoothLeService.registerListener(mIBtCallback);
        if (mWE == null)
            mWE = new WorkingEvent();
        mWE.setWorkResult(0);
    }

    /**
     * Disables the activity's Bluetooth state button for as long as this view exists;
     * onDestroyView turns it back on.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) mActivity).mBtStateBt.setEnabled(false);
        mView = inflater.inflate(R.layout.fragment_key_working, container, false);
        initView();
        return mView;
    }

    /**
     * Binds the views, fills the guide list from the fixture image set, picks the first cutType,
     * and for fixture "13" with direction 1 starts the job at once without waiting for a tap.
     */
    private void initView() {
        mButtonPanel = (LinearLayout) mView.findViewById(R.id.buttonPanel);
        mIvMediaPlayer=(ImageView)mView.findViewById(R.id.iv_media_player);
        // Opens the player with fileName as it is at tap time, so a name chosen by sendCode before
        // the second pass is the one shown.
        mIvMediaPlayer.setOnClickListener((v)->{
            Intent intent=new Intent(mContext, MediaPlayerActivity.class);
            intent.putExtra(FILENAME,fileName);
            startActivity(intent);
        });
        mTvCut = (TextView) mView.findViewById(R.id.tv_cut);
        // Command 130 is the read job, so the cut button shows the read label instead.
        if(mCmd==130){
            mTvCut.setText(mContext.getString(R.string.key_cut_read));
        }
        mTvCancel = (TextView)mView.findViewById(R.id.tv_cancel);
        mTvCancel.setOnClickListener(this);
        mTvCut.setOnClickListener(this);
        mStopView = mView.findViewById(R.id.stop_bt);
        mStopBt = (ImageView) mStopView.findViewById(R.id.stopBt);
        mStopNext = mStopView.findViewById(R.id.stop_next);
        mStopBt.setOnClickListener(this);
        mWrokProg = (ProgressBar) mView.findViewById(R.id.working);
        // Setting any click listener makes the progress bar clickable, so taps on it are consumed
        // and do not reach views beneath it.
        mWrokProg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        mRv = (RecyclerView) mView.findViewById(R.id.rv);
        mAdp = new KeyWorkingListAdapter(mContext);
        // A one-column grid, so guide steps appear as a single vertical list.
        GridLayoutManager manager=new GridLayoutManager(mContext,1);
        mRv.setLayoutManager(manager);
        mRv.setAdapter(mAdp);
        if(fixtureType==0){
            getOldFixtureGif();
        }
        else {
            getNewFixtureGif();
        }
        // Categories 0 and 1 get cutType 4, so the first tap shows an extra guide page and only
        // the second tap starts work; the button text is changed to the next-step label.
        if(mKey.mCategory==0||mKey.mCategory==1){
            cutType=4;
            mTvCut.setText(mContext.getString(R.string.keymodeling_Next));
        }
        else {
            cutType=0;
        }
        // Hides the buttons and starts at once; isNoWork stays false so sendCode may still offer
        // the second-pass prompt.
        if(mKey.fixture[0].equals("13")&&(mKey.mDirection==1)){
            mButtonPanel.setVisibility(View.GONE);
            isNoWork=false;
            startWorking();
        }
    }

    /**
     * Switches the screen to progress mode, posts workResult 1 and runs the job on a new thread.
     * Any mCmd other than 130, 131 or 136 starts the thread but does nothing, leaving the progress
     * view on screen.
     */
    private void startWorking() {
        mRv.setVisibility(View.GONE);
        mWE.setWorkResult(1);
        EventBus.getDefault().post(mWE);
        mWrokProg.setVisibility(View.VISIBLE);
        isWork = true;
        mStopView.setVisibility(View.VISIBLE);
        // The job uses the sender returned for false, unlike the heartbeat query in onCreate and
        // the pause, stop and continue commands, which use the one returned for true.
        mBtSend = BtSender.getInstance(false);
        mBtSend.activity = mActivity;
        // With the new fixture preference these five ids have fixture[0] rewritten to "4" in
        // place, so later image lookups and fixture checks on mKey see "4".
        if(TankApp.getSP().load("fixture", 0)==1){
            if(mKey.mId==901||mKey.mId==177||mKey.mId==178
                    ||mKey.mId==70||mKey.mId==1051){
                mKey.fixture[0]="4";
            }
        }
        new Thread() {
            @Override
            public void run() {
                super.run();
                switch (mCmd) {
                    case 130:
                        readCode();
                        break;
                    case 131:
                    case 136:
                        sendCode();
                        break;
                }
            }
        }.start();
    }

    /**
     * First step of the fixture "6" flow: resets the tap counter, refreshes the guide images and
     * sets cutType 1 so the following taps go through onClick case 1.
     */
    private void startRotateWorking() {
        mSixtipSchedule=0;
        if(fixtureType==0){
            getOldFixtureGif();
        } else {
            getNewFixtureGif();
        }
        cutType=1;
        mButtonPanel.setVisibility(View.VISIBLE);
    }
    private void removeCalibrator(){
        // Sends machine command 44 on the calling thread, which is the UI thread because this runs
        // from onClick; cutType 2 then lets the next tap start the job.
        ReadMachineCmd cmd = new ReadMachineCmd(44);
        BtCmd cmd1 = new BtCmd(cmd.mNo, cmd.encode());
        mBtSend.sendHeartCmd(cmd1, false);
        if(fixtureType==0){
            getOldFixtureGif();
        } else {
            getNewFixtureGif();
        }
        cutType=2;
        mButtonPanel.setVisibility(View.VISIBLE);
    }


    /**
     * Registered with the Bluetooth service in initVar. Every handler is empty; job replies are
     * taken from the return value of BtSender.sendCmd instead.
     */
    IBtCallback mIBtCallback = new IBtCallback() {
        @Override
        public void onFrameReceived(byte[] pFrame) {

        }

        @Override
        public void onAckReceived(BtAckFrame pAckFrame) {

        }

        @Override
        public void onCmdReceived(BtCmd pCmd) {

        }

        @Override
        public void onConnStateChanged(int pState) {

        }
    };

    /**
     * Runs on the worker thread from startWorking. It sends the key's read request, turns the
     * reply into tooth codes and precise widths, and posts the event. A missing or unexpected
     * reply posts a new event with result 99, workType 0, after a 500 ms pause.
     */
    private void readCode() {
        HelloNative helloNative = new HelloNative();
        helloNative.setReadData(mKey);
        ReadCodeCmd cmd = new ReadCodeCmd(mCmd, helloNative.encode1());
        byte[] data = cmd.encode();
        // Blocks this worker thread until the sender returns; any result that is not a
        // ReadCodeCmdResult is treated like no reply.
        BaseCmdResult result = mBtSend.sendCmd(cmd.mNo, data);
        ReadCodeCmdResult readResult = null;
        if (result instanceof ReadCodeCmdResult)
            readResult = (ReadCodeCmdResult) result;
        if (readResult == null) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mWE = new WorkingEvent();
            mWE.setWorkResult(99);
            mWE.setWorkType(0);
            EventBus.getDefault().post(mWE);

        } else {
            // Success is marked before the codes are built, but nothing is posted until the end;
            // the double-sided branch below can still replace mWE with a failure event.
            mWE.setWorkResult(2);
            mWE.setWorkType(0);
            ArrayList<Byte> codeList;
            // Category 0 keys read on both sides (mSide 3) use getCodeList mode 1, except the
            // listed ids; every other key uses mode 0.
            if(mKey.mCategory==0&&mKey.mSide==3&&mKey.mId!=319&&mKey.mId!=160&&mKey.mId!=188
                    &&mKey.mId!=190&&mKey.mId!=191&&mKey.mId!=193&&mKey.mId!=240&&mKey.mId!=1032
                    &&mKey.mId!=1057&&mKey.mId!=1145&&mKey.mId!=1146&&mKey.mId!=1259){
                codeList = readResult.getCodeList(mKey.mToothLevelNumList, mKey.mToothWidthList,1);
            }
            else {
                codeList = readResult.getCodeList(mKey.mToothLevelNumList, mKey.mToothWidthList,0);
            }
            if(mKey.mSide==3&&mKey.mCategory==5){
                codeList=readResult.getCodeListSB53(mKey);
                // For double-sided category 5 keys all readings arrive in mA: indexes below
                // mToothCount go to side A and the rest to side B, so with 6 teeth and 12
                // readings, 0 to 5 are A and 6 to 11 are B.
                for (int i = 0; i < readResult.mA.length; i++) {
                    if (i < mKey.mToothCount) {
                        mAPreciseCode.add(readResult.mA[i]);
                    } else {
                       mBPreciseCode.add(readResult.mA[i]);
                    }
                }
            }
            else {
                // Otherwise both mA and mB must be non-null; each is appended in order to its own
                // precise list.
                for (int i:readResult.mA){
                    mAPreciseCode.add(i);
                }
                for (int i:readResult.mB){
                    mBPreciseCode.add(i);
                }
            }
            if (mKey.mCategory == 13){
                // The five listed ids skip the double-sided reconciliation and take the per-tooth
                // A/B choice in the else branch below.
                if ((mKey.mId != 73)&&(mKey.mId != 341)&&(mKey.mId != 899)&&
                        (mKey.mId != 342)&&(mKey.mId != 898)){
                    // Only side 3 keys are reconciled; other category 13 keys keep the code list
                    // from getCodeList unchanged.
                    if (mKey.mSide == 3) {
                        mToothLevelNumList = mKey.mToothLevelNumList;
                        mToothWidthList = mKey.mToothWidthList;
                        codeListA = new ArrayList<>();
                        codeListB = new ArrayList<>();
                        codeListC = new ArrayList<>();
                        // Needs readResult.mB to have at least as many entries as mA, since each
                        // tooth averages the two readings.
                        mC=new int[readResult.mA.length];
                        for (int i = 0; i < readResult.mA.length; i++) {
                            mC[i] = (readResult.mA[i] + readResult.mB[i]) / 2;
                        }
                        for (int i : mC) {
                            codeListC.add(getCode(i));
                        }
                        // Splits the reading list at mToothCount; the comparisons below read
                        // codeListB and codeListC at every index of A, so both must be at least as
                        // long as A.
                        for (int i = 0; i < codeList.size(); i++) {
                            if (i < mKey.mToothCount) {
                                codeListA.add(codeList.get(i));
                            } else {
                                codeListB.add(codeList.get(i));
                            }
                        }
                        // Accepts the first pair of sources that agree over the whole of side A: A
                        // with B, then A with C, then B with C. Each comparison stops at the first
                        // mismatch. With A = [1,2,3], B = [1,2,4] and C = [1,2,3], A against B
                        // stops at length 2, so A against C is tried and gives [1,2,3].
                        codeList = new ArrayList<>();
                        for (int i = 0; i < codeListA.size(); i++) {
                            if (codeListA.get(i).equals(codeListB.get(i))) {
                                codeList.add(codeListA.get(i));
                            } else {
                                break;
                            }
                        }
                        if (codeList.size() != codeListA.size()) {
                            codeList = new ArrayList<>();
                            for (int i = 0; i < codeListA.size(); i++) {
                                if (codeListA.get(i).equals(codeListC.get(i))) {
                                    codeList.add(codeListA.get(i));
                                } else {
                                    break;
                                }
                            }
                        }
                        if (codeList.size() != codeListA.size()) {
                            codeList = new ArrayList<>();
                            for (int i = 0; i < codeListB.size(); i++) {
                                if (codeListB.get(i).equals(codeListC.get(i))) {
                                    codeList.add(codeListB.get(i));
                                } else {
                                    break;
                                }
                            }
                        }
                        // No pair agreed, so the job fails with result 99 and workType 10; the raw
                        // precise widths travel with the failure event.
                        if (codeList.size() != codeListA.size()) {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            mWE = new WorkingEvent();
                            mWE.setWorkResult(99);
                            mWE.setAPreciseCode(mAPreciseCode);
                            mWE.setBPreciseCode(mBPreciseCode);
                            mWE.setWorkType(10);
                            EventBus.getDefault().post(mWE);
                            return;
                        } else {
                            // ArrayList.addAll takes a snapshot of its argument first, so this
                            // doubles the list: [1,2,3] becomes [1,2,3,1,2,3], giving both sides
                            // the same codes.
                            codeList.addAll(codeList);
                        }
                    }
                }
                else {
                    // For each tooth picks the side whose reading is nearer a table width, via
                    // getCode(int, int). The chosen widths replace side A's precise list and side
                    // B's list is emptied. mBPreciseCode must be at least as long as
                    // mAPreciseCode.
                    ArrayList<Integer> widthList=new ArrayList<>();
                    codeList=new ArrayList<>();
                    for (int i=0;i<mAPreciseCode.size();i++){
                        Map<String, Object> codes=getCode(mAPreciseCode.get(i),mBPreciseCode.get(i));
                        codeList.add((Byte) codes.get("byte"));
                        widthList.add((Integer) codes.get("int"));
                    }
                    mAPreciseCode=new ArrayList<>();
                    mAPreciseCode.addAll(widthList);
                    mBPreciseCode=new ArrayList<>();
                }
            }
            // Clears isWork before posting so a back press after the result arrives is handled as
            // idle.
            isWork = false;
            mWE.setAPreciseCode(mAPreciseCode);
            mWE.setBPreciseCode(mBPreciseCode);
            mWE.setInputCodes(codeList);
            EventBus.getDefault().post(mWE);
        }
    }

    // Maps a measured width to the tooth level whose band contains it
    private byte getCode(int widthCode) {
        // Sorts both lists so widths run from largest to smallest. Level i takes widths from w[i]
        // minus 5/8 of the gap to the next width, up to just under w[i] plus 3/8 of the gap to the
        // previous width. The lists need at least two entries, because index 0 reads index 1.
        if (mToothWidthList.get(mToothWidthList.size()-1) > mToothWidthList.get(0)) {
            Collections.reverse(mToothWidthList);
            Collections.reverse(mToothLevelNumList);
        }
        for (int i = 0; i < mToothWidthList.size(); i++) {
            if (i == 0) {
                // Widths [335,265,190,115] and reading 300: 335 - 70*5/8 = 335 - 43 = 292 <= 300,
                // so level 0. Reading 280 fails here, then index 1 accepts it because 219 <= 280 <
                // 291.
                if ((mToothWidthList.get(i) - (mToothWidthList.get(i) - mToothWidthList.get(i + 1)) * 5 / 8) <= widthCode) {
                    return mToothLevelNumList.get(i);
                } else {
                    continue;
                }
            } else if (i == (mToothWidthList.size() - 1)) {
                // The last level has no lower bound; any reading under its upper edge belongs to
                // it.
                if ((mToothWidthList.get(i) + (mToothWidthList.get(i - 1) - mToothWidthList.get(i)) * 3 / 8) > widthCode) {
                    return mToothLevelNumList.get(i);
                } else {
                    continue;
                }
            } else if ((widthCode < (mToothWidthList.get(i) + (mToothWidthList.get(i - 1) - mToothWidthList.get(i)) * 3 / 8))
                    && (widthCode >= (mToothWidthList.get(i) - (mToothWidthList.get(i) - mToothWidthList.get(i + 1)) * 5 / 8))) {
                return mToothLevelNumList.get(i);
            }
        }
        // A reading that falls in no band, which happens only above the top of level 0's band, is
        // given level 0.
        return mToothLevelNumList.get(0);
    }


    // Picks whichever side's nearest code has the smaller deviation
    private Map<String, Object> getCode(int a, int b) {
        byte c;
        // Each side is matched against its own width table and code string; the returned map has
        // the chosen side's code under "byte" and that side's measured value (not the table width)
        // under "int".
        Map<String, Object> aCode = getmA(a);
        Map<String, Object> bCode = getmB(b);
        // Side B wins only when its distance is strictly smaller, so ties go to A. With a = 200
        // and b = 250, A is 10 from 190 and B is 15 from 265, so A's code is chosen and 200 is
        // returned.
        if((int) aCode.get("int") > (int) bCode.get("int")){
            c=(byte)bCode.get("byte");
            a=b;
        }else {
            c=(byte)aCode.get("byte");
        }
        Map<String, Object> map = new HashMap<>();
        map.put("byte",c);
        map.put("int",a);
        return map;
    }
    /**
     * Nearest-width lookup for side A: returns the index of the table width closest to a, and the
     * distance to it. Because the comparison is strict, the first of equal distances wins, so the
     * duplicated 115 at index 1 and the second character of the code string are never selected.
     */
    private Map<String, Object> getmA(int a) {
        List<Integer> widthList = new ArrayList<>();
        widthList.add(115);
        widthList.add(115);
        widthList.add(190);
        widthList.add(265);
        widthList.add(335);
        List<Byte> serialList = new ArrayList<>();
        String code = "H8765";
        byte[] bytes = code.getBytes();
        for (byte bt:bytes){
            serialList.add(bt);
        }
        // Starts at Integer.MAX_VALUE so the first table entry always becomes the initial best
        // match.
        int x=Integer.MAX_VALUE;
        int c=0;
        for (int i=0;i<widthList.size();i++) {
            int b=widthList.get(i)-a;
            if(b<0){
                b=0-b;
            }
            if (b<x){
                x=b;
                c=i;
            }
        }
        byte d=serialList.get(c);
        Map<String, Object> map = new HashMap<>();
        map.put("int",Math.abs(widthList.get(c)-a));
        map.put("byte",d);

        return map;
    }
    /**
     * Same lookup for side B, using the same width table and B's own code string; index 1 is again
     * never selected.
     */
    private Map<String, Object> getmB(int b) {
        List<Integer> widthList = new ArrayList<>();
        widthList.add(115);
        widthList.add(115);
        widthList.add(190);
        widthList.add(265);
        widthList.add(335);
        List<Byte> serialList = new ArrayList<>();
        String code = "Q4321";
        byte[] bytes = code.getBytes();
        for (byte bt:bytes){
            serialList.add(bt);
        }
        int x=Integer.MAX_VALUE;
        int c=0;
        for (int i = 0; i < widthList.size(); i++) {
            int a=widthList.get(i)-b;
            if(a<0){
                a=0-a;
            }
            if (a<x){
                x=a;
                c=i;
            }
        }
        byte d=serialList.get(c);
        Map<String, Object> map = new HashMap<>();
        map.put("int",Math.abs(widthList.get(c)-b));
        map.put("byte",d);
        return map;
    }


    /**
     * Runs on the worker thread from startWorking or the handler's rerun. It fills aData and bData
     * with widths, sends them with the tooth codes, and then either finishes with result 2, fails
     * with 99, or offers a second pass (result 10).
     */
    private void sendCode() {
        // Tooth counts per side; a key with no side B gets an empty bData.
        int leftNum = mKey.getKeyAToothLen(0);
        int rightNum = mKey.getKeyAToothLen(1);
        aData = new int[leftNum];
        bData = new int[rightNum];
        int a = 0;
        byte data;
        // Copies the input codes so the list later stored back into the event is a separate
        // ArrayList.
        ArrayList<Byte> codes = new ArrayList<>(mWE.getInputCodes());
        // With no precise widths yet, each code is matched against the key's level list and the
        // matching width is stored. A code with no match leaves 0 in the array and adds nothing to
        // the precise list, so that list can end up shorter than the tooth count.
        if(mAPreciseCode.isEmpty()&&mBPreciseCode.isEmpty()){
            for (int i = 0; i < leftNum; i++) {
                data = codes.get(i);
                for (int j = 0; j < mKey.mToothLevelNumList.size(); j++) {
                    if (data == mKey.mToothLevelNumList.get(j)) {
                        aData[i] = mKey.mToothWidthList.get(j);
                        mAPreciseCode.add(mKey.mToothWidthList.get(j));
                    }
                }
                // Byte 0x58 always maps to width 0.
                if (data == (byte) 0x58) {
                    aData[i] = 0;
                    mAPreciseCode.add(0);
                }
            }
            for (int i = 0; i < rightNum; i++) {
                a = i + leftNum;
                // When the codes cover only side A, side B reuses them. With 8 teeth per side, 16
                // codes give B indexes 8 to 15, while 8 codes give B indexes 0 to 7.
                if (codes.size() == leftNum) {
                    a = i;
                }
                data = codes.get(a);
                for (int j = 0; j < mKey.mToothLevelNumList.size(); j++) {
                    if (data == mKey.mToothLevelNumList.get(j)) {
                        bData[i] = mKey.mToothWidthList.get(j);
                        mBPreciseCode.add(mKey.mToothWidthList.get(j));
                    }
                }
                if (data == (byte) 0x58) {
                    bData[i] = 0;
                    mBPreciseCode.add(0);
                }
            }
        }
        else {
            // Precise widths are copied directly; each list must be no longer than its array, and
            // side B is skipped when the key has no B teeth.
            for (int i=0;i<mAPreciseCode.size();i++){
                aData[i]=mAPreciseCode.get(i);
            }
            if(bData.length!=0){
                for (int i=0;i<mBPreciseCode.size();i++){
                    bData[i]=mBPreciseCode.get(i);
                }
            }
        }
        // For these five ids under command 131, the first half of the codes sets complementary
        // widths on both sides, such as 190 on A with 265 on B. The narrowest width is 115 for ids
        // 73, 898 and 342 and 105 for the other two. Only the arrays change; the precise lists
        // keep their earlier values.
        if ((mKey.mId == 73||mKey.mId == 341||mKey.mId == 899||mKey.mId == 342||mKey.mId==898)&&(mCmd==131)) {
            for (int i = 0; i < codes.size()/2; i++) {
                // The code byte is read as a one-character string; characters outside the listed
                // cases leave that tooth's widths as they were.
                String ID=(char) codes.get(i).byteValue()+"";
                switch (ID) {
                    case "1":
                    case "8":
                    case "H":
                        if(mKey.mId==73||mKey.mId==898||mKey.mId==342){
                            aData[i]=115;
                        }
                        else {
                            aData[i]=105;
                        }
                        bData[i]=335;
                        break;
                    case "2":
                    case "7":
                        aData[i]=190;
                        bData[i]=265;
                        break;
                    case "3":
                    case "6":
                        aData[i]=265;
                        bData[i]=190;
                        break;
                    case "4":
                    case "5":
                    case "Q":
                        aData[i]=335;
                        if(mKey.mId==73||mKey.mId==898||mKey.mId==342){
                            bData[i]=115;
                        }
                        else {
                            bData[i]=105;
                        }
                        break;
                }
            }
        }
        // Stores the codes and precise widths in the event before sending, so both the result
        // event and the second pass see them.
        mWE.setInputCodes(codes);
        mWE.setAPreciseCode(mAPreciseCode);
        mWE.setBPreciseCode(mBPreciseCode);
        // This first send encodes with encode1, while the second pass in onClick case 3 encodes
        // the same data with encode.
        HelloNative helloNative = new HelloNative();
        helloNative.setWriteData(mKey, aData, bData, mWE.getInputCodes());
        ReadCodeCmd rCmd = new ReadCodeCmd(mCmd, helloNative.encode1());
        BaseCmdResult result = mBtSend.sendCmd(rCmd.mNo, rCmd.encode());
        // No reply: after 500 ms the current event is posted with result 99 and workType 1,
        // keeping the codes and widths set above.
        if (result == null) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mWE.setWorkResult(99);
            mWE.setWorkType(1);
            EventBus.getDefault().post(mWE);
        } else {
            // Decides whether a second pass is offered. Category 3 qualifies except ids 510, 511,
            // 10510 and 10511, which qualify only when the tooth count is neither 3 nor 4.
            // Categories 2, 4 and 13 and category 5 except ids 676 and 234 also qualify. isNoWork
            // and ids 785, 922 and 923 then cancel it.
            boolean isCopy = false;
            if(mKey.mCategory==3&&mKey.mId!=510&&mKey.mId!=10510&&mKey.mId!=511&&mKey.mId!=10511){
                isCopy=true;
            }
            if(!isCopy){
                if(mKey.mId==510||mKey.mId==511||mKey.mId==10510||mKey.mId==10511){
                    isCopy = mKey.mToothCount!=3&&mKey.mToothCount!=4;
                }
            }
            boolean isDoubleSingle = mKey.mCategory == 5 && mKey.mId != 676 && mKey.mId != 234;
            isCopy|=mKey.mCategory == 2;
            isCopy|=mKey.mCategory == 4;
            isCopy|=isDoubleSingle;
            isCopy|=(mKey.mCategory == 13);
            isCopy &=!isNoWork;
            isCopy &=(mKey.mId!=785)&&(mKey.mId != 922)&&(mKey.mId != 923);
            if(isCopy){
                // This local variable shadows the field, so result 10 goes out in a fresh event
                // and the field mWE, with its codes, is kept for the second pass.
                WorkingEvent mWE=new WorkingEvent();
                mWE.setWorkResult(10);
                EventBus.getDefault().post( mWE);
                // View and dialog changes have to run on the UI thread; this code is on the worker
                // thread.
                mActivity.runOnUiThread(() -> {
                    // Keys that started automatically get a prompt instead: answer 131 finishes
                    // the job, answer 141 reruns it through mHandler without the second-pass
                    // offer.
                    if(mKey.fixture[0].equals("13")&&mKey.mDirection==1){
                        oldId=mKey.mId;
                        mDialogViews.showPrompt(mHandler, getString(R.string.key_working_str), "", "", 131,141);
                    }
                    else {
                        // oldId must be saved before the id can be shifted by 10000 below.
                        oldId=mKey.mId;
                        int i=TankApp.getSP().load("fixture", 0);
                        // Outside the smart-key ids only 242, 158, 159, 927 and 928 choose a new
                        // clip, with the "1" variant when the fixture preference is 1; other ids
                        // keep the current fileName.
                        if ((mKey.mId<500||mKey.mId>505)&&mKey.mId!=10501&&mKey.mId!=501&&(mKey.mId!=919)&&(mKey.mId!=920)&&(mKey.mId!=441)&&(mKey.mId!=714)&&!(((mKey.mId>10000)&&(mKey.mId<15000)))){
                            if(mKey.mId==242||mKey.mId==158||mKey.mId==159){
                                if(i==1){
                                    fileName= "key_cut_162t_a11.gif";
                                }
                                else {
                                    fileName= "key_cut_162t_a1.gif";
                                }
                            }
                            else if(mKey.mId==927||mKey.mId==928){
                                if(i==1){
                                    fileName= "162t_smar_key_11.gif";
                                }
                                else {
                                    fileName= "162t_smar_key_1.gif";
                                }
                            }
                        }
                        else {
                            // Adding 10000 moves the id into the 10001 to 14999 range that the
                            // image lookups use for the second pass; 502 becomes 10502. Id 441 and
                            // ids already above 10000 are not shifted.
                            if(mKey.mId<=10000&&mKey.mId!=441){
                                mKey.mId+=10000;
                            }
                            // Id 501 becomes 10501 above, so with fixture preference 1 the clip is
                            // key_cut_hu101_21.gif.
                            fileName= "smart_key_old_1";
                            if(mKey.mId==10501){
                                fileName= "key_cut_hu101_2";
                            }
                            if(i==1){
                                fileName+="1.gif";
                            }
                            else {
                                fileName+=".gif";
                            }
                        }
                        // cutType must be 3 before the images are rebuilt, because the 927/162t
                        // branches pick their second-pass images from it.
                        cutType = 3;
                        if(fixtureType==0){
                            getOldFixtureGif();
                        }
                        else {
                            getNewFixtureGif();
                        }
                        // Brings back the guide list and buttons so the next cut tap runs onClick
                        // case 3; the cancel button ends the job instead.
                        mWrokProg.setVisibility(View.GONE);
                        mStopView.setVisibility(View.GONE);
                        mRv.setVisibility(View.VISIBLE);
                        mButtonPanel.setVisibility(View.VISIBLE);
                        mTvCancel.setVisibility(View.VISIBLE);
                    }
                });
            }else {
                // No second pass: the job ends with result 2 and workType 1.
                isWork = false;
                mWE.setWorkResult(2);
                mWE.setWorkType(1);
                EventBus.getDefault().post(mWE);
            }
        }

    }

    /**
     * Builds matching title and image lists for the old fixture and hands them to the adapter.
     * Branches are checked in order: specific ids first, then id ranges, then category with
     * fixture, then side and direction. A branch that assigns nothing keeps the defaults. A fourth
     * entry is added only when title4 was changed, and two id groups replace the whole list at the
     * end.
     */
    private void getOldFixtureGif() {
        List<String> list = new ArrayList<>(), imgList = new ArrayList<>();
        String title1 = "key_cut_101_old_1", title2 = "key_cut_101_old_2", title3 = "key_cut_101_old_3";
        String title4 = "key_working_";
        String img1 = "new_cut_key_", img2 = "new_cut_key_", img3 = "new_cut_key_";
        String img4 = "new_cut_key_";
        // Ids 10501 and 501 change only the images; the titles stay at the default key_cut_101_old
        // set.
        if (mKey.mId == 10501||mKey.mId==501) {
            if (mKey.mId == 10501){
                img1 = "key_cut_hu101_old_21.png";
                img2 = "key_cut_hu101_old_22.png";
                img3 = "key_cut_hu101_old_23.png";
            }else {
                img1 = "key_cut_hu101_old_11.png";
                img2 = "key_cut_hu101_old_12.png";
                img3 = "key_cut_hu101_old_13.png";
            }
        }
        else if (mKey.mId == 65){
            title1 = "key_cut_65_old_1";
            title2 = "key_cut_65_old_2";
            title3 = "key_cut_65_old_3";
            img1 = "key_cut_65_old_1.png";
            img2 = "key_cut_65_old_2.png";
            img3 = "key_cut_65_old_3.png";
        }
        else if (mKey.mId == 822){
            title1 = "key_working_5_1";
            title2 = "key_working_5_2";
            title3 = "key_working_5_3";
            img1 = "new_cut_key_6_1.png";
            img2 = "new_cut_key_6_2.png";
            img3 = "new_cut_key_6_3.png";
        } else if (mKey.mId == 785){
            title1 = "key_working_6_1";
            title2 = "key_working_6_2";
            title3 = "key_working_6_3";
            img1 = "new_cut_key_8_1.png";
            img2 = "new_cut_key_8_2.png";
            img3 = "new_cut_key_8_3.png";
        } else if (mKey.mId == 510||mKey.mId == 10510){
            if(mKey.mId == 10510){
                title1 = "key_working_927t_b1";
                title2 = "key_working_927t_b2";
                title3 = "key_working_927t_b3";
                img1 = "927t_b1.png";
                img2 = "927t_b2.png";
                img3 = "927t_b3.png";
            }
            else {
                title1 = "key_working_162t_b1";
                title2 = "key_working_162t_b2";
                title3 = "key_working_162t_b3";
                img1 = "162t_b1.png";
                img2 = "162t_b2.png";
                img3 = "162t_b3.png";
            }
        }
        else if (mKey.mId == 511||mKey.mId == 10511){
            title1 = "key_working_162t_b1";
            title2 = "key_working_162t_b2";
            title3 = "key_working_162t_b3";
            if(mKey.mId == 10511){
                img1 = "927t_c1.png";
                img2 = "927t_c2.png";
                img3 = "927t_c3.png";
            }
            else {
                img1 = "162t_c1.png";
                img2 = "162t_c2.png";
                img3 = "162t_c3.png";
            }
        }
        else if (mKey.mId == 242 || mKey.mId == 158||mKey.mId == 159||mKey.mId == 927||mKey.mId == 928){
            title1 = "key_working_162t_a1";
            title2 = "key_working_162t_a2";
            title3 = "key_working_162t_a3";
            if(mKey.mId == 927||mKey.mId == 928){
                // cutType 3 means the second pass, which has its own image variants; the titles
                // are the same for both passes.
                if(cutType==3){
                    img1 = "927t_a12.png";
                    img2 = "927t_a22.png";
                    img3 = "927t_a32.png";
                }
                else {
                    img1 = "927t_a1.png";
                    img2 = "927t_a2.png";
                    img3 = "927t_a3.png";
                }
            }
            else {
                if(cutType==3){
                    img1 = "162t_a12.png";
                    img2 = "162t_a22.png";
                    img3 = "162t_a32.png";
                }
                else {
                    img1 = "162t_a1.png";
                    img2 = "162t_a2.png";
                    img3 = "162t_a3.png";
                }
            }
        } else if (mKey.mId == 22){
            title1 = "key_working_sx9_a1";
            title2 = "key_working_sx9_a2";
            title3 = "key_working_sx9_a3";
            img1 = "sx9-1.png";
            img2 = "sx9-2.png";
            img3 = "sx9-3.png";
        }
        else if (mKey.mId == 21){
            title1 = "key_working_sx9_b1";
            title2 = "key_working_sx9_b2";
            title3 = "key_working_sx9_b3";
            title4 = "key_working_sx9_b4";
            img1 = "sx9b-1.png";
            img2 = "sx9b-2.png";
            img3 = "sx9b-3.png";
            img4 = "sx9b-4.png";
        } else if(mKey.mId == 831||mKey.mId == 878){
            title1 = "key_working_tata_1";
            title2 = "key_working_tata_2";
            title3 = "key_working_tata_3";
            img1 = "tata_1.png";
            img2 = "tata_2.png";
            img3 = "tata_3.png";
        } else if(mKey.mId == 769){
            title1 = "key_working_hu101_1";
            title2 = "key_working_hu101_2";
            title3 = "key_working_hu101_3";
            img1 = "hu101-1.png";
            img2 = "hu101-2.png";
            img3 = "hu101-3.png";
        } else if(mKey.mId == 773){
            title1 = "key_working_hu58_1";
            title2 = "key_working_hu58_2";
            title3 = "key_working_hu58_3";
            img1 = "hu58-1.png";
            img2 = "hu58-2.png";
            img3 = "hu58-3.png";
        } else if(mKey.mId == 771 || mKey.mId == 770 ||mKey.mId == 32769||mKey.mId == 82){
            title1 = "key_working_hu66_1";
            title2 = "key_working_hu66_2";
            title3 = "key_working_hu66_3";
            if(mKey.mId == 32769||mKey.mId == 82){
                img1 = "newclHU66-1.png";
                img2 = "newclHU66-2.png";
                img3 = "newclHU66-3.png";
            }
            else {
                img1 = "hu66-1.png";
                img2 = "hu66-2.png";
                img3 = "hu66-3.png";
            }
        } else if(mKey.mId == 768||mKey.mId == 772||mKey.mId == 774) {
            title1 = "key_working_other_1";
            title2 = "key_working_other_2";
            title3 = "key_working_other_3";
            img1 = "other-1.png";
            img2 = "other-2.png";
            img3 = "other-3.png";
        } else if ((mKey.mId >= 500 && mKey.mId <= 505)||(mKey.mId == 919)||(mKey.mId == 920)  ||(mKey.mId == 441)||(mKey.mId == 714)) {
            title1 = "key_working_hu101_1";
            title2 = "key_working_hu101_2";
            title3 = "key_working_hu101_3";
            img1 = "smart-a1.png";
            img2 = "smart-a2.png";
            img3 = "smart-a3.png";
        } else if((mKey.mId > 10000&&mKey.mId<15000)){
            title1 = "key_working_other_1";
            title2 = "key_working_other_2";
            title3 = "key_working_other_3";
            img1 = "smart-b1.png";
            img2 = "smart-b2.png";
            img3 = "smart-b3.png";
        } else if(((mKey.mCategory == 2 || mKey.mCategory == 3 || mKey.mCategory == 4 || mKey.mCategory == 5||mKey.mCategory == 13)&&(mKey.fixture[0].equals("5")||mKey.fixture[0].equals("3")||mKey.fixture[0].equals("4")||mKey.fixture[0].equals("0")))) {
            // Reached only for categories 2, 3, 4, 5 and 13 on fixtures "5", "3", "4" or "0";
            // fixture "5" gets the copy images, and direction 1 picks the key_working_1 titles.
            if(mKey.mDirection==1){
                if (mKey.fixture[0].equals("5")) {
                    img1 = "new_cut_key_copy_1.png";
                    img2 = "new_cut_key_copy_2.png";
                    img3 = "new_cut_key_copy_3.png";
                } else {
                    img1 = "new_cut_key_1_1.png";
                    img2 = "new_cut_key_1_2.png";
                    img3 = "new_cut_key_1_3.png";
                }
                title1 = "key_working_1_1";
                title2 = "key_working_1_2";
                title3 = "key_working_1_3";
            }
            else {
                title1 = "key_working_2_1";
                title2 = "key_working_2_2";
                title3 = "key_working_2_3";
                if(mKey.fixture[0].equals("5")){
                    img1 = "new_cut_key_copy_1_1.png";
                    img2 = "new_cut_key_copy_2_2.png";
                    img3 = "new_cut_key_copy_3_3.png";
                }
                else {
                    img1 = "new_cut_key_2_1.png";
                    img2 = "new_cut_key_2_2.png";
                    img3 = "new_cut_key_2_3.png";
                }
            }
        } else if (mKey.mCategory != 0 && mKey.mCategory != 1) {
            // Any other category that is not 0 or 1 gets key_working_ titles with the default
            // image prefix.
            title1 = "key_working_";
            title2 = "key_working_";
            title3 = "key_working_";
        } else if ((mKey.mSide == 0||mKey.mSide == 1)&&mKey.mDirection==0) {
            // Categories 0 and 1 with side 0 or 1 and direction 0 use the third image set.
            title1 = "key_working_3_1";
            title2 = "key_working_3_2";
            title3 = "key_working_3_3";
            img1 = "new_cut_key_3_1.png";
            img2 = "new_cut_key_3_2.png";
            img3 = "new_cut_key_3_3.png";
        } else if (mKey.mDirection != 1) {
            // Categories 0 and 1 with direction other than 1 use the fifth image set; direction 1
            // falls to the final else and the fourth set.
            img1 = "new_cut_key_5_1.png";
            img2 = "new_cut_key_5_2.png";
            img3 = "new_cut_key_5_3.png";
            title1 = "pingxidangjian1";
            title2 = "pingxidangjian2";
            title3 = "pingxidangjian3";
        } else {
            title1 = "key_working_4_1";
            title2 = "key_working_4_2";
            title3 = "key_working_4_3";
            img1 = "new_cut_key_4_1.png";
            img2 = "new_cut_key_4_2.png";
            img3 = "new_cut_key_4_3.png";
        }
        list.add(title1);
        list.add(title2);
        list.add(title3);
        imgList.add(img1);
        imgList.add(img2);
        imgList.add(img3);
        // key_working_ is the unset marker, so only branches that assigned a title4 (here only id
        // 21) get a fourth row.
        if (!title4.equals("key_working_")) {
            list.add(title4);
            imgList.add(img4);
        }
        // These ids discard everything chosen above and show six fixed steps.
        if ((mKey.mId == 70)||(mKey.mId == 177)||(mKey.mId == 178)||(mKey.mId == 901)||(mKey.mId == 1051)||(mKey.mId == 537)){
            list=new ArrayList<>();
            imgList=new ArrayList<>();
            list.add("key_working_hu64_1");
            list.add("key_working_hu64_2");
            list.add("key_working_hu64_3");
            imgList.add( "HU64-1.png");
            imgList.add( "HU64-2.png");
            imgList.add( "HU64-3.png");
            list.add("key_working_hu64_4");
            list.add("key_working_hu64_5");
            list.add("key_working_hu64_6");
            imgList.add( "HU64-4.png");
            imgList.add( "HU64-5.png");
            imgList.add( "HU64-6.png");
        }
        else if(mKey.mId==1||mKey.mId==140||mKey.mId==2){
            // Titles here are built by appending to the titles chosen above; a title4 left unset
            // gives "key_working_" + "fo21_4". Eleven titles are paired with eleven images.
            list=new ArrayList<>();
            imgList=new ArrayList<>();
            list.add(title1 + "fo21_1");
            list.add(title2 + "fo21_2");
            list.add(title3 + "fo21_3");
            list.add(title4 + "fo21_4");
            list.add("key_working_fo21_5");
            list.add("key_working_fo21_6");
            list.add("key_working_fo21_7");
            list.add("key_working_fo21_8");
            list.add("key_working_fo21_8_2");
            list.add("key_working_fo21_9");
            list.add("key_working_fo21_10");

            imgList.add("FO-21-1.png");
            imgList.add("FO-21-2.png");
            imgList.add("FO-21-3.png");
            imgList.add("FO-21-4.png");
            imgList.add("FO-21-5.png");
            imgList.add("FO-21-6.png");
            imgList.add("FO-21-7.png");
            imgList.add("FO-21-8.png");
            imgList.add("FO-21-8-2.png");
            imgList.add("FO-21-9.png");
            imgList.add("FO-21-10.png");
        }
        // The adapter receives the two lists in order, so list and imgList must stay the same
        // length and in the same order.
        mAdp.setmList(list, imgList);
        mAdp.notifyDataSetChanged();
    }

    /**
     * New-fixture counterpart of getOldFixtureGif, with up to five standard entries. Ids 1260 and
     * 1261 and fixtures "1" and "10" return early with numbered series, so they skip the HU64 and
     * fo21 replacements at the end.
     */
    private void getNewFixtureGif() {
        List<String> list = new ArrayList<>(), imgList = new ArrayList<>();
        String title1 = "key_cut_101_new_1", title2 = "key_cut_101_new_2", title3 = "key_cut_101_new_3";
        String title4 = "key_working_", title5 = "key_working_";
        String img1 = "new_cut_key_", img2 = "new_cut_key_", img3 = "new_cut_key_";
        String img4 = "new_cut_key_", img5 = "new_cut_key_";
        if (mKey.mId == 10501||mKey.mId==501) {
            if (mKey.mId == 10501){
                img1 = "key_cut_hu101_new_21.png";
                img2 = "key_cut_hu101_new_22.png";
                img3 = "key_cut_hu101_new_23.png";
            }else {
                img1 = "key_cut_hu101_new_11.png";
                img2 = "key_cut_hu101_new_12.png";
                img3 = "key_cut_hu101_new_13.png";
            }
        }
        else if (mKey.mId == 65){
            title1 = "key_cut_65_new_1";
            title2 = "key_cut_65_new_2";
            title3 = "key_cut_65_new_3";
            img1 = "key_cut_65_new_1.png";
            img2 = "key_cut_65_new_2.png";
            img3 = "key_cut_65_new_3.png";
        }
        else if(mKey.mId == 1260 || mKey.mId == 1261){
            // Both ids share the same ten titles; only the image series changes, b for 1261 and a
            // for 1260.
            String abc=  (mKey.mId == 1261 ?"b":"a");
            for (int i=1;i<11;i++){
                list.add("new_hon66_a_" + i);
                imgList.add("new_hon66_" + abc + "_" + i + ".png");
            }
            mAdp.setmList(list, imgList);
            mAdp.notifyDataSetChanged();
            return;
        }
        else if (mKey.fixture[0].equals("1")){
            // Fixture "1" category 3 keys get ten steps, others nine; for i = 1 with category 3
            // the title is user_11 and the image user11.png.
            if(mKey.mCategory==3){
                for (int i=1;i<11;i++){
                    list.add( "user"+"_"+i+"1");
                    imgList.add( "user"+i+"1"+ ".png");
                }
            }
            else {
                for (int i=1;i<10;i++){
                    list.add( "user"+"_"+i+"2");
                    imgList.add( "user"+i+"2"+ ".png");
                }
            }
            mAdp.setmList(list, imgList);
            mAdp.notifyDataSetChanged();
            return;
        }
        else if (mKey.fixture[0].equals("10")){
            for (int i=1;i<10;i++){
                list.add( "user"+"_"+i+"2");
                imgList.add( "user"+i+"2"+ ".png");
            }
            mAdp.setmList(list, imgList);
            mAdp.notifyDataSetChanged();
            return;
        }

        else if (mKey.mId == 822){
            title1 = "key_working_5_11";
            title2 = "key_working_5_21";
            title3 = "key_working_5_31";
            title4 = "key_working_5_41";
            img1 = "new_cut_key_6_11.png";
            img2 = "new_cut_key_6_21.png";
            img3 = "new_cut_key_6_31.png";
            img4 = "new_cut_key_6_41.png";
        } else if (mKey.mId == 785){
            title1 = "key_working_6_11";
            title2 = "key_working_6_21";
            title3 = "key_working_6_31";
            title4 = "key_working_6_41";
            img1 = "8_11.png";
            img2 = "8_21.png";
            img3 = "8_31.png";
            img4 = "8_41.png";
        }else if (mKey.mId == 510||mKey.mId == 10510){
            if(mKey.mId == 10510){
                title1 = "key_working_927t_b11";
                title2 = "key_working_927t_b21";
                title3 = "key_working_927t_b31";
                img1 = "927t_b1.png";
                img2 = "927t_b2.png";
                img3 = "927t_b3.png";
            }
            else {
                title1 = "key_working_162t_b11";
                title2 = "key_working_162t_b21";
                title3 = "key_working_162t_b31";
                img1 = "162t_b11.png";
                img2 = "162t_b21.png";
                img3 = "162t_b31.png";
            }
        }
        else if (mKey.mId == 511||mKey.mId == 10511){
            title1 = "key_working_162t_b11";
            title2 = "key_working_162t_b21";
            title3 = "key_working_162t_b31";
            if(mKey.mId == 10511){
                img1 = "927t_c1.png";
                img2 = "927t_c2.png";
                img3 = "927t_c3.png";
            }
            else {
                img1 = "162t_c11.png";
                img2 = "162t_c21.png";
                img3 = "162t_c31.png";
            }
        }
        else if (mKey.mId == 242 || mKey.mId == 158||mKey.mId == 159||mKey.mId == 927||mKey.mId == 928){
            title1 = "key_working_162t_a11";
            title2 = "key_working_162t_a21";
            title3 = "key_working_162t_a31";
            if(mKey.mId == 927||mKey.mId == 928){
                if(cutType==3){
                    img1 = "162t_a1_12.png";
                    img2 = "162t_a2_12.png";
                    img3 = "162t_a3_12.png";
                }
                else {
                    img1 = "162t_a1_1.png";
                    img2 = "162t_a2_1.png";
                    img3 = "162t_a3_1.png";
                }
            }
            else {
                if(cutType==3){
                    img1 = "162t_a112.png";
                    img2 = "162t_a212.png";
                    img3 = "162t_a312.png";
                }
                else {
                    img1 = "162t_a11.png";
                    img2 = "162t_a21.png";
                    img3 = "162t_a31.png";
                }
            }
        } else if (mKey.mId == 22){
            title1 = "key_working_sx9_a11";
            title2 = "key_working_sx9_a21";
            title3 = "key_working_sx9_a31";
            title4 = "key_working_sx9_a41";
            img1 = "sx9-11.png";
            img2 = "sx9-21.png";
            img3 = "sx9-31.png";
            img4 = "sx9-41.png";
        }
        else if (mKey.mId == 21||mKey.mId == 23){
            title1 = "key_working_sx9_b11";
            title2 = "key_working_sx9_b21";
            title3 = "key_working_sx9_b31";
            title4 = "key_working_sx9_b41";
            img1 = "sx9b-11.png";
            img2 = "sx9b-21.png";
            img3 = "sx9b-31.png";
            img4 = "sx9b-41.png";
        }
        else if(mKey.mId == 831||mKey.mId == 878){
            title1 = "key_working_tata_11";
            title2 = "key_working_tata_21";
            title3 = "key_working_tata_31";
            title4 = "key_working_tata_41";
            img1 = "tata_11.png";
            img2 = "tata_21.png";
            img3 = "tata_31.png";
            img4 = "tata_41.png";
        } else if(mKey.mId == 769){
            title1 = "key_working_hu101_11";
            title2 = "key_working_hu101_21";
            title3 = "key_working_hu101_31";
            img1 = "hu101-11.png";
            img2 = "hu101-21.png";
            img3 = "hu101-31.png";
        } else if(mKey.mId == 773){
            title1 = "key_working_hu58_11";
            title2 = "key_working_hu58_21";
            title3 = "key_working_hu58_31";
            title4 = "key_working_hu58_31";
            img1 = "hu58-11.png";
            img2 = "hu58-21.png";
            img3 = "hu58-31.png";
            img4 = "hu58-41.png";
        } else if(mKey.mId == 771 || mKey.mId == 770 ||mKey.mId == 32769||mKey.mId == 82){
            title1 = "key_working_hu66_1_1";
            title2 = "key_working_hu66_2_1";
            title3 = "key_working_hu66_3_1";
            if(mKey.mId == 32769||mKey.mId == 82){
                title1 = "key_working_hu66_11";
                title2 = "key_working_hu66_21";
                title3 = "key_working_hu66_31";
                title4 = "key_working_hu66_41";

                img1 = "newclHU66-11.png";
                img2 = "newclHU66-21.png";
                img3 = "newclHU66-31.png";
                img4 = "newclHU66-41.png";
            }
            else {
                img1 = "hu66-11.png";
                img2 = "hu66-21.png";
                img3 = "hu66-31.png";
            }
        } else if(mKey.mId == 768||mKey.mId == 772||mKey.mId == 774) {
            title1 = "key_working_other_11";
            title2 = "key_working_other_21";
            title3 = "key_working_other_31";
            img1 = "other-11.png";
            img2 = "other-21.png";
            img3 = "other-31.png";
        } else if ((mKey.mId >= 500 && mKey.mId <= 505)||(mKey.mId == 919)||(mKey.mId == 920)  ||(mKey.mId == 441)||(mKey.mId == 714)) {
            title1 = "key_working_hu101_1_1";
            title2 = "key_working_hu101_2_1";
            title3 = "key_working_hu101_3_1";
            img1 = "smart-a11.png";
            img2 = "smart-a21.png";
            img3 = "smart-a31.png";
        } else if((mKey.mId > 10000&&mKey.mId<15000)){
            title1 = "key_working_other_1_1";
            title2 = "key_working_other_2_1";
            title3 = "key_working_other_3_1";
            img1 = "smart-b11.png";
            img2 = "smart-b21.png";
            img3 = "smart-b31.png";
        } else if((mKey.mCategory == 2 || mKey.mCategory == 3 || mKey.mCategory == 4 || mKey.mCategory == 5||mKey.mCategory == 13)&&(mKey.fixture[0].equals("5")||mKey.fixture[0].equals("3")||mKey.fixture[0].equals("4")||mKey.fixture[0].equals("0"))){
                // Mirrors the old-fixture branch but inverted: direction other than 1 is tested
                // first. Fixture "5" always gets four entries, while direction 1 on other fixtures
                // leaves title4 unset and gets three.
                if(mKey.mDirection!=1){
                    if (mKey.fixture[0].equals("5")) {
                        img1 = "new_cut_key_copy_1_11.png";
                        img2 = "new_cut_key_copy_1_21.png";
                        img3 = "new_cut_key_copy_1_31.png";
                        img4 = "new_cut_key_copy_1_41.png";
                        title1 = "key_working_6_11";
                        title2 = "key_working_2_1";
                        title3 = "key_working_2_2";
                        title4 = "key_working_2_3";
                    } else {
                        title1 = "key_working_2_11";
                        title2 = "key_working_2_21";
                        title3 = "key_working_2_31";
                        title4 = "key_working_2_41";
                        img1 = "2_11.png";
                        img2 = "2_21.png";
                        img3 = "2_31.png";
                        img4 = "2_41.png";
                    }
                } else {
                    if (mKey.fixture[0].equals("5")) {
                        img1 = "new_cut_key_copy_11.png";
                        img2 = "new_cut_key_copy_21.png";
                        img3 = "new_cut_key_copy_31.png";
                        img4 = "new_cut_key_copy_41.png";
                        title1 = "key_working_6_11";
                        title2 = "key_working_1_1";
                        title3 = "key_working_1_2";
                        title4 = "key_working_1_3";
                    } else {
                        title1 = "key_working_1_11";
                        title2 = "key_working_1_21";
                        title3 = "key_working_1_31";
                        img1 = "1_11.png";
                        img2 = "1_21.png";
                        img3 = "1_31.png";
                    }
                }
        }
        else if (mKey.mCategory != 0 && mKey.mCategory != 1) {
            // Other categories besides 0 and 1 get key_working_ titles and default image prefixes,
            // and title4 and title5 stay unset, so three rows appear.
            title1 = "key_working_";
            title2 = "key_working_";
            title3 = "key_working_";
        }
        else if ((mKey.mSide == 0||mKey.mSide == 1)&&mKey.mDirection==0) {
            // Side 0 or 1 with direction 0 sets all five entries.
            title1 = "key_working_3_11";
            title2 = "key_working_3_21";
            title3 = "key_working_3_31";
            title4 = "key_working_3_41";
            title5 = "key_working_3_51";
            img1 = "3_11.png";
            img2 = "3_21.png";
            img3 = "3_31.png";
            img4 = "3_41.png";
            img5 = "3_51.png";
        }
        else if (mKey.mDirection==1) {
            title1 = "key_working_4_11";
            title2 = "key_working_4_21";
            title3 = "key_working_4_31";
            title4 = "key_working_4_41";
            title5 = "key_working_4_51";
            img1 = "4_11.png";
            img2 = "4_21.png";
            img3 = "4_31.png";
            img4 = "4_41.png";
            img5 = "4_51.png";
        }
        else {
            title1 = "pingxidangjian11";
            title2 = "pingxidangjian21";
            title3 = "pingxidangjian31";
            title4 = "pingxidangjian41";
            title5 = "pingxidangjian51";
            img1 = "5_11.png";
            img2 = "5_21.png";
            img3 = "5_31.png";
            img4 = "5_41.png";
            img5 = "5_51.png";
        }
        // key_working_ marks an unset title, so the list has three, four or five rows depending on
        // the branch taken.
        list.add(title1);
        list.add(title2);
        list.add(title3);
        imgList.add(img1);
        imgList.add(img2);
        imgList.add(img3);
        if (!title4.equals("key_working_")) {
            list.add(title4);
            imgList.add(img4);
        }
        if (!title5.equals("key_working_")) {
            list.add(title5);
            imgList.add(img5);
        }
        // Unlike the old fixture, which shows six HU64 steps, the new fixture shows three.
        if ((mKey.mId == 70)||(mKey.mId == 177)||(mKey.mId == 178)||(mKey.mId == 901)||(mKey.mId == 1051)||(mKey.mId == 537)){
            list=new ArrayList<>();
            imgList=new ArrayList<>();
            list.add("key_working_hu64_11");
            list.add("key_working_hu64_21");
            list.add("key_working_hu64_31");
            imgList.add( "HU64-11.png");
            imgList.add( "HU64-21.png");
            imgList.add( "HU64-31.png");
        }
        else if(mKey.mId==1||mKey.mId==140||mKey.mId==2){
            // Same fo21 construction as the old fixture: titles may be built from the titles
            // chosen above, and eleven titles are paired with eleven images.
            list=new ArrayList<>();
            imgList=new ArrayList<>();
            list.add(title1 + "fo21_11");
            list.add(title2 + "fo21_21");
            list.add(title3 + "fo21_31");
            list.add(title4 + "fo21_41");
            list.add("key_working_fo21_51");
            list.add("key_working_fo21_61");
            list.add("key_working_fo21_71");
            list.add("key_working_fo21_81");
            list.add("key_working_fo21_8_21");
            list.add("key_working_fo21_91");
            list.add("key_working_fo21_101");

            imgList.add("FO-21-11.png");
            imgList.add("FO-21-21.png");
            imgList.add("FO-21-31.png");
            imgList.add("FO-21-41.png");
            imgList.add("FO-21-51.png");
            imgList.add("FO-21-61.png");
            imgList.add("FO-21-71.png");
            imgList.add("FO-21-81.png");
            imgList.add("FO-21-8-21.png");
            imgList.add("FO-21-91.png");
            imgList.add("FO-21-101.png");
        }
        mAdp.setmList(list, imgList);
        mAdp.notifyDataSetChanged();
    }

    /**
     * The root view must be focusable and focused to receive hardware key events, so this is
     * redone on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {

                        // Back is always consumed on key down; only when no job runs does it post
                        // result 4, so a back press during a job is ignored.
                        if(!isWork){
                            WorkingEvent mWE=new WorkingEvent();
                            mWE.setWorkResult(4);
                            EventBus.getDefault().post( mWE);
                        }
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Undoes the two setups made when the view was created: the state button is enabled again
        // and the Bluetooth listener from initVar is removed.
        super.onDestroyView();
        ((BaseActivity) mActivity).mBtStateBt.setEnabled(true);
        if (mBluetoothLeService != null)
            mBluetoothLeService.unregisterListener(mIBtCallback);
    }

    /**
     * Synchronized on the fragment and called from the UI thread in onClick. It always uses the
     * sender returned for true, whatever mBtSend currently holds.
     */
    public synchronized void sendCtrCmdToMachine(final BtCmd btcmd) {
        BtSender sender = BtSender.getInstance(true);
        sender.sendHeartCmd(btcmd, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel ends the job as finished (result 2, workType 1) and restores the id that
            // sendCode may have shifted.
            case R.id.tv_cancel:
                mWE.setWorkResult(2);
                mWE.setWorkType(1);
                EventBus.getDefault().post(mWE);
                mKey.mId=oldId;
                break;
            // The button panel is hidden first; the branches that need it again (1 and 4) show it
            // again.
            case R.id.tv_cut:
                mButtonPanel.setVisibility(View.GONE);
                switch (cutType) {
                    case 0:
                        // Fixture "6" goes through the rotate flow: guide images, calibrator
                        // removal, then the job.
                        if(mKey.fixture[0].equals("6")){
                            startRotateWorking();
                        }
                        else
                            startWorking();
                        break;
                    // Rotate flow tap sequence: tap 1 refreshes the images and moves the counter
                    // to 1; tap 2 removes the calibrator, which sets cutType 2; the next tap then
                    // takes case 2 and starts work.
                    case 1:
                        mButtonPanel.setVisibility(View.VISIBLE);
                        if(mSixtipSchedule==0){
                            if(fixtureType==0){
                                getOldFixtureGif();
                            } else {
                                getNewFixtureGif();
                            }
                        } else if(mSixtipSchedule==1){
                            removeCalibrator();
                        }
                        mSixtipSchedule++;
                        break;
                    case 2:
                        startWorking();
                        break;
                    // Second pass: posts result 1, shows progress and resends the widths already
                    // stored in aData and bData on a new thread.
                    case 3:
                        mWE.setWorkResult(1);
                        EventBus.getDefault().post( mWE);
                        mRv.setVisibility(View.GONE);
                        mWrokProg.setVisibility(View.VISIBLE);
                        isWork= true;
                        mStopView.setVisibility(View.VISIBLE);
                        new Thread(){
                            @Override
                            public void run() {
                                super.run();
                                HelloNative helloNative = new HelloNative();
                                helloNative.setWriteData(mKey, aData, bData, mWE.getInputCodes());
                                ReadCodeCmd rCmd = new ReadCodeCmd(mCmd, helloNative.encode());
                                BaseCmdResult result = mBtSend.sendCmd(rCmd.mNo, rCmd.encode());
                                // The shifted id is restored right after the send, before the
                                // result is checked, so later image lookups and the key's owner
                                // see the original id.
                                mKey.mId=oldId;
                                if (result == null) {
                                    try {
                                        Thread.sleep(500);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    mWE = new WorkingEvent();
                                    mWE.setWorkResult(99);
                                } else {
                                    mWE.setWorkResult(2);
                                }
                                isWork=false;
                                mWE.setWorkType(1);
                                EventBus.getDefault().post(mWE);
                            }
                        }.start();
                        break;
                    // Shows one more page of three guide images and sets cutType back to 0, so the
                    // next tap starts the job (or the rotate flow).
                    case 4:
                        mButtonPanel.setVisibility(View.VISIBLE);
                        List<String> list = new ArrayList<>(), imgList = new ArrayList<>();
                        list.add("key_working_"+"1");
                        list.add("key_working_"+"2");
                        list.add("key_working_"+"2");
                        imgList.add("wl-1.png");
                        imgList.add("wl-2.png");
                        imgList.add("wl-3.png");
                        mAdp.setmList(list, imgList);
                        mAdp.notifyDataSetChanged();
                        cutType=0;
                        break;
                    default:
                        break;
                }

                break;
            // Pauses the machine and shows continue and stop. isWork becomes false, so back now
            // posts result 4 instead of being ignored.
            case R.id.stopBt:
                sendCtrCmdToMachine(BtCmd.getBtCmdPause());
                mStopBt.setVisibility(View.GONE);
                mStopNext.setVisibility(View.VISIBLE);
                Button cut = (Button) mStopNext.findViewById(R.id.continue_bt);
                Button stop = (Button) mStopNext.findViewById(R.id.stop_bt);
                cut.setOnClickListener(this);
                stop.setOnClickListener(this);
                isWork=false;
                break;
            // Stops the machine and brings back the pause button; isWork stays false from the
            // pause.
            case R.id.stop_bt:
                sendCtrCmdToMachine(BtCmd.getBtReadCmdStop());
                mStopBt.setVisibility(View.VISIBLE);
                mStopNext.setVisibility(View.GONE);
                break;
            // Resumes the machine and sets isWork again, so back is ignored until the job ends.
            case R.id.continue_bt:
                sendCtrCmdToMachine(BtCmd.getBtCmdContinue());
                mStopBt.setVisibility(View.VISIBLE);
                mStopNext.setVisibility(View.GONE);
                isWork=true;
                break;
        }
    }

    /**
     * Built when the fragment object is constructed and bound to that thread's looper; it receives
     * the two answers of the second-pass prompt shown by sendCode.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                // Answer 131 ends the job as finished and restores the shifted id, the same as the
                // cancel button.
                case 131:
                    mWE.setWorkResult(2);
                    mWE.setWorkType(1);
                    EventBus.getDefault().post(mWE);
                    mKey.mId=oldId;
                    break;

                // Answer 141 reruns startWorking with isNoWork set. sendCode then finds the
                // precise widths filled by the first run, copies them directly, skips the
                // second-pass offer and ends with result 2.
                case 141:
                    isNoWork=true;
                    startWorking();
                    break;
            }
            return false;
        }
    });

}
