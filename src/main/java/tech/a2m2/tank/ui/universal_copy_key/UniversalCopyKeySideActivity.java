/*
 * Third step of the copy-key setup: takes the key from the direction screen and either jumps
 * straight on with one fixed picture for a shoulder variant (fixture[0] not empty) or lists the
 * pictures for its category and direction. Choosing a row sets the key's fixture and side; start
 * then fills a still-empty fixture from category and side and opens UniversalCopyKeyActivity with
 * the key, picture name and label. A stored "fixture" setting of 0 ends the screen with a message.
 */
package tech.a2m2.tank.ui.universal_copy_key;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import tech.a2m2.tank.R;
import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.adapter.UniversalCopyKeyListAdapter;
import tech.a2m2.tank.data.BaseKey;
import tech.a2m2.tank.ui.activity.BaseActivity;

/**
 * 配置钥匙左右和边
 */
public class UniversalCopyKeySideActivity extends BaseActivity {

    private RecyclerView mRv;
    private UniversalCopyKeyListAdapter mAdp;
    private BaseKey mBaseKey;

    /**
     * Copied from the key in initVar; with startLen (inclusive) and endLen (exclusive) they fix
     * which pictures initData lists.
     */
    int category;
    int direction;
    int startLen = 1;
    int endLen = 24;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_universal_copy_key_side);
        initVar();
        initView();
    }

    private void initView() {
        setReturnBtIsOnBack();
        if (mBaseKey == null) {
            toast(getString(R.string.app_error_key));
            finish();
        } else {
            if (!TextUtils.isEmpty(mBaseKey.fixture[0])) {
                // The stored fixture number is part of every picture file name, so with the
                // default 0 no picture can be chosen.
                int fixture = TankApp.getSP().load("fixture", 0);
                if (fixture == 0) {
                    toast(getString(R.string.key_cut_b));
                    finish();
                    return;
                }
                String img;
                // Shoulder variants use one fixed picture each: category 1 uses 25, category 3
                // uses 24, any other category 26.
                if (mBaseKey.mCategory == 1) {
                    //低配没有边
                    img = "copy_key_" + fixture + "_25.png";
                } else if (mBaseKey.mCategory == 3) {
                    img = "copy_key_" + fixture + "_24.png";
                } else {
                    img = "copy_key_" + fixture + "_26.png";
                }
                start(img, "");
                finish();
            }
        }

        mRv = findViewById(R.id.rv);
        mAdp = new UniversalCopyKeyListAdapter(this);
        GridLayoutManager manager = new GridLayoutManager(this, 1);
        mRv.setLayoutManager(manager);
        mRv.setAdapter(mAdp);

        initData();
    }

    private void initData() {
        int fixture = TankApp.getSP().load("fixture", 0);
        String isShoulder = mBaseKey.fixture[0];


        // Widens the default range to 1..25; it lasts only when the category is none of 0 to 5,
        // since each branch below sets endLen itself.
        if (fixture == 1) {
            endLen = 26;
        }

        // Each category and direction maps to its own slice of picture numbers; e.g. category 3
        // without shoulder and direction 1 gives startLen 4 and endLen 8, so pictures 4 to 7.
        if (category == 1 && TextUtils.isEmpty(isShoulder)) {
            endLen = 2;
        } else if (category == 0) {
            if (direction == 1) {
                startLen = 2;
                endLen = 3;
            } else {
                startLen = 3;
                endLen = 4;
            }
        } else if (category == 3 && TextUtils.isEmpty(isShoulder)) {
            if (direction == 1) {
                startLen = 4;
                endLen = 8;
            } else {
                startLen = 8;
                endLen = 12;
            }
        } else if (category == 4) {
            if (direction == 1) {
                startLen = 12;
                endLen = 14;
            } else {
                startLen = 14;
                endLen = 16;
            }
        } else if (category == 5) {
            if (direction == 1) {
                startLen = 16;
                endLen = 18;
            } else {
                startLen = 18;
                endLen = 20;
            }
        } else if (category == 2) {
            if (direction == 1) {
                startLen = 20;
                endLen = 22;
            } else {
                startLen = 22;
                endLen = 24;
            }
        } else if (category == 3) {
            startLen = 24;
            endLen = 25;
        } else if (category == 1) {
            startLen = 25;
            endLen = 26;
        }

        List<String> mList = new ArrayList<>();
        List<String> mIndexList = new ArrayList<>();
        List<Integer> types = new ArrayList<>();

        // Builds three parallel lists per number: picture file, type flag and the string resource
        // name of the label; the flag is 1 for 6, 7, 10, 11, 13, 15, 17, 19, 21 and 23.
        for (int i = startLen; i < endLen; i++) {
            mIndexList.add("copy_key_" + fixture + "_" + i + ".png");
            if (i == 6 || i == 7 || i == 10 || i == 11 || i == 13 || i == 15 || i == 17 || i == 19 || i == 21 || i == 23) {
                types.add(1);
            } else {
                types.add(0);
            }
            mList.add("copy_key_" + i);
        }

        mAdp.setmList(mList, mIndexList, types);
        mAdp.notifyDataSetChanged();
        // Position counts from startLen, so position plus startLen gives the picture number; e.g.
        // with startLen 4, position 2 is picture 6, which sets fixture to "5".
        mAdp.setClick(position -> {
            // Cleared first so that start fills fixture from category and side, unless the check
            // below sets "5".
            mBaseKey.fixture = new String[]{""};

            if ((position + startLen) == 6 || (position + startLen) == 7 || (position + startLen) == 10 ||
                    (position + startLen) == 11 || (position + startLen) == 13 || (position + startLen) == 15 ||
                    (position + startLen) == 17 || (position + startLen) == 19 || (position + startLen) == 21 ||
                    (position + startLen) == 23) {
                mBaseKey.fixture = new String[]{"5"};
            }

            // Default side by category: 2, 4 and 5 give 3, 1 gives 0, 0 gives 2; category 3 keeps
            // the side it arrived with.
            if (mBaseKey.mCategory == 2 ||
                    mBaseKey.mCategory == 4 ||
                    mBaseKey.mCategory == 5) {
                mBaseKey.mSide = 3;
            } else if (mBaseKey.mCategory == 1) {
                //低配没有边这个选项，默认设置为B边
                mBaseKey.mSide = 0;
            } else if (mBaseKey.mCategory == 0) {
                mBaseKey.mSide = 2;
            }

            TankApp.d("TestData", mList.get(position));
            // The label is looked up by resource name; an A-side or B-side label, in either
            // language, overrides the default side with 1 or 0.
            String keyStr = getString(getResId(mList.get(position)));
            if (keyStr.contains("A边") || keyStr.contains("A side")) {
                mBaseKey.mSide = 1;
            } else if (keyStr.contains("B边") || keyStr.contains("B side")) {
                mBaseKey.mSide = 0;
            }
            start(mIndexList.get(position), keyStr);
        });
    }

    /**
     * Resolves a string resource by name at run time; getIdentifier returns 0 when no such
     * resource exists.
     */
    public int getResId(String name) {
        return getResources().getIdentifier(name, "string", getPackageName());
    }

    private void initVar() {
        mBaseKey = (BaseKey) getIntent().getSerializableExtra(UniversalCopyKeyDirection.BASE_KEY_INTENT_ACTION);
        category = mBaseKey.mCategory;
        direction = mBaseKey.mDirection;
    }

    /**
     * Fills fixture only while it is empty: categories 0 and 1 get "5"; 2 to 4 get "3" for side 0,
     * "4" for side 1, else "0"; category 5 gets "0". E.g. category 2 with side 3 ends with "0".
     */
    private void start(String img, String str) {
        if (TextUtils.isEmpty(mBaseKey.fixture[0])) {
            if (mBaseKey.mCategory == 0 ||
                    mBaseKey.mCategory == 1) {
                mBaseKey.fixture = new String[]{"5"};
            } else if (mBaseKey.mCategory == 2
                    || mBaseKey.mCategory == 3
                    || mBaseKey.mCategory == 4) {
                if (mBaseKey.mSide == 0) {
                    mBaseKey.fixture = new String[]{"3"};
                } else if (mBaseKey.mSide == 1) {
                    mBaseKey.fixture = new String[]{"4"};
                } else {
                    mBaseKey.fixture = new String[]{"0"};
                }
            } else if (mBaseKey.mCategory == 5) {
                mBaseKey.fixture = new String[]{"0"};
            }
        }

        Intent it = new Intent(this, UniversalCopyKeyActivity.class);
        it.putExtra(UniversalCopyKeyDirection.BASE_KEY_INTENT_ACTION, mBaseKey);
        it.putExtra("img", img);
        it.putExtra("str", str);
        startActivity(it);
    }
}
