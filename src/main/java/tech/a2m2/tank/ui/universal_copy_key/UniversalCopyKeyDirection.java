/*
 * Second step of the copy-key setup: receives the key built by the style screen under "key_side",
 * lets the user pick needle or shoulder, writes that choice into mDirection and forwards the same
 * key to the side screen under BASE_KEY_INTENT_ACTION.
 */
package tech.a2m2.tank.ui.universal_copy_key;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import tech.a2m2.tank.R;
import tech.a2m2.tank.data.BaseKey;
import tech.a2m2.tank.ui.activity.BaseActivity;

/**
 * 配置钥匙方向
 */
public class UniversalCopyKeyDirection extends BaseActivity implements View.OnClickListener {

    /**
     * Extra name shared with the side screen, which reads the key back under this same name.
     */
    public static final String BASE_KEY_INTENT_ACTION = "base_key";

    private BaseKey mBaseKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_universal_copy_key_direction);
        initView();
    }

    private void initView() {
        mBaseKey = (BaseKey) getIntent().getSerializableExtra("key_side");
        findViewById(R.id.ll_key_direction_needle).setOnClickListener(this);
        findViewById(R.id.ll_key_direction_shoulder).setOnClickListener(this);
        // category 1 keys offer only the shoulder direction
        if (mBaseKey.mCategory == 1) {
            findViewById(R.id.ll_key_direction_needle).setVisibility(View.GONE);
        }
        setReturnBtIsOnBack();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_key_direction_needle: {
                // Needle gives direction 1 and shoulder gives 0; the side screen picks its range
                // of pictures from this value.
                mBaseKey.mDirection = 1;
                break;
            }
            case R.id.ll_key_direction_shoulder: {
                mBaseKey.mDirection = 0;
                break;
            }
        }
        Intent intent = new Intent(this, UniversalCopyKeySideActivity.class);
        intent.putExtra(BASE_KEY_INTENT_ACTION, mBaseKey);
        startActivity(intent);
    }
}
