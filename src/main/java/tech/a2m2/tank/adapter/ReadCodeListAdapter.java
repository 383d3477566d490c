/*
 * Shows ReadCodeInfo entries as single-text item_read_code_list rows, displaying each key name in
 * upper case. Row taps are reported by position to a callback set with setClick.
 */
package tech.a2m2.tank.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import tech.a2m2.tank.R;
import tech.a2m2.tank.javabean.ReadCodeInfo;

public class ReadCodeListAdapter extends RecyclerView.Adapter<ReadCodeListAdapter.ViewHolder> {
    private List<ReadCodeInfo> mList;
    private Context mContext;
    /**
     * Assigned only by setClick, which must be called before any row is tapped.
     */
    private click mClick;

    public void setClick(click mClick) {
        this.mClick = mClick;
    }

    public ReadCodeListAdapter(Context context) {
        this.mContext = context;
    }

    public List<ReadCodeInfo> getmList() {
        return mList;
    }

    public void setmList(List<ReadCodeInfo> mList) {
        this.mList = mList;
    }

    @NonNull
    @Override
    public ReadCodeListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ReadCodeListAdapter.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_read_code_list,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(@NonNull ReadCodeListAdapter.ViewHolder viewHolder, int i) {
        viewHolder.itemView.setOnClickListener(view -> mClick.click(i));
        viewHolder.showData(mList.get(i));
    }

    @Override
    public int getItemCount() {
        // A list never supplied through setmList counts as zero rows.
        return mList == null ? 0 : mList.size();
    }

    public interface click{
        void click(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private TextView mTv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mTv = itemView.findViewById(R.id.tv);
        }

        public void showData(ReadCodeInfo data){
            // toUpperCase without a locale uses the default locale's rules, and getKeyName must
            // return a non-null string here.
            mTv.setText(data.getKeyName().toUpperCase());
        }
    }
}
