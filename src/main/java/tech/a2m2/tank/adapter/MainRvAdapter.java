/*
 * Shows the main feature grid: each row pairs an icon drawable with a string resource for its
 * label and reports taps by position. setOnClickListener must supply both arrays before the list
 * is laid out, because getItemCount reads mIcon.length, and mIconName must be at least as long as
 * mIcon. The label width is set once for each holder from the screen height.
 */
package tech.a2m2.tank.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tech.a2m2.tank.R;
import tech.a2m2.tank.utils.PhoneUtils;

//功能图标列表
public class MainRvAdapter extends RecyclerView.Adapter<MainRvAdapter.MyViewHolder> {
    private Context mContext;

    public MainRvAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Parallel arrays of resource ids, indexed by adapter position: mIcon holds drawables and
     * mIconName holds strings.
     */
    private int[] mIcon, mIconName;
    private OnItemClickListener mOnClickListener;

    public void setOnClickListener(OnItemClickListener onClickListener, int[] mIcon, int[] mIconName) {
        mOnClickListener = onClickListener;
        this.mIcon = mIcon;
        this.mIconName = mIconName;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder myViewHolder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_main_rv, parent, false));
        initView(myViewHolder);
        return myViewHolder;
    }

    private void initView(MyViewHolder holder) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.tv.getLayoutParams();
        // Heights 2150, 1344 and 1491 pick the widths dp_83, dp_95 and dp_110; any other height
        // keeps the layout width.
        int height = PhoneUtils.getHeight();
        if (height == 2150) {
            layoutParams.width = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_83);
            holder.tv.setLayoutParams(layoutParams);
        } else if (height == 1344) {
            layoutParams.width = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_95);
            holder.tv.setLayoutParams(layoutParams);
        } else if (height == 1491) {
            layoutParams.width = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_110);
            holder.tv.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        holder.iv.setImageResource(mIcon[position]);
        // setText with an int treats it as a string resource id, not as a number to print.
        holder.tv.setText(mIconName[position]);
        holder.itemView.setOnClickListener(v -> {
            // The listener is optional, and rows ignore taps until one is set.
            if (mOnClickListener != null) {
                mOnClickListener.onClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mIcon.length;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView iv;
        TextView tv;

        MyViewHolder(View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.iv);
            tv = itemView.findViewById(R.id.tv);
        }
    }

}
