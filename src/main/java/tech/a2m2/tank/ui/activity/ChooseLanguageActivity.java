/*
 * Shows six language flags in a two-column grid. Tapping one saves its code under "chooseLanguage"
 * and applies that locale to the activity's and the application's resources. It then finishes and
 * opens MainActivity, whose BaseActivity onCreate applies the saved code again.
 */
package tech.a2m2.tank.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tech.a2m2.tank.R;
import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.adapter.ChooseLanguageAdapter;
import tech.a2m2.tank.javabean.ChooseLanguageInfo;

/*
 * 语言界面
 * */
public class ChooseLanguageActivity extends BaseActivity {
    private RecyclerView mRv;
    private ChooseLanguageAdapter mAdp;
    private List<ChooseLanguageInfo> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_language);
        initView();
        initData();
    }

    private void initView() {
        mRv = findViewById(R.id.rv_list);
        mAdp = new ChooseLanguageAdapter(this);
        // position indexes mList, so the adapter must hold the same list that initData fills.
        mAdp.setOnClickListener(position -> {
            TankApp.getSP().save("chooseLanguage", mList.get(position).getCode());
            update(getResources(), mList.get(position).getCode());
            update(TankApp.AppCtx.getResources(), mList.get(position).getCode());
            toast(getString(R.string.succeed));
            restartAct();
        });
        GridLayoutManager g = new GridLayoutManager(this, 2);
        mRv.setLayoutManager(g);
        mRv.setAdapter(mAdp);
    }

    /**
     * Unlike BaseActivity.update, an empty code is not replaced by the phone language; every code
     * offered here is non-empty.
     */
    private void update(Resources res, String code) {
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration config = res.getConfiguration();
        config.locale = new Locale(code); // 设置语言型 zh_tw 台湾是繁体，zh_cn 中国,zh 简体,en 英语,zh-HK 中文,ko 韩文
        res.updateConfiguration(config, dm);
    }


    /**
     * Views that are already inflated keep their old text, so this screen is replaced by a new
     * MainActivity.
     */
    private void restartAct() {
        finish();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    private void initData() {
        // The order here sets adapter positions: position 0 is "zh" and position 5 is "it".
        mList.add(new ChooseLanguageInfo(getDrawable(R.drawable.china), "zh"));
        mList.add(new ChooseLanguageInfo(getDrawable(R.drawable.english), "en"));
        mList.add(new ChooseLanguageInfo(getDrawable(R.drawable.spanish), "es"));
        mList.add(new ChooseLanguageInfo(getDrawable(R.drawable.portuguese), "pt"));
        mList.add(new ChooseLanguageInfo(getDrawable(R.drawable.russian), "ru"));
        mList.add(new ChooseLanguageInfo(getDrawable(R.drawable.italy),"it"));
        mAdp.setList(mList);
        mAdp.notifyDataSetChanged();
    }
}
