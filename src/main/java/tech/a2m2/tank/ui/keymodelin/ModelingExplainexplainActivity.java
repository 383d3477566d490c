/*
 * Shows a short explanation screen and uses the "type" extra to pick both its text and where Next
 * leads. Type 1 shows alternate text and opens PlainOrMillingActivity; any other value opens
 * KeyModelingChoicekeyActivity with type 2.
 */
package tech.a2m2.tank.ui.keymodelin;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import tech.a2m2.tank.R;
import tech.a2m2.tank.ui.activity.BaseActivity;

public class ModelingExplainexplainActivity extends BaseActivity {

    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modeling_explainexplain);

        // The listener reads the type field only when clicked, so it sees the value assigned below
        // even though it is registered first.
        findViewById(R.id.tv_next).setOnClickListener(v -> {
            Intent intent;
            if (type == 1) {
                intent = new Intent(this, PlainOrMillingActivity.class);
            } else {
                intent = new Intent(this, KeyModelingChoicekeyActivity.class);
                intent.putExtra("type", 2);
            }
            startActivity(intent);
        });

        type = getIntent().getIntExtra("type", 0);

        if (type == 1){
            TextView textView = findViewById(R.id.tvs);
            textView.setText(getString(R.string.keymodeling_explainexplain1));
        }

    }
}
