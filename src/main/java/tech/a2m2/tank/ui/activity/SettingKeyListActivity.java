/*
 * Lists the keys that match a code and model, and opens the cutting screen for the one picked.
 * onCreate asks the presenter for the list only when both the "code" and "model" extras are
 * non-empty. onDataChange either jumps straight to cutting when exactly one key comes back or
 * hands the list to the adapter. start turns a list entry into KeyData and a dash-free bitting
 * string for KeyCutActivity.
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
import tech.a2m2.tank.adapter.SettingListAdapter;
import tech.a2m2.tank.javabean.KeyData;
import tech.a2m2.tank.litepal.KeyListInfo;
import tech.a2m2.tank.ui.presenter.SettingKeyListPresenter;
import tech.a2m2.tank.utils.KeyUtils;
import tech.a2m2.tank.view.ISettingKeyListView;

public class SettingKeyListActivity extends BaseActivity implements ISettingKeyListView {

    private SettingKeyListPresenter mSettingKeyListPresenter;
    private String code;
    private String mode;
    private RecyclerView recyview_list;
    private SettingListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_key_list);
        initView();
        mSettingKeyListPresenter = new SettingKeyListPresenter(this);
        code = getIntent().getStringExtra("code");
        // The extra is read as "model", not "mode".
        mode = getIntent().getStringExtra("model");
        if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(mode)) {
            mSettingKeyListPresenter.getSeriesList(code, mode);
        }
    }

    private void initView() {
        recyview_list = findViewById(R.id.recyview_list);

        mAdapter = new SettingListAdapter(this);
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyview_list.setLayoutManager(manager);
        mAdapter.setListener((view, position) -> {
            // The row is read from the presenter's data by position, so the adapter list and that
            // data must keep the same order.
            start((KeyListInfo) mSettingKeyListPresenter.data.getData().get(position));
        });
        recyview_list.setAdapter(mAdapter);
        recyview_list.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL));
    }

    private void start(KeyListInfo keyListInfo) {
        final String keyid = keyListInfo.getKeyid();
        // Key data is looked up from the entry's key id with index 0 and passed on even if null.
        final KeyData keyDataList = KeyUtils.getKeyDataList(keyid, 0);
        String bitting = keyListInfo.getBitting();
        StringBuilder preciseCode = new StringBuilder();
        String s1 = "";
        // "123-456" splits into bitting "123" and s1 "456"; with no dash s1 stays empty and
        // bitting is kept whole.
        if (bitting.contains("-")) {
            s1 = bitting.split("-")[1];
            bitting = bitting.split("-")[0];

        }
        char[] codes = bitting.toCharArray();
        for (int i = 0; i < codes.length; i++) {
            if (i < codes.length - 1) {
                preciseCode.append(codes[i]);
                preciseCode.append(",");
            } else {
                preciseCode.append(codes[i]);
            }
        }

        if (!TextUtils.isEmpty(s1)) {
            // bitting becomes "123456", the dash removed, and this joined string is sent as the
            // code.
            bitting += s1;
            codes = s1.toCharArray();
            for (int i = 0; i < codes.length; i++) {
                if (i == 0) {
                    // With a comma already present the first half had several characters, so a
                    // separator is added first, giving "1,2,3,4,5,6".
                    if (preciseCode.indexOf(",") != -1) {
                        preciseCode.append(",");
                        preciseCode.append(codes[i]);
                        preciseCode.append(",");
                    } else {
                        preciseCode.append(codes[i]);
                        preciseCode.append(",");
                    }
                } else if (i < codes.length - 1) {
                    preciseCode.append(codes[i]);
                    preciseCode.append(",");
                } else {
                    preciseCode.append(codes[i]);
                }
            }
        }
        Intent intent = new Intent(this, KeyCutActivity.class);
        intent.putExtra("KeyDate", keyDataList);
        intent.putExtra("code", bitting);
        startActivity(intent);
    }

    @Override
    public void onDataChange(List<KeyListInfo> data) {
        // A single match skips the list and opens the cutting screen at once; zero or several
        // matches fill the adapter.
        if (data.size() == 1) {
            start(data.get(0));
        } else {
            mAdapter.setmList(data);
            mAdapter.notifyDataSetChanged();
        }
    }

}
