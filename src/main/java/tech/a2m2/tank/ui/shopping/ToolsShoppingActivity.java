/*
 * Shows the tools shopping page; it only inflates a fixed layout, with no listeners or data of its
 * own.
 */
package tech.a2m2.tank.ui.shopping;

import android.os.Bundle;

import tech.a2m2.tank.R;
import tech.a2m2.tank.ui.activity.BaseActivity;

public class ToolsShoppingActivity extends BaseActivity{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_tools);
    }
}
