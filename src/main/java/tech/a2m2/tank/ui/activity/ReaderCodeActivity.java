/*
 * Lets the user enter a key's cut code one position at a time, then sends it either to a cut-info
 * lookup or to the cutting screen. The ReadCodeInfo in the launching intent supplies the key
 * id(s), the entry for each cut (strings) and the location group of each cut (Type). The key's
 * allowed levels come from KeyData, which is loaded directly or, when several ids are offered,
 * through a choice dialog that answers with handler message 102. onClick edits strings at index
 * mCutsType and passes the array and cursor to ReaderCodeCutsAdapter. The switch button can
 * reorder the cuts, and startNext requires that reorder for some keys before cutting.
 */
package tech.a2m2.tank.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tech.a2m2.tank.R;
import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.adapter.ReaderCodeCutsAdapter;
import tech.a2m2.tank.data.BaseKey;
import tech.a2m2.tank.javabean.KeyData;
import tech.a2m2.tank.javabean.ReadCodeInfo;
import tech.a2m2.tank.utils.FilesInputStream;
import tech.a2m2.tank.utils.KeyUtils;
import tech.a2m2.tank.utils.PhoneUtils;
import tech.a2m2.tank.view.DialogViews;

/**
 * 读码
 */
public class ReaderCodeActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The twelve input keys; the position of the pressed key (0..11) picks its entry from
     * numberLabels or letterLabels in onClick.
     */
    private ImageView code1,code2,code3,code4,code5,code6,code7,code8,code9,code10,code11,code12;
    private ImageView iv1,iv2,iv3,iv4,iv5;
    /**
     * Location group of each cut, read from ReadCodeInfo; the up/down and tangent buttons move the
     * cursor by comparing these values.
     */
    private String Type[];
    /**
     * Current entry of each cut, with '?' for unknown; onClick edits it in place and change()
     * replaces it with a reversed copy.
     */
    private String strings[];
    /**
     * Labels indexed by key position; numberLabels applies while mIconType is 1, letterLabels once
     * the keyboard type is "2".
     */
    private String numberLabels[] ={"1","2","3","4","5","6","7","8","9","0","Q","H"};
    private char letterLabels[] ={'A','B','C','D','E','F','M','N','P','R','S','H'};
    /**
     * 1 for the number keypad, 2 after initView switches the key icons to letters.
     */
    private int mIconType = 1;
    /**
     * Index of the cut being edited; keys that advance it wrap it back to 0 after the last cut.
     */
    private int mCutsType = 0;  // 切口type
    private boolean lock = false;
    private ReaderCodeCutsAdapter mAdpCuts;
    private RecyclerView mRvCuts;
    private KeyData mKeyData;
    private ReadCodeInfo readCodeInfo;
    private ImageView mIvUp,mIvDown;
    private DialogViews dialogViews;
    private BaseKey baseKey;
    /**
     * Allowed cut labels built by init from the key's level list; onClick rejects any entry not
     * found here.
     */
    private List<String> mList;
    private boolean switchAllowed;//为true时表示切口顺序尚未交换

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String s = TankApp.getSP().load("chooseLanguage", "");
        // Both the activity's and the application's resources get the locale, so strings fetched
        // through either context match.
        update(getResources(), s);
        update(TankApp.AppCtx.getResources(), s);
        setContentView(R.layout.activity_reader_code);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        TankApp.addActivity(this);
        initView();
        initListener();
        // initListener must follow initView because it attaches to mAdpCuts, which initView
        // creates; initData also needs strings, Type and the adapter.
        initData();
    }

    /**
     * 设置界面语言
     */
    private void update(Resources resources, String locale) {
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration conf = resources.getConfiguration();
        // A saved choice that is empty falls back to the phone's language.
        if (!locale.equals("")) {
            conf.locale = new Locale(locale);
        }
        else {
            String phoneLanguage = PhoneUtils.getPhoneLanguage(this);
            conf.locale = new Locale(phoneLanguage);
        }
        resources.updateConfiguration(conf, dm);
    }

    private void initView() {
        // The launching intent must carry a ReadCodeInfo under "data"; every later step reads it.
        readCodeInfo = (ReadCodeInfo) getIntent().getSerializableExtra("data");
        dialogViews = new DialogViews(this);
        String[] keyId = readCodeInfo.getKeyId().split(",");
        // With several comma-separated ids the user picks one, and mKeyData, baseKey and mList
        // stay unset until handler gets message 102; the keypad check, the query button and
        // startNext all depend on that choice.
        if(keyId.length > 1){
            dialogViews.choiceKey(handler,keyId,102);
        }else{
            mKeyData = KeyUtils.getKeyDataList(readCodeInfo.getKeyId(),0);
            baseKey = mKeyData.getBaseKey();
            init();
        }


        iv1 = (ImageView) findViewById(R.id.iv1);
        iv1.setOnClickListener(this);
        iv2 = (ImageView) findViewById(R.id.iv2);
        iv2.setOnClickListener(this);
        iv3 = (ImageView) findViewById(R.id.iv3);
        iv3.setOnClickListener(this);
        iv4 = (ImageView) findViewById(R.id.iv4);
        iv4.setOnClickListener(this);
        iv5 = (ImageView) findViewById(R.id.iv5);
        iv5.setOnClickListener(this);
        code1 = (ImageView) findViewById(R.id.iv_code1);
        code2 = (ImageView) findViewById(R.id.iv_code2);
        code3 = (ImageView) findViewById(R.id.iv_code3);
        code4 = (ImageView) findViewById(R.id.iv_code4);
        code5 = (ImageView) findViewById(R.id.iv_code5);
        code6 = (ImageView) findViewById(R.id.iv_code6);
        code7 = (ImageView) findViewById(R.id.iv_code7);
        code8 = (ImageView) findViewById(R.id.iv_code8);
        code9 = (ImageView) findViewById(R.id.iv_code9);
        code10 = (ImageView) findViewById(R.id.iv_code10);
        code11 = (ImageView) findViewById(R.id.iv_code11);
        code12 = (ImageView) findViewById(R.id.iv_code12);

        code1.setOnClickListener(this);
        code2.setOnClickListener(this);
        code3.setOnClickListener(this);
        code4.setOnClickListener(this);
        code5.setOnClickListener(this);
        code6.setOnClickListener(this);
        code7.setOnClickListener(this);
        code8.setOnClickListener(this);
        code9.setOnClickListener(this);
        code10.setOnClickListener(this);
        code11.setOnClickListener(this);
        code12.setOnClickListener(this);

        // Key 242 hides the keypad layout and the sixth key.
        if (readCodeInfo.getKeyId().equals("242")){
            findViewById(R.id.ly_keyboard).setVisibility(View.INVISIBLE);
            code6.setVisibility(View.GONE);
        }
        // Keyboard type "2" puts letter icons on the first eleven keys and makes onClick enter
        // letterLabels; code12 keeps its layout icon.
        if (readCodeInfo.getKeyboardType().equals("2")) {
            mIconType = 2;
            code1.setImageDrawable(getDrawable(R.drawable.reade_code_a1));
            code2.setImageDrawable(getDrawable(R.drawable.reade_code_b2));
            code3.setImageDrawable(getDrawable(R.drawable.reade_code_c3));
            code4.setImageDrawable(getDrawable(R.drawable.reade_code_d4));
            code5.setImageDrawable(getDrawable(R.drawable.reade_code_e5));
            code6.setImageDrawable(getDrawable(R.drawable.reade_code_f6));
            code7.setImageDrawable(getDrawable(R.drawable.reade_code_m7));
            code8.setImageDrawable(getDrawable(R.drawable.reade_code_n8));
            code9.setImageDrawable(getDrawable(R.drawable.reade_code_p9));
            code10.setImageDrawable(getDrawable(R.drawable.reade_code_r0));
            code11.setImageDrawable(getDrawable(R.drawable.reade_code_sq));
        }

        Type = readCodeInfo.getLocation();
        strings = readCodeInfo.getKeyNumber();
        mRvCuts = (RecyclerView) findViewById(R.id.rv_list_cuts);
        mIvUp = (ImageView) findViewById(R.id.iv_up);
        mIvDown = (ImageView) findViewById(R.id.iv_down);
        //关闭滑动
        LinearLayoutManager manager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvCuts.setLayoutManager(manager);
        mAdpCuts = new ReaderCodeCutsAdapter(this,readCodeInfo);
        mRvCuts.setAdapter(mAdpCuts);
        // The cuts start in their original, unswapped order.
        switchAllowed = true;
    }

    private void initListener() {
        // The reorder depends on the key: 242 mirrors depths, function type "1" reverses the
        // array, and any other key only shows a message and stays unswapped.
        findViewById(R.id.tv_switch).setOnClickListener(v -> {
            if (readCodeInfo.getKeyId().equals("242")){
                // Marks the order as swapped; startNext refuses to cut key 242 or function-type
                // "1" keys until this is done. A second press restores the previous order, but the
                // flag stays false.
                switchAllowed = false;
                // Key 242 swaps the cut order by mirroring depths 1..5 as 6-depth at positions 1,
                // 3, 4 and 6, e.g. "2" becomes "4"; a "?" in one of those positions stays as it
                // is.
                if (!strings[1].equals("?")) strings[1] = 6-Integer.parseInt(strings[1])+"";
                if (!strings[3].equals("?")) strings[3] = 6-Integer.parseInt(strings[3])+"";
                if (!strings[4].equals("?")) strings[4] = 6-Integer.parseInt(strings[4])+"";
                if (!strings[6].equals("?")) strings[6] = 6-Integer.parseInt(strings[6])+"";
                mAdpCuts.setStrings(strings);
                mAdpCuts.notifyDataSetChanged();
            }else if(readCodeInfo.getFunctionType().equals("1")){
                switchAllowed = false;
                change();
            }else {
                Toast.makeText(this,getString(R.string.read_code_change),Toast.LENGTH_SHORT).show();
            }
      });

        // Tapping a cut in the list moves the edit cursor to that position.
        mAdpCuts.setOnClickListener(p -> mCutsType = p);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.ly_2).setOnClickListener(v -> {
            // An isn of "0" means no lookup is offered for this key.
            if (readCodeInfo.getIsn().equals("0")){
                Toast.makeText(this,getString(R.string.read_code_no_query),Toast.LENGTH_SHORT).show();
                return;
            }
            // Builds the code last cut first, with '_' for each unknown cut; e.g. entries [1, ?,
            // 3] give "3_1".
            StringBuilder code = new StringBuilder();
            for (int i = strings.length-1; i >= 0; i--) {
                if (strings[i].equals("?")){
                    code.append("_");
                }else {
                    code.append(strings[i]);
                }
            }
            // The cut count is sent both as toothNumber and as cuts.
            String s = strings.length+"";
            Intent intent = new Intent(getApplicationContext(),SettingKeyCutsInfoActivity.class);

            // baseKey must already be loaded here; for multi-id keys that needs the choice dialog
            // to have answered.
            intent.putExtra("id",String.valueOf(baseKey.mId));
            intent.putExtra("model","0");
            intent.putExtra("toothNumber",s);
            intent.putExtra("isn","0");
            intent.putExtra("cuts",s);
            intent.putExtra("other",code.toString());
            intent.putExtra("type",9);
            startActivity(intent);
        });
        findViewById(R.id.ly_cut_key).setOnClickListener(view -> startNext());
    }

    /**
     * Reverses the cuts into a new array, e.g. [1, 2, 3] becomes [3, 2, 1], and hands it to the
     * adapter; the edit cursor is not moved.
     */
    private void change() {
        String[] change = new String[strings.length];
        for (int i = strings.length-1; i >= 0; i--) {
            change[strings.length-1-i] = strings[i];
        }
        strings = change;
        mAdpCuts.setStrings(strings);
        mAdpCuts.notifyDataSetChanged();
    }

    /**
     * Checks every cut against the key's levels and, if all pass, opens KeyCutActivity with the
     * code and the matching tooth widths.
     */
    private void startNext() {
        StringBuilder code = new StringBuilder();
        String precise = "";
        int n =0;
        // Pan type "2" walks from the last cut to the first, so the code comes out reversed; other
        // types walk from first to last.
        if (readCodeInfo.getPanType().equals("2")){
            n = strings.length-1;
        }
        // A cut equal to "0" ends the walk early and falls through to the read_code_str_2 message;
        // only a walk that passes every cut reaches the launch branch.
        while (!strings[n].equals("0")){
            code.append(strings[n]);
            for (int i = 0;i < baseKey.mToothLevelNumList.size(); i++){
                // Each level entry is a character code, so it is parsed to int and cast to char
                // before comparing; e.g. 65 matches the cut "A".
                char s = (char) Integer.parseInt(baseKey.mToothLevelNumList.get(i).toString());
                if (strings[n].equals(String.valueOf(s))){
                    // precise collects the width at the index of the matched level, each followed
                    // by a comma; e.g. cuts "2" and "1" with widths w2 and w1 give "w2,w1,".
                    precise = precise + baseKey.mToothWidthList.get(i) + ",";
                    break;
                }
                // Reaching the last level without a match rejects the whole code. With an empty
                // level list this check never runs, and the cut passes without a width.
                if (i == baseKey.mToothLevelNumList.size()-1){
                    Toast.makeText(this,getString(R.string.read_code_str_1),Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // Step in the walk direction; going past either end means every cut has been checked.
            if (readCodeInfo.getPanType().equals("2")){
                n--;
                if (n >= 0){
                    continue;
                }
            }else {
                n++;
                if (n < strings.length){
                    continue;
                }
            }
            // 所有切口都已输入
            if ((!readCodeInfo.getKeyId().equals("242")&&!readCodeInfo.getFunctionType().equals("1")) || !switchAllowed){
                Intent menuIntent = new Intent(this,KeyCutActivity.class);
                menuIntent.putExtra("KeyDate",mKeyData);
                menuIntent.putExtra("code",code.toString());
                menuIntent.putExtra("preciseCode",precise);
                startActivity(menuIntent);
            }else {
                Toast.makeText(this,getString(R.string.read_code_str_6),Toast.LENGTH_SHORT).show();
            }
            return;
        }
        Toast.makeText(this,getString(R.string.read_code_str_2),Toast.LENGTH_SHORT).show();
    }

    private void initData() {
        setImg(mIvUp,FilesInputStream.IMAGE.getFilesStream(readCodeInfo.getKeyImageUp()));
        setImg(mIvDown,FilesInputStream.IMAGE.getFilesStream(readCodeInfo.getKeyImageD()));
        // Gives the adapter the first entries and location groups to draw.
        mAdpCuts.setIcon(strings,Type);
        mAdpCuts.notifyDataSetChanged();
    }

    /**
     * 选择钥匙后加载齿高
     */
    private Handler handler = new Handler(msg -> {
        if (msg.what == 102){
            mKeyData = (KeyData) msg.obj;
            baseKey = mKeyData.getBaseKey();
            init();
        }
        return false;
    });

    /**
     * Turns each level byte into its character, e.g. byte 67 into "C", giving the labels onClick
     * accepts.
     */
    public void init(){
        mList = new ArrayList<>();
        for (Byte at : baseKey.mToothLevelNumList) {
            char s = (char) at.byteValue();
            mList.add(String.valueOf(s));
        }
    }

    /**
     * Skips a null stream or one that Drawable cannot decode, so the view keeps its current image.
     */
    private void setImg(ImageView imageView ,InputStream in) {
        if (in!=null){
            Drawable drawable = Drawable.createFromStream(in,"");
            if (drawable != null) {
                imageView.setImageDrawable(drawable);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv1:     //输入不确定类型
                strings[mCutsType] = "?";
                // Marking a cut unknown advances the cursor, wrapping from the last cut back to
                // the first.
                mCutsType++;
                if (mCutsType == strings.length){
                    mCutsType = 0;
                }
                mAdpCuts.setStrings(strings);
                mAdpCuts.setInputType(mCutsType);
                mAdpCuts.notifyDataSetChanged();
                break;
            case R.id.iv2:           //键槽切向上
                // Searches backward for the nearest earlier cut in the same location group; if
                // there is none, the cursor stays where it is.
                for (int i = mCutsType-1; i>=0; i--) {
                    if (Type[i].equals(Type[mCutsType])){
                        mCutsType = i;
                        mAdpCuts.setInputType(i);
                        mAdpCuts.notifyDataSetChanged();
                        break;
                    }
                }
                break;
            case R.id.iv3:     //键槽切向下
                // The same search, forward.
                for (int i = mCutsType+1; i<Type.length; i++) {
                    if (Type[i].equals(Type[mCutsType])){
                        mCutsType = i;
                        mAdpCuts.setInputType(i);
                        mAdpCuts.notifyDataSetChanged();
                        break;
                    }
                }
                break;
            case R.id.iv4:           //正切
            case R.id.iv5:          //反切
                String s = "";
                // Moves to the opposite side: from a group containing "0" it looks ahead for one
                // containing "1", otherwise for one containing "0". E.g. groups [0, 0, 1] with the
                // cursor at 0 jump to 2. The search only goes forward, and both buttons act the
                // same.
                if (Type[mCutsType].contains("0")){
                    s = "1";
                }else {
                    s = "0";
                }
                //校验下个键槽是否为正切或反切
                for (int i = mCutsType+1; i<Type.length; i++) {
                    if (Type[i].contains(s)){
                        mCutsType = i;
                        mAdpCuts.setInputType(i);
                        mAdpCuts.notifyDataSetChanged();
                        break;
                    }
                }
                break;
            case R.id.iv_code1:
            case R.id.iv_code2:
            case R.id.iv_code3:
            case R.id.iv_code4:
            case R.id.iv_code5:
            case R.id.iv_code6:
            case R.id.iv_code7:
            case R.id.iv_code8:
            case R.id.iv_code9:
            case R.id.iv_code10:
            case R.id.iv_code11:
            case R.id.iv_code12:
                int number = 0;
                // Maps the pressed key to its position 0..11; code1 keeps the default 0.
                switch (v.getId()){
                    case R.id.iv_code2:  //2
                        number = 1;
                        break;
                    case R.id.iv_code3:  //3
                        number = 2;
                        break;
                    case R.id.iv_code4:  //4
                        number = 3;
                        break;
                    case R.id.iv_code5:  //5
                        number = 4;
                        break;
                    case R.id.iv_code6:  //6
                        number = 5;
                        break;
                    case R.id.iv_code7:  //7
                        number = 6;
                        break;
                    case R.id.iv_code8:  //8
                        number = 7;
                        break;
                    case R.id.iv_code9:  //9
                        number = 8;
                        break;
                    case R.id.iv_code10:  //0
                        number = 9;
                        break;
                    case R.id.iv_code11:  //Q
                        number = 10;
                        break;
                    case R.id.iv_code12:  //H
                        number = 11;
                        break;
                }
                if (number >= numberLabels.length) return;
                // The old value is kept so a rejected entry can be restored.
                String strs = strings[mCutsType];
                // E.g. the third key enters "3" on the number keypad or "C" on the letter keypad.
                if (mIconType == 1){
                    strings[mCutsType] = numberLabels[number];
                }else{
                    strings[mCutsType] = String.valueOf(letterLabels[number]);
                }
                // Accepts the entry only if it matches one of the key's levels. Otherwise it shows
                // the allowed list, restores the old value and keeps the cursor. An empty mList
                // skips the check, and mList is null until init has run.
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).equals(strings[mCutsType])) {
                        break;
                    }else if (i==mList.size()-1) {
                        Toast.makeText(this, getString(R.string.read_codes1)+mList.toString()+getString(R.string.read_codes2), Toast.LENGTH_SHORT).show();
                        strings[mCutsType] = strs;
                        return;
                    }
                }
                // Accepted entries advance the cursor and wrap to 0 after the last cut.
                mCutsType++;
                if (mCutsType == strings.length){
                    mCutsType = 0;
                }
                mAdpCuts.setStrings(strings);
                mAdpCuts.setInputType(mCutsType);
                mAdpCuts.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in onCreate.
        TankApp.removeActivity(this);
    }
}
