/*
 * Lets the user pick one of six key types from a two-column grid and sets up the host activity's
 * base key to match. Each cell shows the string and image at its index, and tapping either selects
 * that type, refreshes the grid and, for type 5, opens a dialog that asks for a groove value.
 * Every time a cell is bound, setBaseKeyCategory runs: it replaces mBaseKey with an empty key when
 * the category differs, then sets mSide from the chosen type. The groove dialog writes its parsed
 * number into the same mBaseKey.
 */
package tech.a2m2.tank.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;

import tech.a2m2.tank.R;
import tech.a2m2.tank.data.KeyUtils;
import tech.a2m2.tank.ui.activity.CreateKeyActivity;

public class CreateKeyStepFirstFragment extends Fragment {

    private CreateKeyActivity mActivity;
    AlertDialog mDialogSetting;

    /**
     * Labels for the six types; getCount uses this length, so sKeyTypImgs needs an entry at each
     * of the same indexes, in the same order.
     */
    private static int[] sKeyTypStrs = new int[]{
            R.string.copy_key_type_sb0,
            R.string.copy_key_type_sb1,
            R.string.copy_key_type_sb2,
            R.string.copy_key_type_sb3,
            R.string.copy_key_type_sb4,
            R.string.copy_key_type_sb5
    };
    private static int[] sKeyTypImgs = new int[]{
            R.drawable.sb0,
            R.drawable.sb1,
            R.drawable.sb2,
            R.drawable.sb3,
            R.drawable.sb4,
            R.drawable.sb5,
    };

    /**
     * Index of the chosen type; 0 selects the first one before any tap.
     */
    private int checkTypeId = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater.inflate(R.layout.fragment_create_key_step_first, null));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (CreateKeyActivity) context;
    }

    private View initView(View contentView) {
        // init grid type select
        GridView gv_type = (GridView) contentView.findViewById(R.id.gv_create_key_type);
        // Two columns put the six types in three rows.
        gv_type.setNumColumns(2);
        gv_type.setAdapter(new MyAdapter());
        return contentView;
    }

    public void showSB5SettingDialog() {
        // A new view and dialog are built on each call, so the groove field starts empty every
        // time.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_create_key_first_setting_sb5, null);
        mDialogSetting = new AlertDialog.Builder(getContext())
                .setTitle(R.string.create_key_step_first_sb5_setting_title)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EditText etGroove = view.findViewById(R.id.et_groove);
                        String groove = etGroove.getText().toString().trim();
                        // An empty entry keeps the dialog open and sets nothing. Non-numeric text
                        // sets nothing either.
                        if (!TextUtils.isEmpty(groove)) {
                            int mGroove;
                            try {
                                mGroove = Integer.parseInt(groove);
                            } catch (NumberFormatException e) {
                                return;
                            }
                            seyBaseKeyGroove(mGroove);
                            dialog.dismiss();
                        }
                    }
                })
                .setView(view)
                .create();
        mDialogSetting.show();
    }

    private void setBaseKeyCategory() {
        if (mActivity == null) return;

        // An existing key whose category already matches is kept, so values such as the groove
        // survive a rebind; otherwise it is replaced with an empty key for the new type.
        if (mActivity.mBaseKey == null || mActivity.mBaseKey.mCategory != checkTypeId) {
            mActivity.mBaseKey = KeyUtils.createEmptyKey(checkTypeId);
        }
        mActivity.mBaseKey.mCategory = checkTypeId;
        // Example: choosing type 2 while mBaseKey has category 0 gives a new empty key with
        // mCategory 2 and mSide 3; types 0 and 4 get 2, and types 1, 3 and 5 get 0.
        switch (checkTypeId) {
            case 0:
            case 4:
                mActivity.mBaseKey.mSide = 2;
                break;
            case 1:
            case 3:
            case 5:
                mActivity.mBaseKey.mSide = 0;
                break;
            case 2:
                mActivity.mBaseKey.mSide = 3;
                break;
            default:
        }
    }

    private void seyBaseKeyGroove(int groove) {
        if (mActivity == null) return;

        // Expects mBaseKey to be non-null; it is set once any grid cell has been bound, because
        // getView calls setBaseKeyCategory.
        mActivity.mBaseKey.mGroove = groove;
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return sKeyTypStrs.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns null; cells are built from the static arrays by position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_create_key_type, null);
            }
            RadioButton rb_type = (RadioButton) convertView.findViewById(R.id.rb_type);
            // Reused cells are overwritten in full, including the checked state, so only the
            // chosen type's radio button shows as checked.
            rb_type.setTag(position);
            rb_type.setText(sKeyTypStrs[position]);
            ImageView iv_type = (ImageView) convertView.findViewById(R.id.iv_key_type);
            iv_type.setImageDrawable(ContextCompat.getDrawable(getContext(), sKeyTypImgs[position]));
            rb_type.setChecked(checkTypeId == position);

            // Runs for every bound cell with the same checkTypeId, so calls after the first for a
            // selection only set the same fields again.
            setBaseKeyCategory();
            // Listeners are replaced on every bind so each captures the position of its current
            // cell; notifyDataSetChanged then rebinds the grid to move the check.
            iv_type.setOnClickListener((iconClick) -> {
                checkTypeId = position;
                if (checkTypeId == 5) {
                    showSB5SettingDialog();
                }
                notifyDataSetChanged();
            });
            rb_type.setOnClickListener((radioClick) -> {
                checkTypeId = position;
                if (checkTypeId == 5) {
                    showSB5SettingDialog();
                }
                notifyDataSetChanged();
            });
            return convertView;
        }
    }
}
