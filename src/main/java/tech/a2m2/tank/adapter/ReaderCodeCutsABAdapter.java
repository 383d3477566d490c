/*
 * Shows one row of cut values as tappable cells, with one cell highlighted. The caller sets the
 * values and the selected index; a tap moves the highlight, tells the listener, then redraws every
 * cell so that only one cell carries the selected background.
 */
package tech.a2m2.tank.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tech.a2m2.tank.R;

/**
 * One row of cut cells of an A/B decoder key; inputType is the selected cell. A tap selects the
 * cell and reports its position.
 */
public class ReaderCodeCutsABAdapter extends RecyclerView.Adapter<ReaderCodeCutsABAdapter.MyViewHolder> {
    private String[] strings;
    private Context mContext;
    private OnItemClickListener mOnClickListener;
    /**
     * Index into strings. It starts at 0, so the first cell is highlighted until setInputType is
     * called; a value outside 0 to length-1 leaves no cell highlighted.
     */
    private int inputType;

    public ReaderCodeCutsABAdapter(Context context) {
        this.mContext = context;
    }

    public void setOnClickListener(OnItemClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    /**
     * Replaces the cell values without notifying; the caller refreshes the adapter.
     */
    public void setStrings(String[] strings) {
        this.strings = strings;
    }

    public void setInputType(int inputType) {
        // No refresh is done here; the new highlight appears on the next bind.
        this.inputType = inputType;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_reader_code_cuts_rv, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Only the tv cell of the shared item layout is used here.
        holder.tv1.setVisibility(View.GONE);
        holder.tv.setVisibility(View.VISIBLE);
        holder.tv.setText(strings[position]);
        // reade_code_sp1 marks the selected cell and reade_code_sp marks the rest; both branches
        // set a background because holders are recycled.
        if (position == inputType) {
            holder.tv.setBackground(mContext.getDrawable(R.drawable.reade_code_sp1));
        } else {
            holder.tv.setBackground(mContext.getDrawable(R.drawable.reade_code_sp));
        }
        holder.tv.setOnClickListener(v -> {
            // The selection is set before the listener runs, so the listener sees the tapped cell
            // already selected.
            inputType = position;
            // The listener runs before the refresh, so a selection it moves with setInputType is
            // the one drawn.
            if (mOnClickListener != null)
                mOnClickListener.onClick(position);
            // A full refresh is needed so the cell selected before loses its highlight, not only
            // so the tapped cell gains it.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        // With no values set, the row is empty.
        return strings == null ? 0 : strings.length;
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
