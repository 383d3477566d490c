/*
 * Region picker: each of six tappable layouts opens ModelListActivity with a region number from 1
 * to 6 under "type". The "type" this screen received is forwarded under "types". onClick builds
 * the intent first and adds the region number only in the matching case.
 */
package tech.a2m2.tank.ui.keymodelin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import tech.a2m2.tank.R;
import tech.a2m2.tank.ui.activity.BaseActivity;

public class KeyModelingMainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Incoming "type" extra, or 0 if absent.
     */
    private int types;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_key_modeling_main);
        initView();
    }

    private void initView() {
        types = getIntent().getIntExtra("type", 0);
        findViewById(R.id.ly_usa).setOnClickListener(this);
        findViewById(R.id.ly_japan).setOnClickListener(this);
        findViewById(R.id.ly_korea).setOnClickListener(this);
        findViewById(R.id.ly_china).setOnClickListener(this);
        findViewById(R.id.ly_motorcycle).setOnClickListener(this);
        findViewById(R.id.ly_other).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Built before the switch so every click shares the "types" extra. An id outside the six
        // cases would start ModelListActivity with no "type" extra.
        Intent intent = new Intent(KeyModelingMainActivity.this, ModelListActivity.class);
        intent.putExtra("types", types);
        switch (v.getId()) {
            case R.id.ly_usa:
                intent.putExtra("type", 1);
                break;
            case R.id.ly_japan:
                intent.putExtra("type", 2);
                break;
            case R.id.ly_korea:
                intent.putExtra("type", 3);
                break;
            case R.id.ly_china:
                intent.putExtra("type", 4);
                break;
            case R.id.ly_motorcycle:
                intent.putExtra("type", 5);
                break;
            case R.id.ly_other:
                intent.putExtra("type", 6);
                break;
        }
        startActivity(intent);
    }
}
