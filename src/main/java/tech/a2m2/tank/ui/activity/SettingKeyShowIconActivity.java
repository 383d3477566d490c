/*
 * Shows one image, from the "img" extra, loaded through GlideUtils, and closes when the image is
 * tapped.
 */
package tech.a2m2.tank.ui.activity;

import android.os.Bundle;
import android.widget.ImageView;

import tech.a2m2.tank.R;
import tech.a2m2.tank.utils.GlideUtils;

public class SettingKeyShowIconActivity extends BaseActivity {
    private ImageView image_icon_show;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_key_show_icon);
        image_icon_show = findViewById(R.id.image_icon_show);
        image_icon_show.setOnClickListener(v -> finish());
        String imgSrc = getIntent().getStringExtra("img");
        if (imgSrc == null) {
            // A missing extra shows an error toast and asks the activity to finish.
            toast(getString(R.string.app_error_key));
            finish();
        }
        GlideUtils.GlideView(image_icon_show, imgSrc, this);
    }
}
