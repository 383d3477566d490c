/*
 * Lets the user enter or edit the cut codes of a key with two rows, A and B, then look the code up
 * or send it on for cutting. The ReadCodeInfo in the launching intent supplies the key id, the
 * starting code arrays, the keyboard type and several flags. initView binds views and adapters,
 * initListener wires the action buttons and row taps, and initData loads images and the allowed
 * codes, in that order. Every edit goes through onClick, which writes into the shared stringsA or
 * stringsB array at the cursor of the row ClickType selects, then pushes that array to the row's
 * adapter. Keys 285, 91 and 89 get swapped row views, and key 91 keeps input off the first two B
 * positions.
 */
package tech.a2m2.tank.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tech.a2m2.tank.R;
import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.adapter.OnItemClickListener;
import tech.a2m2.tank.adapter.ReaderCodeCutsABAdapter;
import tech.a2m2.tank.data.BaseKey;
import tech.a2m2.tank.javabean.KeyData;
import tech.a2m2.tank.javabean.ReadCodeInfo;
import tech.a2m2.tank.utils.FilesInputStream;
import tech.a2m2.tank.utils.KeyUtils;
import tech.a2m2.tank.utils.PhoneUtils;

/**
 * Serves as the click listener for the keypad, placeholder and cursor buttons. The action buttons
 * use lambdas set in initListener.
 */
