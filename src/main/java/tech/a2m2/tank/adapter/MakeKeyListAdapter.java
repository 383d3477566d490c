/*
 * Backs the make-key list, mixing catalog rows (item_keyfile_list) and single-key rows
 * (item_makekey_list) chosen by isCatalog. Catalog rows show a name adapted for non-Chinese phones
 * and up to two sample keys found through KeyUtils in the file number given to setmList. Key rows
 * show a name, a number, a rotated icon, a spec line and a description, and the delete label is
 * always hidden. Clicks go to three callbacks: mClick for a whole row, and mClick1 and mClick2 for
 * the two sample labels, each given the adapter position.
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
import tech.a2m2.tank.javabean.KeyData;
import tech.a2m2.tank.utils.FilesInputStream;
import tech.a2m2.tank.utils.KeyUtils;
import tech.a2m2.tank.utils.PhoneUtils;

//做钥匙列表adapter
public class MakeKeyListAdapter extends RecyclerView.Adapter<MakeKeyListAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<KeyData> mList;
    /**
     * Key file number used for the sample-key lookups in catalog rows.
     */
    private int file;

    public List<KeyData> getmList() {
        return mList;
    }

    public void setmList(ArrayList<KeyData> mList, int file) {
        this.mList = mList;
        this.file = file;
    }

    public MakeKeyListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks a catalog row, and every other entry gets type 2.
        if (mList.get(position).isCatalog()) {
            return 1;
        }
        return 2;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == 1 ?
                new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_keyfile_list, parent, false)) :
                new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_makekey_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Set again on every bind so the captured position matches the row now shown.
        holder.itemView.setOnClickListener(v -> {
            mClick.click(position);
        });
        KeyData keyData = mList.get(position);
        if (keyData.isCatalog()) {
            holder.showData(keyData, position, file);
        } else {
            holder.showKey(keyData, position);
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvName, mTvKey1, mTvKey2;
        TextView mKeyName, mKeyNumber, mKeyData, mDelete, mDescription;
        ImageView mKeyImag;

        public ViewHolder(View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.key_file_name);
            mTvKey1 = itemView.findViewById(R.id.tv_key1);
            mTvKey2 = itemView.findViewById(R.id.tv_key2);
            mKeyName = itemView.findViewById(R.id.key_name);
            mKeyNumber = itemView.findViewById(R.id.key_number);
            mKeyImag = itemView.findViewById(R.id.key_view);
            mKeyData = itemView.findViewById(R.id.key_data);
            mDelete = itemView.findViewById(R.id.tv_delete);
            mDescription = itemView.findViewById(R.id.description);
        }

        public void showData(KeyData keyData, int position, int file) {
            String name = keyData.getName();
            // On a non-Chinese phone, a name with "以后" or "以前" becomes the matching localized
            // prefix, a space and the text before the marker; for example "X以前" turns into the
            // key_list_new2 text plus " X".
            if (!PhoneUtils.getPhoneLanguage(mContext).equals("zh")) {
                if (name.contains("以后")) {
                    name = mContext.getString(R.string.key_list_new1) + " " + name.substring(0, name.indexOf("以后"));
                } else if (name.contains("以前")) {
                    name = mContext.getString(R.string.key_list_new2) + " " + name.substring(0, name.indexOf("以前"));
                }
            }
            mTvName.setText(name);
            // Both sample labels start hidden and appear only when indexParten splits into exactly
            // two parts: "a,b" shows both, while "a" or "a,b,c" shows neither.
            mTvKey1.setVisibility(View.GONE);
            mTvKey2.setVisibility(View.GONE);
            if (keyData.getIndexParten() != null) {
                String[] index = keyData.getIndexParten().split(",");
                if (index.length == 2) {
                    mTvKey1.setVisibility(View.VISIBLE);
                    mTvKey2.setVisibility(View.VISIBLE);
                    // A null lookup leaves that label shown with its old text.
                    KeyData key1 = KeyUtils.getKeyDataList(index[0], file);
                    KeyData key2 = KeyUtils.getKeyDataList(index[1], file);
                    if (key1 != null)
                        mTvKey1.setText(key1.getName());
                    if (key2 != null)
                        mTvKey2.setText(key2.getName());
                }
            }
            // Both listeners pass the catalog row position to their callbacks, which are optional.
            mTvKey1.setOnClickListener(v -> {
                if (mClick1 != null) {
                    mClick1.click(position);
                }
            });
            mTvKey2.setOnClickListener(v -> {
                if (mClick2 != null) {
                    mClick2.click(position);
                }
            });
        }

        public void showKey(KeyData keyData, int position) {
            // This layout's delete label is hidden on every bind.
            mDelete.setVisibility(View.GONE);
            mKeyName.setText(keyData.getName());
            // A "未知" number is hidden; any other number is shown.
            if (keyData.getKeyNumber().equals("未知"))
                mKeyNumber.setVisibility(View.INVISIBLE);
            else
                mKeyNumber.setVisibility(View.VISIBLE);
            mKeyNumber.setText(keyData.getKeyNumber());
            // A null bitmap from an unreadable icon leaves the old image in place; a decoded one
            // is rotated -90 degrees, so its width and height swap.
            Bitmap bitmap = BitmapFactory.decodeStream(FilesInputStream.IMAGE.getFilesStream(keyData.getIconName()));
            Matrix matrix = new Matrix();
            matrix.setRotate(-90);
            if (bitmap != null) {
                Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                mKeyImag.setImageBitmap(newBitmap);
            }
            // The spec line is category, two spaces, tooth count (9 for base key 0x08001), tooth
            // label, width, "*", then the key length or, when that is 0, the largest
            // mToothWidthWithStartList value.
            StringBuilder builder = new StringBuilder();
            builder.append(mContext.getResources().getStringArray(R.array.key_category)[keyData.getBaseKey().mCategory]).append("  ");
            if (keyData.getBaseKey().getmId() == 0x08001) {
                builder.append(9);
            } else {
                builder.append(keyData.getBaseKey().mToothCount);
            }
            builder.append(mContext.getString(R.string.key_data_list_tooth));
            builder.append(keyData.getBaseKey().mWidth).append("*");
            if (keyData.getBaseKey().mKeyLength != 0) {
                builder.append(keyData.getBaseKey().mKeyLength);
            } else {
                builder.append(Collections.max(keyData.getBaseKey().mToothWidthWithStartList));
            }

            // null, "无" and "NULL" all clear the description field.
            String description = keyData.getDescription();
            if (description == null || description.equals("无") || description.equals("NULL"))
                mDescription.setText("");
            else
                mDescription.setText(description);
            mKeyData.setText(builder);
            mKeyData.setVisibility(View.VISIBLE);
        }

    }

    /**
     * mClick is called on every row tap, while mClick1 and mClick2 are called only when set.
     */
    private click mClick, mClick1, mClick2;

    public void setClick(click click) {
        mClick = click;
    }

    public void setClick1(click click) {
        mClick1 = click;
    }

    public void setClick2(click click) {
        mClick2 = click;
    }

    public interface click {
        void click(int position);
    }

}
