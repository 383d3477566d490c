/*
 * Lists keys that match a tooth number and model, and opens the cut lookup screen for the key the
 * user taps. onCreate reads the two extras and passes them to
 * SettingKeyListCutsPresenter.getCutsList only when both are non-empty. onDataChange hands a key
 * list to the RecyclerView adapter. A tap chooses the one-row or the two-row lookup activity from
 * the key's cuts value.
 */
package tech.a2m2.tank.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import java.util.List;

import tech.a2m2.tank.R;
import tech.a2m2.tank.adapter.SettingKeyListAdapter;
import tech.a2m2.tank.litepal.KeyListInfo;
import tech.a2m2.tank.ui.presenter.SettingKeyListCutsPresenter;
import tech.a2m2.tank.view.ISettingKeyListView;

public class SettingKeyCutsListActivity extends BaseActivity implements ISettingKeyListView {
    private RecyclerView recyview_list;
    private SettingKeyListAdapter mAdapter;
    private SettingKeyListCutsPresenter mSettingKeyListPresenter;
    /**
     * Passed on to the lookup screen as its "model" extra.
     */
    private String mode;
    private String toothNumber;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_key_list);
        initView();
        mSettingKeyListPresenter = new SettingKeyListCutsPresenter(this);
        toothNumber = getIntent().getStringExtra("toothNumber");
        mode = getIntent().getStringExtra("model");


        // If either extra is missing or empty, nothing is requested and the list stays empty.
        if (!TextUtils.isEmpty(toothNumber) && !TextUtils.isEmpty(mode)) {

            mSettingKeyListPresenter.getCutsList(toothNumber, mode);
        }
    }

    private void initView() {
        recyview_list = this.findViewById(R.id.recyview_list);
        mAdapter = new SettingKeyListAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(SettingKeyCutsListActivity.this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyview_list.setLayoutManager(layoutManager);
        // The tap reads the key from the presenter's data at the adapter position, so that data
        // must be in the same order as the list given to onDataChange.
        mAdapter.setListener((view, position) -> {
            KeyListInfo listInfo = mSettingKeyListPresenter.data.getData().get(position);

            Intent intent;
            // 齿数带"-"的为A-B两行的钥匙
            if (!listInfo.getCuts().contains("-")) {
                intent = new Intent(SettingKeyCutsListActivity.this.getApplicationContext(), SettingKeyCutsInfoActivity.class);
            } else {
                intent = new Intent(SettingKeyCutsListActivity.this.getApplicationContext(), SettingKeyCutsInfoActivityAB.class);
            }
            // No "other" or "type" extra is set, so the lookup screen starts with empty rows,
            // sends no first query and uses type 0.
            intent.putExtra("src", listInfo.getPic());
            intent.putExtra("id", listInfo.getKeyid());
            intent.putExtra("model", mode);
            intent.putExtra("toothNumber", toothNumber);
            intent.putExtra("isn", listInfo.getIsn());
            intent.putExtra("cuts", listInfo.getCuts());
            SettingKeyCutsListActivity.this.startActivity(intent);
        });
        recyview_list.setAdapter(mAdapter);
        recyview_list.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL));
    }


    @Override
    public void onDataChange(List<KeyListInfo> list) {
        // Hands the list to the adapter and redraws every row.
        mAdapter.setmList(list);
        mAdapter.notifyDataSetChanged();
    }

}
