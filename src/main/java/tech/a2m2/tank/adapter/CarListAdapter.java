/*
 * Shows catalog entries and single keys mixed in one RecyclerView, with getItemViewType choosing
 * the layout from KeyData.isCatalog. Catalog rows show a name, rewritten when the phone language
 * isn't "zh", plus up to two linked key buttons looked up by index in the file passed to setmList.
 * Key rows show the key's name, number, rotated icon, a spec line and a description. Three
 * separate callbacks receive the position: one for a tap on the row and one for each of the two
 * key buttons.
 */
package tech.a2m2.tank.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tech.a2m2.tank.R;
import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.javabean.KeyData;
import tech.a2m2.tank.utils.FilesInputStream;
import tech.a2m2.tank.utils.KeyUtils;
import tech.a2m2.tank.utils.PhoneUtils;

public class CarListAdapter extends RecyclerView.Adapter<CarListAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<KeyData> mList;

    public void setClick(click mClick) {
        this.mClick = mClick;
    }

    public void setClick1(click mClick1) {
        this.mClick1 = mClick1;
    }

    public void setClick2(click mClick2) {
        this.mClick2 = mClick2;
    }

    /**
     * mClick is called without a null check in onBindViewHolder, so setClick must be called before
     * rows are tapped; mClick1 and mClick2 are checked and optional.
     */
    private click mClick, mClick1, mClick2;

    public List<KeyData> getmList() {
        return mList;
    }

    /**
     * file is kept with the list because catalog rows resolve their linked keys with
     * KeyUtils.getKeyDataList(index, file); neither setter notifies the adapter.
     */
    public void setmList(ArrayList<KeyData> mList, int file) {
        this.mList = mList;
        this.file = file;
    }

    private int file;

    @Override
    public int getItemViewType(int position) {
        // 1 is a catalog row (item_car_list) and 2 a key row (item_key_list); onCreateViewHolder
        // inflates by these same numbers.
        if (mList.get(position).isCatalog()) {
            return 1;
        } else {
            return 2;
        }
    }

    public CarListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_car_list, parent, false));
        } else {
            return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_key_list, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.itemView.setOnClickListener(v -> mClick.click(position));
        final KeyData key = mList.get(position);
        if (key.isCatalog()) {
            holder.showData(key, position, file);
        } else {
            holder.showKey(key, position);
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public interface click {
        void click(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvName, mTvKey1, mTvKey2, mKeyName, mKeyNumber, mKeyData, mDescription;
        ImageView mKeyImag;

        /**
         * Both layouts share this holder; a lookup whose id is missing from the inflated layout
         * leaves that field null, so each row type uses only its own fields.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.key_file_name);
            mTvKey1 = itemView.findViewById(R.id.tv_key1);
            mTvKey2 = itemView.findViewById(R.id.tv_key2);
            mKeyName = itemView.findViewById(R.id.key_name);
            mKeyNumber = itemView.findViewById(R.id.key_number);
            mKeyImag = itemView.findViewById(R.id.key_view);
            mKeyData = itemView.findViewById(R.id.key_data);
            mDescription = itemView.findViewById(R.id.description);
        }

        public void showData(KeyData keyData, int position, int file) {
            String s = keyData.getName();
            // translate the Chinese "after"/"before" year suffix for other languages
            if (!PhoneUtils.getPhoneLanguage(mContext).equals("zh")) {
                if (s.contains("\u4ee5\u540e")) {
                    // Keeps the text before the suffix and puts a localized word in front, so a
                    // name "X" plus the suffix becomes key_list_new1 + " X".
                    s = mContext.getString(R.string.key_list_new1) + " " + s.substring(0, s.indexOf("\u4ee5\u540e"));
                } else if (s.contains("\u4ee5\u524d")) {
                    s = mContext.getString(R.string.key_list_new2) + " " + s.substring(0, s.indexOf("\u4ee5\u524d"));
                }
            }
            mTvName.setText(s);
            TankApp.d("TestText", s);
            // Both buttons are hidden first because a recycled holder may still show them from an
            // earlier row.
            mTvKey1.setVisibility(View.GONE);
            mTvKey2.setVisibility(View.GONE);
            if (keyData.getIndexParten() != null) {
                String keys[] = keyData.getIndexParten().split(",");
                // The two key buttons are shown only when indexParten holds exactly two
                // comma-separated entries; otherwise they stay hidden.
                if (keys.length == 2) {
                    mTvKey1.setVisibility(View.VISIBLE);
                    mTvKey2.setVisibility(View.VISIBLE);
                    // A lookup that returns null leaves its button visible with whatever text it
                    // already had.
                    KeyData key1 = KeyUtils.getKeyDataList(keys[0], file);
                    KeyData key2 = KeyUtils.getKeyDataList(keys[1], file);
                    if (key1 != null) {
                        mTvKey1.setText(key1.getName());
                    }
                    if (key2 != null) {
                        mTvKey2.setText(key2.getName());
                    }
                }
            }
            mTvKey1.setOnClickListener(v -> {
                if (mClick1 != null)
                    mClick1.click(position);
            });
            mTvKey2.setOnClickListener(v -> {
                if (mClick2 != null)
                    mClick2.click(position);
            });
        }

        public void showKey(KeyData keyData, int position) {
            mKeyName.setText(keyData.getName());
            // For a key number equal to a fixed marker string the view turns INVISIBLE, keeping
            // its space so the row does not shift; the text is still set.
            if (keyData.getKeyNumber().equals("\u672a\u77e5")) {
                mKeyNumber.setVisibility(View.INVISIBLE);
            } else {
                mKeyNumber.setVisibility(View.VISIBLE);
            }
            mKeyNumber.setText(keyData.getKeyNumber());
            // The icon is decoded from the named image file and turned -90 degrees, a quarter turn
            // counter-clockwise, so width and height swap. A failed decode leaves the previous
            // image in place.
            Bitmap bitmap = BitmapFactory.decodeStream(FilesInputStream.IMAGE.getFilesStream(keyData.getIconName()));
            Matrix matrix = new Matrix();
            matrix.setRotate(-90);
            if (bitmap != null) {
                mKeyImag.setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false));
            }
            StringBuilder sb = new StringBuilder();
            // Builds category, two spaces, tooth count, tooth label, width, "*", length; for
            // example category "A", 6 teeth, width 8 and length 40 give "A  6" + label + "8*40".
            // mCategory indexes key_category directly, so it must lie within the array.
            sb.append(mContext.getResources().getStringArray(R.array.key_category)[keyData.getBaseKey().mCategory]);
            sb.append("  ");
            // The key with id 0x8001 always shows 9 teeth instead of its stored mToothCount.
            if (keyData.getBaseKey().getmId() == 0x8001) {
                sb.append(9);
            } else {
                sb.append(keyData.getBaseKey().mToothCount);
            }
            sb.append(mContext.getString(R.string.key_data_list_tooth));
            sb.append(keyData.getBaseKey().mWidth);
            sb.append("*");
            // A zero length falls back to the largest entry of mToothWidthWithStartList;
            // Collections.max throws if that list is empty.
            if (keyData.getBaseKey().mKeyLength != 0) {
                sb.append(keyData.getBaseKey().mKeyLength);
            } else {
                sb.append(Collections.max(keyData.getBaseKey().mToothWidthWithStartList));
            }
            String text = keyData.getDescription();
            // Null, the literal "NULL" and a fixed marker string all count as no description, and
            // the text is cleared so a recycled row does not keep an old one.
            if (text != null && !text.equals("\u65e0") && !text.equals("NULL")) {
                mDescription.setText(text);
            } else {
                mDescription.setText("");
            }
            mKeyData.setText(sb);
            mKeyData.setVisibility(View.VISIBLE);
        }
    }
}
