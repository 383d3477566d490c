/*
 * Lets the user enter the cut codes for a 162T key row by row, then sends them on to cutting.
 * initView builds the rows from the intent's ReadCodeInfo, initListener wires the switch, query
 * and cut buttons, and initData draws the key pictures and each row's current codes. onClick
 * writes keypad labels into the active row at its cursor and moves the cursor; at the end of a row
 * it also moves the active row. mRow and each row's cursor are the state every handler shares.
 * startNext checks every cut, builds the code strings and opens KeyCutActivity.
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
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import tech.a2m2.tank.R;
import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.adapter.ReaderCodeCutsAdapter;
import tech.a2m2.tank.data.BaseKey;
import tech.a2m2.tank.data.Key162T;
import tech.a2m2.tank.javabean.KeyData;
import tech.a2m2.tank.javabean.ReadCodeInfo;
import tech.a2m2.tank.utils.FilesInputStream;
import tech.a2m2.tank.utils.KeyUtils;
import tech.a2m2.tank.utils.PhoneUtils;

/**
 * 读码 (162T): decoder for keys cut in parts. Row A is the key of the readcode entry; rows B
 * (key 510) and C (key 511) are the extra parts that KeyCutActivity cuts after A, chosen from the
 * A key's name like KeyCutActivity does ("...1": B only, "...3"/"...4": B and C). The entered
 * codes go to KeyCutActivity as "code", "codeB" and "codeC".
 */
public class ReadCode162T extends AppCompatActivity implements View.OnClickListener {

