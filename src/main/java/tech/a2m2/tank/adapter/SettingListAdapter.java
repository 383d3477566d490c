/*
 * Shows saved key records in a RecyclerView. Each KeyListInfo in mList is turned into a KeyData
 * through KeyUtils.getKeyDataList using its key id. VH.showData then fills the row with the key
 * name, the key number, an icon read through FilesInputStream.IMAGE and drawn rotated, a spec
 * line, and the record's own bitting. Callers supply the records with setmList and register a
 * row-click callback with setListener, which receives only the bound position. The list starts
 * empty, so the adapter can be attached before any data arrives.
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
import tech.a2m2.tank.litepal.KeyListInfo;
import tech.a2m2.tank.utils.FilesInputStream;
import tech.a2m2.tank.utils.KeyUtils;

public class SettingListAdapter extends RecyclerView.Adapter<SettingListAdapter.VH> {


    /**
     * Read by the inner VH class to fetch the key category array and string resources while it
     * builds the spec text.
     */
    public Context mContext;

    // 适配器接口
    public interface IOnIteamClickListener {
        void onIteamClick(View view, int position);
    }

    //接口对象
    private IOnIteamClickListener listener;

    // 创建集合
    private List<KeyListInfo> mList = new ArrayList<>();

    // 构造函数
    public SettingListAdapter(Context context) {
        mContext = context;
    }

    // 作用：创建ViewHolder，然后加载子布局
    @Override
    public VH onCreateViewHolder(ViewGroup viewGroup, int i) {
        // 集合列表加载
        final View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_key_list, viewGroup, false);
        VH vH = new VH(view);
        return vH;
    }

    @Override
    public void onBindViewHolder(VH viewHolder, final int i) {
        // A null entry returns early, so the recycled row keeps whatever it showed last and gets
        // no new click listener.
        KeyListInfo keyData = mList.get(i);
        if (keyData == null)
            return;

        // The key id and the literal 0 are passed to KeyUtils.getKeyDataList as they are. The
        // resolved KeyData supplies every display field, while the bitting comes from the stored
        // record.
        viewHolder.showData(KeyUtils.getKeyDataList(keyData.getKeyid(), 0), keyData.getBitting());
        // The position is captured at bind time, so the callback receives the index the row had
        // when it was last bound. Clicks are dropped while no listener is set.
        viewHolder.itemView.setOnClickListener((v) -> {
            if (listener != null){
                listener.onIteamClick(v, i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public List<KeyListInfo> getmList() {
        return mList;
    }

    public void setmList(List<KeyListInfo> mList) {
        this.mList = mList;
    }

    public void setListener(IOnIteamClickListener listener) {
        this.listener = listener;
    }

    /**
     * Non-static so showData can use the adapter's mContext for resources.
     */
    public class VH extends RecyclerView.ViewHolder{

        TextView mKeyName;
        TextView mKeyNumber;
        TextView mKeyData;
        ImageView mKeyImag;
        TextView mDescription;

        // 作用：绑定
        public VH(View itemView) {
            super(itemView);
            mKeyName = itemView.findViewById(R.id.key_name);
            mKeyNumber = itemView.findViewById(R.id.key_number);
            mKeyImag = itemView.findViewById(R.id.key_view);
            mKeyData = itemView.findViewById(R.id.key_data);
            mDescription = itemView.findViewById(R.id.description);
        }

        public void showData(KeyData keyData, String bitting){
            mKeyName.setText(keyData.getName());
            // A key number equal to 未知 is hidden with INVISIBLE, which keeps its space in the
            // layout. The text is still set in both cases.
            if (keyData.getKeyNumber().equals("未知")){
                mKeyNumber.setVisibility(View.INVISIBLE);
            } else {
                mKeyNumber.setVisibility(View.VISIBLE);
            }
            mKeyNumber.setText(keyData.getKeyNumber());

            //设置图片样式
            Bitmap bitmap = BitmapFactory.decodeStream(FilesInputStream.IMAGE.getFilesStream(keyData.getIconName()));
            // The icon is decoded from the image file named by getIconName and drawn rotated by
            // -90 degrees. If decoding returns null, the ImageView keeps its previous image.
            Matrix matrix = new Matrix();
            matrix.setRotate(-90.0f);
            if (bitmap != null)
            mKeyImag.setImageBitmap(Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(), bitmap.getHeight(),matrix, false));

            StringBuilder keyDataBuilder = new StringBuilder();
            //加入每款钥匙的基础型号，例如HU92 7级底齿
            keyDataBuilder.append(mContext.getResources().getStringArray(R.array.key_category)[keyData.getBaseKey().mCategory])
                    .append("  ");
            // For the base key with id 32769, the tooth count shown is fixed at 9 instead of
            // mToothCount. Example: the category entry, two spaces, a tooth count of 7, the tooth
            // label, then width 7.0, "*" and length 7.0 give "<category>  7<tooth label>7.0*7.0".
            if (keyData.getBaseKey().getmId() == 32769) {
                keyDataBuilder.append(9);
            } else {
                keyDataBuilder.append(keyData.getBaseKey().mToothCount);
            }
                    keyDataBuilder.append(mContext.getString(R.string.key_data_list_tooth))
                    //加入每款钥匙的叶片截面，例如 7.0*7.0
                    .append(keyData.getBaseKey().mWidth)
                    .append("*");
            // When mKeyLength is 0, the second dimension falls back to the largest value in
            // mToothWidthWithStartList, and Collections.max needs that list to be non-empty.
            if (keyData.getBaseKey().mKeyLength != 0)
                keyDataBuilder.append(keyData.getBaseKey().mKeyLength);
            else
                keyDataBuilder.append(Collections.max(keyData.getBaseKey().mToothWidthWithStartList));

            String description = keyData.getDescription();
            // Null, 无 and NULL all count as no description and clear the field, so a recycled row
            // does not keep an older text.
            if(description==null||description.equals("无")||description.equals("NULL")){
                mDescription.setText("");
            }else {
                mDescription.setText(description);
            }
            //设置钥匙的code
            if (bitting != null && !bitting.equals(""))
                keyDataBuilder.append("\n")
                        .append(mContext.getString(R.string.key_data_list_code))
                        .append("\n")
                        .append(bitting);

            // The code block (a newline, the code label, another newline, then the bitting) was
            // added only when the bitting is non-empty. The finished text is shown and also passed
            // to TankApp.d.
            mKeyData.setText(keyDataBuilder.toString());
            TankApp.d(keyDataBuilder.toString());
            mKeyData.setVisibility(View.VISIBLE);
        }
    }
}
