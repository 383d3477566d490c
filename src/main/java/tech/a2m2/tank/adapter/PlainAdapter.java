package tech.a2m2.tank.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tech.a2m2.tank.R;

/**
 * Grid of icons with their names for the plain / milling choice; a tap reports the position.
 */
public class PlainAdapter extends RecyclerView.Adapter<PlainAdapter.MyViewHolder> {
    private Context mContext;
    private int[] mIcon, mIconName;
    private OnItemClickListener mOnClickListener;

    public PlainAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * mIcon (drawables) and mIconName (strings) are parallel arrays indexed by position; no
     * refresh is done here.
     */
    public void setOnClickListener(OnItemClickListener onClickListener, int[] mIcon, int[] mIconName) {
        mOnClickListener = onClickListener;
        this.mIcon = mIcon;
        this.mIconName = mIconName;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_main_rv, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        holder.iv.setImageResource(mIcon[position]);
        holder.tv.setText(mIconName[position]);
        holder.itemView.setOnClickListener(v -> {
            if (mOnClickListener != null) {
                mOnClickListener.onClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mIcon == null ? 0 : mIcon.length;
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
