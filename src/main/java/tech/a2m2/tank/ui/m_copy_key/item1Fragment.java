/*
 * Shows twelve key types in a two-column grid, each cell with a name, a picture and a radio
 * button. Tapping a cell's image or button stores its position in the static checkTypeId and fills
 * mKeySide with the side choices allowed for that type. It then asks the host activity's dialog
 * helper to prompt with them. The chosen label comes back to mHandler as message 1081, and
 * getKeySide turns it into a side code from 0 to 3 stored in the static mSide. The fragment must
 * be attached to a ChoiceCopyKeyActivity, since onAttach casts its context to that type.
 */
package tech.a2m2.tank.ui.m_copy_key;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;

import java.util.ArrayList;

import tech.a2m2.tank.R;

public class item1Fragment extends Fragment {

    /**
     * Grid position of the selected key type; being static it keeps the last choice across
     * fragment instances, and its default of 0 leaves the first cell checked at start.
     */
    public static int checkTypeId;
    private ChoiceCopyKeyActivity mActivity;
    /**
     * Parallel to sKeyTypImgs: entry i in both describes the same key type, and getCount uses this
     * array's length, so the image array needs at least as many entries.
     */
    private int[] sKeyTypStrs = {R.string.copy_key_0_name,R.string.copy_key_1_name,R.string.copy_key_2_name,R.string.copy_key_3_name,
            R.string.copy_key_4_name,R.string.copy_key_5_name,R.string.copy_key_6_name,R.string.copy_key_7_name,R.string.copy_key_8_name,
            R.string.copy_key_9_name,R.string.copy_key_10_name,R.string.copy_key_11_name};
    private int[] sKeyTypImgs = {R.drawable.copy_key_0,R.drawable.copy_key_1,R.drawable.copy_key_2,R.drawable.copy_key_3,
                                R.drawable.copy_key_4,R.drawable.copy_key_5,R.drawable.copy_key_6,R.drawable.copy_key_7,
                                R.drawable.copy_key_8,R.drawable.copy_key_9,R.drawable.copy_key_10,R.drawable.copy_key_11};

