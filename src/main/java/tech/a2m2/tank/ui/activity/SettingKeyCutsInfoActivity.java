/*
 * Lets the user enter one row of key cut depths, sends it to SettingCutsInfoPresenter through
 * getCar or getCishu, and lists the comma-separated results that setToothNumbers receives. The
 * model string drives a two-step flow. While model is "0", tapping a list entry stores that entry
 * as the new model and queries again. Otherwise the tapped entry loses its first dash and is
 * either returned to the caller (type 10) or opened in KeyCutActivity. Intent extras are read once
 * in onCreate and kept in fields that the click handlers share.
 */
package tech.a2m2.tank.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import tech.a2m2.tank.R;
import tech.a2m2.tank.javabean.KeyData;
import tech.a2m2.tank.ui.presenter.SettingCutsInfoPresenter;
import tech.a2m2.tank.utils.GlideUtils;
import tech.a2m2.tank.utils.KeyUtils;
import tech.a2m2.tank.view.CEditText;
import tech.a2m2.tank.view.ISettingInfoView;

/**
 * 单齿深齿 找车,找针法
 * */
public class SettingKeyCutsInfoActivity extends BaseActivity implements ISettingInfoView {
    private ImageView imgv_icon;
    /**
     * Image path from the "src" extra; a null or empty value makes the icon click do nothing.
     */
    String src = "";
    private ListView mListView;
    private String keyId;
    private String isn;
    private String toothNumber;
    /**
     * Query mode passed to the presenter. "0" means the next list tap picks a model, and any other
     * value means taps act on cut codes. It changes at runtime.
     */
    private String model;
    private MyAdaper mAdapter;
    private CEditText cet_value;
    /**
     * Number of cells in the input row; onCreate parses it with Integer.parseInt, so the "cuts"
     * extra must be a decimal integer.
     */
    private String cuts;
    private SettingCutsInfoPresenter mSettingInfoPresenter;
    /**
     * Current row text: the prefilled "other" value or the last string the input's finish listener
     * reported; spaces mark empty cells.
     */
    private String textToothnumber;

    /**
     * Loaded once in onCreate; when it is null, tapping a cut result shows a toast instead of
     * going on.
     */
    private KeyData mKeyData;

    // 列表中显示的结果
    String[] toothArray;
    // 预先填入的齿数
    String other = "";

    /**
     * From the "type" extra, default 0. A value of 10 makes a cut tap return the code to the
     * caller; other values go to KeyCutActivity as cuttype.
     */
    private int type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_key_info);
        initView();
        mSettingInfoPresenter = new SettingCutsInfoPresenter(this);
        // Extras are read after initView, which only registers listeners; the handlers read these
        // fields when they run.
        keyId = getIntent().getStringExtra("id");
        src = getIntent().getStringExtra("src");
        if (src != null) {
            GlideUtils.GlideView(imgv_icon, src, this);
        }
        isn = getIntent().getStringExtra("isn");
        toothNumber = getIntent().getStringExtra("toothNumber");
        model = getIntent().getStringExtra("model");
        cuts = getIntent().getStringExtra("cuts");
        other = getIntent().getStringExtra("other");
        type = getIntent().getIntExtra("type", 0);

        // Both null and empty model fall back to "0".
        if (TextUtils.isEmpty(model)) {
            model = "0";
        }
        cet_value.setCount(Integer.parseInt(cuts));
        // With a prefilled row the lookup starts at once, without the query button.
        if (other != null) {
            cet_value.sets(other);
            textToothnumber = other;
            if (model.equals("0")) {
                //找车
                mSettingInfoPresenter.getCar(model, textToothnumber, isn, toothNumber, keyId);
            } else {
                //找针
                mSettingInfoPresenter.getCishu(model, textToothnumber, isn, toothNumber, keyId);
            }
        }
        getKeyData();
    }


    private void initView() {
        imgv_icon = findViewById(R.id.imgv_icon);
        cet_value = findViewById(R.id.cet_value);
        mListView = findViewById(R.id.sc_view);

        // Opens the full-size image only when a source path is set.
        imgv_icon.setOnClickListener((v) -> {
            if (TextUtils.isEmpty(src)) {
                return;
            }
            Intent intent = new Intent(getApplicationContext(), SettingKeyShowIconActivity.class);
            intent.putExtra("img", src);
            startActivity(intent);
        });
        //获取第一行输入的值
        cet_value.setOnFinishListener((msg) -> textToothnumber = msg);
        // The query always calls getCishu with the current model, which is still "0" unless a list
        // entry was picked earlier.
        findViewById(R.id.btn_chishu_chaxun).setOnClickListener((v) -> {
            if (!TextUtils.isEmpty(textToothnumber)) {
                // Spaces become ? and the result is written back to textToothnumber, so later
                // queries and list taps send the ? form.
                textToothnumber = textToothnumber.replace(" ", "?");
                // 至少需要填写3个齿
                int index = 0;
                // Counts entries that are not ?, stopping at 3. Example: "12 4 " becomes "12?4?",
                // the count reaches 3 at the 4, and the query goes ahead. "1  2 " becomes "1??2?",
                // which gives 2 and shows a toast.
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
                mSettingInfoPresenter.getCishu(model, textToothnumber, isn, toothNumber, keyId);
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.setting_key_cuts_info_data), Toast.LENGTH_LONG).show();
            }

        });

        // toothArray is set only in setToothNumbers, which also installs the adapter, so rows
        // exist only after a result has arrived.
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            if (model.equals("0")) {
                // 找车
                model = toothArray[position];
                mSettingInfoPresenter.getCishu(model, textToothnumber, isn, toothNumber, keyId);
            } else {
                //找针
                String toothAndStBStr = toothArray[position];
                StringBuilder stringBuilder = new StringBuilder();
                // Removes only the first dash: "123-456" becomes "123456"; a second dash would
                // stay.
                if (toothAndStBStr.indexOf("-") != -1) {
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
                    // Type 10 returns the code to the starting activity with result code 1 and
                    // closes this screen.
                    if (type == 10) {
                        Intent intent = new Intent();
                        intent.putExtra("code", toothAndStBStr);
                        setResult(1, intent);
                        finish();
                    } else {
                        Intent intent = new Intent(SettingKeyCutsInfoActivity.this, KeyCutActivity.class);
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
        mKeyData = KeyUtils.getKeyDataList(keyId, 0);
    }

    @Override
    public void setToothNumbers(String msg) {
        // An empty result shows a toast and resets model to "0", so the next pick starts again at
        // the model step; the old list stays on screen.
        if (TextUtils.isEmpty(msg)) {
            toast(getString(R.string.find_cut_no_data));
            model = "0";
            return;
        }
        // Each comma-separated item becomes one row, and a new adapter is set on every call.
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
            // getItem and getItemId both return the position itself.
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
            // A new row is inflated on every call and convertView is not reused; the entry is
            // appended to the row's text view.
            View itemView = LayoutInflater.from(SettingKeyCutsInfoActivity.this).inflate(R.layout.item_machine_list, null);
            TextView tx = itemView.findViewById(R.id.text);
            tx.append(toothArray[position]);
            return itemView;
        }
    }
}
