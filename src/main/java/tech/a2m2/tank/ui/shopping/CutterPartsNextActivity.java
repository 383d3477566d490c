/*
 * Shows a cutter parts detail page whose picture depends on the "name" intent extra.
 */
package tech.a2m2.tank.ui.shopping;

import android.os.Bundle;
import android.widget.ImageView;

import tech.a2m2.tank.R;
import tech.a2m2.tank.ui.activity.BaseActivity;

public class CutterPartsNextActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cutter_parts_next);
        String s = getIntent().getStringExtra("name");
        // Only the value "2" swaps the image; any other value keeps the picture the layout
        // defines.
        if (s.equals("2")) {
            ImageView img = findViewById(R.id.img);
            img.setImageDrawable(getDrawable(R.drawable.shop_cutter_parts_next1));
        }
    }
}
