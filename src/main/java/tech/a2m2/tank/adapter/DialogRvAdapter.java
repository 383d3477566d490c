/*
 * Backs the list dialog's RecyclerView. setmList supplies the strings, each one is bound into
 * item_machine_list's text view, and a tap calls the OnItemClickListener with the row position.
 * The list is shared with the caller, who must call a notify method after changing it.
 */
package tech.a2m2.tank.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import tech.a2m2.tank.R;

/**
 * One text row per string of the list dialog; a tap reports the row position.
 */
public class DialogRvAdapter extends RecyclerView.Adapter<DialogRvAdapter.MyViewHolder> {
    private Context mContext;
    private List<String> mList;
    private OnItemClickListener mOnClickListener;

    public DialogRvAdapter(Context context) {
        // The context is used only to inflate rows.
        mContext = context;
    }

    public void setOnClickListener(OnItemClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    /**
     * Stores the list by reference; callers notify the adapter themselves.
     */
    public void setmList(List<String> mList) {
        this.mList = mList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_machine_list, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Only reached when getItemCount is above zero, so mList is not null here.
        holder.tv.setText(mList.get(position));
        // The position captured here is the one from this row's last bind.
        holder.itemView.setOnClickListener(v -> {
            // With no listener set, taps do nothing.
            if (mOnClickListener != null)
                mOnClickListener.onClick(position);
        });
    }

    @Override
    public int getItemCount() {
        // A null list, before setmList is called, gives an empty dialog.
        return mList == null ? 0 : mList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv;

        MyViewHolder(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.text);
        }
    }
}
