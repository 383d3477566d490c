/*
 * Displays the fixed user agreement layout; the title bar and back handling come from
 * BaseActivity.
 */
package tech.a2m2.tank;

import android.os.Bundle;

import tech.a2m2.tank.ui.activity.BaseActivity;

/**
 * Shows the user agreement text; the shared title bar's back button closes it.
 */
public class ProtocolActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);
    }
}
