/*
 * Collects the measurements of a plain-milling key, showing only the rows that the incoming
 * KeyData flags and the saved cut mode ask for. initView reads the intent and SharedPreferences,
 * binds every field and hides unused rows. next checks the visible rows in a fixed order and stops
 * with a toast at the first missing or out-of-range value. In mode 3 it also builds the tooth
 * start and width lists on the key from the first and last positions and the tooth count. Finally
 * the key and the raw texts go to ModelCutsActivity.
 */
package tech.a2m2.tank.ui.modeling;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.Collections;

import tech.a2m2.tank.R;
import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.javabean.KeyData;
import tech.a2m2.tank.ui.activity.BaseActivity;
import tech.a2m2.tank.ui.keymodelin.ModelCutsActivity;

/**
 * Parameter entry for plain-milling keys (molds above 7), the counterpart of
 * CreateGrooveActivity. Rows are shown by the flags on the incoming KeyData and by the saved
 * "modelCutsType"; the values go on to ModelCutsActivity as the same "strN" extras.
 */
public class PlainMillingCreateActivity extends BaseActivity {

    private KeyData mKeyData;
    /**
     * Passed through unchanged to ModelCutsActivity, and 0 when the extra is missing.
     */
    private int mold;
    /**
     * The saved cut mode. Mode 3 builds teeth here, mode 2 with direction 0 asks for a head width,
     * and the value is 0 when nothing was saved.
     */
    private int mCutsType;
    private boolean mBooleanCentreYes, mBooleanUpYes, mBooleanDownYes;
    /**
     * Centre A values (str2..str4) and centre B values (str15..str17), as ModelCutsActivity reads
     * them.
     */
    private boolean mCentreA, mCentreB;

