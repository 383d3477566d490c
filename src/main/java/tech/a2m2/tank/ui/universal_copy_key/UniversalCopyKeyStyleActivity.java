/*
 * First step of the copy-key setup: each of eight choices maps to a key category, two of them also
 * marking a shoulder variant, and the click builds an empty key for that category and sends it to
 * the direction screen under KEY_SIDE_ACTION.
 */
package tech.a2m2.tank.ui.universal_copy_key;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import tech.a2m2.tank.R;
import tech.a2m2.tank.data.BaseKey;
import tech.a2m2.tank.data.KeyUtils;
import tech.a2m2.tank.ui.activity.BaseActivity;

/**
 * 配置钥匙方式界面
 */
public class UniversalCopyKeyStyleActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra name the direction screen reads back; it uses the same text.
     */
    public static final String KEY_SIDE_ACTION = "key_side";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_universal_copy_key_style);

        initView();
    }

    private void initView() {
        View sb0 = findViewById(R.id.ll_key_style_sb0);
        View sb1 = findViewById(R.id.ll_key_style_sb1);
        View sb2 = findViewById(R.id.ll_key_style_sb2);
        View sb3 = findViewById(R.id.ll_key_style_sb3);
        View sb4 = findViewById(R.id.ll_key_style_sb4);
        View sb5 = findViewById(R.id.ll_key_style_sb5);
        sb0.setOnClickListener(this);
        sb1.setOnClickListener(this);
        sb2.setOnClickListener(this);
        sb3.setOnClickListener(this);
        sb4.setOnClickListener(this);
        sb5.setOnClickListener(this);
        findViewById(R.id.ll_key_style_sb7).setOnClickListener(this);
        findViewById(R.id.ll_key_style_sb8).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, UniversalCopyKeyDirection.class);
        int category = 0;
        String isShoulder = "";

        switch (v.getId()) {
            case R.id.ll_key_style_sb0: {
                category = 0;
                break;
            }
            case R.id.ll_key_style_sb1: {
                category = 1;
                break;
            }
            case R.id.ll_key_style_sb2: {
                category = 2;
                break;
            }
            case R.id.ll_key_style_sb3: {
                category = 3;
                break;
            }
            // sb7 and sb8 reuse categories 3 and 1 but put "1" in fixture; later screens treat any
            // non-empty fixture as the shoulder variant and skip the picture list.
            case R.id.ll_key_style_sb7: {
                category = 3;
                isShoulder = "1";
                break;
            }
            case R.id.ll_key_style_sb4: {
                category = 4;
                break;
            }
            case R.id.ll_key_style_sb5: {
                category = 5;
                break;
            }
            case R.id.ll_key_style_sb8: {
                category = 1;
                isShoulder = "1";
                break;
            }
        }

        BaseKey baseKey = KeyUtils.createEmptyKey(category);
        // Category and side are set again after createEmptyKey, so the key carries the chosen
        // category and starts on side 0.
        baseKey.mCategory = category;
        baseKey.mSide = 0;
        // Later screens read fixture[0], so the array keeps exactly one entry: empty for plain
        // styles, "1" for shoulder variants.
        baseKey.fixture = new String[1];
        baseKey.fixture[0] = isShoulder;

        intent.putExtra(KEY_SIDE_ACTION, baseKey);
        startActivity(intent);
    }
}
