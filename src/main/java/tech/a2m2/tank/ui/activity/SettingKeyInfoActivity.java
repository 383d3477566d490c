/*
 * Shows the two halves of a key's cutting code and its picture, and hands key data and code on to
 * KeyCutActivity. onCreate reads the "id", "code", "mode" and "other" extras and asks the
 * presenter, built with this activity as its view, for the image. The key data comes from "other"
 * through KeyUtils. setImagview, setTxtvA and setTextvB fill the views, and the two text setters
 * share the code and preciseCode builders. The order in which those two run sets the order of the
 * halves in code.
 */
package tech.a2m2.tank.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import tech.a2m2.tank.R;
import tech.a2m2.tank.javabean.KeyData;
import tech.a2m2.tank.ui.presenter.SettingInfoPresenter;
import tech.a2m2.tank.utils.DesTools;
import tech.a2m2.tank.utils.GlideUtils;
import tech.a2m2.tank.utils.KeyUtils;
import tech.a2m2.tank.view.ISettingInfoView;

public class SettingKeyInfoActivity extends BaseActivity implements ISettingInfoView {

    private ImageView imgv_icon;
    private TextView firstCodeView;
    private TextView secondCodeView;
    private TextView mTvNext;
    private SettingInfoPresenter mSettingInfoPresenter;
    private KeyData mKeyData;
    /**
     * code gathers the decrypted halves in the order their setters run; src stays empty until
     * setImagview gets a non-empty url, and an empty src makes icon taps do nothing.
     */
    String id = "";
    String mode = "";
    String codes = "";
    String code = "";
    String src = "";
    String other;

    /**
     * Characters of both halves joined by commas, e.g. A "456" then B "123" gives "4,5,6,1,2,3".
     */
    private StringBuilder preciseCode = new StringBuilder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_key_cuts_info);
        initView();
        mSettingInfoPresenter = new SettingInfoPresenter(this);
        id = getIntent().getStringExtra("id");
        codes = getIntent().getStringExtra("code");
        mode = getIntent().getStringExtra("mode");
        other = getIntent().getStringExtra("other");
        mSettingInfoPresenter.getImage(id, codes, mode);
        getKeyData();
    }

    private void initView() {
        imgv_icon = findViewById(R.id.imgv_icon);
        secondCodeView = findViewById(R.id.txtv_a);
        firstCodeView = findViewById(R.id.txtv_b);
        mTvNext = findViewById(R.id.btn_next);
        mTvNext.setOnClickListener(v -> {
            if (mKeyData != null) {
                final Intent intent = new Intent(this, KeyCutActivity.class);
                // The receiver must read the key data under this exact "KeyDate" key.
                intent.putExtra("KeyDate", mKeyData);
                intent.putExtra("code", code);
                startActivity(intent);
            } else {
                toast(getString(R.string.setting_key_no_key_data));
            }
        });
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());

        imgv_icon.setOnClickListener(view -> {
            if (TextUtils.isEmpty(src)) return;
            Intent intent = new Intent(getApplicationContext(), SettingKeyShowIconActivity.class);
            intent.putExtra("img", src);
            startActivity(intent);
        });
    }

    private void getKeyData() {
        // May give null; the next button checks for that and shows a toast instead of opening the
        // cut screen.
        mKeyData = KeyUtils.getKeyDataList(other, 0);
    }

    @Override
    public void setImagview(String url) {
        if (TextUtils.isEmpty(url)) return;
        src = url;
        GlideUtils.GlideView(imgv_icon, url, this);
    }

    @Override
    public void setTxtvA(String text) {
        if (TextUtils.isEmpty(text)) return;
        try {
            // If decryption throws, text keeps its encrypted value and is shown and added to code
            // as it is.
            text = DesTools.aesDecrypt(text, DesTools.key).trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(text)) return;
        // For "123-456" only the part after the first dash, "456", is kept for this view.
        if (text.contains("-")) {
            text = text.split("-")[1];
            secondCodeView.setText(text);
        } else {
            secondCodeView.setText(text);
        }

        // Appended, not assigned, so a repeated callback would add the same half twice.
        code += text;

        char[] codes = text.toCharArray();
        for (int i = 0; i < codes.length; i++) {
            if (i < codes.length - 1) {
                preciseCode.append(codes[i]).append(",");
            } else {
                preciseCode.append(codes[i]);
            }
        }
    }

    @Override
    public void setTextvB(String text) {
        if (TextUtils.isEmpty(text)) return;
        try {
            text = DesTools.aesDecrypt(text, DesTools.key).trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(text)) return;
        if (text.contains("-")) {
            // This setter keeps the part before the dash, e.g. "123" from "123-456".
            text = text.split("-")[0];
            firstCodeView.setText(text);
        } else {
            firstCodeView.setText(text);
        }

        code += text;
        char[] codes = text.toCharArray();
        for (int i = 0; i < codes.length; i++) {
            if (i == 0) {
                // A comma already in the buffer means the other half was written first, so a
                // separator goes before this half's first character.
                if (preciseCode.indexOf(",") != -1) {
                    preciseCode.append(",").append(codes[i]).append(",");
                } else {
                    preciseCode.append(codes[i]).append(",");
                }
            } else if (i < codes.length - 1) {
                preciseCode.append(codes[i]).append(",");
            } else {
                preciseCode.append(codes[i]);
            }
        }
    }

    /**
     * Part of the view interface; this screen does nothing with the count.
     */
    @Override
    public void setToothNumbers(String toothNumbers) {
    }
}