    /**
     * Side code from getKeySide (0 A, 1 B, 2 A_B, 3 AB), rewritten each time the view is built and
     * each time the prompt answers.
     */
    public static int mSide;
    /**
     * One reusable list of side labels, cleared at the start of every tap before the choices for
     * that type are added.
     */
    private ArrayList<String> mKeySide = new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item1,container,false);
        initView(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast fails with ClassCastException for any other host; the reference is needed to
        // reach mDialogViews when prompting.
        mActivity = (ChoiceCopyKeyActivity)context;
    }

    private void initView(View view) {
        GridView view1 = (GridView) view.findViewById(R.id.gv_create_key_type);
        view1.setNumColumns(2);
        view1.setAdapter(new MyAdapter());

        // Resets the side each time the view is built; with no dialog answer yet, no label is
        // expected to match, which leaves side A.
        mSide = getKeySide("");
    }

    // Receives the key side chosen in the prompt dialog
    private Handler mHandler = new Handler(msg -> {
        // Returning false leaves the message unmarked as handled, so the Handler's own
        // handleMessage also runs.
        switch (msg.what){
            case 1081:
                // The dialog must send the chosen label as a String in obj, otherwise this cast
                // throws.
                String radioChecked = (String)msg.obj;
                mSide = getKeySide(radioChecked);
                break;
        }
        return false;
    });

    /**
     * Matches exact localized label text, so the caller must pass a string taken from these
     * resources; any unmatched text gives side A (0). Example: the custom_key_side_ab label yields
     * 3.
     */
    private int getKeySide(String side) {
        int side_a = 0,
            side_b = 1,
            side_a_b = 2,
            side_ab = 3,
            key_side_choice = side_a;

        if(getString(R.string.custom_key_side_b).equals(side)){
            key_side_choice = side_b;
        } else if(getString(R.string.custom_key_side_a_b).equals(side)){
            key_side_choice = side_a_b;
        } else if(getString(R.string.custom_key_side_ab).equals(side)){
            key_side_choice = side_ab;
        }

        return key_side_choice;
    }

    private class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return sKeyTypStrs.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

                // Recycled cells are rebound fully, and both listeners are set again below, so
                // each lambda captures the position currently shown.
                if(convertView==null){
                    convertView = LayoutInflater.from(getContext())
                            .inflate(R.layout.item_create_key_type,null);
                }
            final RadioButton button = (RadioButton) convertView.findViewById(R.id.rb_type);
                button.setText(sKeyTypStrs[position]);
                ImageView view = (ImageView) convertView.findViewById(R.id.iv_key_type);
                view.setImageDrawable(ContextCompat.getDrawable(getContext(), sKeyTypImgs[position]));

            // The refresh after the prompt rebinds every cell, so the comparison further down
            // unchecks all buttons except the new selection.
            view.setOnClickListener(v -> {
                mKeySide.clear();
                checkTypeId = position;
                button.setChecked(true);
                // Choices by position: 0, 1, 8, 9 offer A and B; 2, 3 offer only A_B; 4, 5 offer
                // A, B and AB; 6, 7, 10, 11 offer A_B and AB; any other position shows no prompt.
                switch (position){
                    case 0:
                    case 1:
                    case 8:
                    case 9:
                        mKeySide.add(getString(R.string.custom_key_side_a));
                        mKeySide.add(getString(R.string.custom_key_side_b));
                        mActivity.mDialogViews.showPrompt(mHandler, mKeySide);
                        break;
                    case 2:
                    case 3:
                        mKeySide.add(getString(R.string.custom_key_side_a_b));
                        mActivity.mDialogViews.showPrompt(mHandler, mKeySide);
                        break;
                    case 4:
                    case 5:
                        mKeySide.add(getString(R.string.custom_key_side_a));
                        mKeySide.add(getString(R.string.custom_key_side_b));
                        mKeySide.add(getString(R.string.custom_key_side_ab));
                        mActivity.mDialogViews.showPrompt(mHandler, mKeySide);
                        break;
                    case 6:
                    case 7:
                    case 10:
                    case 11:
                        mKeySide.add(getString(R.string.custom_key_side_a_b));
                        mKeySide.add(getString(R.string.custom_key_side_ab));
                        mActivity.mDialogViews.showPrompt(mHandler, mKeySide);
                        break;
                    default:
                        break;
                }

                notifyDataSetChanged();

            });

                // All cells compare against the same static, so at most one button is checked
                // after each refresh.
                button.setChecked(checkTypeId==position);

                // Same result as tapping the image, but the grid is refreshed before the choices
                // are filled in; the prompt answers through the same mHandler.
                button.setOnClickListener(view1 -> {
                    checkTypeId = position;
                    mKeySide.clear();
                    button.setChecked(true);
                    notifyDataSetChanged();
                    switch (position){
                        case 0:
                        case 1:
                        case 8:
                        case 9:
                            mKeySide.add(getString(R.string.custom_key_side_a));
                            mKeySide.add(getString(R.string.custom_key_side_b));
                            mActivity.mDialogViews.showPrompt(mHandler, mKeySide);
                            break;
                        case 2:
                        case 3:
                            mKeySide.add(getString(R.string.custom_key_side_a_b));
                            mActivity.mDialogViews.showPrompt(mHandler, mKeySide);
                            break;
                        case 4:
                        case 5:
                            mKeySide.add(getString(R.string.custom_key_side_a));
                            mKeySide.add(getString(R.string.custom_key_side_b));
                            mKeySide.add(getString(R.string.custom_key_side_ab));
                            mActivity.mDialogViews.showPrompt(mHandler, mKeySide);
                            break;
                        case 6:
                        case 7:
                        case 10:
                        case 11:
                            mKeySide.add(getString(R.string.custom_key_side_a_b));
                            mKeySide.add(getString(R.string.custom_key_side_ab));
                            mActivity.mDialogViews.showPrompt(mHandler, mKeySide);
                            break;
                        default:
                            break;
                    }
                });

            return convertView;
        }
    }

}
