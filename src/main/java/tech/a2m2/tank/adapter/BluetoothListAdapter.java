/*
 * Lists Bluetooth devices in a RecyclerView, one row per device with its name and address, and
 * passes the tapped row's position to the Onclick callback given at construction. The list is
 * supplied through setmList; until then the item count is zero.
 */
package tech.a2m2.tank.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import tech.a2m2.tank.R;

public class BluetoothListAdapter extends RecyclerView.Adapter<BluetoothListAdapter.ViewHolder> {
    private Context mContext;
    private List<BluetoothDevice> mList;

    public List<BluetoothDevice> getmList() {
        return mList;
    }

    /**
     * Only replaces the reference; callers must notify the adapter themselves before rows refresh.
     */
    public void setmList(List<BluetoothDevice> mList) {
        this.mList = mList;
    }

    private Onclick onclick;

    public BluetoothListAdapter(Context context, Onclick click) {
        mContext = context;
        onclick = click;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_bluetooth_list, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.showData(mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setmList is called.
        return mList == null ? 0 : mList.size();
    }

    public interface Onclick {
        void click(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.tv_name);
            item = itemView.findViewById(R.id.item);
        }

        TextView mTvName;
        LinearLayout item;

        public void showData(final BluetoothDevice d, final int position) {
            // show the device name and address
            mTvName.setText(mContext.getString(R.string.bluetooth_fragment_text3) + "\uff1a\n" + d.getName() + "\n"
                    + mContext.getString(R.string.bluetooth_fragment_text4) + "\uff1a\n"
                    + d.getAddress() + "\n");
            // Passes on the position captured at bind time; onclick is called without a null
            // check, so the constructor must receive a non-null callback.
            item.setOnClickListener(v -> onclick.click(position));
        }
    }

}
