/*
 * Lets the user edit the key's name and cut depth. Every change is written straight into fields of
 * the hosting CreateKeyActivity, which reads them later. onAttach runs before onCreateView in the
 * fragment lifecycle, and initView relies on that order because it reads the activity's current
 * values to fill the fields.
 */
package tech.a2m2.tank.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import tech.a2m2.tank.R;
import tech.a2m2.tank.ui.activity.CreateKeyActivity;

/**
 * 描述: 钥匙名称, 下刀深度 (last step: the key's name and its cut depth).
 */
public class CreateKeyStepFourthFragment extends Fragment {

    private CreateKeyActivity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root view's layout parameters from the layout
        // file are not applied.
        View view = inflater.inflate(R.layout.fragment_create_key_step_fourth, null);
        initView(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a CreateKeyActivity. Any other host makes this cast throw
        // ClassCastException.
        mActivity = (CreateKeyActivity) context;
    }

    private void initView(View view) {
        // 钥匙名称: an empty name makes the activity fall back to the key number.
        EditText etKeyName = view.findViewById(R.id.et_key_name);
        // A null name leaves the field blank. A name set earlier is shown again when the view is
        // rebuilt.
        if (mActivity.mKeyName != null) {
            etKeyName.setText(mActivity.mKeyName);
        }
        etKeyName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The name is stored trimmed on every keystroke, so " K1 " becomes "K1". Clearing
                // the field stores an empty string.
                mActivity.mKeyName = s.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 下刀深度: starts from the value on the key (100 by default).
        EditText etCutDepth = view.findViewById(R.id.et_cut_depth);
        // mBaseKey must already exist on the activity when this view is built.
        etCutDepth.setText(String.valueOf(mActivity.mBaseKey.mCutDepth));
        etCutDepth.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty input keeps the last value, as in the third step.
                if (!TextUtils.isEmpty(s.toString())) {
                    try {
                        // Every keystroke stores the value so far. For example, typing "120"
                        // stores 1, then 12, then 120.
                        mActivity.mBaseKey.mCutDepth = Integer.parseInt(s.toString().trim());
                    } catch (NumberFormatException e) {
                        // Partial or out-of-range input keeps the last value too.
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
