/*
 * Binds KeyListInfo records to adapter_setting_keycode_iteam rows, filling the key name, series,
 * getIsn, cuts and getEnnote text views held by the static VH holder. Taps on layout_item go to
 * the IOnIteamClickListener, along with the tapped view and the position, when a listener is set.
 */
package tech.a2m2.tank.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tech.a2m2.tank.R;
import tech.a2m2.tank.litepal.KeyListInfo;

public class SettingKeyListAdapter extends
        RecyclerView.Adapter<SettingKeyListAdapter.VH> {

    /**
     * Starts empty; getItemCount reads its size directly, so setmList must be given a non-null
     * list.
     */
    private List<KeyListInfo> mList = new ArrayList<KeyListInfo>();
    private IOnIteamClickListener listener;

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater comes from the parent's context because this adapter holds no Context of
        // its own.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.adapter_setting_keycode_iteam, parent, false);
        VH vh = new VH(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(VH holder, final int position) {
        KeyListInfo data = mList.get(position);
        // A null entry returns early, so its row's views are neither filled nor given a click
        // listener on this bind.
        if (data == null)
            return;

        holder.txtv_series.setText(data.getSeries());
        // txtv_ins shows the getIsn value and txtv_other_info shows the getEnnote value.
        holder.txtv_ins.setText(data.getIsn());
        holder.txtv_cuts.setText(data.getCuts());
        holder.txtv_other_info.setText(data.getEnnote());
        holder.mTvKeyName.setText(data.getKeyname());


        // The listener is checked when the tap happens, so it may be set or replaced after rows
        // are bound.
        holder.layout_item.setOnClickListener(view -> {
            if (listener != null)
                listener.onIteamClick(view, position);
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

    /**
     * Static, so holders keep no reference to the adapter; the casts require these ids to be a
     * LinearLayout and TextViews in the inflated layout.
     */
    public static class VH extends RecyclerView.ViewHolder {

        public LinearLayout layout_item;
        public TextView txtv_series;
        public TextView txtv_ins;
        public TextView txtv_cuts;
        public TextView txtv_other_info;
        public TextView mTvKeyName;

        public VH(View view) {
            super(view);
            layout_item = (LinearLayout) view.findViewById(R.id.layout_item);
            mTvKeyName = (TextView) view.findViewById(R.id.txtv_key_name);
            txtv_series = (TextView) view.findViewById(R.id.txtv_series);
            txtv_ins = (TextView) view.findViewById(R.id.txtv_ins);
            txtv_cuts = (TextView) view.findViewById(R.id.txtv_cuts);
            txtv_other_info = (TextView) view.findViewById(R.id.txtv_other_info);

        }
    }

    public void setListener(IOnIteamClickListener listener) {
        this.listener = listener;
    }

    public interface IOnIteamClickListener {
        void onIteamClick(View view, int position);
    }
}
