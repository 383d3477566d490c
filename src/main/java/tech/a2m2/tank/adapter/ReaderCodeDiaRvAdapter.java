/*
 * Lists the candidate keys for a read code. Each row binds a KeyData's name, its key number and a
 * picture loaded by its icon name from the image files through FilesInputStream. The list belongs
 * to the caller, and a tap reports the row position so the caller can find the chosen KeyData in
 * its own list.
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

import java.util.List;

import tech.a2m2.tank.R;
import tech.a2m2.tank.javabean.KeyData;
import tech.a2m2.tank.utils.FilesInputStream;

/**
 * Keys to choose from when a read code fits several keys: name, number and picture per row; a tap
 * reports the row position.
 */
public class ReaderCodeDiaRvAdapter extends RecyclerView.Adapter<ReaderCodeDiaRvAdapter.MyViewHolder> {
    private Context mContext;
    private List<KeyData> mList;
    private OnItemClickListener mOnClickListener;

    public ReaderCodeDiaRvAdapter(Context context) {
        mContext = context;
    }

    public void setOnClickListener(OnItemClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    /**
     * Stores the list by reference; callers notify the adapter themselves. A null list shows no
     * rows.
     */
    public void setmList(List<KeyData> mList) {
        this.mList = mList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_key_list, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // mList is not null here because getItemCount returns zero for a null list.
        KeyData keyData = mList.get(position);
        holder.mKeyName.setText(keyData.getName());
        // "未知" (unknown) numbers are hidden, as in the other key lists.
        holder.mKeyNumber.setVisibility("未知".equals(keyData.getKeyNumber()) ? View.INVISIBLE : View.VISIBLE);
        // The text is set even when the number is hidden; INVISIBLE keeps the view's space, so
        // rows keep the same layout.
        holder.mKeyNumber.setText(keyData.getKeyNumber());
        // decodeStream yields null when the data cannot be decoded, and that case is handled
        // below.
        Bitmap bitmap = BitmapFactory.decodeStream(FilesInputStream.IMAGE.getFilesStream(keyData.getIconName()));
        if (bitmap != null) {
            // Key pictures are shown turned 90 degrees counter-clockwise, as in the key lists.
            Matrix matrix = new Matrix();
            matrix.setRotate(-90);
            // The rotated copy has its width and height swapped, so a 300x120 picture becomes
            // 120x300; passing false skips filtering.
            holder.mKeyImag.setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false));
        } else {
            // Cleared so that a recycled holder never keeps the previous key's picture.
            holder.mKeyImag.setImageDrawable(null);
        }
        holder.itemView.setOnClickListener(v -> {
            if (mOnClickListener != null)
                mOnClickListener.onClick(position);
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows.
        return mList == null ? 0 : mList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView mKeyName;
        TextView mKeyNumber;
        ImageView mKeyImag;

        MyViewHolder(View itemView) {
            super(itemView);
            mKeyName = itemView.findViewById(R.id.key_name);
            mKeyNumber = itemView.findViewById(R.id.key_number);
            mKeyImag = itemView.findViewById(R.id.key_view);
        }
    }
}
