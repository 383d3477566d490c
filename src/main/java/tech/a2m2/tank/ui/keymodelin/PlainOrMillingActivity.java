/*
 * Shows two options in a two-column grid and opens KeyModelingMainActivity for the one tapped.
 * Position 0 sends type 2 and position 1 sends type 10.
 */
package tech.a2m2.tank.ui.keymodelin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import tech.a2m2.tank.R;
import tech.a2m2.tank.adapter.PlainAdapter;
import tech.a2m2.tank.ui.activity.BaseActivity;

public class PlainOrMillingActivity extends BaseActivity {

    private RecyclerView mRv;
    /**
     * mIcon and mIconName run in parallel: the same index gives an option's image and its label.
     */
    private int[] mIcon = {R.drawable.plainormilling1, R.drawable.plainormilling2};
    private int[] mIconName = {R.string.plain_milling1, R.string.plain_milling2};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_or_milling);

        initView();
    }

    private void initView() {
        mRv = findViewById(R.id.rv_list);
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        PlainAdapter adapter = new PlainAdapter(this);
        // p is the tapped position. Any position other than 0 or 1 starts the activity with no
        // type extra.
        adapter.setOnClickListener(p -> {
            Intent intent = new Intent(this, KeyModelingMainActivity.class);
            switch (p) {
                case 0:
                    intent.putExtra("type", 2);
                    break;
                case 1:
                    intent.putExtra("type", 10);
                    break;
            }
            startActivity(intent);

        }, mIcon, mIconName);
        mRv.setLayoutManager(manager);
        mRv.setAdapter(adapter);
    }
}
