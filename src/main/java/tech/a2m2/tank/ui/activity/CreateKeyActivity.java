/*
 * Runs a four-step key creation screen and turns the result into a stored key record. initVar
 * registers one fragment per step and makes a blank key with a default cut depth. initView builds
 * a tab for each step, using the step's title string as the tab id, and setCurrentFragment
 * switches tabs and recolours the labels. On confirm, onClick fills a MyKeyData from mKeyName and
 * mBaseKey, draws a sequential key number, picks an icon and drawing coordinates, serializes the
 * key with createKeyData and uploads it. If the upload fails, the record is saved locally.
 */
package tech.a2m2.tank.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import tech.a2m2.tank.R;
import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.data.BaseKey;
import tech.a2m2.tank.data.KeyUtils;
import tech.a2m2.tank.http.HTTPAPI;
import tech.a2m2.tank.javabean.MyKeyData;
import tech.a2m2.tank.javabean.Tab;
import tech.a2m2.tank.ui.fragment.CreateKeyStepFirstFragment;
import tech.a2m2.tank.ui.fragment.CreateKeyStepFourthFragment;
import tech.a2m2.tank.ui.fragment.CreateKeyStepSecondFragment;
import tech.a2m2.tank.ui.fragment.CreateKeyStepThirdFragment;
import tech.a2m2.tank.utils.PropertiesUtil;

public class CreateKeyActivity extends BaseActivity implements View.OnClickListener {
    private ArrayList<Tab> mTabs = new ArrayList<>();
    private FragmentTabHost mTabHost;

