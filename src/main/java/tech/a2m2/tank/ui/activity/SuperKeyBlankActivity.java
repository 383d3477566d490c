/*
 * Shows the activity_super_key_blank layout and nothing more, with no fields, listeners or intent
 * extras.
 */
package tech.a2m2.tank.ui.activity;

import android.os.Bundle;

import tech.a2m2.tank.R;

/**
 * 超级钥匙胚界面
 */
public class SuperKeyBlankActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_key_blank);
    }
}
