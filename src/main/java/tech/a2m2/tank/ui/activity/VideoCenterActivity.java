/*
 * Opens the course list screen with a type number chosen by the row the user tapped. All three
 * rows share one click handler.
 */
package tech.a2m2.tank.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import tech.a2m2.tank.R;

/**
 * 视频中心: one row per course list; each opens CoureListActivity with its "video_type"
 * (1 service videos, 2 key videos, 3 cutter change videos).
 */
public class VideoCenterActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_center);
        findViewById(R.id.ly_1).setOnClickListener(this);
        findViewById(R.id.ly_2).setOnClickListener(this);
        findViewById(R.id.ly_3).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int videoType;
        switch (v.getId()) {
            case R.id.ly_1:
                videoType = 1;
                break;
            case R.id.ly_2:
                videoType = 2;
                break;
            case R.id.ly_3:
                videoType = 3;
                break;
            // Views other than the three rows start nothing.
            default:
                return;
        }
        Intent intent = new Intent(this, CoureListActivity.class);
        // The type goes in as an int extra, so the receiving screen has to read it with
        // getIntExtra.
        intent.putExtra("video_type", videoType);
        startActivity(intent);
    }
}
