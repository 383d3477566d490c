/*
 * Offers two choices after a cut, continue or finish. Continue either reopens the model cutting
 * screen with the same key or goes to the non-conducting screen, depending on the "type" extra,
 * and then closes this screen. Finish calls TankApp.clearAll().
 */
package tech.a2m2.tank.ui.keymodelin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import tech.a2m2.tank.R;
import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.javabean.KeyData;
import tech.a2m2.tank.ui.activity.BaseActivity;
import tech.a2m2.tank.ui.nonconducting.NonConductingActivity;

public class CuttingFinishActivity extends BaseActivity implements View.OnClickListener {

    private KeyData mKeyData;
    private TextView mTvContinue;
    /**
     * Selects the continue route: 2 means model cutting, and anything else, including the default
     * 0, means non-conducting.
     */
    private int type;
    private TextView mTvFinish;
    /**
     * Sent back to ModelCuttingActivity as its "type" extra when continuing.
     */
    private int types;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cutting_finish);
        initView();
    }

    private void initView() {
        mKeyData = (KeyData) getIntent().getSerializableExtra("keyData");
        type = getIntent().getIntExtra("type", 0);
        types = getIntent().getIntExtra("types", 0);
        mTvContinue = findViewById(R.id.tv_continue);
        mTvFinish = findViewById(R.id.tv_finish);
        mTvContinue.setOnClickListener(this);
        mTvFinish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_continue:
                Intent intent;
                if (type == 2) {
                    intent = new Intent(this, ModelCuttingActivity.class);
                    intent.putExtra("keyData", mKeyData);
                    intent.putExtra("type", types);
                } else {
                    // This route sends no extras.
                    intent = new Intent(this, NonConductingActivity.class);
                }
                startActivity(intent);
                // Closing here keeps this finished screen off the back stack after continuing.
                finish();
                break;
            case R.id.tv_finish:
                TankApp.clearAll();

                break;
        }
    }
}