    private EditText mEdFirst, mEdLast, mEdToothCount, mEdToothWidth;
    private EditText mEdPly, mEdWidth, mEdHead;
    private EditText mEdCentre1, mEdCentre2, mEdCentre3;
    private EditText mEdCentreB1, mEdCentreB2, mEdCentreB3;
    private EditText mEdUp, mEdDown, mEdCb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_milling_create);
        initView();
        findViewById(R.id.btn_next).setOnClickListener(v -> next());
    }

    /**
     * The "keyData" extra must be present, as in CreateGrooveActivity.
     */
    private void initView() {
        mKeyData = (KeyData) getIntent().getSerializableExtra("keyData");
        mold = getIntent().getIntExtra("mold", 0);
        mCutsType = TankApp.getSP().load("modelCutsType", 0);
        mBooleanCentreYes = mKeyData.isBooleanCentreYes();
        mBooleanUpYes = mKeyData.isBooleanUpYes();
        mBooleanDownYes = mKeyData.isBooleanDownYes();
        mCentreA = mBooleanCentreYes && mKeyData.isCtA();
        // Centre B shows when centre is on and either CtAA and CtA both hold or CtB holds. For
        // example, CtB alone with centre on gives B without A.
        mCentreB = mBooleanCentreYes && ((mKeyData.isCtAA() && mKeyData.isCtA()) || mKeyData.isCtB());

        // The preview chosen on the plain milling screen, when there was one.
        if (mKeyData.getIconId() != 0) {
            ImageView iv = findViewById(R.id.iv_key);
            iv.setImageResource(mKeyData.getIconId());
            iv.setVisibility(View.VISIBLE);
        }

        mEdFirst = findViewById(R.id.ed_1);
        mEdLast = findViewById(R.id.ed_2);
        mEdToothCount = findViewById(R.id.ed_toothCount);
        mEdToothWidth = findViewById(R.id.ed_9);
        mEdPly = findViewById(R.id.ed_11);
        mEdWidth = findViewById(R.id.ed_12);
        mEdHead = findViewById(R.id.ed_8);
        mEdCentre1 = findViewById(R.id.ed_3);
        mEdCentre2 = findViewById(R.id.ed_4);
        mEdCentre3 = findViewById(R.id.ed_5);
        mEdCentreB1 = findViewById(R.id.ed_13);
        mEdCentreB2 = findViewById(R.id.ed_14);
        mEdCentreB3 = findViewById(R.id.ed_16);
        mEdUp = findViewById(R.id.ed_6);
        mEdDown = findViewById(R.id.ed_15);
        mEdCb = findViewById(R.id.ed_7);

        // Mode 3 creates a key from its tooth positions; the other mode reads the tooth positions
        // from the machine, so these rows are hidden.
        if (mCutsType != 3) {
            findViewById(R.id.ly_1).setVisibility(View.GONE);
            findViewById(R.id.ly_2).setVisibility(View.GONE);
            findViewById(R.id.ly_toothCount).setVisibility(View.GONE);
            findViewById(R.id.ly_9).setVisibility(View.GONE);
        }
        // The head width is asked only where CreateGrooveActivity asks it: direction 0 in mode 2.
        if (!(mKeyData.getBaseKey().mDirection == 0 && mCutsType == 2)) {
            findViewById(R.id.ly_8).setVisibility(View.GONE);
        }
        // next still reads hidden fields. Hidden centre A, up, down and cb rows pass on whatever
        // text they hold, while a hidden centre B sends "0".
        if (!mCentreA) {
            findViewById(R.id.ly_3).setVisibility(View.GONE);
            findViewById(R.id.ly_4).setVisibility(View.GONE);
            findViewById(R.id.ly_5).setVisibility(View.GONE);
        }
        if (!mCentreB) {
            findViewById(R.id.ly_13).setVisibility(View.GONE);
            findViewById(R.id.ly_14).setVisibility(View.GONE);
            findViewById(R.id.ly_16).setVisibility(View.GONE);
        }
        if (!mBooleanUpYes) {
            findViewById(R.id.ly_6).setVisibility(View.GONE);
        }
        if (!mBooleanDownYes) {
            findViewById(R.id.ly_15).setVisibility(View.GONE);
        }
        if (!mKeyData.isCbYes()) {
            findViewById(R.id.ly_7).setVisibility(View.GONE);
        }
    }

    private void next() {
        // Cleared on every press so that going back and pressing again does not add a second set.
        mKeyData.getBaseKey().mToothWidthWithStartList.clear();
        mKeyData.getBaseKey().mToothSelfWidthList.clear();
        String first = mEdFirst.getText().toString();
        String last = mEdLast.getText().toString();
        String toothCountText = mEdToothCount.getText().toString();
        String toothWidth = mEdToothWidth.getText().toString();
        String ply = mEdPly.getText().toString();
        String width = mEdWidth.getText().toString();
        String head = mEdHead.getText().toString();
        String centre1 = mEdCentre1.getText().toString();
        String centre2 = mEdCentre2.getText().toString();
        String centre3 = mEdCentre3.getText().toString();
        String centreB1 = mEdCentreB1.getText().toString();
        String centreB2 = mEdCentreB2.getText().toString();
        String centreB3 = mEdCentreB3.getText().toString();
        String up = mEdUp.getText().toString();
        String down = mEdDown.getText().toString();
        String cb = mEdCb.getText().toString();

        // Mode 3 checks the first and last positions before the common rows. For example, a last
        // position of 3500 is refused and 3000 passes.
        if (mCutsType == 3) {
            if (first.isEmpty()) {
                toast(getString(R.string.model_distance3));
                return;
            }
            if (last.isEmpty()) {
                toast(getString(R.string.model_distance4));
                return;
            } else if (Integer.parseInt(last) > 3000) {
                toast(getString(R.string.plain_milling19));
                return;
            }
        }
        if (ply.isEmpty()) {
            toast(getString(R.string.plain_milling16));
            return;
        }
        // Ply is written to the key as soon as it parses, before the later checks, so a refused
        // press still leaves the new ply on the key.
        mKeyData.getBaseKey().mPly = Integer.parseInt(ply);
        if (width.isEmpty()) {
            toast(getString(R.string.plain_milling17));
            return;
        } else if (Integer.parseInt(width) > 1100) {
            toast(getString(R.string.plain_milling20));
            return;
        }
        // This is the same condition that shows the head row in initView, so a hidden head field
        // is never required.
        if (mKeyData.getBaseKey().mDirection == 0 && mCutsType == 2 && head.isEmpty()) {
            toast(getString(R.string.create_top2));
            return;
        }
        if (mCentreA) {
            if (centre1.isEmpty()) {
                toast(getString(R.string.model_distance5));
                return;
            }
            if (centre2.isEmpty()) {
                toast(getString(R.string.model_distance6));
                return;
            }
            if (centre3.isEmpty()) {
                toast(getString(R.string.model_distance7));
                return;
            }
        }
        // Centre B is checked as a whole with one message, unlike the three separate centre A
        // checks.
        if (mCentreB && (centreB1.isEmpty() || centreB2.isEmpty() || centreB3.isEmpty())) {
            toast(getString(R.string.plain_milling_create_centre_b_input));
            return;
        }
        if (mKeyData.isCbYes() && cb.isEmpty()) {
            toast(getString(R.string.create_top1));
            return;
        }
        if (mBooleanUpYes && up.isEmpty()) {
            toast(getString(R.string.model_distance8));
            return;
        }
        if (mBooleanDownYes && down.isEmpty()) {
            toast(getString(R.string.plain_milling15));
            return;
        }
        if (mCutsType == 3) {
            if (toothWidth.isEmpty()) {
                toast(getString(R.string.create_top6));
                return;
            }
            if (toothCountText.isEmpty()) {
                toast(getString(R.string.model_distance9));
                return;
            }
            int toothCount = Integer.parseInt(toothCountText);
            // The last position must be strictly greater than the first, so equal positions are
            // refused.
            if (Integer.parseInt(last) <= Integer.parseInt(first)) {
                toast(getString(R.string.model_distance10));
                return;
            }
            // Tooth starts are spread evenly from the first to the last position, as in
            // CreateGrooveActivity; every tooth gets the same width.
            int start = Integer.parseInt(first);
            // The step uses integer division. For example, first 100, last 400 and 4 teeth give
            // step 100 and starts 100, 200, 300, 400. First 100 and last 405 give 305/3 = 101 and
            // starts 100, 201, 302, 403. A single tooth gets only the first position, and a count
            // of 0 adds no teeth.
            int step = toothCount > 1 ? (Integer.parseInt(last) - start) / (toothCount - 1) : 0;
            for (int i = 0; i < toothCount; i++) {
                mKeyData.getBaseKey().mToothWidthWithStartList.add(start + step * i);
                mKeyData.getBaseKey().mToothSelfWidthList.add(Integer.parseInt(toothWidth));
            }
            // Direction 1 sorts the starts in descending order. The widths are all equal, so their
            // list needs no reordering.
            if (mKeyData.getBaseKey().mDirection == 1) {// 反转 下边
                Collections.sort(mKeyData.getBaseKey().mToothWidthWithStartList, Collections.reverseOrder());
            }
            // Side 3 cuts both sides with the same teeth.
            if (mKeyData.getBaseKey().mSide == 3) {
                // Each list is appended to itself, so 4 starts become 8, with the second half
                // repeating the first.
                mKeyData.getBaseKey().mToothWidthWithStartList.addAll(mKeyData.getBaseKey().mToothWidthWithStartList);
                mKeyData.getBaseKey().mToothSelfWidthList.addAll(mKeyData.getBaseKey().mToothSelfWidthList);
            }
            // mToothCount stays the count per side even when side 3 has doubled the lists.
            mKeyData.getBaseKey().mToothCount = toothCount;
        }

        // Values are sent as the entered text, not as numbers. When mCentreB is false, the three
        // centre B extras carry "0".
        Intent intent = new Intent(this, ModelCutsActivity.class);
        intent.putExtra("keyData", mKeyData);
        intent.putExtra("str2", centre1);
        intent.putExtra("str3", centre2);
        intent.putExtra("str4", centre3);
        intent.putExtra("str5", up);
        intent.putExtra("str7", cb);
        intent.putExtra("str8", head);
        intent.putExtra("str11", width);
        intent.putExtra("str10", down);
        intent.putExtra("str15", mCentreB ? centreB1 : "0");
        intent.putExtra("str16", mCentreB ? centreB2 : "0");
        intent.putExtra("str17", mCentreB ? centreB3 : "0");
        intent.putExtra("mold", mold);
        startActivity(intent);
    }
}
