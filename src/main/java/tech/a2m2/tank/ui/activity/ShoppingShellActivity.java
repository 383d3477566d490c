/*
 * Shows the activity_shopping_shell layout and nothing more, with no fields, listeners or intent
 * extras.
 */
package tech.a2m2.tank.ui.activity;

import android.os.Bundle;

import tech.a2m2.tank.R;

/**
 * 商品外壳界面
 */
public class ShoppingShellActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_shell);
    }
}
