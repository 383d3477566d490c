/*
 * Entry screen for key modeling. It asks for camera permission if not yet granted, then wires
 * three buttons. The first two open ModelingExplainexplainActivity with "type" 1 or 2, and the
 * third opens KeyModelingChoicekeyActivity with "type" 1.
 */
package tech.a2m2.tank.ui.keymodelin;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import tech.a2m2.tank.R;
import tech.a2m2.tank.RequestPermission;
import tech.a2m2.tank.ui.activity.BaseActivity;

public class KeymodelingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keymodeling);
        // The request goes through RequestPermission, and initView is called after this check in
        // both cases.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            RequestPermission.getInstance().setPermission(Manifest.permission.CAMERA);
        }
        initView();
    }

    private void initView() {
        findViewById(R.id.rv_list).setOnClickListener(v -> {
            Intent intent = new Intent(KeymodelingActivity.this, ModelingExplainexplainActivity.class);
            intent.putExtra("type", 1);
            startActivity(intent);
        });
        findViewById(R.id.rv_photograph).setOnClickListener(v -> {
            Intent intent = new Intent(KeymodelingActivity.this, ModelingExplainexplainActivity.class);
            intent.putExtra("type", 2);
            startActivity(intent);
        });
        findViewById(R.id.rv_parameter).setOnClickListener(v -> {
            // Type 1 makes the chooser skip the animation step when the stored setting is 3.
            Intent intent = new Intent(KeymodelingActivity.this, KeyModelingChoicekeyActivity.class);
            intent.putExtra("type", 1);
            startActivity(intent);
        });
    }
}
