/*
 * Two-row form of the cut lookup screen. The "cuts" extra holds two cell counts joined by a dash,
 * one for each CEditText row, and every query joins both rows as A-B before calling getCar or
 * getCishu on SettingCutsInfoPresenter. Each row keeps its text in its own field through a finish
 * listener, and touch listeners pick the selected cell from the tap position. Results come in
 * through setToothNumbers as a comma-separated list. While model is "0" a tap picks a model and
 * queries again; otherwise the tapped code loses its first dash and is either returned (type 10)
 * or handed to KeyCutActivity with the loaded KeyData.
 */
package tech.a2m2.tank.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import tech.a2m2.tank.R;
import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.javabean.KeyData;
import tech.a2m2.tank.ui.presenter.SettingCutsInfoPresenter;
import tech.a2m2.tank.utils.GlideUtils;
import tech.a2m2.tank.utils.KeyUtils;
import tech.a2m2.tank.view.CEditText;
import tech.a2m2.tank.view.ISettingInfoView;

public class SettingKeyCutsInfoActivityAB extends BaseActivity implements ISettingInfoView {
    private ImageView imgv_icon;
    String src = "";
    private ListView mListView;
    private String keyId;
    private String isn;
    private String toothNumber;
    /**
     * Starts as the "model" extra or "0". The list tap overwrites it with the chosen entry, and an
     * empty result sets it back to "0".
     */
    private String model;
    private MyAdaper mAdapter;
    private CEditText cet_value;
    private CEditText cet_valueB;
    private SettingCutsInfoPresenter mSettingInfoPresenter;
    /**
     * Both row texts start empty rather than null, so the query button's emptiness check works
     * before any edit.
     */
    private String textToothnumber = "";
    private String textToothnumberB = "";

