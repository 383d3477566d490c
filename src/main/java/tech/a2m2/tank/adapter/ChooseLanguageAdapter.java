/*
 * Shows the available languages as a list of images and reports a tapped row's position to the
 * listener set with setOnClickListener. The list comes from setList and must be set before the
 * adapter is attached, since getItemCount reads it without a null check.
 */
package tech.a2m2.tank.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import tech.a2m2.tank.R;
import tech.a2m2.tank.javabean.ChooseLanguageInfo;

public class ChooseLanguageAdapter extends RecyclerView.Adapter<ChooseLanguageAdapter.MyViewHolder> {
    private Context mContext;
    private List<ChooseLanguageInfo> mList;

    public void setOnClickListener(OnItemClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    private OnItemClickListener mOnClickListener;

    public ChooseLanguageAdapter(Context context) {
        mContext = context;
    }

    public void setList(List<ChooseLanguageInfo> list) {
        mList = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_choose_language, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // The row shows the Drawable returned by getLanguage, not text.
        holder.tv.setImageDrawable(mList.get(position).getLanguage());
        // The listener is checked on each tap, so it can be set after binding and still take
        // effect.
        holder.itemView.setOnClickListener(v -> {
            if (mOnClickListener != null)
                mOnClickListener.onClick(position);
        });
    }

    @Override
    public int getItemCount() {
        // Throws if setList was never called, because mList is read without a null check.
        return mList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView tv;

        MyViewHolder(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.iv_img);
        }
    }
}
