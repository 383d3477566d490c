/*
 * Collects the measurements for a groove model and hands them on to ModelCutsActivity. On creation
 * it takes the KeyData and mold from the launching intent. It then shows or hides pairs of input
 * rows and illustrations, and picks their images from five things: the saved modelCutsType, the
 * key's direction and side, mold, and the KeyData up, centre, down and cb flags. Pressing the next
 * button checks the same conditions to decide which fields must be filled. It writes groove, ply
 * and, for modelCutsType 3, evenly spaced tooth starts and widths into the base key, then starts
 * ModelCutsActivity with the KeyData, mold and the raw field texts as extras.
 */
package tech.a2m2.tank.ui.modeling;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Collections;

import tech.a2m2.tank.R;
import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.javabean.KeyData;
import tech.a2m2.tank.ui.activity.BaseActivity;
import tech.a2m2.tank.ui.keymodelin.ModelCutsActivity;

public class CreateGrooveActivity extends BaseActivity {


    /**
     * Row containers; initView switches each row's visibility together with the iv image of the
     * same number, while lyToothCount is toggled on its own.
     */
    private LinearLayout ly1, ly2, ly3, ly4, ly5, ly6, ly7, ly8, ly9, ly10, ly12;
    /**
     * Illustrations for the rows; initView chooses their drawables from direction, mold, side and
     * the three position flags, so the same view can show many different images.
     */
    private ImageView iv1, iv2, iv3, iv4, iv5, iv6, iv7, iv8, iv9, iv10, iv12;
    /**
     * Inputs read as raw strings by the next button; which of them must be filled depends on the
     * same flags and preference that control row visibility in initView.
     */
    private EditText mEditText1, mEditText2, mEditText3, mEditText4, mEditText5, mEditText6, mEditText7, mEditText8, mEditText9, mEdToothCount, mEditText12, mEditText10, mEditText11, mEditText15;
    /**
     * Deserialized from the "keyData" extra and dereferenced at once in initView with no null
     * check, so the activity needs that extra to start; its base key is changed in place by the
     * click handler and then forwarded.
     */
    private KeyData mKeyData;
    /**
     * Layout variant from the "mold" extra, 0 when absent; values 0 to 7 choose images, any other
     * value leaves the layout's default drawables, and it is forwarded unchanged.
     */
    private int mold;
    /**
     * Copies of the KeyData flags taken once in initView; both the view setup and the click
     * validation use these copies rather than asking KeyData again.
     */
    private boolean mBooleanDownYes, mBooleanCentreYes, mBooleanUpYes;
    private ImageView iv15;
    /**
     * Shown only when the down flag is set, which is also when mEditText15 becomes required.
     */
    private LinearLayout ly15;
    /**
     * Hidden unless modelCutsType is 3, the only case in which the click handler reads the tooth
     * count.
     */
    private LinearLayout lyToothCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The listener set up after initView reads the edit fields and KeyData that initView
        // assigns, so both must have run before any click.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_groove);
        initView();
        initListener();
    }

    /**
     * Reads the intent extras, applies visibility rules in a fixed order in which later rules can
     * hide rows that earlier ones kept, then sets images by direction and mold, and finally binds
     * the edit fields.
     */
    private void initView() {
        mKeyData = (KeyData) getIntent().getSerializableExtra("keyData");
        mold = getIntent().getIntExtra("mold", 0);
        mBooleanDownYes = mKeyData.isBooleanDownYes();
        mBooleanUpYes = mKeyData.isBooleanUpYes();
        mBooleanCentreYes = mKeyData.isBooleanCentreYes();
        iv1 = findViewById(R.id.iv_1);
        iv2 = findViewById(R.id.iv_2);
        iv3 = findViewById(R.id.iv_3);
        iv4 = findViewById(R.id.iv_4);
        iv5 = findViewById(R.id.iv_5);
        iv6 = findViewById(R.id.iv_6);
        iv7 = findViewById(R.id.iv_7);
        iv15 = findViewById(R.id.iv_15);
        iv8 = findViewById(R.id.iv_8);
        iv9 = findViewById(R.id.iv_9);
        iv10 = findViewById(R.id.iv_10);
        ly1 = findViewById(R.id.ly_1);
        ly2 = findViewById(R.id.ly_2);
        ly3 = findViewById(R.id.ly_3);
        ly4 = findViewById(R.id.ly_4);
        ly5 = findViewById(R.id.ly_5);
        ly6 = findViewById(R.id.ly_6);
        ly7 = findViewById(R.id.ly_7);
        ly8 = findViewById(R.id.ly_8);
        ly9 = findViewById(R.id.ly_9);
        ly10 = findViewById(R.id.ly_10);
        ly15 = findViewById(R.id.ly_15);
        lyToothCount = findViewById(R.id.ly_toothCount);
        iv12 = findViewById(R.id.iv_12);
        ly12 = findViewById(R.id.ly_12);
        // modelCutsType is read from preferences with 0 as default; type 3 swaps row 8 for row 9
        // and keeps rows 1, 2 and the tooth count, which the else branch hides, matching the
        // fields the click handler requires only for type 3.
        if (TankApp.getSP().load("modelCutsType", 0) == 3) {
            iv8.setVisibility(View.GONE);
            ly8.setVisibility(View.GONE);
            iv9.setVisibility(View.VISIBLE);
            ly9.setVisibility(View.VISIBLE);
            if (mKeyData.getBaseKey().mDirection == 1) {
                iv12.setImageDrawable(getDrawable(R.drawable.pmc77));
            }
            // Inside this branch the preference is already 3, so only mold decides whether row 10
            // appears; mold 0 and 1 are also the cases where the click handler requires field 10.
            if ((mold == 0 || mold == 1) && TankApp.getSP().load("modelCutsType", 0) == 3) {
                iv10.setVisibility(View.VISIBLE);
                ly10.setVisibility(View.VISIBLE);
                if (mKeyData.getBaseKey().mDirection == 1) {
                    iv10.setImageDrawable(getDrawable(R.drawable.create_groove_modeling21));
                }
            }
        } else {
            iv1.setVisibility(View.GONE);
            ly1.setVisibility(View.GONE);
            iv2.setVisibility(View.GONE);
            ly2.setVisibility(View.GONE);
            lyToothCount.setVisibility(View.GONE);
        }
        // Rows 3 to 6 depend on the flags: none set hides all four, centre alone hides row 6, and
        // up or down without centre hides rows 3 to 5. Example: centre and up together match no
        // branch, so all four stay.
        if (!mBooleanCentreYes && !mBooleanUpYes && !mBooleanDownYes) {
            ly3.setVisibility(View.GONE);
            iv3.setVisibility(View.GONE);
            ly4.setVisibility(View.GONE);
            iv4.setVisibility(View.GONE);
            ly5.setVisibility(View.GONE);
            iv5.setVisibility(View.GONE);
            ly6.setVisibility(View.GONE);
            iv6.setVisibility(View.GONE);
        } else {
            if (mBooleanCentreYes && !mBooleanUpYes && !mBooleanDownYes) {
                ly6.setVisibility(View.GONE);
                iv6.setVisibility(View.GONE);
            } else if (!mBooleanCentreYes && (mBooleanUpYes || mBooleanDownYes)) {
                ly3.setVisibility(View.GONE);
                iv3.setVisibility(View.GONE);
                ly4.setVisibility(View.GONE);
                iv4.setVisibility(View.GONE);
                ly5.setVisibility(View.GONE);
                iv5.setVisibility(View.GONE);
            }
        }
        // The down flag reveals row 15, and the click handler then requires field 15.
        if (mBooleanDownYes) {
            iv15.setVisibility(View.VISIBLE);
            ly15.setVisibility(View.VISIBLE);
        }
        // Without cb, row 7 is dropped; field 7 is required only when cb is set.
        if (!mKeyData.isCbYes()) {
            ly7.setVisibility(View.GONE);
            iv7.setVisibility(View.GONE);
        }
        // Runs after the block above, so down without up also drops row 6 even when centre is set;
        // row 6 therefore stays exactly when up is set, matching the check of field 6 in the click
        // handler.
        if (mBooleanDownYes && !mBooleanUpYes) {
            ly6.setVisibility(View.GONE);
            iv6.setVisibility(View.GONE);
        }
        // Direction 1 relabels the first two captions, hides row 8 and swaps images; the mold
        // block below runs later and replaces some of these drawables on the same views.
        if (mKeyData.getBaseKey().mDirection == 1) {
            TextView tv1 = findViewById(R.id.tv1);
            TextView tv2 = findViewById(R.id.tv2);
            tv1.setText(getString(R.string.model_distance1));
            tv2.setText(getString(R.string.model_distance2));
            iv8.setVisibility(View.GONE);
            ly8.setVisibility(View.GONE);
            iv1.setImageDrawable(getDrawable(R.drawable.create_groove_modeling1));
            iv2.setImageDrawable(getDrawable(R.drawable.create_groove_modeling2));
            iv3.setImageDrawable(getDrawable(R.drawable.create_groove_modeling5));
            iv4.setImageDrawable(getDrawable(R.drawable.create_groove_modeling6));
            iv5.setImageDrawable(getDrawable(R.drawable.create_groove_modeling7));
            iv6.setImageDrawable(getDrawable(R.drawable.create_groove_modeling8));
            iv7.setImageResource(R.drawable.create_groove_modeling15);
        }

        // Mold picks a further image set. For mold 0 and 1 outside type 3 the chain tests all
        // three flags first, then pairs, then single flags, then none, so each combination reaches
        // one branch; for example up and down without centre takes the second branch.
        if (mold == 0) {

            if (TankApp.getSP().load("modelCutsType", 0) == 3) {
                iv1.setImageDrawable(getDrawable(R.drawable.create_1));
                iv2.setImageDrawable(getDrawable(R.drawable.create_2));
                iv12.setImageDrawable(getDrawable(R.drawable.create_21243));
            } else {
                // Shows the row 7 image again when cb is set; row 7 is hidden above only when cb
                // is off.
                if (mKeyData.isCbYes())
                    iv7.setVisibility(View.VISIBLE);
                if (mBooleanUpYes && mBooleanDownYes && mBooleanCentreYes) {
                    iv6.setImageDrawable(getDrawable(R.drawable.create_2143));
                    iv12.setImageDrawable(getDrawable(R.drawable.create_2123));
                    iv7.setImageDrawable(getDrawable(R.drawable.create_2133));
                    iv15.setImageDrawable(getDrawable(R.drawable.create_21333));
                    iv4.setImageDrawable(getDrawable(R.drawable.create_groove_modeling1123));
                    iv5.setImageDrawable(getDrawable(R.drawable.create_groove_modeling1223));
                    iv3.setImageDrawable(getDrawable(R.drawable.create_groove_modeling1023));
                } else if (mBooleanUpYes && mBooleanDownYes) {
                    iv6.setImageDrawable(getDrawable(R.drawable.create_3143));
                    iv12.setImageDrawable(getDrawable(R.drawable.create_3123));
                    iv7.setImageDrawable(getDrawable(R.drawable.create_3133));
                    iv15.setImageDrawable(getDrawable(R.drawable.create_31333));
                } else if (mBooleanUpYes && mBooleanCentreYes) {
                    iv6.setImageDrawable(getDrawable(R.drawable.create_4143));
                    iv12.setImageDrawable(getDrawable(R.drawable.create_4123));
                    iv7.setImageDrawable(getDrawable(R.drawable.create_4133));
                    iv4.setImageDrawable(getDrawable(R.drawable.create_groove_modeling4123));
                    iv5.setImageDrawable(getDrawable(R.drawable.create_groove_modeling4223));
                    iv3.setImageDrawable(getDrawable(R.drawable.create_groove_modeling4023));
                } else if (mBooleanDownYes && mBooleanCentreYes) {
                    iv15.setImageDrawable(getDrawable(R.drawable.create_5143));
                    iv12.setImageDrawable(getDrawable(R.drawable.create_5123));
                    iv7.setImageDrawable(getDrawable(R.drawable.create_5133));
                    iv4.setImageDrawable(getDrawable(R.drawable.create_groove_modeling5123));
                    iv5.setImageDrawable(getDrawable(R.drawable.create_groove_modeling5223));
                    iv3.setImageDrawable(getDrawable(R.drawable.create_groove_modeling5023));
                } else if (mBooleanUpYes) {
                    iv6.setImageDrawable(getDrawable(R.drawable.create_214));
                    iv12.setImageDrawable(getDrawable(R.drawable.create_212));
                    iv7.setImageDrawable(getDrawable(R.drawable.create_213));
                } else if (mBooleanDownYes) {
                    iv15.setImageDrawable(getDrawable(R.drawable.create_7143));
                    iv12.setImageDrawable(getDrawable(R.drawable.create_7123));
                    iv7.setImageDrawable(getDrawable(R.drawable.create_7133));
                } else if (mBooleanCentreYes) {
                    iv12.setImageDrawable(getDrawable(R.drawable.create_8123));
                    iv7.setImageDrawable(getDrawable(R.drawable.create_8133));
                    iv4.setImageDrawable(getDrawable(R.drawable.create_groove_modeling8123));
                    iv5.setImageDrawable(getDrawable(R.drawable.create_groove_modeling8223));
                    iv3.setImageDrawable(getDrawable(R.drawable.create_groove_modeling8023));
                } else {
                    iv12.setImageDrawable(getDrawable(R.drawable.create_6123));
                    iv7.setImageDrawable(getDrawable(R.drawable.create_6133));
                }
            }
        } else if (mold == 1) {
            if (TankApp.getSP().load("modelCutsType", 0) == 3) {
                iv12.setImageDrawable(getDrawable(R.drawable.create_03));
                iv1.setImageDrawable(getDrawable(R.drawable.create_01));
                iv2.setImageDrawable(getDrawable(R.drawable.create_02));
            } else {
                if (mKeyData.isCbYes())
                    iv7.setVisibility(View.VISIBLE);
                if (mBooleanUpYes && mBooleanDownYes && mBooleanCentreYes) {
                    iv8.setImageDrawable(getDrawable(R.drawable.create_2155));
                    iv6.setImageDrawable(getDrawable(R.drawable.create_2145));
                    iv12.setImageDrawable(getDrawable(R.drawable.create_2125));
                    iv7.setImageDrawable(getDrawable(R.drawable.create_2135));
                    iv15.setImageDrawable(getDrawable(R.drawable.create_21335));
                    iv4.setImageDrawable(getDrawable(R.drawable.create_groove_modeling1125));
                    iv5.setImageDrawable(getDrawable(R.drawable.create_groove_modeling1225));
                    iv3.setImageDrawable(getDrawable(R.drawable.create_groove_modeling1025));
                } else if (mBooleanUpYes && mBooleanDownYes) {
                    iv8.setImageDrawable(getDrawable(R.drawable.create_3155));
                    iv6.setImageDrawable(getDrawable(R.drawable.create_3145));
                    iv12.setImageDrawable(getDrawable(R.drawable.create_3125));
                    iv7.setImageDrawable(getDrawable(R.drawable.create_3135));
                    iv15.setImageDrawable(getDrawable(R.drawable.create_31335));
                } else if (mBooleanUpYes && mBooleanCentreYes) {
                    iv8.setImageDrawable(getDrawable(R.drawable.create_4155));
                    iv6.setImageDrawable(getDrawable(R.drawable.create_4145));
                    iv12.setImageDrawable(getDrawable(R.drawable.create_4125));
                    iv7.setImageDrawable(getDrawable(R.drawable.create_4135));
                    iv4.setImageDrawable(getDrawable(R.drawable.create_groove_modeling4125));
                    iv5.setImageDrawable(getDrawable(R.drawable.create_groove_modeling4225));
                    iv3.setImageDrawable(getDrawable(R.drawable.create_groove_modeling4025));
                } else if (mBooleanDownYes && mBooleanCentreYes) {
                    iv8.setImageDrawable(getDrawable(R.drawable.create_5155));
                    iv15.setImageDrawable(getDrawable(R.drawable.create_5145));
                    iv12.setImageDrawable(getDrawable(R.drawable.create_5125));
                    iv7.setImageDrawable(getDrawable(R.drawable.create_5135));
                    iv4.setImageDrawable(getDrawable(R.drawable.create_groove_modeling5125));
                    iv5.setImageDrawable(getDrawable(R.drawable.create_groove_modeling5225));
                    iv3.setImageDrawable(getDrawable(R.drawable.create_groove_modeling5025));
                } else if (mBooleanUpYes) {
                    iv8.setImageDrawable(getDrawable(R.drawable.create_6155));
                    iv6.setImageDrawable(getDrawable(R.drawable.create_2245));
                    iv12.setImageDrawable(getDrawable(R.drawable.create_2225));
                    iv7.setImageDrawable(getDrawable(R.drawable.create_2235));
                } else if (mBooleanDownYes) {
                    iv8.setImageDrawable(getDrawable(R.drawable.create_7155));
                    iv15.setImageDrawable(getDrawable(R.drawable.create_7145));
                    iv12.setImageDrawable(getDrawable(R.drawable.create_7125));
                    iv7.setImageDrawable(getDrawable(R.drawable.create_7135));

                } else if (mBooleanCentreYes) {
                    iv8.setImageDrawable(getDrawable(R.drawable.create_8155));
                    iv12.setImageDrawable(getDrawable(R.drawable.create_8125));
                    iv7.setImageDrawable(getDrawable(R.drawable.create_8135));
                    iv4.setImageDrawable(getDrawable(R.drawable.create_groove_modeling8125));
                    iv5.setImageDrawable(getDrawable(R.drawable.create_groove_modeling8225));
                    iv3.setImageDrawable(getDrawable(R.drawable.create_groove_modeling8025));
                } else {
                    iv12.setImageDrawable(getDrawable(R.drawable.create_6125));
                    iv7.setImageDrawable(getDrawable(R.drawable.create_6135));
                    iv8.setImageDrawable(getDrawable(R.drawable.create_9155));
                }
            }
        } else if (mold == 2) {
            iv1.setImageDrawable(getDrawable(R.drawable.create_3));
            iv2.setImageDrawable(getDrawable(R.drawable.create_4));
            iv12.setImageDrawable(getDrawable(R.drawable.create_5));
        } else if (mold == 3) {
            iv1.setImageDrawable(getDrawable(R.drawable.create_04));
            iv2.setImageDrawable(getDrawable(R.drawable.create_05));
            iv12.setImageDrawable(getDrawable(R.drawable.create_06));
        } else if (mold == 4) {
            // Molds 4 and 5 also choose by side: side 1 takes one image set and any other side the
            // other.
            if (mKeyData.getBaseKey().mSide == 1) {
                iv1.setImageDrawable(getDrawable(R.drawable.create_7));
                iv2.setImageDrawable(getDrawable(R.drawable.create_8));
                iv12.setImageDrawable(getDrawable(R.drawable.create_9));
            } else {
                iv1.setImageDrawable(getDrawable(R.drawable.create_71));
                iv2.setImageDrawable(getDrawable(R.drawable.create_81));
                iv12.setImageDrawable(getDrawable(R.drawable.create_91));
            }
        } else if (mold == 5) {
            if (mKeyData.getBaseKey().mSide == 1) {
                iv1.setImageDrawable(getDrawable(R.drawable.create_10));
                iv2.setImageDrawable(getDrawable(R.drawable.create_11));
                iv12.setImageDrawable(getDrawable(R.drawable.create_13));
            } else {
                iv1.setImageDrawable(getDrawable(R.drawable.create_101));
                iv2.setImageDrawable(getDrawable(R.drawable.create_111));
                iv12.setImageDrawable(getDrawable(R.drawable.create_131));
            }
        } else if (mold == 6) {
            iv1.setImageDrawable(getDrawable(R.drawable.create_14));
            iv2.setImageDrawable(getDrawable(R.drawable.create_15));
            iv12.setImageDrawable(getDrawable(R.drawable.create_16));
        } else if (mold == 7) {
            iv1.setImageDrawable(getDrawable(R.drawable.create_014));
            iv2.setImageDrawable(getDrawable(R.drawable.create_015));
            iv12.setImageDrawable(getDrawable(R.drawable.create_016));
        }

        // Fields are bound whether or not their rows are visible; the click handler reads every
        // one of them and forwards some texts even when empty.
        mEditText1 = findViewById(R.id.ed_1);
        mEditText2 = findViewById(R.id.ed_2);
        mEditText3 = findViewById(R.id.ed_3);
        mEditText4 = findViewById(R.id.ed_4);
        mEditText5 = findViewById(R.id.ed_5);
        mEditText6 = findViewById(R.id.ed_6);
        mEditText7 = findViewById(R.id.ed_7);
        mEditText8 = findViewById(R.id.ed_8);
        mEditText12 = findViewById(R.id.ed_12);
        mEditText9 = findViewById(R.id.ed_9);
        mEdToothCount = findViewById(R.id.ed_toothCount);
        mEditText10 = findViewById(R.id.ed_10);
        mEditText11 = findViewById(R.id.ed_11);
        mEditText15 = findViewById(R.id.ed_15);
    }


    /**
     * Only the next button is wired. Its handler validates in a fixed order, stops at the first
     * missing or out-of-range field with a message, and otherwise fills the base key and opens
     * ModelCutsActivity.
     */
    private void initListener() {
        findViewById(R.id.btn_next).setOnClickListener(v -> {
            // Clearing first keeps a repeated press, such as after coming back to this screen,
            // from appending to lists built by an earlier press; the lists stay empty if a check
            // below then returns.
            mKeyData.getBaseKey().mToothWidthWithStartList.clear();
            mKeyData.getBaseKey().mToothSelfWidthList.clear();
            String edit1 = mEditText1.getText().toString();
            String edit2 = mEditText2.getText().toString();
            String edit3 = mEditText3.getText().toString();
            String edit4 = mEditText4.getText().toString();
            String edit5 = mEditText5.getText().toString();
            String edit6 = mEditText6.getText().toString();
            String edit7 = mEditText7.getText().toString();
            String edit8 = mEditText8.getText().toString();
            // edit99 holds the tooth count text.
            String edit99 = mEdToothCount.getText().toString();
            String edit12 = mEditText12.getText().toString();
            String edit9 = mEditText9.getText().toString();
            String edit10 = mEditText10.getText().toString();
            String edit11 = mEditText11.getText().toString();
            String edit15 = mEditText15.getText().toString();
            // Stays 0 unless modelCutsType is 3, where it is parsed and checked below.
            int toothCount = 0;
            // For type 3 fields 1 and 2 give the first and last tooth starts; both are required
            // and field 2 may not exceed 3000.
            if (TankApp.getSP().load("modelCutsType", 0) == 3) {
                if (edit1.isEmpty()) {
                    Toast.makeText(this, getString(R.string.model_distance3), Toast.LENGTH_LONG).show();
                    return;
                }
                if (edit2.isEmpty()) {
                    Toast.makeText(this, getString(R.string.model_distance4), Toast.LENGTH_LONG).show();
                    return;
                } else if (Integer.parseInt(edit2) > 3000) {
                    toast(getString(R.string.plain_milling19));
                    return;
                }
            }
            if ((mold == 0 || mold == 1) && TankApp.getSP().load("modelCutsType", 0) == 3) {
                if (edit10.isEmpty()) {
                    toast(getString(R.string.plain_milling30));
                    return;
                }
                // Groove is written to the base key as soon as it is parsed, so it stays changed
                // even when a later check returns.
                mKeyData.getBaseKey().mGroove = Integer.parseInt(edit10);
            }
            if (edit11.isEmpty()) {
                toast(getString(R.string.plain_milling16));
                return;
            }
            // Ply, like groove, is stored before the remaining checks run.
            mKeyData.getBaseKey().mPly = Integer.parseInt(edit11);
            // Field 12 is required for every type and capped at 1100; it is forwarded only as the
            // str11 text, not stored in KeyData.
            if (edit12.isEmpty()) {
                toast(getString(R.string.plain_milling17));
                return;
            } else if (Integer.parseInt(edit12) > 1100) {
                toast(getString(R.string.plain_milling20));
                return;
            }
            // Centre requires fields 3, 4 and 5, whose rows initView keeps whenever centre is set.
            if (mBooleanCentreYes) {
                if (edit3.isEmpty()) {
                    Toast.makeText(this, getString(R.string.model_distance5), Toast.LENGTH_LONG).show();
                    return;
                }
                if (edit4.isEmpty()) {
                    Toast.makeText(this, getString(R.string.model_distance6), Toast.LENGTH_LONG).show();
                    return;
                }
                if (edit5.isEmpty()) {
                    Toast.makeText(this, getString(R.string.model_distance7), Toast.LENGTH_LONG).show();
                    return;
                }
            }
            if (mKeyData.isCbYes()) {
                if (edit7.isEmpty()) {
                    Toast.makeText(this, getString(R.string.create_top1), Toast.LENGTH_LONG).show();
                    return;
                }
            }
            // Field 8 is required only for direction 0 with modelCutsType 2; initView hides row 8
            // for direction 1 and for type 3.
            if (mKeyData.getBaseKey().mDirection == 0 && TankApp.getSP().load("modelCutsType", 0) == 2) {
                if (edit8.isEmpty()) {
                    Toast.makeText(this, getString(R.string.create_top2), Toast.LENGTH_LONG).show();
                    return;
                }
            }
            // Up requires field 6, matching the rule that row 6 stays visible only with up.
            if (mBooleanUpYes) {
                if (edit6.isEmpty()) {
                    Toast.makeText(this, getString(R.string.model_distance8), Toast.LENGTH_LONG).show();
                    return;
                }
            }
            if (mBooleanDownYes) {
                if (edit15.isEmpty()) {
                    Toast.makeText(this, getString(R.string.plain_milling15), Toast.LENGTH_LONG).show();
                    return;
                }
            }
            // Type 3 builds the tooth lists: field 9 gives one width used for every tooth, and the
            // tooth count decides how many starts are spread from field 1 to field 2.
            if (TankApp.getSP().load("modelCutsType", 0) == 3) {
                if (edit9.isEmpty()) {
                    Toast.makeText(this, getString(R.string.create_top6), Toast.LENGTH_LONG).show();
                    return;
                }
                if (edit99.isEmpty()) {
                    Toast.makeText(this, getString(R.string.model_distance9), Toast.LENGTH_LONG).show();
                    return;
                }
                // Parses the same text already held in edit99.
                toothCount = Integer.parseInt(mEdToothCount.getText().toString());
                // At least two teeth are needed to spread starts from the first to the last value.
                if (toothCount < 2) {
                    Toast.makeText(this, getString(R.string.model_distance9), Toast.LENGTH_LONG).show();
                    return;
                }
                // The last start must exceed the first so that the gap below is positive.
                if (Integer.parseInt(edit2) <= Integer.parseInt(edit1)) {
                    Toast.makeText(this, getString(R.string.model_distance10), Toast.LENGTH_LONG).show();
                    return;
                }
                // 齿宽 参照处理 （均分）
                mKeyData.getBaseKey().mToothWidthWithStartList.add(Integer.parseInt(edit1));
                int caMiji = Integer.parseInt(edit2) - Integer.parseInt(edit1);
                int count = toothCount - 1;
                // Step is the gap divided by count in integer division, so any remainder is
                // dropped and the last start can fall short of field 2. Example: 100 to 1000 with
                // 4 teeth gives gap 900, step 300 and starts 100, 400, 700, 1000; 0 to 10 with 4
                // teeth gives step 3 and starts 0, 3, 6, 9. A gap smaller than count gives step 0
                // and every start equals field 1.
                int fenge = caMiji / count;
                // The first two starts are added directly; the loop then adds count - 1 more,
                // giving toothCount entries in all.
                mKeyData.getBaseKey().mToothWidthWithStartList.add(Integer.parseInt(edit1) + fenge);
                for (int i = 1; i < count; i++) {
                    // At iteration i the list holds i + 1 entries, so get(i) is the last one added
                    // and each new start is the previous one plus the step.
                    mKeyData.getBaseKey().mToothWidthWithStartList.add(mKeyData.getBaseKey().mToothWidthWithStartList.get(i) + fenge);
                }
                // 齿个性 宽度
                for (int i = 0; i < toothCount; i++) {
                    // Every tooth gets the same width from field 9, so this list also has
                    // toothCount entries.
                    mKeyData.getBaseKey().mToothSelfWidthList.add(Integer.parseInt(edit9));
                }
                if (mKeyData.getBaseKey().mDirection == 1) {// 反转 下边
                    // Starts are built ascending, so a descending sort reverses them and field 2's
                    // end comes first for direction 1; the widths need no reordering since all are
                    // equal.
                    Collections.sort(mKeyData.getBaseKey().mToothWidthWithStartList, Collections.reverseOrder());
                }
                if (mKeyData.getBaseKey().mSide == 3) {
                    // Side 3 appends each list's contents after itself, doubling both lists, while
                    // mToothCount below still holds the single toothCount.
                    mKeyData.getBaseKey().mToothWidthWithStartList.addAll(mKeyData.getBaseKey().mToothWidthWithStartList);
                    mKeyData.getBaseKey().mToothSelfWidthList.addAll(mKeyData.getBaseKey().mToothSelfWidthList);
                }
                mKeyData.getBaseKey().mToothCount = toothCount;
            }
            // Fields 3 to 8, 12 and 15 travel as raw text under str keys, with field 12 as str11
            // and field 15 as str10; fields not required may be empty strings, and str15 to str17
            // are always "0".
            Intent intent = new Intent(this, ModelCutsActivity.class);
            // Carries groove, ply and the tooth lists set above under the same key this activity
            // reads its KeyData from.
            intent.putExtra("keyData", mKeyData);
            intent.putExtra("str2", edit3);
            intent.putExtra("str3", edit4);
            intent.putExtra("str4", edit5);
            intent.putExtra("str5", edit6);
            intent.putExtra("str7", edit7);
            intent.putExtra("str8", edit8);
            intent.putExtra("str11", edit12);
            intent.putExtra("str15", "0");
            intent.putExtra("str16", "0");
            intent.putExtra("str17", "0");
            intent.putExtra("str10", edit15);
            intent.putExtra("mold", mold);
            startActivity(intent);
        });


    }
}
