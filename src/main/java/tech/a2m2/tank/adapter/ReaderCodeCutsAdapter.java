/*
 * Presents a set of selectable code cells in item_reader_code_cuts_rv, one for each string in
 * strings. Each cell is drawn in one of two text views, chosen by the entry at the same index of
 * the parallel mType array. inputType holds the selected position: that cell gets the
 * reade_code_sp1 background and every other cell gets reade_code_sp. Tapping a cell sets
 * inputType, rebinds all cells with notifyDataSetChanged, and then reports the position to the
 * OnItemClickListener.
 */
package tech.a2m2.tank.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tech.a2m2.tank.R;
import tech.a2m2.tank.javabean.ReadCodeInfo;

public class ReaderCodeCutsAdapter extends RecyclerView.Adapter<ReaderCodeCutsAdapter.MyViewHolder> {
    private String[] strings;
    private Context mContext;
    private OnItemClickListener mOnClickListener;
    /**
     * Index of the highlighted cell; setIcon resets it to 0, so the first cell starts out
     * selected.
     */
    private int inputType;
    private ReadCodeInfo readCodeInfo;
    private String[] mType;

    public void setOnClickListener(OnItemClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    /**
     * strings and mType are read at the same index, so type must be at least as long as data. Call
     * this before the list is laid out, because both getItemCount and binding use these arrays.
     */
    public void setIcon(String[] data, String[] type) {
        this.strings = data;
        this.mType = type;
        inputType = 0;
    }

    public void setStrings(String[] strings) {
        this.strings = strings;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public ReaderCodeCutsAdapter(Context context, ReadCodeInfo data) {
        this.mContext = context;
        this.readCodeInfo = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_reader_code_cuts_rv, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // A type that contains "0" anywhere shows tv and hides tv1; any other type shows tv1
        // instead.
        if (mType[position].contains("0")) {
            holder.tv.setVisibility(View.VISIBLE);
            holder.tv1.setVisibility(View.GONE);
            holder.tv.setText(strings[position]);
            if (position == inputType) {
                holder.tv.setBackground(mContext.getDrawable(R.drawable.reade_code_sp1));
            }else {
                holder.tv.setBackground(mContext.getDrawable(R.drawable.reade_code_sp));
            }
        } else {
            holder.tv1.setVisibility(View.VISIBLE);
            holder.tv.setVisibility(View.GONE);
            holder.tv1.setText(strings[position]);
            if (position == inputType) {
                holder.tv1.setBackground(mContext.getDrawable(R.drawable.reade_code_sp1));
            }else {
                holder.tv1.setBackground(mContext.getDrawable(R.drawable.reade_code_sp));
            }
        }
        // Taps on tv do nothing unless a listener is set, so selection cannot move through this
        // view before setOnClickListener is called.
        holder.tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    // For keys whose id is "158" or "159", taps on position 6 are ignored and the
                    // selection stays where it was.
                    if ((readCodeInfo.getKeyId().equals("158") || readCodeInfo.getKeyId().equals("159")) && position == 6) {
                        return;
                    }
                    inputType = position;
                    // Rebinding every cell clears the old highlight and draws the new one before
                    // the listener is told.
                    notifyDataSetChanged();//刷新
                    mOnClickListener.onClick(position);
                }
            }
        });
        holder.tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A cell whose text is "?" cannot be selected; this check runs even when no
                // listener is set.
                if (strings[position].equals("?")) {
                    return;
                }
                if (mOnClickListener != null) {
                    inputType = position;
                    notifyDataSetChanged();//刷新
                    mOnClickListener.onClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return strings.length;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv;
        TextView tv1;

        MyViewHolder(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv);
            tv1 = itemView.findViewById(R.id.tv1);
        }
    }
}
