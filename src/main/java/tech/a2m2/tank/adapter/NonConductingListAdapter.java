/*
 * Lists KeyData entries as item_nonconducting_list rows, each showing a name, a key number, a
 * rotated icon and a one-line summary of category, tooth count and dimensions. The ViewHolder
 * looks up its four views once, and showData fills them for each bind. It reads getBaseKey() as
 * already set on each entry, so every entry must carry a base key before it is shown. Row taps
 * report the bound position to the click callback given to the constructor.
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

import java.util.Collections;
import java.util.List;

import tech.a2m2.tank.R;
import tech.a2m2.tank.javabean.KeyData;
import tech.a2m2.tank.utils.FilesInputStream;

public class NonConductingListAdapter extends RecyclerView.Adapter<NonConductingListAdapter.ViewHolder> {
    /**
     * Null until setmList is called; during that time getItemCount reports zero.
     */
    private List<KeyData> mList;
    private Context mContext;
    private click mClick;

    public NonConductingListAdapter(Context mContext,click click) {
        this.mContext = mContext;
        this.mClick = click;
    }

    public List<KeyData> getmList() {
        return mList;
    }

    public void setmList(List<KeyData> mList) {
        this.mList = mList;
    }

    @NonNull
    @Override
    public NonConductingListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new NonConductingListAdapter.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_nonconducting_list,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(@NonNull NonConductingListAdapter.ViewHolder viewHolder, int i) {
        viewHolder.showData(mList.get(i));
        viewHolder.itemView.setOnClickListener(view -> mClick.click(i));
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public interface click{
        void click(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mKeyName;
        TextView mKeyNumber;
        ImageView mKeyImag;
        TextView mKeyData;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mKeyName = itemView.findViewById(R.id.key_name);
            mKeyNumber = itemView.findViewById(R.id.key_number);
            mKeyImag = itemView.findViewById(R.id.key_view);
            mKeyData = itemView.findViewById(R.id.key_data);
        }

        public void showData(final KeyData data){
            mKeyName.setText(data.getName());
            // A key number equal to the literal "未知" is hidden with INVISIBLE, which keeps its
            // space; its text is still set just below.
            if (data.getKeyNumber().equals("未知")){
                mKeyNumber.setVisibility(View.INVISIBLE);
            }else {
                mKeyNumber.setVisibility(View.VISIBLE);
            }
            mKeyNumber.setText(data.getKeyNumber());

            Bitmap bitmap = BitmapFactory.decodeStream(FilesInputStream.IMAGE.getFilesStream(data.getIconName()));
            Matrix matrix = new Matrix();
            // 270 - 360 is -90, so the decoded icon is redrawn into a new bitmap rotated by -90
            // degrees.
            matrix.setRotate(270 - 360);
            if (bitmap != null){
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                mKeyImag.setImageBitmap(bitmap);
            }

            StringBuilder sb = new StringBuilder();   //内容筛选显示
            sb.append(mContext.getResources().getStringArray(R.array.key_category)[data.getBaseKey().mCategory]).append("  ");
            // For a base key whose id is 32769, the tooth count shown is fixed at 9 instead of
            // mToothCount.
            if (data.getBaseKey().getmId() == 32769){
                sb.append(9);
            }else{
                sb.append(data.getBaseKey().mToothCount);
            }
            // The key_data_list_tooth string follows the count directly; no separator is added
            // here.
            sb.append(mContext.getString(R.string.key_data_list_tooth));
            sb.append(data.getBaseKey().mWidth).append("*");
            // Without a key length, the largest entry of mToothWidthWithStartList is used instead;
            // for example, width 8, length 0 and list [12, 30] give "8*30".
            if (data.getBaseKey().mKeyLength != 0)
                sb.append(data.getBaseKey().mKeyLength);
            else
                sb.append(Collections.max(data.getBaseKey().mToothWidthWithStartList));
            mKeyData.setText(sb);    //特征数据显示

            mKeyData.setVisibility(View.VISIBLE);
        }
    }
}