    /**
     * These are the keypad labels in numeric mode. Index i matches codeIds[i], so the three arrays
     * must keep the same length and order.
     */
    private String[] numberLabels = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "Q", "H"};
    /**
     * These are the labels for letter mode, at the same positions as numberLabels. onClick turns
     * the chosen char into a string before comparing it with a row's levels.
     */
    private char[] letterLabels = {'A', 'B', 'C', 'D', 'E', 'F', 'M', 'N', 'P', 'R', 'S', 'H'};
    private int[] codeIds = {R.id.iv_code1, R.id.iv_code2, R.id.iv_code3, R.id.iv_code4, R.id.iv_code5,
            R.id.iv_code6, R.id.iv_code7, R.id.iv_code8, R.id.iv_code9, R.id.iv_code10, R.id.iv_code11,
            R.id.iv_code12};
    /**
     * Selects numberLabels or letterLabels. It becomes 2 only when the keyboard type is "2", and
     * this is set before the keypad texts are written.
     */
    private int mIconType = 1;//1数字 2 字母

    private ReadCodeInfo readCodeInfo;
    private KeyData mKeyData;
    /**
     * Rows in input order: A, then B and C when the key has them.
     */
    private List<Row> mRows = new ArrayList<>();
    /**
     * Index into mRows. Tapping a cut or filling the last cut of a row changes it, and every
     * keypad press reads it.
     */
    private int mRow = 0;//正在输入的行
    /**
     * The switch button clears this flag. startNext refuses to go on while it is still true for
     * function type "1".
     */
    private boolean switchAllowed;//为true时表示切口顺序尚未交换

    /**
     * One row of cuts: its codes, the location types the adapter draws them with, the labels the
     * row's key accepts, and the input position.
     */
    private static class Row {
        /**
         * A value of "0" marks a cut not yet entered, and checkCut refuses it.
         */
        String[] codes;
        String[] types;
        BaseKey key;
        /**
         * Holds the levels as strings, built in createRow. A row accepts a label only when that
         * label is in this list.
         */
        List<String> levels = new ArrayList<>();
        ReaderCodeCutsAdapter adapter;
        /**
         * The position of the next cut to fill. The arrow keys and the wrap in onClick keep it
         * between 0 and codes.length - 1.
         */
        int cursor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved language is applied to both this activity's resources and the application's
        // resources before the layout is inflated, so the inflated texts use it.
        String s = TankApp.getSP().load("chooseLanguage", "");
        update(getResources(), s);
        update(TankApp.AppCtx.getResources(), s);
        setContentView(R.layout.activity_read_code_162t);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Registered here and removed again in onDestroy.
        TankApp.addActivity(this);
        // initView must run first, because initListener and initData use the readCodeInfo and
        // mRows that it sets up.
        initView();
        initListener();
        initData();
    }

    /**
     * 设置界面语言
     */
    private void update(Resources resources, String locale) {
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration conf = resources.getConfiguration();
        // An empty saved choice falls back to the phone's language. updateConfiguration applies
        // the change to the resources in place.
        if (!locale.equals("")) {
            conf.locale = new Locale(locale);
        } else {
            conf.locale = new Locale(PhoneUtils.getPhoneLanguage(this));
        }
        resources.updateConfiguration(conf, dm);
    }

    private void initView() {
        // The "data" extra must be present. Its key id selects the KeyData, and its code arrays
        // seed row A.
        readCodeInfo = (ReadCodeInfo) getIntent().getSerializableExtra("data");
        mKeyData = KeyUtils.getKeyDataList(readCodeInfo.getKeyId(), 0);

        KeyData keyDataB = null;
        KeyData keyDataC = null;
        String name = mKeyData.getName();
        // The suffix of the name decides which extra rows exist. For example, a name ending in "3"
        // gets both B and C, while one ending in "2" gets neither and both lists are hidden.
        if (name.endsWith("1")) {
            keyDataB = Key162T.getKey162T1B();
        } else if (name.endsWith("3")) {
            keyDataB = Key162T.getKey162T3B();
            keyDataC = Key162T.getKey162T3C();
        } else if (name.endsWith("4")) {
            keyDataB = Key162T.getKey162T4B();
            keyDataC = Key162T.getKey162T4C();
        }

        // Row A is added first so that it has index 0, which change, query and startNext rely on.
        // createRow reads mRows.size() as the row's index, so the rows must be added in the order
        // A, B, C.
        mRows.add(createRow(mKeyData.getBaseKey(), readCodeInfo.getKeyNumber(), readCodeInfo.getLocation(), R.id.rv_list_a));
        if (keyDataB != null) {
            mRows.add(createRow(keyDataB.getBaseKey(), null, null, R.id.rv_list_b));
        } else {
            findViewById(R.id.ly_b).setVisibility(View.GONE);
        }
        if (keyDataC != null) {
            mRows.add(createRow(keyDataC.getBaseKey(), null, null, R.id.rv_list_c));
        } else {
            findViewById(R.id.ly_c).setVisibility(View.GONE);
        }

        // Any keyboard type other than "2" keeps the numeric labels.
        if (readCodeInfo.getKeyboardType().equals("2")) {
            mIconType = 2;
        }
        // Each keypad view gets its label and this activity as its listener. onClick later finds
        // the pressed key by its position in codeIds.
        for (int i = 0; i < codeIds.length; i++) {
            TextView code = findViewById(codeIds[i]);
            code.setText(mIconType == 1 ? numberLabels[i] : String.valueOf(letterLabels[i]));
            code.setOnClickListener(this);
        }
        findViewById(R.id.iv1).setOnClickListener(this);
        findViewById(R.id.iv2).setOnClickListener(this);
        findViewById(R.id.iv3).setOnClickListener(this);
        switchAllowed = true;
    }

    /**
     * Rows B and C start with every cut at "0" (not entered), one per tooth of their key.
     */
    private Row createRow(BaseKey key, String[] codes, String[] types, int listId) {
        Row row = new Row();
        row.key = key;
        // Only rows that arrive without codes get blank ones. For example, a key with 6 teeth
        // gives codes and types of six "0" each.
        if (codes == null) {
            codes = new String[key.mToothCount];
            types = new String[key.mToothCount];
            Arrays.fill(codes, "0");
            Arrays.fill(types, "0");
        }
        row.codes = codes;
        row.types = types;
        // Depth levels are stored as character codes.
        for (Byte level : key.mToothLevelNumList) {
            // For example, a stored byte 49 becomes "1", which then matches the numeric keypad
            // label "1".
            row.levels.add(String.valueOf((char) level.byteValue()));
        }
        RecyclerView rv = findViewById(listId);
        // Vertical scrolling is turned off, so this horizontal list does not react to vertical
        // drags.
        LinearLayoutManager manager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv.setLayoutManager(manager);
        row.adapter = new ReaderCodeCutsAdapter(this, readCodeInfo);
        // The index is taken before the caller adds the row, so it equals the row's later position
        // in mRows.
        final int index = mRows.size();
        // Tapping a cut makes its row the one being entered.
        row.adapter.setOnClickListener(p -> {
            mRow = index;
            row.cursor = p;
        });
        rv.setAdapter(row.adapter);
        return row;
    }

    private void initListener() {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_switch).setOnClickListener(v -> {
            // Only function type "1" may reverse. Each press reverses row A again, so two presses
            // restore the order but switchAllowed stays false.
            if (readCodeInfo.getFunctionType().equals("1")) {
                switchAllowed = false;
                change();
            } else {
                Toast.makeText(this, getString(R.string.read_code_change), Toast.LENGTH_SHORT).show();
            }
        });
        findViewById(R.id.ly_2).setOnClickListener(v -> query());
        findViewById(R.id.ly_cut_key).setOnClickListener(v -> startNext());
    }

    private void initData() {
        // Only the first name in the comma-separated list of up images is shown.
        setImg(findViewById(R.id.iv_up), FilesInputStream.IMAGE.getFilesStream(readCodeInfo.getKeyImageUp().split(",")[0]));
        setImg(findViewById(R.id.iv_down), FilesInputStream.IMAGE.getFilesStream(readCodeInfo.getKeyImageD()));
        // setIcon gives each adapter its row's codes and types before the first draw.
        for (Row row : mRows) {
            row.adapter.setIcon(row.codes, row.types);
            row.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reverses the cut order of row A, like ReaderCodeActivity.
     */
    private void change() {
        Row row = mRows.get(0);
        String[] change = new String[row.codes.length];
        // For example, codes 1,2,3 become 3,2,1. A new array replaces row.codes, and the adapter
        // gets it through setStrings.
        for (int i = row.codes.length - 1; i >= 0; i--) {
            change[row.codes.length - 1 - i] = row.codes[i];
        }
        row.codes = change;
        row.adapter.setStrings(row.codes);
        row.adapter.notifyDataSetChanged();
    }

    /**
     * Looks the code of row A up online, as ReaderCodeActivity does: last cut first, "?" as "_".
     */
    private void query() {
        // Isn "0" means no online lookup is offered for this key.
        if (readCodeInfo.getIsn().equals("0")) {
            Toast.makeText(this, getString(R.string.read_code_no_query), Toast.LENGTH_SHORT).show();
            return;
        }
        String[] strings = mRows.get(0).codes;
        StringBuilder code = new StringBuilder();
        // The cuts are read backwards. For example, codes 1,?,3 give "3_1".
        for (int i = strings.length - 1; i >= 0; i--) {
            if (strings[i].equals("?")) {
                code.append("_");
            } else {
                code.append(strings[i]);
            }
        }
        // The tooth count is sent twice, as both toothNumber and cuts.
        String s = strings.length + "";
        Intent intent = new Intent(getApplicationContext(), SettingKeyCutsInfoActivity.class);
        intent.putExtra("id", String.valueOf(mKeyData.getBaseKey().mId));
        intent.putExtra("model", "0");
        intent.putExtra("toothNumber", s);
        intent.putExtra("isn", "0");
        intent.putExtra("cuts", s);
        intent.putExtra("other", code.toString());
        intent.putExtra("type", 9);
        startActivity(intent);
    }

    /**
     * Every cut of every row must be entered and be a level of its key; row A also yields the
     * precise tooth widths. Pan type "2" reads row A from its last cut.
     */
    private void startNext() {
        Row rowA = mRows.get(0);
        StringBuilder code = new StringBuilder();
        StringBuilder precise = new StringBuilder();
        // Pan type "2" starts at the last cut and steps down, so 4 cuts are read at indexes
        // 3,2,1,0. Any other type reads 0,1,2,3.
        int n = readCodeInfo.getPanType().equals("2") ? rowA.codes.length - 1 : 0;
        for (int k = 0; k < rowA.codes.length; k++) {
            String cut = rowA.codes[n];
            // The first bad cut shows its toast and stops the method, so nothing is sent.
            if (!checkCut(rowA, cut)) {
                return;
            }
            code.append(cut);
            // The width is looked up at the cut's position in levels, so mToothWidthList must line
            // up with mToothLevelNumList. Every width is followed by a comma, including the last
            // one.
            precise.append(rowA.key.mToothWidthList.get(rowA.levels.indexOf(cut))).append(",");
            n = readCodeInfo.getPanType().equals("2") ? n - 1 : n + 1;
        }
        // Indexed by row number. Slot 0 stays unused, and rows that do not exist leave their slot
        // null, so no extra is added for them.
        String[] partCodes = new String[3];
        for (int r = 1; r < mRows.size(); r++) {
            StringBuilder part = new StringBuilder();
            for (String cut : mRows.get(r).codes) {
                if (!checkCut(mRows.get(r), cut)) {
                    return;
                }
                part.append(cut);
            }
            partCodes[r] = part.toString();
        }
        // As in ReaderCodeActivity, function type "1" keys must be switched before cutting.
        if (readCodeInfo.getFunctionType().equals("1") && switchAllowed) {
            // This check runs only after every row has passed, so cut errors are reported first.
            Toast.makeText(this, getString(R.string.read_code_str_6), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, KeyCutActivity.class);
        intent.putExtra("KeyDate", mKeyData);
        intent.putExtra("code", code.toString());
        intent.putExtra("preciseCode", precise.toString());
        if (partCodes[1] != null) {
            intent.putExtra("codeB", partCodes[1]);
        }
        if (partCodes[2] != null) {
            intent.putExtra("codeC", partCodes[2]);
        }
        startActivity(intent);
    }

    /**
     * "0" means not entered (read_code_str_2); anything not among the key's levels, such as "?",
     * is refused with read_code_str_1.
     */
    private boolean checkCut(Row row, String cut) {
        if (cut.equals("0")) {
            Toast.makeText(this, getString(R.string.read_code_str_2), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!row.levels.contains(cut)) {
            Toast.makeText(this, getString(R.string.read_code_str_1), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void setImg(ImageView imageView, InputStream in) {
        // A missing file or an undecodable stream leaves the view's current picture unchanged.
        if (in != null) {
            Drawable drawable = Drawable.createFromStream(in, "");
            if (drawable != null) {
                imageView.setImageDrawable(drawable);
            }
        }
    }

    private void refresh(Row row) {
        // Called after every change to a row, so that its adapter redraws with the new codes and
        // the cursor position.
        row.adapter.setStrings(row.codes);
        row.adapter.setInputType(row.cursor);
        row.adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // The active row is taken before the switch, so the arrows and "?" act on the row that was
        // last tapped or reached by filling.
        Row row = mRows.get(mRow);
        switch (v.getId()) {
            case R.id.iv1:     //输入不确定类型
                // "?" is accepted without a level check. The cursor wraps to 0 after the last cut,
                // but unlike a keypad label it does not change the active row.
                row.codes[row.cursor] = "?";
                row.cursor++;
                if (row.cursor == row.codes.length) {
                    row.cursor = 0;
                }
                refresh(row);
                return;
            case R.id.iv2:     //左移
                // The arrows stop at the ends of the row instead of wrapping.
                if (row.cursor > 0) {
                    row.cursor--;
                    refresh(row);
                }
                return;
            case R.id.iv3:     //右移
                if (row.cursor < row.codes.length - 1) {
                    row.cursor++;
                    refresh(row);
                }
                return;
            default:
                break;
        }
        int number = -1;
        // Maps the view id back to its keypad index. Ids not in codeIds leave -1 and are ignored.
        for (int i = 0; i < codeIds.length; i++) {
            if (codeIds[i] == v.getId()) {
                number = i;
                break;
            }
        }
        if (number < 0) {
            return;
        }
        String code = mIconType == 1 ? numberLabels[number] : String.valueOf(letterLabels[number]);
        // A label that is not among the row key's levels shows the allowed list and is not taken.
        if (!row.levels.contains(code)) {
            Toast.makeText(this, getString(R.string.read_codes1) + row.levels.toString() + getString(R.string.read_codes2), Toast.LENGTH_SHORT).show();
            return;
        }
        row.codes[row.cursor] = code;
        row.cursor++;
        // Filling the last cut of a row hands input over to the next row (after C back to A).
        if (row.cursor == row.codes.length) {
            row.cursor = 0;
            // For example, with rows A and B, filling B's last cut gives (1+1)%2 = 0, so input
            // goes back to A.
            mRow = (mRow + 1) % mRows.size();
        }
        refresh(row);
        // When input has moved on, the new row is redrawn too so that it shows its cursor.
        Row next = mRows.get(mRow);
        if (next != row) {
            refresh(next);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TankApp.removeActivity(this);
    }
}