    /**
     * These fields are public so code outside this class can fill them in. Nothing here assigns
     * mKeyName, and mBaseKey is read field by field when confirm is tapped.
     */
    public String mKeyName;
    public BaseKey mBaseKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_key);
        initVar();
        initView();
    }

    private void initVar() {
        Tab t1 = new Tab(CreateKeyStepFirstFragment.class, R.string.create_key_step_first);
        mTabs.add(t1);
        Tab t2 = new Tab(CreateKeyStepSecondFragment.class, R.string.create_key_step_second);
        mTabs.add(t2);
        Tab t3 = new Tab(CreateKeyStepThirdFragment.class, R.string.create_key_step_third);
        mTabs.add(t3);
        Tab t4 = new Tab(CreateKeyStepFourthFragment.class, R.string.create_key_step_fourth);
        mTabs.add(t4);

        // The blank key starts with a cut depth of 100, which createKeyData writes out unchanged
        // unless something changes it first.
        mBaseKey = KeyUtils.createEmptyKey(0); // 创建一把空白的钥匙
        mBaseKey.mCutDepth = 100; // 默认的下刀深度

        back.setOnClickListener(v -> finish());
    }

    private void initView() {
        mTabHost = findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.contentLayout);
        for (Tab tab : mTabs) {
            // The tab id is the localized title text, so setCurrentFragment matches tabs by
            // comparing titles. Tabs are added here in mTabs order.
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(getString(tab.getTitle()));
            View indicator = LayoutInflater.from(this)
                    .inflate(R.layout.item_tab_create_key, null);
            TextView title = indicator.findViewById(R.id.tv_title);
            title.setText(tab.getTitle());
            tabSpec.setIndicator(indicator);
            mTabHost.addTab(tabSpec, tab.getFragment(), null);
        }

        setCurrentFragment(getString(mTabs.get(0).getTitle()));
        mTabHost.setOnTabChangedListener(tabId -> setCurrentFragment(tabId));

        findViewById(R.id.bt_confirm).setOnClickListener(this);
        findViewById(R.id.bt_cancel).setOnClickListener(this);
    }

    /**
     * Walks every tab label by index, relying on the tab widget's children being in the same order
     * as mTabs. The tab whose title equals tabId becomes current with white text, and all the
     * others turn red.
     */
    private void setCurrentFragment(String tabId) {
        for (int i = 0; i < mTabs.size(); i++) {
            String title = getString(mTabs.get(i).getTitle());
            TextView tv = mTabHost.getTabWidget().getChildAt(i).findViewById(R.id.tv_title);

            if (title.equals(tabId)) {
                mTabHost.setCurrentTab(i);
                tv.setTextColor(Color.WHITE);
            } else {
                tv.setTextColor(Color.RED);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_confirm:
                MyKeyData mMyKeyData = new MyKeyData();//我的钥匙对象
                mMyKeyData.setName(mKeyName);
                mMyKeyData.setIndex("0");
                mMyKeyData.setIndexParten("0");
                mMyKeyData.setBaseKey(mBaseKey);
                mMyKeyData.setKeyDataType("2");
                // Key numbers come from a persisted counter that starts at 10000 and is advanced
                // before serialization. Every confirm press therefore uses up a number even when
                // createKeyData then fails: the first press gives "10000" and stores 10001.
                int number = PropertiesUtil.getInstance().getValue("CreateKeyNumber", 10000);
                mMyKeyData.setKeyNumber(String.valueOf(number));
                PropertiesUtil.getInstance().setValue("CreateKeyNumber", number + 1);
                // Categories 0 and 1 share one icon set and categories 2 to 5 share another, with
                // direction 0 choosing the first of each pair. Any other category leaves the icon
                // and coordinates unset.
                switch (mBaseKey.mCategory) {
                    case 0:
                    case 1:
                        if (mBaseKey.mDirection == 0) {
                            mMyKeyData.setIconName("163.png");
                            mMyKeyData.setAx(109);
                            mMyKeyData.setBx(36);
                            mMyKeyData.setYc(339);
                            mMyKeyData.setY0(92);
                        } else {
                            mMyKeyData.setIconName("161.png");
                            mMyKeyData.setAx(119);
                            mMyKeyData.setBx(24);
                            mMyKeyData.setYc(358);
                            mMyKeyData.setY0(355);
                        }
                        break;
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        if (mBaseKey.mDirection == 0) {
                            mMyKeyData.setIconName("106.png");
                            mMyKeyData.setAx(103);
                            mMyKeyData.setBx(36);
                            mMyKeyData.setYc(361);
                            mMyKeyData.setY0(122);
                        } else {
                            mMyKeyData.setIconName("149.png");
                            mMyKeyData.setAx(114);
                            mMyKeyData.setBx(28);
                            mMyKeyData.setYc(335);
                            mMyKeyData.setY0(332);
                        }
                        break;
                }
                // An empty or null name falls back to the key number, for example "10000".
                if (TextUtils.isEmpty(mMyKeyData.getName()))
                    mMyKeyData.setName(mMyKeyData.getKeyNumber());
                String mData = createKeyData();
                // A null result means the tooth lists were incomplete. createKeyData has already
                // shown a toast, and nothing is saved or sent.
                if (mData != null) {
                    mMyKeyData.setKeyData(mData);
                    TankApp.rxDestroy(HTTPAPI.history(mMyKeyData)).subscribe(model -> {
                        if (model.isOk()) {
                            toast(getString(R.string.succeed));
                            finish();
                        }
                    },throwable -> {
                        mMyKeyData.save();
                        toast(getString(R.string.auto_key_error_net_comm));
                        throwable.printStackTrace();
                        finish();
                    });
                }
                break;
            // Falls through into default, which does nothing more.
            case R.id.bt_cancel:
                finish();
            default:
                break;
        }
    }

    /**
     * 创建按格式排列的字符串
     */
    private String createKeyData() {
        // Builds one comma-separated line: id, a bracketed value, category, direction, side,
        // width, ply, thick, length, cut depth, x, nose, groove, a fixed 0, then two parenthesized
        // tooth groups. The bracketed value is 5 for categories 0 and 1. For categories 2 to 5 it
        // is 3 when side is 0, 4 when side is 1 and 0 otherwise. For any other category the
        // brackets stay empty.
        StringBuilder result = new StringBuilder();
        result.append(mBaseKey.mId);

        result.append(",[");
        switch (mBaseKey.mCategory) {
            case 0:
            case 1:
                result.append(5);
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                if (mBaseKey.mSide == 0) {
                    result.append(3);
                } else if (mBaseKey.mSide == 1) {
                    result.append(4);
                } else {
                    result.append(0);
                }
                break;
        }
        result.append("]");


        result.append(",");
        result.append(mBaseKey.mCategory);

        result.append(",");
        result.append(mBaseKey.mDirection);

        result.append(",");
        result.append(mBaseKey.mSide);

        result.append(",");
        result.append(mBaseKey.mWidth);

        result.append(",");
        result.append(mBaseKey.mPly);

        result.append(",");
        result.append(mBaseKey.mThick);

        result.append(",");
        result.append(mBaseKey.mKeyLength);

        result.append(",");
        result.append(mBaseKey.mCutDepth);

        result.append(",");
        result.append(mBaseKey.x);

        result.append(",");
        result.append(mBaseKey.mNose);

        result.append(",");
        result.append(mBaseKey.mGroove);

        result.append(",");
        result.append(0);

        result.append(",(");
        result.append("\"");
        // The level label is the numbers 1 to mToothLevelCount run together with no separator: 3
        // levels give "123", and 12 levels give "123456789101112".
        for (int z = 0; z < mBaseKey.mToothLevelCount; z++) {
            result.append(z + 1);
        }
        result.append("\"");
        result.append(":");
        // All three tooth lists must be non-empty, or the whole result is thrown away.
        if (!mBaseKey.mToothWidthList.isEmpty() && !mBaseKey.mToothWidthWithStartList.isEmpty() && !mBaseKey.mToothSelfWidthList.isEmpty()) {
            for (int i = 0; i < mBaseKey.mToothWidthList.size() - 1; i++) {
                result.append(mBaseKey.mToothWidthList.get(i));
                result.append(",");
            }
            result.append(mBaseKey.mToothWidthList.get(mBaseKey.mToothLevelCount - 1));
            result.append(")");
            result.append(",");

            result.append("(");
            // Writes the first mToothCount start positions, then, after a semicolon, the first
            // mToothCount self widths. With mToothCount 2 this gives "s0,s1;w0,w1".
            for (int i = 0; i < mBaseKey.mToothCount - 1; i++) {
                result.append(mBaseKey.mToothWidthWithStartList.get(i));
                result.append(",");
            }
            result.append(mBaseKey.mToothWidthWithStartList.get(mBaseKey.mToothCount - 1));

            result.append(";");
            for (int i = 0; i < mBaseKey.mToothCount - 1; i++) {
                result.append(mBaseKey.mToothSelfWidthList.get(i));
                result.append(",");
            }
            result.append(mBaseKey.mToothSelfWidthList.get(mBaseKey.mToothCount - 1));
            // Side 3 adds a second run after "|", made from the entries past index mToothCount.
            // With mToothCount 2 and four entries in each list, it appends "|s2,s3;w2,w3".
            if (mBaseKey.mSide == 3) {
                result.append("|");
                for (int i = mBaseKey.mToothCount; i < mBaseKey.mToothWidthWithStartList.size() - 1; i++) {
                    result.append(mBaseKey.mToothWidthWithStartList.get(i));
                    result.append(",");
                }
                result.append(mBaseKey.mToothWidthWithStartList.get(mBaseKey.mToothWidthWithStartList.size() - 1));
                result.append(";");
                // This loop stops before the last self-width, which is written once below.
                for (int i = mBaseKey.mToothCount; i < mBaseKey.mToothSelfWidthList.size() - 1; i++) {
                    result.append(mBaseKey.mToothSelfWidthList.get(i));
                    result.append(",");
                }
                result.append(mBaseKey.mToothSelfWidthList.get(mBaseKey.mToothSelfWidthList.size() - 1));
            }

            result.append(")");
        } else {
            Toast.makeText(this, R.string.create_key_not_perfect, Toast.LENGTH_SHORT).show();
            return null;
        }
        return result.toString();
    }
}
