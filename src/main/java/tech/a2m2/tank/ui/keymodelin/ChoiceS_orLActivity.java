/*
 * Checks the received key, swaps the illustration and label for wide keys, and opens the cutting
 * screen once the user confirms. The key data and the incoming "type" extra are passed on
 * unchanged.
 */
package tech.a2m2.tank.ui.keymodelin;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tech.a2m2.tank.R;
import tech.a2m2.tank.javabean.KeyData;
import tech.a2m2.tank.ui.activity.BaseActivity;
import tech.a2m2.tank.ui.fragment.BlueToothFragment;

public class ChoiceS_orLActivity extends BaseActivity {

    private RelativeLayout mRy;
    private KeyData mKeyData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_s_or_l);
        initView();
    }

    private void initView() {
        mKeyData = (KeyData) getIntent().getSerializableExtra("keyData");
        // Without a base key there is nothing to measure, so the screen shows an error toast,
        // closes, and returns before the button listener is set.
        if (mKeyData.getBaseKey() == null) {
            toast(getString(R.string.app_error_key));
            finish();
            return;
        }
        // Direction 0 takes the third entry of mToothSelfWidthList and other directions use
        // mWidth. For direction 0 the list needs at least three entries.
        int mWidth = mKeyData.getBaseKey().mDirection == 0 ? mKeyData.getBaseKey().mToothSelfWidthList.get(2).intValue() : mKeyData.getBaseKey().mWidth;
        // Only widths above 780 change the layout; 780 or less keeps the layout's default
        // background and label.
        if (mWidth > 780) {
            Drawable drawable;
            String name;
            // A thickness of exactly 220 chooses the "t" picture and text, and any other value the
            // "l" pair.
            if (mKeyData.getBaseKey().mPly == 220) {
                drawable = ContextCompat.getDrawable(this, R.drawable.choice_t);
                name = getString(R.string.model_cutting_t);
            } else {
                drawable = ContextCompat.getDrawable(this, R.drawable.choice_l);
                name = getString(R.string.model_cutting_l);
            }
            mRy = findViewById(R.id.rv);
            mRy.setBackground(drawable);
            ((TextView) findViewById(R.id.tv1)).setText(name);
        }
        findViewById(R.id.tv_btn).setOnClickListener(v -> {
            // When dialogCheckBt returns true the click ends here and no cutting screen opens.
            if (dialogCheckBt(new BlueToothFragment())) {
                return;
            }
            Intent intent = new Intent(ChoiceS_orLActivity.this, ModelCuttingActivity.class);
            intent.putExtra("keyData", mKeyData);
            intent.putExtra("type", getIntent().getIntExtra("type", 0));
            startActivity(intent);
        });
    }
}