public class ReadCodeABActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * iv1 writes "?", iv2 moves the cursor back and iv3 moves it forward. iv4 and iv5 get this
     * listener, but their cases do nothing.
     */
    private ImageView iv1, iv2, iv3, iv4, iv5;
    /**
     * Twelve keypad buttons. Button n maps to index n-1 in numberKeys or letterKeys.
     */
    private ImageView code1, code2, code3, code4, code5, code6, code7, code8, code9, code10, code11, code12;
    /**
     * For keys 285, 91 and 89, mRvCutsA holds the rv_list_b view and mRvCutsB holds rv_list_a.
     */
    private RecyclerView mRvCutsA,mRvCutsB;
    /**
     * Each adapter is handed its row array again before every redraw, so a replaced array (see
     * change) reaches the list.
     */
    private ReaderCodeCutsABAdapter mAdpCutsA,mAdpCutsB;
    private ImageView mIvUpa;
    private ImageView mIvUpb;

    private ImageView mIvDown;
    /**
     * Comma-separated image names from getKeyImageUp. Entries 0 and 1 fill mIvUpa and mIvUpb.
     */
    private String[] upImages;


    private KeyData keyData;
    private BaseKey baseKey;
    private ReadCodeInfo readCodeInfo;
    /**
     * stringsA starts as getKeyNumber() and stringsB as getLocation(). onClick edits them in
     * place, and change() replaces them with reversed copies.
     */
    private String[] stringsA,stringsB;

    /**
     * numberKeys and letterKeys are parallel: one keypad index gives a digit or a letter,
     * depending on mIconType.
     */
    private String[] numberKeys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0","Q", "H"};
    private char[] letterKeys = {'A', 'B', 'C', 'D', 'E', 'F', 'M', 'N', 'P', 'R','S', 'H'};
    /**
     * Allowed codes, one per tooth level of baseKey, built in initData. A keypad code not in this
     * list is rejected.
     */
    private List<String> mList;
    private int mIconType = 1;//1数字 2 字母
    /**
     * Cursor index into stringsA (and mCutsTypeB into stringsB) for the next entry.
     */
    private int mCutsTypeA = 0;
    private int mCutsTypeB = 0;
    private boolean lock = false;
    private boolean ClickType = true;//true 编辑A行, false 编辑B行
    /**
     * Set true in initView and cleared only by the switch button. The cut button reads it when the
     * function type is "2".
     */
    private boolean isOriginalOrder;//是否按原始次序

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is applied before setContentView so the layout inflates with the chosen
        // language. It is applied to both the activity and the app resources so strings read
        // through either follow it.
        String languageType = TankApp.getSP().load("chooseLanguage", "");
        update(getResources(), languageType);
        update(TankApp.AppCtx.getResources(), languageType);
        setContentView(R.layout.activity_read_code_a_b);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        TankApp.addActivity(this);
        // initView must run first: initListener sets click listeners on the adapters it creates,
        // and initData needs readCodeInfo, baseKey and the views.
        initView();
        initListener();
        initData();
    }

    private void update(Resources resources, String Language) {
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        // An empty saved language falls back to the phone's language.
        if (!Language.equals(""))
            config.locale = new Locale(Language);
        else config.locale = new Locale(PhoneUtils.getPhoneLanguage(this));
        resources.updateConfiguration(config, dm);
    }

    private void initView() {
        // Needs a ReadCodeInfo under the "data" extra. Without it the next line throws.
        readCodeInfo = (ReadCodeInfo) getIntent().getSerializableExtra("data");
        TankApp.d("TestData", readCodeInfo.getKeyId());
        // baseKey supplies the tooth levels and widths used for validation and for the cut code.
        keyData = KeyUtils.getKeyDataList(readCodeInfo.getKeyId(), 0);
        baseKey = keyData.getBaseKey();

        iv1 = findViewById(R.id.iv1);
        iv1.setOnClickListener(this);

        iv2 = findViewById(R.id.iv2);
        iv2.setOnClickListener(this);

        iv3 = findViewById(R.id.iv3);
        iv3.setOnClickListener(this);

        iv4 = findViewById(R.id.iv4);
        iv4.setOnClickListener(this);

        iv5 = findViewById(R.id.iv5);
        iv5.setOnClickListener(this);

        code1 = findViewById(R.id.iv_code1);
        code2 = findViewById(R.id.iv_code2);
        code3 = findViewById(R.id.iv_code3);
        code4 = findViewById(R.id.iv_code4);
        code5 = findViewById(R.id.iv_code5);
        code6 = findViewById(R.id.iv_code6);
        code7 = findViewById(R.id.iv_code7);
        code8 = findViewById(R.id.iv_code8);
        code9 = findViewById(R.id.iv_code9);
        code10 = findViewById(R.id.iv_code10);
        code11 = findViewById(R.id.iv_code11);
        code12 = findViewById(R.id.iv_code12);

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

        // Keyboard type "2" switches to letter mode. code1 to code11 get letter images while
        // code12 keeps its layout image, and mIconType 2 makes onClick read letterKeys.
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

        // These are the same array objects the adapters receive, so writes in onClick show after
        // notifyDataSetChanged.
        stringsB = readCodeInfo.getLocation();
        stringsA = readCodeInfo.getKeyNumber();


        // For these keys the A adapter goes into the rv_list_b view and the B adapter into
        // rv_list_a, and the tv_a and tv_b labels read "B" and "A" to match. The arrays themselves
        // are not swapped.
        if (readCodeInfo.getKeyId().equals("285")||readCodeInfo.getKeyId().equals("91")||readCodeInfo.getKeyId().equals("89")){
            mRvCutsA = findViewById(R.id.rv_list_b);
            mRvCutsB = findViewById(R.id.rv_list_a);

            TextView mTv1 = findViewById(R.id.tv_a);
            TextView mTv2 = findViewById(R.id.tv_b);
            mTv1.setText("B");
            mTv2.setText("A");
        }else {
            mRvCutsA = findViewById(R.id.rv_list_a);
            mRvCutsB = findViewById(R.id.rv_list_b);
        }

        mIvUpa = findViewById(R.id.iv_upa);
        mIvUpb = findViewById(R.id.iv_upb);
        mIvDown = findViewById(R.id.iv_down);

        // Each list gets its own layout manager, since a LayoutManager can be attached to only one
        // RecyclerView.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvCutsA.setLayoutManager(layoutManager);

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        layoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvCutsB.setLayoutManager(layoutManager2);



        mAdpCutsA = new ReaderCodeCutsABAdapter(this);
        mAdpCutsB = new ReaderCodeCutsABAdapter(this);

        mRvCutsA.setAdapter(mAdpCutsA);
        mRvCutsB.setAdapter(mAdpCutsB);

        isOriginalOrder = true;
    }

    private void initListener() {
        findViewById(R.id.tv_switch).setOnClickListener(v -> {
            // Reversal is allowed only for function type "1". Each press reverses both rows again,
            // so a second press restores the order while isOriginalOrder stays false.
            if (readCodeInfo.getFunctionType().equals("1")){
                isOriginalOrder = false;
                change();
            }else {
                Toast.makeText(this, getString(R.string.read_code_change), Toast.LENGTH_SHORT).show();
            }
        });
        findViewById(R.id.ly_2).setOnClickListener(v -> {
            if (readCodeInfo.getIsn().equals("0")) {
                Toast.makeText(this, getString(R.string.read_code_no_query), Toast.LENGTH_SHORT).show();
                return;
            }
            // For keys 285, 91 and 89 the A and B arrays are swapped back before building the
            // query. This matches initView, where the A adapter is shown in the B list for those
            // keys. The swap works on local references, so the fields and the rows keep their order.
            String[] queryA = stringsA, queryB = stringsB;
            if (readCodeInfo.getKeyId().equals("285")||readCodeInfo.getKeyId().equals("91")||readCodeInfo.getKeyId().equals("89")){
                queryA = stringsB;
                queryB = stringsA;
            }

            // Each row is written from its last position to its first, with "?" turned into "_".
            // Example: queryA ["1","?","3"] gives "3_1".
            StringBuilder codeA = new StringBuilder(),codeB = new StringBuilder();
            for (int index = queryA.length-1;index>=0;index--){
                if (queryA[index].equals("?")){
                    codeA.append("_");
                }else {
                    codeA.append(queryA[index]);
                }
            }
            for (int index = queryB.length-1;index>=0;index--){
                if (queryB[index].equals("?")){
                    codeB.append("_");
                }else {
                    codeB.append(queryB[index]);
                }
            }
            // Redraws both rows from the fields before leaving. The query itself reads only the
            // local references.
            mAdpCutsA.setStrings(stringsA);
            mAdpCutsA.notifyDataSetChanged();
            mAdpCutsB.setStrings(stringsB);
            mAdpCutsB.notifyDataSetChanged();

            // The tooth count comes from queryA alone and is sent for both rows as "n-n". With 6 A
            // entries, toothNumber and cuts are "6-6", and other is codeA, a dash, then codeB.
            String count = queryA.length+"";
            Intent intent = new Intent(this, SettingKeyCutsInfoActivityAB.class);
            intent.putExtra("id", readCodeInfo.getKeyId());
            intent.putExtra("model", "0");
            intent.putExtra("toothNumber", count+"-"+count);
            intent.putExtra("isn", "0");
            intent.putExtra("cuts",count+"-"+count);
            intent.putExtra("other",codeA.toString()+"-"+codeB.toString());
            intent.putExtra("type", 9);
            startActivity(intent);

        });
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());

        // A B tap selects row B and puts its cursor at the tapped position. For key 91, taps on
        // position 0 or 1 are moved to 2 with a toast, so those two positions are never edited by
        // keypad entry.
        mAdpCutsB.setOnClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int pos) {
                ClickType = false;
                mCutsTypeB = pos;
                if (readCodeInfo.getKeyId().equals("91")){
                    if (mCutsTypeB==0||mCutsTypeB==1) {
                        mCutsTypeB = 2;
                        mAdpCutsB.setInputType(mCutsTypeB);
                        Toast.makeText(ReadCodeABActivity.this,getString(R.string.read_codes3),Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // An A tap only selects row A and moves its cursor to the tapped position.
        mAdpCutsA.setOnClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int pos) {
                ClickType = true;
                mCutsTypeA = pos;
            }
        });

        findViewById(R.id.ly_cut_key).setOnClickListener(v -> {
            // Joins A then B into temp. Pan type "2" walks temp from last to first, any other pan
            // type first to last. Example: A ["1","2"] and B ["3"] give temp ["1","2","3"], so the
            // code is "321" for pan type "2" and "123" otherwise.
            String[] temp = new String[stringsA.length + stringsB.length];
            System.arraycopy(stringsA, 0, temp, 0, stringsA.length);
            System.arraycopy(stringsB, 0, temp, stringsA.length, stringsB.length);
            StringBuilder keycode = new StringBuilder();
            StringBuilder keyLocal = new StringBuilder();
            int index = 0;
            if (readCodeInfo.getPanType().equals("2")){
                index = temp.length-1;
            }else {
                index = 0;
            }
            // Entries are checked in walk order. The first failure ends the handler with a toast,
            // so nothing starts unless every entry passes.
            while (true){
                if (temp[index].equals("0")){//码中不允许出现0
                    Toast.makeText(this, getString(R.string.read_code_str_2), Toast.LENGTH_SHORT).show();
                    return;
                }else {
                    keycode.append(temp[index]);
                }
                // Searches the tooth levels for the entry. On a match, the width at the same index
                // is appended with a trailing comma, giving one width per entry, e.g. "w1,w2,w3,".
                // Reaching the last level without a match rejects the entry, and a "?" placeholder
                // goes through the same search. If the level list is empty the loop never runs and
                // the entry passes with no width.
                for (int i = 0; i < baseKey.mToothLevelNumList.size(); i++) {
                    // The stored level is cast to a char, so a value equal to the character code
                    // of '1' matches the entry "1".
                    char level = (char) Integer.parseInt(baseKey.mToothLevelNumList.get(i).toString());//牙齿的层号
                    if (temp[index].equals(String.valueOf(level))){
                        //获取与其层号对应的牙齿宽度
                        keyLocal.append(String.valueOf(baseKey.mToothWidthList.get(i))).append(",");
                        break;
                    }else if (i == baseKey.mToothLevelNumList.size()-1){//出现不存在的数字则中断
                        Toast.makeText(this, getString(R.string.read_code_str_1), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Steps toward the far end of temp, and the loop stops once the index passes
                // either end.
                if (readCodeInfo.getPanType().equals("2")){
                    index --;
                    if (index < 0){
                        break;
                    }
                }else {
                    index ++;
                    if (index >= temp.length){
                        break;
                    }
                }
            }
            // This runs after validation, so bad entries get their own message first. With
            // function type "2", a cut starts only once isOriginalOrder is false; otherwise only a
            // toast shows.
            if (readCodeInfo.getFunctionType().equals("2") && isOriginalOrder){
                Toast.makeText(this, getString(R.string.read_code_str_6), Toast.LENGTH_SHORT).show();
            }else {
                Intent intent = new Intent(this, KeyCutActivity.class);
                intent.putExtra("KeyDate", keyData);
                intent.putExtra("code", keycode.toString());
                intent.putExtra("preciseCode", keyLocal.toString());
                startActivity(intent);
            }
        });
    }

    /**
     * Builds a reversed copy of each row, stores it in the field and hands it to the adapter.
     * Example: ["1","2","3"] becomes ["3","2","1"]. The cursors are not moved, so they now point
     * at a different tooth.
     */
    private void change() {
        String[] temp = new String[stringsA.length];
        for(int index = stringsA.length-1;index >=0;index--){
            temp[stringsA.length-1-index] = stringsA[index];
        }
        stringsA = temp;
        mAdpCutsA.setStrings(stringsA);
        mAdpCutsA.notifyDataSetChanged();

        String[] temp1 = new String[stringsB.length];
        for(int index = stringsB.length-1;index >=0;index--){
            temp1[stringsB.length-1 - index] = stringsB[index];
        }
        stringsB = temp1;
        mAdpCutsB.setStrings(stringsB);
        mAdpCutsB.notifyDataSetChanged();
    }

    private void initData() {
        // Needs at least two comma-separated names. A single name makes upImages[1] throw.
        upImages = readCodeInfo.getKeyImageUp().split(",");
        setImg(mIvUpa, FilesInputStream.IMAGE.getFilesStream(upImages[0]));
        setImg(mIvUpb, FilesInputStream.IMAGE.getFilesStream(upImages[1]));
        setImg(mIvDown, FilesInputStream.IMAGE.getFilesStream(readCodeInfo.getKeyImageD()));
        mAdpCutsA.setStrings(stringsA);
        mAdpCutsA.notifyDataSetChanged();

        mAdpCutsB.setStrings(stringsB);
        mAdpCutsB.notifyDataSetChanged();

        // For key 91, marks position 2 in the B adapter, the first B position that taps and code
        // entry allow.
        if (readCodeInfo.getKeyId().equals("91"))
            mAdpCutsB.setInputType(2);

        // Each level byte is cast to a char as in the cut check, so the keypad and the cut button
        // accept the same symbols.
        mList = new ArrayList<>();
        for (Byte i: baseKey.mToothLevelNumList){
            char level = (char) i.byteValue();//牙齿的层号
            mList.add(String.valueOf(level));
        }
    }

    /**
     * A null stream, or one that cannot be decoded into a Drawable, leaves the view's current
     * image in place.
     */
    private void setImg(ImageView mImageView, InputStream stream) {
        if (stream != null) {
            Drawable bitmap1 = Drawable.createFromStream(stream, "");
            if (bitmap1 != null)
                mImageView.setImageDrawable(bitmap1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with TankApp.addActivity in onCreate.
        TankApp.removeActivity(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // iv4 and iv5 have no action.
            case R.id.iv4:
                break;
            case R.id.iv5:
                break;
            // iv1 writes the placeholder "?" at the cursor and moves it forward, wrapping to 0 (2 on
            // row B for key 91) at the end of the row. Unlike a code entry, it does not hand input
            // over to the other row.
            case R.id.iv1:
                if (ClickType){
                    stringsA[mCutsTypeA] = "?";
                    mCutsTypeA++;
                    if (mCutsTypeA == stringsA.length)
                        mCutsTypeA = 0;
                    mAdpCutsA.setStrings(stringsA);
                    mAdpCutsA.setInputType(mCutsTypeA);
                    mAdpCutsA.notifyDataSetChanged();
                }else {
                    stringsB[mCutsTypeB] = "?";
                    mCutsTypeB++;
                    if (mCutsTypeB == stringsB.length)
                        mCutsTypeB = 0;
                    if (readCodeInfo.getKeyId().equals("91") && mCutsTypeB < 2)
                        mCutsTypeB = 2;
                    mAdpCutsB.setStrings(stringsB);
                    mAdpCutsB.setInputType(mCutsTypeB);
                    mAdpCutsB.notifyDataSetChanged();
                }

                break;
            // Moves the active row's cursor back. At the row start (index 0, or 2 on row B for key
            // 91) the cursor is clamped and the handler returns without a redraw. It never
            // switches rows.
            case R.id.iv2:
                if (ClickType){
                    mCutsTypeA--;
                    if (mCutsTypeA < 0) {
                        mCutsTypeA = 0;
                        return;
                    }
                    mAdpCutsA.setInputType(mCutsTypeA);
                    mAdpCutsA.notifyDataSetChanged();
                }else {
                    mCutsTypeB--;
                    if (readCodeInfo.getKeyId().equals("91")){
                        if (mCutsTypeB < 2) {
                            mCutsTypeB = 2;
                            return;
                        }
                    }else {
                        if (mCutsTypeB < 0) {
                            mCutsTypeB = 0;
                            return;
                        }
                    }

                    mAdpCutsB.setInputType(mCutsTypeB);
                    mAdpCutsB.notifyDataSetChanged();
                }

                break;
            // Moves the active row's cursor forward, clamped at the last index. It never wraps or
            // switches rows, unlike iv1 and code entry.
            case R.id.iv3:
                if (ClickType){
                    mCutsTypeA++;
                    if (mCutsTypeA >= stringsA.length) {
                        mCutsTypeA = stringsA.length - 1;
                        return;
                    }
                    mAdpCutsA.setInputType(mCutsTypeA);
                    mAdpCutsA.notifyDataSetChanged();
                }else {
                    mCutsTypeB++;
                    if (mCutsTypeB >= stringsB.length) {
                        mCutsTypeB = stringsB.length - 1;
                        return;
                    }
                    mAdpCutsB.setInputType(mCutsTypeB);
                    mAdpCutsB.notifyDataSetChanged();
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
                // Maps the button to index 0 to 11. Example: iv_code10 gives 9, which is "0" in
                // number mode and 'R' in letter mode.
                int index = 0;
                switch (v.getId()) {
                    case R.id.iv_code1:
                        index = 0;
                        break;
                    case R.id.iv_code2:
                        index = 1;
                        break;
                    case R.id.iv_code3:
                        index = 2;
                        break;
                    case R.id.iv_code4:
                        index = 3;
                        break;
                    case R.id.iv_code5:
                        index = 4;
                        break;
                    case R.id.iv_code6:
                        index = 5;
                        break;
                    case R.id.iv_code7:
                        index = 6;
                        break;
                    case R.id.iv_code8:
                        index = 7;
                        break;
                    case R.id.iv_code9:
                        index = 8;
                        break;
                    case R.id.iv_code10:
                        index = 9;
                        break;
                    case R.id.iv_code11:
                        index = 10;
                        break;
                    case R.id.iv_code12:
                        index = 11;
                        break;
                }

                if (index >= numberKeys.length)
                    return;
                String code = "";
                if (mIconType == 1)
                    code = numberKeys[index];
                else code = String.valueOf(letterKeys[index]);
                // A行最后一位只允许输入1、2、3
                if (ClickType&&mCutsTypeA == stringsA.length-1&&!code.equals("1")&&!code.equals("2")&&!code.equals("3")){
                    Toast.makeText(ReadCodeABActivity.this,getString(R.string.read_codes1)+"[1,2,3]"+getString(R.string.read_codes2),Toast.LENGTH_SHORT).show();
                    return;
                }
                // The code must be in mList. The loop breaks on the first match and shows the
                // allowed list only after the last element fails. With an empty mList nothing is
                // checked and the code is accepted.
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).equals(code)){
                        break;
                    }
                    if (i == mList.size()-1){
                        Toast.makeText(this, getString(R.string.read_codes1)+mList.toString()+getString(R.string.read_codes2), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // Writes the code into the active row at its cursor.
                if (ClickType)
                    stringsA[mCutsTypeA] = code;
                else stringsB[mCutsTypeB] = code;

                // Entering a code moves the cursor forward. Filling the last A position hands
                // input over to row B at index 0 (index 2 for key 91). Filling the last B position
                // hands it back to row A.
                if (ClickType){
                    mCutsTypeA++;
                    if (mCutsTypeA == stringsA.length) {
                        mCutsTypeA = 0;
                        ClickType = false;
                        // Key 91 starts row B at position 2, because positions 0 and 1 are kept
                        // out of input.
                        mCutsTypeB = readCodeInfo.getKeyId().equals("91") ? 2 : 0;
                        mAdpCutsB.setInputType(mCutsTypeB);
                        mAdpCutsB.notifyDataSetChanged();
                    }
                    mAdpCutsA.setStrings(stringsA);
                    mAdpCutsA.setInputType(mCutsTypeA);
                    mAdpCutsA.notifyDataSetChanged();
                }else {
                    mCutsTypeB++;
                    if (mCutsTypeB == stringsB.length) {
                        mCutsTypeB = 0;
                        ClickType = true;
                    }
                    // For key 91, a B cursor that lands on 0 or 1 is moved to 2. This includes the
                    // wrap that hands input back to A, so the next time B is selected its cursor
                    // is already at 2.
                    if (readCodeInfo.getKeyId().equals("91")){
                        if (mCutsTypeB==0||mCutsTypeB==1) {
                            mCutsTypeB = 2;
                        }
                    }
                    mAdpCutsB.setStrings(stringsB);
                    mAdpCutsB.setInputType(mCutsTypeB);
                    mAdpCutsB.notifyDataSetChanged();
                }

                break;
        }
    }
}
