/*
 * Asks whether the key is cut on the up or the down side, records that choice in the BaseKey's
 * mSide field of the KeyData it received, and forwards the KeyData and the "mold" extra to a
 * modeling screen. The two checkboxes exclude each other, and start picks the target from "type"
 * first and then from "mold".
 */
package tech.a2m2.tank.ui.keymodelin;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import tech.a2m2.tank.R;
import tech.a2m2.tank.javabean.KeyData;
import tech.a2m2.tank.ui.activity.BaseActivity;
import tech.a2m2.tank.ui.modeling.CreateGrooveActivity;
import tech.a2m2.tank.ui.modeling.PlainMillingCreateActivity;

public class KeymodelingUpordownActivity extends BaseActivity {
    private CheckBox    mCbDown;
    private CheckBox    mCbUp;
    private TextView    mTv;
    private KeyData     mKeyData;
    private int         type;
    private int mold;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keymodeling_upordown);
        initView();
        initListener();
    }

    private void initView() {
        mCbDown = (CheckBox) findViewById(R.id.cb_down);
        mCbUp = (CheckBox) findViewById(R.id.cb_up);
        mTv = (TextView) findViewById(R.id.tv_next);
        mold=getIntent().getIntExtra("mold",0);
        mTv.setOnClickListener(v -> start());
        // The KeyData is modified in place and sent on, so the previous screen's choices are kept.
        mKeyData = (KeyData) getIntent().getSerializableExtra("keyData");
        type = getIntent().getIntExtra("type",0);
    }

    private void initListener() {
        // Checking one box unchecks the other, and unchecking leaves both off, which start
        // rejects.
        mCbUp.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) mCbDown.setChecked(false);
        });
        mCbDown.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) mCbUp.setChecked(false);
        });
    }

    /**
     * A type of 2 always opens AnimationActivity. Otherwise a mold above 7 opens
     * PlainMillingCreateActivity, so a mold of 8 goes there and a mold of 7 goes to
     * CreateGrooveActivity.
     */
    private void start() {
        Intent intent;
        if (type == 2)
            intent = new Intent(this, AnimationActivity.class);
        else if (mold>7)
            intent = new Intent(this, PlainMillingCreateActivity.class);
        else
            intent = new Intent(this, CreateGrooveActivity.class);
        // Up sets mSide to 1 and down sets it to 0. With neither checked, mSide keeps the value it
        // arrived with.
        if (mCbUp.isChecked()) mKeyData.getBaseKey().mSide = 1;
        else if (mCbDown.isChecked()) mKeyData.getBaseKey().mSide = 0;
        intent.putExtra("keyData", mKeyData);
        intent.putExtra("mold",mold);
        // The intent is built first but only started when a side is chosen; otherwise a toast asks
        // for one.
        if (!mCbUp.isChecked()&&!mCbDown.isChecked())
            Toast.makeText(this,getString(R.string.model_up_down),Toast.LENGTH_LONG).show();
        else startActivity(intent);
    }
}
