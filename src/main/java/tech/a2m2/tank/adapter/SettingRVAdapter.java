/*
 * Shows a fixed menu of rows, each an icon with a label, built from two parallel arrays of
 * resource ids, and reports the tapped index through OnItemClickListener. The row count comes from
 * the drawable array, so the text array must be at least as long. When isNeedBg is set, one
 * background resource is placed behind every icon.
 */
package tech.a2m2.tank.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tech.a2m2.tank.R;

public class SettingRVAdapter extends RecyclerView.Adapter<SettingRVAdapter.MyViewHolder> {


    private Context mContext;
    private int[] mDrawableId;
    private final int mBgResourceId;
    private int[] mTextId;

    //创建监听
    private OnItemClickListener mOnClickListener;
    private boolean isNeedBg;


    //点击按钮的监听
    public void setOnClickListener(OnItemClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    /**
     * Swaps both arrays without notifying the RecyclerView, so the caller must request a refresh.
     * Both arrays must still line up index by index.
     */
    public void setList(int[] drawableId, int[] textId) {
        this.mDrawableId = drawableId;
        this.mTextId = textId;
    }


    // 构造函数
    public SettingRVAdapter(Context context, int[] drawableId, int[] textId, boolean isNeedBg, int bgResourceId) {
        mDrawableId = drawableId;
        this.isNeedBg = isNeedBg;
        mBgResourceId = bgResourceId;
        this.mTextId = textId;
        mContext = context;
    }

    // 作用：创建ViewHolder，然后加载子布局
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // Inflated against the parent without attaching it, so the row's layout params come from
        // viewGroup.
        return new MyViewHolder
                (LayoutInflater.from
                        (mContext).inflate(R.layout.item_setting_list,
                                viewGroup, false));

    }

    // 作用：适配器和数据绑定
    @Override
    public void onBindViewHolder(final MyViewHolder viewHolder, final int i) {
        viewHolder.iv.setImageResource(mDrawableId[i]);
        viewHolder.tv.setText(mTextId[i]);

        // The listener field is read at click time, so a listener set after binding still gets
        // clicks, with the index this row was bound to.
        viewHolder.itemView.setOnClickListener((v) -> {
            if (mOnClickListener != null)
                mOnClickListener.onClick(i);

        });

    }


    // 作用:RecyclerView中Item条目个数
    @Override
    public int getItemCount() {
        return mDrawableId.length;
    }


    /**
     * Non-static so the constructor can read isNeedBg and mBgResourceId. Setting the background
     * once per holder is enough because both values are only assigned in the adapter's
     * constructor.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView iv;
        TextView tv;

        // 作用：绑定
        MyViewHolder(View itemView) {
            super(itemView);
            iv = (ImageView) itemView
                    .findViewById(R.id.setting_list_iv);
            tv = (TextView) itemView
                    .findViewById(R.id.setting_list_tv);

            if (isNeedBg) {
                iv.setBackgroundResource(mBgResourceId);
            }
        }
    }

}
