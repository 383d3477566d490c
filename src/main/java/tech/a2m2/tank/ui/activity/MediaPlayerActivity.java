/*
 * Shows one bundled picture or animation named by the "file_name" extra. Its bytes are read in
 * full from FilesInputStream.IMAGE and handed to GlideUtils. The entry "6_1" is shown as a still
 * image and every other name as a GIF. A missing file gives an error toast, and nothing is loaded.
 */
package tech.a2m2.tank.ui.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.VideoView;

import java.io.IOException;
import java.io.InputStream;

import tech.a2m2.tank.R;
import tech.a2m2.tank.utils.FilesInputStream;
import tech.a2m2.tank.utils.GlideUtils;

public class MediaPlayerActivity extends BaseActivity {
    public final String videoUrl = "http://rbv01.ku6.com/omtSn0z_PTREtneb3GRtGg.mp4";
    public String url = FilesInputStream.IMAGE.getUrl("BW9TE.mp4");
    private VideoView videoView;
    public String fileName;
    public ImageView mIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_player);
        init();
    }

    private void init() {
        mIv = findViewById(R.id.iv);

        fileName = getIntent().getStringExtra("file_name");

        // A null stream means the named file was not found; the toast is shown and the view stays
        // empty.
        InputStream is = FilesInputStream.IMAGE.getFilesStream(fileName);
        if (is == null) {
            toast(getString(R.string.app_error_key));
        } else {

            try {
                int sieze = is.available();
                // The buffer is sized from available() and filled by a single read, so the whole
                // file is held in memory before it is shown.
                byte[] buffer = new byte[sieze];
                is.read(buffer);
                // Only the exact name "6_1" goes to the still-image loader.
                if (fileName.equals("6_1")) {
                    GlideUtils.GlideView(this, buffer, mIv);
                } else {
                    GlideUtils.GlideGif(this, buffer, mIv);
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

}
