/*
 * Second step of building a custom key record. It reads the key type and side chosen on the
 * previous page from item1Fragment's static fields, shows the matching diagrams, and gathers
 * width, counts, depths, shoulder distances, tooth widths, thickness, cut depth and name into one
 * BaseKey. Text watchers copy each value into mBaseKey as it is typed. The count fields first
 * resize the BaseKey lists and then, through runnables posted on mHandler, open prompt dialogs
 * whose per-entry results come back to mHandler as messages. show() runs when the page becomes
 * visible after its views exist, and sure() validates the form, serialises mBaseKey with
 * createKeyData() and saves a KeyData.
 */
package tech.a2m2.tank.ui.m_copy_key;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import tech.a2m2.tank.R;
import tech.a2m2.tank.data.BaseKey;
import tech.a2m2.tank.data.KeyUtils;
import tech.a2m2.tank.javabean.KeyData;
import tech.a2m2.tank.ui.activity.MyKeyActivity;
import tech.a2m2.tank.utils.PropertiesUtil;

public class item2Fragment extends Fragment implements View.OnClickListener {
    /**
     * Inputs that the listeners map into mBaseKey: ed3 width, ed4 cut count, ed6 depth-level
     * count, ed8 thickness (mPly), ed9 cut depth, ed10 name. ed5 is only clicked, to open the
     * tooth-width prompt.
     */
    EditText ed3;
    EditText ed4;
    EditText ed5;
    EditText ed6;
    ImageView imageView2,imageView3,imageView4,imageView6;
    TextView sure,cancel;
    EditText ed8;
    EditText ed9;
    EditText ed10;
    private ChoiceCopyKeyActivity mActivity;
    /**
     * Set in initView. setUserVisibleHint calls show() only once this is true, because show()
     * writes to image views that exist only after inflation.
     */
    private Boolean isCreated = false;
    /**
     * Starts at 1, which the ed5 click treats as no count entered yet. ed4 overwrites it, and
     * delayRun4 sizes the shoulder and tooth-width lists from it.
     */
    private  int Number = 1;//齿槽数
    /**
     * Taken when the fragment is constructed and re-read from item1Fragment each time the page
     * becomes visible.
     */
    private int type = item1Fragment.checkTypeId; //父fragment 传过来的值 坦克类型
    private int mSide = item1Fragment.mSide;; //父fragment 传过来的值 坦克钥匙牙
    /**
     * Key being edited. setBaseKeyCategory may swap in a new object, and every listener reaches it
     * through this field, so they follow the swap.
     */
    public BaseKey mBaseKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_item2,container,false);    //关联fragment布局

        // initView must run first because initListener attaches watchers to the EditTexts that
        // initView looks up.
        initView(view);
        initListener();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be ChoiceCopyKeyActivity, whose mDialogViews opens every
        // prompt dialog here.
        mActivity = (ChoiceCopyKeyActivity) context;
    }

    private void initView(View view) {
        // Starts as a category 0 key. show() replaces it when the selected type maps to a
        // different category.
        mBaseKey =KeyUtils.createEmptyKey(0);   //实例化
        mBaseKey.mCutDepth=100;
        isCreated = true;

        imageView2 = (ImageView) view.findViewById(R.id.img2);
        imageView3 = (ImageView) view.findViewById(R.id.img3);
        imageView4 = (ImageView) view.findViewById(R.id.img4);
        imageView6 = (ImageView) view.findViewById(R.id.img6);

        ed3 = (EditText) view.findViewById(R.id.ed3);
        ed4 = (EditText) view.findViewById(R.id.ed4);
        ed5 = (EditText) view.findViewById(R.id.ed5);
        ed6 = (EditText) view.findViewById(R.id.ed6);
        ed8 = (EditText) view.findViewById(R.id.ed8);
        ed9 = (EditText) view.findViewById(R.id.ed9);
        ed10 = (EditText) view.findViewById(R.id.ed10);
        sure = (TextView)view.findViewById(R.id.sure);
        cancel = (TextView)view.findViewById(R.id.cancel);
        sure.setOnClickListener(this);
        cancel.setOnClickListener(this);

        // In the default branch only the model receives thickness 300, and ed8 is not filled, so
        // sure() still needs a typed value.
        if (mBaseKey.mPly!=0){
            ed8.setText(String.valueOf(mBaseKey.mPly));
        }else {
            //默认300
            mBaseKey.mPly=300;
        }
        if (mBaseKey.mCutDepth!=0){
            ed9.setText(String.valueOf(mBaseKey.mCutDepth));
        }
    }

    private void initListener(){
        // Thickness and cut-depth watchers parse on every keystroke. Blank or whitespace-only text
        // is ignored, so the last parsed value stays in mBaseKey.
        ed9.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s.toString().trim())) {
                    return;
                }
                mBaseKey.mCutDepth = Integer.parseInt(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ed8.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s.toString().trim())) {
                    return;
                }
                mBaseKey.mPly = Integer.parseInt(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // Key width is stored each time the text is non-empty, so mBaseKey.mWidth always holds the
        // most recent number typed.
        ed3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (!TextUtils.isEmpty(s.toString())) {
                    mBaseKey.mWidth = Integer.parseInt(s.toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ed6.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // The depth-level list is resized at once, but the depth prompt is debounced: each
            // change cancels the pending delayRun6 and reposts it 800 ms later. Typing "12"
            // therefore opens one prompt for 12 levels, not one for 1 and then one for 12.
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                if (delayRun6 != null) {
                    //每次editText有变化的时候，则移除上次发出的延迟线程
                    mHandler.removeCallbacks(delayRun6);
                }
                setKeyDepthsSum(Integer.parseInt(s.toString()));
                //延迟800ms，如果不再输入字符，则执行该线程的run方法
                mHandler.postDelayed(delayRun6, 800);
            }
        });
        // Tooth widths can be edited only after ed4 holds a count other than 1, because Number
        // keeps its initial 1 until then. Edited entries return to mHandler as code 1901 messages.
        ed5.setOnClickListener(v -> {
            if (Number == 1) {
                toast(getString(R.string.input_the_quantity));
                return;
            }
            mActivity.mDialogViews.showPrompt(mHandler, Number, 1901, mSide, getString(R.string.input_the_width), mBaseKey.mToothSelfWidthList);
        });
        ed4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            // Removing any pending delayRun4 first means rapid edits leave at most one queued. A
            // zero delay still defers the run until this watcher has returned and Number is set.
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                if (delayRun4 != null) {
                    //每次editText有变化的时候，则移除上次发出的延迟线程
                    mHandler.removeCallbacks(delayRun4);
                }
                Number = Integer.parseInt(s.toString());
                //立即执行该线程的run方法
                mHandler.postDelayed(delayRun4, 0);

            }
        });
    }

    /**
     * Rebuilds mToothWidthList as key zeros only when the count changes, so re-entering the same
     * count keeps the depths already typed. Changing 3 to 4, for example, discards all three
     * values and leaves [0,0,0,0]. This keeps the list size equal to mToothLevelCount, which
     * createKeyData uses to read the last depth.
     */
    private void setKeyDepthsSum(int key) {

        if (key != mBaseKey.mToothLevelCount) {
            mBaseKey.mToothLevelCount = key;
            mBaseKey.mToothWidthList.clear();
            for (int i = 0; i < key; i++) {
                mBaseKey.mToothWidthList.add(0);
            }
        }
    }
    //按坦克类型显示示意图
    public void show(){

        // Types 0 to 11 map to the drawable prefixes tank1 to tank12. Any other type leaves the
        // prefix empty.
        String keyType ="";
        switch (type){
            case 0:
                keyType = "tank1";
                break;
            case 1:
                keyType = "tank2";

                break;
            case 2:
                keyType = "tank3";
                break;
            case 3:
                keyType = "tank4";

                break;
            case 4:
                keyType = "tank5";
                break;
            case 5:
                keyType = "tank6";
                break;
            case 6:
                keyType = "tank7";

                break;
            case 7:
                keyType = "tank8";
                break;
            case 8:
                keyType = "tank9";
                break;
            case 9:
                keyType = "tank10";

                break;
            case 10:
                keyType = "tank11";
                break;
            case 11:
                keyType = "tank12";
                break;
        }
        // This call must come before the direction is set, because it may replace mBaseKey, and a
        // direction written earlier would stay on the discarded object.
        setBaseKeyCategory();
        // Even types get direction 1 and odd types get 0, so type 4 gives 1 and type 5 gives 0.
        if (type%2==0){
            mBaseKey.mDirection = 1;
        }else {
            mBaseKey.mDirection = 0;
        }
        // The digit is appended to the prefix to form a resource name, so type 4 loads tank52,
        // tank53, tank54 and tank56 from drawable.
        imageView2.setImageResource(getResources().getIdentifier(keyType +2, "drawable", getContext().getPackageName()));
        imageView3.setImageResource(getResources().getIdentifier(keyType +3, "drawable", getContext().getPackageName()));
        imageView4.setImageResource(getResources().getIdentifier(keyType +4, "drawable", getContext().getPackageName()));
        imageView6.setImageResource(getResources().getIdentifier(keyType +6, "drawable", getContext().getPackageName()));

    }
    /**
     * Every field except ed5 must be non-empty, and the first blank one is reported with nothing
     * saved. Apart from the name, the texts are only checked here, because the watchers already
     * copied the numbers into mBaseKey.
     */
    private void sure(){

        String ed3 = this.ed3.getText().toString().trim();
        String ed4 = this.ed4.getText().toString().trim();
        String ed6 = this.ed6.getText().toString().trim();
        String ed8 = this.ed8.getText().toString().trim();
        String ed9 = this.ed9.getText().toString().trim();
        String ed10 = this.ed10.getText().toString().trim();
        if (TextUtils.isEmpty(ed3)){
            toast(getString(R.string.input_key_width));
            return;
        }
        if (TextUtils.isEmpty(ed4)){
            toast(getString(R.string.input_cuts));
            return;
        }
        if (TextUtils.isEmpty(ed6)){
            toast(getString(R.string.input_the_depth_of_teeth));
            return;
        }
        if (TextUtils.isEmpty(ed8)){
            toast(getString(R.string.input_this_thickness));
            return;
        }
        if (TextUtils.isEmpty(ed9)){
            toast(getString(R.string.input_depth));
            return;
        }
        if (TextUtils.isEmpty(ed10)){
            toast(getString(R.string.input_key_name));
            return;
        }
        KeyData data = new KeyData();   //实例化
        data.setName(ed10);  //1、 keyName
        data.setIndex("0");   //2、 类目编号
        data.setIndexParten("0"); //3、版区
        data.setBaseKey(mBaseKey); //4、不是传过来，是mBaseKey数据。获自身
        //5 keyNumber
        int keyNumber = PropertiesUtil.getInstance().getValue("CreateKeyNumber", 10000);
        // Key numbers come from a persisted counter that starts at 10000. It advances before
        // createKeyData runs, so a save that stops on incomplete lists still uses up a number.
        data.setKeyNumber(String.valueOf(keyNumber));
        PropertiesUtil.getInstance().setValue("CreateKeyNumber", keyNumber + 1);

        // The icon and the four coordinates depend on the category group and the direction.
        // Categories outside 0 to 5 leave them unset.
        switch (mBaseKey.mCategory) {
            case 0:
            case 1:
                if (mBaseKey.mDirection == 0) {
                    data.setIconName("163.png");
                    data.setAx(109);
                    data.setBx(36);
                    data.setYc(339);
                    data.setY0(92);
                } else {
                    data.setIconName("161.png");
                    data.setAx(119);
                    data.setBx(24);
                    data.setYc(358);
                    data.setY0(355);
                }
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                if (mBaseKey.mDirection == 0) {
                    data.setIconName("106.png");
                    data.setAx(103);
                    data.setBx(36);
                    data.setYc(361);
                    data.setY0(122);
                } else {
                    data.setIconName("149.png");
                    data.setAx(114);
                    data.setBx(28);
                    data.setYc(335);
                    data.setY0(332);
                }
                break;
        }

        if (TextUtils.isEmpty(data.getName())) {   //当名字为空的时候，用keyNumber来作为名字
            data.setName(data.getKeyNumber());
        }
        String keyData = createKeyData();  //6 keyData
        if (keyData != null) {  //数据列表不完整时为null，不创建钥匙
            data.setKeyData(keyData);     //传递
            data.save();  //保存
            // This page is left first, and then the host activity opens MyKeyActivity so the saved
            // key appears in the list.
            getActivity().onBackPressed();  //返回
            mActivity.startActivity(new Intent(mActivity, MyKeyActivity.class));
        }

    }
    /**
     * Prompt dialogs report each edited entry as a message. what selects the list (1801 shoulder
     * distances, 1101 depths, 1901 tooth widths), arg1 is the index and arg2 the value. Code 111
     * with arg2 2 copies the first tooth width into ed5. Returning false passes the message on to
     * the Handler's own handleMessage.
     */
    private Handler mHandler = new Handler(msg -> {
        switch (msg.what) {
            case 1801:
                mBaseKey.mToothWidthWithStartList.set(msg.arg1, msg.arg2);
                break;
            case 1101:
                mBaseKey.mToothWidthList.set(msg.arg1, msg.arg2);
                break;
            case 1901:
                mBaseKey.mToothSelfWidthList.set(msg.arg1, msg.arg2);
                break;
            case 111:
                if (msg.arg2 == 2) {
                    ed5.setText(mBaseKey.mToothSelfWidthList.get(0).toString());
                }
                break;
        }
        return false;
    });
    //创建齿槽深度列表。
    private Runnable delayRun6 = new Runnable() {
        @Override
        public void run() {
            // The prompt size comes from mToothLevelCount, which setKeyDepthsSum updated just
            // before this run was posted.
            mActivity.mDialogViews.showPrompt(mHandler, mBaseKey.mToothLevelCount, 1101, getString(R.string.input_vertical), mBaseKey.mToothWidthList);
        }
    };
    //创建肩部距离列表。
    private Runnable delayRun4 = new Runnable() {
        @Override
        public void run() {
            // The lists are sized before the prompt opens so that the dialog and the 1801 replies
            // index into a list of the right length.
            setKeyTooth(Number);
            mActivity.mDialogViews.showPrompt(mHandler, Number, 1801, mSide, getString(R.string.input_shoulder_tip), mBaseKey.mToothWidthWithStartList);
        }
    };

    /**
     * Skips the reset when the count and the list length already match, which keeps typed values.
     * A double-sided key (mSide 3) needs 2×num entries, so num 4 means 8. Otherwise both lists are
     * rebuilt with shoulder distances of 0 and tooth widths of 100, and for side 3 the second half
     * holds the other side's teeth.
     */
    private void setKeyTooth(int num) {
        if (num == mBaseKey.mToothCount && mBaseKey.mToothWidthWithStartList.size() == (mBaseKey.mSide == 3 ? 2 * num : num)) {
            return;
        }
        mBaseKey.mToothCount = num;
        mBaseKey.mToothWidthWithStartList.clear();
        mBaseKey.mToothSelfWidthList.clear();
        for (int i = 0; i < num; i++) {
            mBaseKey.mToothWidthWithStartList.add(0);
            mBaseKey.mToothSelfWidthList.add(100);
        }
        //双面钥匙 牙数 加倍
        if (mBaseKey.mSide==3){
            for (int i = 0; i < num; i++) {
                mBaseKey.mToothWidthWithStartList.add(0);
                mBaseKey.mToothSelfWidthList.add(100);
            }
        }
    }

    /**
     * Serialises mBaseKey into one string: the id, a bracketed header code, twelve comma-separated
     * scalar fields, then a depth group and a shoulder/width group, each in parentheses. Returns
     * null after a toast if any of the three lists is empty.
     */
    private String createKeyData() {
        StringBuilder keyData=new StringBuilder();
        keyData.append(mBaseKey.mId);
        keyData.append(",[");
        // Header code is 5 for categories 0 and 1. For categories 2 to 5 it is 3 when side is 0, 4
        // when side is 1, and 0 otherwise. Any other category leaves the brackets empty.
        switch (mBaseKey.mCategory) {
            case 0:
            case 1:
                //天地牙
                keyData.append(5);
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                //皇冠牙
                if (mBaseKey.mSide == 0){
                    keyData.append(3);
                }else if(mBaseKey.mSide == 1){
                    keyData.append(4);
                }else {
                    keyData.append(0);
                }

                break;
        }


        keyData.append("],");                        //数据头
        keyData.append(mBaseKey.mCategory);          //钥匙种类
        keyData.append(",");
        keyData.append(mBaseKey.mDirection);         //插刀方向
        keyData.append(",");
        keyData.append(mBaseKey.mSide);              //单双面
        keyData.append(",");
        keyData.append(mBaseKey.mWidth);             //钥匙宽度
        keyData.append(",");
        keyData.append(mBaseKey.mPly);               //切面厚度
        keyData.append(",");
        keyData.append(mBaseKey.mThick);             //钥匙厚度
        keyData.append(",");
        keyData.append(mBaseKey.mKeyLength);         //钥匙长度
        keyData.append(",");
        keyData.append(mBaseKey.mCutDepth);          //切深系数
        keyData.append(",");
        keyData.append(mBaseKey.x);                  //扫描偏移
        keyData.append(",");
        keyData.append(mBaseKey.mNose);
        keyData.append(",");
        keyData.append(mBaseKey.mGroove);            //槽尖距离
        keyData.append(",");
        keyData.append(0); //新字段L
        keyData.append(",(\"");
        //齿槽深度
        for (int i = 0; i < mBaseKey.mToothLevelCount; i++) {
            keyData.append(i + 1);
        }
        keyData.append("\":");
        // This check comes after the header is built, so an empty list throws away the partial
        // string. It also keeps the reads of each list's last entry below within range.
        if (mBaseKey.mToothWidthList.isEmpty() || mBaseKey.mToothWidthWithStartList.isEmpty() || mBaseKey.mToothSelfWidthList.isEmpty()) {
            Toast.makeText(mActivity, R.string.create_key_not_perfect, Toast.LENGTH_SHORT).show();
            return null;
        }
        // With depths [10,20,30], shoulders [5,6], widths [100,100] and side 0, the tail becomes
        // ("123":10,20,30),(5,6;100,100).
        for (int i = 0; i < mBaseKey.mToothWidthList.size() - 1; i++) {
            keyData.append(mBaseKey.mToothWidthList.get(i));
            keyData.append(",");
        }
        keyData.append(mBaseKey.mToothWidthList.get(mBaseKey.mToothLevelCount - 1));
        keyData.append("),(");
        //肩部距离
        for (int i = 0; i < mBaseKey.mToothCount - 1; i++) {
            keyData.append(mBaseKey.mToothWidthWithStartList.get(i));
            keyData.append(",");
        }
        keyData.append(mBaseKey.mToothWidthWithStartList.get(mBaseKey.mToothCount - 1));
        keyData.append(";");
        //牙宽
        for (int i = 0; i < mBaseKey.mToothCount - 1; i++) {
            keyData.append(mBaseKey.mToothSelfWidthList.get(i));
            keyData.append(",");
        }
        keyData.append(mBaseKey.mToothSelfWidthList.get(mBaseKey.mToothCount - 1));
        // For a double-sided key, the second half of each list follows a bar. With mToothCount 2
        // and four entries per list, that is shoulder items 2 and 3, a semicolon, then width items
        // 2 and 3.
        if (mBaseKey.mSide == 3) {
            keyData.append("|");
            for (int i = mBaseKey.mToothCount; i < mBaseKey.mToothWidthWithStartList.size() - 1; i++) {
                keyData.append(mBaseKey.mToothWidthWithStartList.get(i));
                keyData.append(",");
            }
            keyData.append(mBaseKey.mToothWidthWithStartList.get(mBaseKey.mToothWidthWithStartList.size() - 1));
            keyData.append(";");
            for (int i = mBaseKey.mToothCount; i < mBaseKey.mToothSelfWidthList.size() - 1; i++) {
                keyData.append(mBaseKey.mToothSelfWidthList.get(i));
                keyData.append(",");
            }
            keyData.append(mBaseKey.mToothSelfWidthList.get(mBaseKey.mToothSelfWidthList.size() - 1));
        }
        keyData.append(")");
        return keyData.toString();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sure:
                sure();
                break;
            case R.id.cancel:
                cancel();
                break;
        }
    }
    private void toast(String str){
        Toast.makeText(getContext(), str, Toast.LENGTH_SHORT).show();
    }
    /**
     * Clears the shared selection in item1Fragment so the next entry starts from type 0 and side
     * 0, then leaves the page.
     */
    private void cancel() {
        item1Fragment.checkTypeId=0;
        item1Fragment.mSide=0;
        getActivity().onBackPressed();
    }

    //判断 这个界面Fragment加载完成了
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isCreated) {
            // The static values are re-read here because the previous page may have changed them
            // since this fragment was built.
            this.type = item1Fragment.checkTypeId;
            mSide = item1Fragment.mSide;
            show();
        }
    }

    /**
     * Types pair up by category: 0–1 give 1, 4–5 give 5 and open the groove dialog, 6–7 give 2,
     * 8–9 give 3, and 10–11 give 4. Types 2, 3 and any unknown type give 0.
     */
    private void setBaseKeyCategory() {
        int category=0;
        switch (type){
            case 0:
            case 1:
                category=1;
                break;
            case 4:
            case 5:
                category=5;
                showSB5SettingDialog();
                break;
            case 6:
            case 7:
                category=2;
                break;
            case 8:
            case 9:
                category=3;
                break;
            case 10:
            case 11:
                category=4;
                break;
        }
        // A new empty key is made only when the category changes, so switching between two types
        // of one category keeps typed values. After a replacement, values set on the old object,
        // such as initView's defaults, are not copied across.
        if (mBaseKey==null||mBaseKey.mCategory!=category){
            mBaseKey = KeyUtils.createEmptyKey(category);
        }
        mBaseKey.mCategory=category;
        // Side is copied on every call so that setKeyTooth and createKeyData see the current
        // selection.
        mBaseKey.mSide=mSide;

    }
    //显示
    public void showSB5SettingDialog() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_create_key_first_setting_sb5,null);
        // The dialog opens before setBaseKeyCategory may replace mBaseKey. Its confirm handler
        // runs later and writes through the field, so the groove lands on the current key. A blank
        // entry leaves mGroove unchanged.
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.create_key_step_first_sb5_setting_title)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    String grooveText = ((EditText)contentView.findViewById(R.id.et_groove)).getText().toString().trim();
                    if (TextUtils.isEmpty(grooveText)){
                        return;
                    }
                    seyBaseKeyGroove(Integer.parseInt(grooveText));
                    dialog.dismiss();
                })
                .setView(contentView)
                .create()
                .show();
    }
    private void seyBaseKeyGroove(int groove){
        mBaseKey.mGroove = groove;
    }
}
