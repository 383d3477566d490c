/*
 * Shows saved keys as item_key_list rows, each with a name, a key number, a multi-line summary of
 * the key's measurements and a rotated icon. Every bind rebuilds the entry's base key from its
 * stored key string, first with KeyUtils.createKeyFromString and then with createKeyOld if that
 * yields null. The summary is then read from that rebuilt key. Row taps go to the click callback
 * passed to the constructor. Taps on the delete control, which is shown on every row, go to the
 * deleteClick set by setDeleteClick.
 */
package tech.a2m2.tank.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.annotation.NonNull;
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
import tech.a2m2.tank.data.KeyUtils;
import tech.a2m2.tank.javabean.KeyData;
import tech.a2m2.tank.javabean.MyKeyData;
import tech.a2m2.tank.utils.FilesInputStream;

public class MyKeyListAdapter extends RecyclerView.Adapter<MyKeyListAdapter.ViewHolder> {
    /**
     * Starts as an empty list, so the adapter can be attached before setmList is called; each
     * MyKeyData item is handled as a KeyData when bound.
     */
    private List<MyKeyData> mList = new ArrayList<>();
    private Context mContext;
    private click mClick;

    /**
     * Not set by the constructor; setDeleteClick must supply it before any delete control is
     * tapped.
     */
    private deleteClick deleteClick;

    public void setDeleteClick(MyKeyListAdapter.deleteClick deleteClick) {
        this.deleteClick = deleteClick;
    }

    public MyKeyListAdapter(Context mContext, click mClick) {
        this.mContext = mContext;
        this.mClick = mClick;
    }

    public List<MyKeyData> getmList() {
        return mList;
    }

    public void setmList(List<MyKeyData> mList) {
        this.mList = mList;
    }

    @NonNull
    @Override
    public MyKeyListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new MyKeyListAdapter.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_key_list, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyKeyListAdapter.ViewHolder viewHolder, int i) {   //创建对象 给控件赋值 显示控件 点击事件
        KeyData data = mList.get(i);
        // The base key is recreated on every bind and overwrites whatever the entry held, so the
        // summary always follows the current key string.
        data.setBaseKey(KeyUtils.createKeyFromString(data.getKeyData()));   //创建钥匙
        if (data.getBaseKey() == null) {
            data.setBaseKey(KeyUtils.createKeyOld(data.getKeyData()));
        }

        ((TextView) viewHolder.itemView.findViewById(R.id.key_name)).setText(data.getName());   //钥匙名字
        ((TextView) viewHolder.itemView.findViewById(R.id.key_number)).setText(data.getKeyNumber());

        // On every row the update control is hidden and the delete control is shown.
        viewHolder.itemView.findViewById(R.id.tv_update).setVisibility(View.INVISIBLE);
        View deleteView = viewHolder.itemView.findViewById(R.id.tv_delete);
        deleteView.setVisibility(View.VISIBLE);
        deleteView.setOnClickListener(view -> deleteClick.click(i));

        StringBuilder sb = new StringBuilder();
        // The category name is looked up in the key_category string array with mCategory as the
        // index, so mCategory must lie within that array.
        sb.append(mContext.getResources().getStringArray(R.array.key_category)[data.getBaseKey().mCategory]).append("  ");
        sb.append(data.getBaseKey().mToothCount).append("齿").append("\n").append(data.getBaseKey().mWidth).append("*");
        // A zero key length falls back to the largest value in mToothWidthWithStartList; for
        // example, width 9, length 0 and list [10, 25, 31] give "9*31".
        if (data.getBaseKey().mKeyLength != 0)
            sb.append(data.getBaseKey().mKeyLength).append("\n");
        else
            sb.append(Collections.max(data.getBaseKey().mToothWidthWithStartList)).append("\n");

        // Each fixture adds one formatted line, so the summary grows by one line per fixture and
        // ends with a newline.
        for (String fixture : data.getBaseKey().fixture) {
            sb.append(String.format(mContext.getString(R.string.key_data_list_fixture), fixture)).append("\n");
        }
        ((TextView) viewHolder.itemView.findViewById(R.id.key_data)).setText(sb);

        Matrix matrix = new Matrix();   //钥匙图片
        // 270 - 360 is -90, so the icon is redrawn into a new bitmap rotated by -90 degrees.
        matrix.setRotate(270 - 360);
        Bitmap bitmap = BitmapFactory.decodeStream(FilesInputStream.IMAGE.getFilesStream(data.getIconName()));
        if (bitmap != null) {
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            ((ImageView) viewHolder.itemView.findViewById(R.id.key_view)).setImageBitmap(bitmap);
        }

        viewHolder.itemView.setOnClickListener(view -> mClick.click(i));

    }

    public interface click {
        void click(int index);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

    }

    public interface deleteClick {
        void click(int position);
    }
}
