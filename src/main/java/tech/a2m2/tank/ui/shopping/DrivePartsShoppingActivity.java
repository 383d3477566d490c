/*
 * Lists drive parts by handing ten drawable ids and a string array resource to the shared shopping
 * list adapter, which fills the list view.
 */
package tech.a2m2.tank.ui.shopping;

import android.os.Bundle;
import android.widget.ListView;

import tech.a2m2.tank.R;
import tech.a2m2.tank.adapter.ShoppingListViewAdapter;
import tech.a2m2.tank.ui.activity.BaseActivity;

public class DrivePartsShoppingActivity extends BaseActivity {

    /**
     * Ten image ids in display order; they reach the adapter together with the
     * shopping_drive_Parts strings, so both sets are passed in this same order.
     */
    private final int[] mDrawable = new int[]{R.drawable.ic_drive_parts_t_001, R.drawable.ic_drive_parts_t_002,
            R.drawable.ic_drive_parts_t_003, R.drawable.ic_drive_parts_t_004, R.drawable.ic_drive_parts_t_005,
            R.drawable.ic_drive_parts_t_006, R.drawable.ic_drive_parts_t_007, R.drawable.ic_drive_parts_t_008,
            R.drawable.ic_drive_parts_t_009, R.drawable.ic_drive_parts_t_010,};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_drive_parts);
        ListView lv = findViewById(R.id.lv_drive_parts);
        lv.setAdapter(new ShoppingListViewAdapter(this, mDrawable, getResources().getStringArray(R.array.shopping_drive_Parts)));
    }
}
