/*
 * Shows each UserInfo of the list as a row with its phone number and reports taps by position
 * through the Onclick given to the constructor. The caller keeps the list, must notify the adapter
 * after setmList or any change, and maps the reported position back to its own list.
 */
package tech.a2m2.tank.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import tech.a2m2.tank.R;
import tech.a2m2.tank.litepal.UserInfo;

/**
 * Lists the accounts bound to the connected machine by phone number; a tap reports the row
 * position to the Onclick passed in.
 */
public class LoginBluetoothListAdapter extends RecyclerView.Adapter<LoginBluetoothListAdapter.ViewHolder> {
    private Context mContext;
    private List<UserInfo> mList;
    private Onclick onclick;

    /**
     * click must not be null, since row taps call it without a check.
     */
    public LoginBluetoothListAdapter(Context context, Onclick click) {
        mContext = context;
        onclick = click;
    }

    /**
     * Stores the list by reference; callers notify the adapter themselves.
     */
    public void setmList(List<UserInfo> mList) {
        this.mList = mList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_bluetooth_list, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only the phone is shown; no other UserInfo field is used here.
        holder.mTvName.setText(mList.get(position).getPhone());
        // Taps are taken by the view with id item, and the position is the one from this bind.
        holder.item.setOnClickListener(v -> onclick.click(position));
    }

    @Override
    public int getItemCount() {
        // There are zero rows until a list is set.
        return mList == null ? 0 : mList.size();
    }

    public interface Onclick {
        void click(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvName;
        LinearLayout item;

        public ViewHolder(View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.tv_name);
            item = itemView.findViewById(R.id.item);
        }
    }
}
