/*
 * Shows a GIF read from the bundled image files and, on the next button, passes the received key
 * data and mold number on to one of two photo modeling screens. onCreate reads both extras before
 * initData loads the animation, and onClick forwards them unchanged.
 */
package tech.a2m2.tank.ui.keymodelin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

import tech.a2m2.tank.R;
import tech.a2m2.tank.javabean.KeyData;
import tech.a2m2.tank.ui.activity.BaseActivity;
import tech.a2m2.tank.ui.modeling.PhotoModelingActivity;
import tech.a2m2.tank.ui.modeling.PhotoPMActivity;
import tech.a2m2.tank.utils.FilesInputStream;
import tech.a2m2.tank.utils.GlideUtils;

public class AnimationActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mImageViewGif;
    private KeyData mKeyData;
    /**
     * Layout index handed over by the caller, or 0 when the extra is absent. Values above 7 select
     * the PhotoPMActivity route.
     */
    private int mold;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_animation);
        findViewById(R.id.tv_next).setOnClickListener(this);
        mKeyData = (KeyData)getIntent().getSerializableExtra("keyData");
        mold = getIntent().getIntExtra("mold", 0);
        mImageViewGif = findViewById(R.id.iv_gif);
        initData();
    }

    private void initData() {
        // getFixtureGif may return null when the file cannot be read, and that null goes straight
        // to GlideUtils.GlideGif.
        GlideUtils.GlideGif(this,getFixtureGif("animation"), mImageViewGif);
    }

    // 根据名称读取gif的字节数据
    private byte[] getFixtureGif(String name) {
        try {
            // The ".gif" suffix is appended here, so the name "animation" opens "animation.gif"
            // from the image stream source.
            InputStream inputStream = FilesInputStream.IMAGE.getFilesStream(name + ".gif");
            byte[] bytes = new byte[inputStream.available()];
            inputStream.read(bytes);
            return bytes;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next:
                Intent intent;
                // Example: mold 8 goes to PhotoPMActivity, while mold 7 or the default 0 goes to
                // PhotoModelingActivity.
                if (mold > 7){
                    intent = new Intent(this, PhotoPMActivity.class);
                }else{
                    intent = new Intent(this, PhotoModelingActivity.class);
                }
                intent.putExtra("keyData", mKeyData);
                intent.putExtra("mold", mold);
                startActivity(intent);
                break;
        }
    }
}
