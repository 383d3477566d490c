/*
 * Shows an image handed over by the launching screen: the intent carries a serialized KeyData
 * under "KeyDate" and encoded image bytes under "bit", which are decoded once the layout is
 * inflated.
 */
package tech.a2m2.tank.ui.cut_number;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import tech.a2m2.tank.R;
import tech.a2m2.tank.javabean.KeyData;
import tech.a2m2.tank.ui.activity.BaseActivity;

public class CutActivity extends BaseActivity {
    private KeyData mKeyData;
    private Bitmap bitmap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut);
        initView();
    }

    /**
     * Runs only after setContentView, because R.id.src is looked up in the inflated layout.
     */
    private void initView() {
        mKeyData = (KeyData) getIntent().getSerializableExtra("KeyDate");
        byte[] bis=getIntent().getByteArrayExtra("bit");
        // The whole "bit" array is decoded as one image, starting at offset 0.
        bitmap= BitmapFactory.decodeByteArray(bis, 0, bis.length);
        ImageView iv=findViewById(R.id.src);
        iv.setImageBitmap(bitmap);

    }
}
