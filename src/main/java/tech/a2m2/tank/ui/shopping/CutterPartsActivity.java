/*
 * One click handler serves both rows. The id of the tapped view decides the "name" extra, and the
 * detail screen starts only after a known row has set it.
 */
package tech.a2m2.tank.ui.shopping;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import tech.a2m2.tank.R;
import tech.a2m2.tank.ui.activity.BaseActivity;

/**
 * Cutter parts category of the shop: each row opens CutterPartsNextActivity, which picks its
 * picture by the "name" extra ("1" or "2").
 */
public class CutterPartsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cutter_parts);
        findViewById(R.id.ly_1).setOnClickListener(this);
        findViewById(R.id.ly_2).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, CutterPartsNextActivity.class);
        switch (v.getId()) {
            case R.id.ly_1:
                intent.putExtra("name", "1");
                break;
            case R.id.ly_2:
                intent.putExtra("name", "2");
                break;
            // Any other view returns before startActivity, so the detail screen never opens
            // without a "name" extra.
            default:
                return;
        }
        startActivity(intent);
    }
}