    String[] toothArray;
    /**
     * Prefilled rows from the "other" extra, split at the dash: index 0 is row A and index 1 is
     * row B.
     */
    String[] other;
    /**
     * Cell counts for rows A and B, taken from the "cuts" extra.
     */
    private String[] chisu;
    private int type;
    private KeyData mKeyData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_key_info_ab);
        initView();
        mSettingInfoPresenter = new SettingCutsInfoPresenter(this);
        keyId = getIntent().getStringExtra("id");
        src = getIntent().getStringExtra("src");
        if (src != null) {
            GlideUtils.GlideView(imgv_icon, src, this);
        }
        isn = getIntent().getStringExtra("isn");
        toothNumber = getIntent().getStringExtra("toothNumber");
        model = getIntent().getStringExtra("model");
        // Only null falls back to "0"; an empty model string is kept as it is.
        if (model == null) {
            model = "0";
        }
        // The "cuts" extra must hold a dash with an integer on each side. "6-5" gives 6 cells in
        // row A and 5 in row B. Without a dash chisu[1] does not exist, and the next lines throw
        // ArrayIndexOutOfBoundsException.
        chisu = getIntent().getStringExtra("cuts").split("-");
        cet_value.setCount(Integer.parseInt(chisu[0]));
        cet_valueB.setCount(Integer.parseInt(chisu[1]));


        String stringExtra = getIntent().getStringExtra("other");
        type = getIntent().getIntExtra("type", 0);

        // A prefilled "other" value such as "123-4567" fills both rows and runs a lookup at once;
        // it too needs a dash.
        if (stringExtra != null) {
            other = stringExtra.split("-");
            cet_value.sets(other[0]);
            cet_valueB.sets(other[1]);
            textToothnumber = other[0];
            textToothnumberB = other[1];
            // model defaults to "0" when the "model" extra is missing, so this starts a car lookup.
            if (model.equals("0")) {
                mSettingInfoPresenter.getCar(model, textToothnumber + "-" + textToothnumberB, isn, toothNumber, keyId);
            } else {
                mSettingInfoPresenter.getCishu(model, textToothnumber + "-" + textToothnumberB, isn, toothNumber, keyId);
            }
        }

        getKeyData();

    }


    private void initView() {
        imgv_icon = findViewById(R.id.imgv_icon);
        cet_value = findViewById(R.id.cet_value);
        cet_valueB = findViewById(R.id.cet_valueB);
        mListView = findViewById(R.id.sc_view);
        // Opens the full-size image only when a source path is set.
        imgv_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(src)) {
                    return;
                }
                Intent intent = new Intent(getApplicationContext(), SettingKeyShowIconActivity.class);
                intent.putExtra("img", src);
                startActivity(intent);
            }
        });
        cet_value.setOnFinishListener(new CEditText.OnFinishListener() {
            @Override
            public void onFinish(String msg) {
                textToothnumber = msg;
                TankApp.e("textToothnumber msg = " + textToothnumber);
            }
        });
        cet_value.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger lift selects a cell. The listener returns false, so the touch
                // still reaches the view's own handling.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    TankApp.e(" x = " + event.getX() + " y = " + event.getY());
                    // 根据点击位置选中对应的格子
                    int positon = 0;
                    // Cells are treated as squares with side height, laid out from startX.
                    // Example: height 100, startX 20 and a tap at x 250 give 230, which falls
                    // between 200 and 300, so cell 2 is selected. A tap left of startX or past the
                    // last cell leaves positon at 0.
                    float radius_size = cet_value.height;
                    for (int i = 0; i < cet_value.count; i++) {
                        // Both bounds are inclusive, so a tap exactly on a border picks the lower
                        // cell, because the loop stops at the first match.
                        if (event.getX() - cet_value.startX >= radius_size * i && event.getX() - cet_value.startX <= radius_size * (i + 1)) {
                            positon = i;
                            break;
                        }
                    }
                    cet_value.setNowSelected(positon);
                    TankApp.e(" positon = " + positon);
                }
                return false;
            }
        });
        cet_valueB.setOnFinishListener(new CEditText.OnFinishListener() {
            @Override
            public void onFinish(String msg) {
                textToothnumberB = msg;
                TankApp.e("textToothnumberB msg = " + textToothnumberB);
            }
        });
        // Same cell selection as row A, using row B's own height, count and startX.
        cet_valueB.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    TankApp.e(" x = " + event.getX() + " y = " + event.getY());
                    int positon = 0;
                    float radius_size = cet_valueB.height;
                    for (int i = 0; i < cet_valueB.count; i++) {
                        if (event.getX() - cet_valueB.startX >= radius_size * i && event.getX() - cet_valueB.startX <= radius_size * (i + 1)) {
                            positon = i;
                            break;
                        }

                    }
                    cet_valueB.setNowSelected(positon);
                    TankApp.e(" positon = " + positon);
                }
                return false;
            }
        });

        findViewById(R.id.btn_chishu_chaxun).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both rows must be non-empty. Otherwise a toast is shown for each empty row and
                // no query is sent.
                if (!TextUtils.isEmpty(textToothnumber) && !TextUtils.isEmpty(textToothnumberB)) {
                    // Row A is checked first; its spaces become ? and are stored back before
                    // counting.
                    textToothnumber = textToothnumber.replace(" ", "?");
                    // 每行至少需要填写3个齿
                    int index = 0;
                    // Stops counting at 3 entries that are not ?. Fewer than 3 in row A ends the
                    // click with a toast, and row B is then not checked.
                    for (String s : textToothnumber.split("")) {
                        if (!s.equals("?")) {
                            index++;
                        }
                        if (index >= 3) {
                            break;
                        }
                    }
                    if (index < 3) {
                        toast(getString(R.string.setting_key_cuts_info_no_data));
                        return;
                    }
                    // Row B gets the same rewrite and the same at-least-3 rule; row A keeps its
                    // rewrite even if row B fails.
                    textToothnumberB = textToothnumberB.replace(" ", "?");
                    index = 0;
                    for (String s : textToothnumberB.split("")) {
                        if (!s.equals("?")) {
                            index++;
                        }
                        if (index >= 3) {
                            break;
                        }
                    }
                    if (index < 3) {
                        toast(getString(R.string.setting_key_cuts_info_no_data));
                        return;
                    }
                    // The rows are joined with a dash, so "12?4" and "5?67" are sent as
                    // "12?4-5?67". The current model is passed, which is "0" unless an entry was
                    // picked.
                    mSettingInfoPresenter.getCishu(model, textToothnumber + "-" + textToothnumberB, isn, toothNumber, keyId);

                } else {
                    if (TextUtils.isEmpty(textToothnumber)) {
                        Toast.makeText(getApplicationContext(), "第一行数据没有填写完全！", Toast.LENGTH_SHORT).show();
                    }
                    if (TextUtils.isEmpty(textToothnumberB)) {
                        Toast.makeText(getApplicationContext(), "第二行数据没有填写完全！", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });


        mListView.setOnItemClickListener((parent, view, position, id) -> {
            // A tap while model is "0" stores the entry as model and queries again with both rows;
            // later taps take the cut branch.
            if (model.equals("0")) {
                // 找车
                model = toothArray[position];
                mSettingInfoPresenter.getCishu(model, textToothnumber + "-" + textToothnumberB, isn, toothNumber, keyId);
            } else {
                //找针
                String toothAndStBStr = toothArray[position];
                StringBuilder stringBuilder = new StringBuilder();
                // Only the first dash is removed, so "123-4567" becomes the single code "1234567".
                if (toothAndStBStr.contains("-")) {
                    toothAndStBStr = toothAndStBStr.substring(0, toothAndStBStr.indexOf("-")) + toothAndStBStr.substring(toothAndStBStr.indexOf("-") + 1);
                }
                char[] chars = toothAndStBStr.toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    if (i < chars.length - 1) {
                        stringBuilder.append(chars[i]);
                        stringBuilder.append(",");
                    } else {
                        stringBuilder.append(chars[i]);
                    }

                }
                if (mKeyData != null) {
                    // Type 10 returns the code with result code 1 and finishes. Other types open
                    // KeyCutActivity with the KeyData, the code and the type.
                    if (type == 10) {
                        Intent intent = new Intent();
                        intent.putExtra("code", toothAndStBStr);
                        setResult(1, intent);
                        finish();
                    } else {
                        Intent intent = new Intent(SettingKeyCutsInfoActivityAB.this, KeyCutActivity.class);
                        intent.putExtra("KeyDate", mKeyData);
                        intent.putExtra("code", toothAndStBStr);
                        intent.putExtra("cuttype", type);
                        startActivity(intent);
                    }

                } else {
                    toast(getString(R.string.setting_key_no_key_data));
                }
            }

        });
    }

    private void getKeyData() {
        // A null result makes cut taps show a toast instead of going on.
        mKeyData = KeyUtils.getKeyDataList(keyId, 0);
    }

    @Override
    public void setToothNumbers(String msg) {
        // An empty result shows a toast and resets model to "0"; the previous list stays on
        // screen.
        if (TextUtils.isEmpty(msg)) {
            toast(getString(R.string.find_cut_no_data));
            model = "0";
            return;
        }

        // Each comma-separated entry is one row; the adapter reads toothArray directly.
        toothArray = msg.split(",");
        mAdapter = new MyAdaper();
        mListView.setAdapter(mAdapter);
    }


    @Override
    public void setImagview(String msg) {

    }

    @Override
    public void setTxtvA(String msg) {

    }

    @Override
    public void setTextvB(String msg) {

    }


    private class MyAdaper extends BaseAdapter {

        @Override
        public int getCount() {
            // Rows come straight from toothArray, which is set before the adapter is installed.
            return toothArray.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on each call without reusing convertView.
            View itemView = LayoutInflater.from(SettingKeyCutsInfoActivityAB.this).inflate(R.layout.item_machine_list, null);
            TextView tx = itemView.findViewById(R.id.text);
            tx.append(toothArray[position]);
            return itemView;
        }
    }
}
