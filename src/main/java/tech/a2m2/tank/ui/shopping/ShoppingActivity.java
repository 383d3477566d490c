/*
 * Acts as the shopping menu: the layout shows six entries, and a click on any of them starts the
 * matching category screen, some of which live in other packages.
 */
package tech.a2m2.tank.ui.shopping;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import tech.a2m2.tank.R;
import tech.a2m2.tank.ui.activity.BaseActivity;
import tech.a2m2.tank.ui.activity.ShoppingShellActivity;
import tech.a2m2.tank.ui.activity.SuperKeyBlankActivity;

public class ShoppingActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping);
    }

    /**
     * Click handler for the six menu entries, chosen by view id; an id outside ly_1 to ly_6 falls
     * through the switch and starts nothing. It is public and takes one View, the form a layout
     * onClick attribute needs.
     */
    public void onShoppingClick(View v) {
        switch (v.getId()) {
            case R.id.ly_1:
                startActivity(new Intent(this, CutterPartsActivity.class));
                break;
            case R.id.ly_2:
                startActivity(new Intent(this, ClampShoppingActivity.class));
                break;
            case R.id.ly_3:
                startActivity(new Intent(this, SuperKeyBlankActivity.class));
                break;
            case R.id.ly_4:
                startActivity(new Intent(this, ToolsShoppingActivity.class));
                break;
            case R.id.ly_5:
                startActivity(new Intent(this, ShoppingShellActivity.class));
                break;
            case R.id.ly_6:
                startActivity(new Intent(this, DrivePartsShoppingActivity.class));
                break;
        }
    }

}
