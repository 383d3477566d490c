/*
 * Lists stored AddressInfo entries, one row each with name, address and phone, and reports taps
 * through the click callback. Data comes in through setmList, and the count is 0 while the list is
 * null.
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
import tech.a2m2.tank.litepal.AddressInfo;

/**
 * 地址列表
 */
public class ShopAddressListAdapter extends RecyclerView.Adapter<ShopAddressListAdapter.ViewHolder> {

    private Context mContext;
    private List<AddressInfo> mList;

    /**
     * Called on every row tap without a null check, so setClick must run before any row can be
     * clicked.
     */
    private click mClick;

    public interface click {
        void click(int position);
    }

    public void setClick(click click) {
        this.mClick = click;
    }

    public ShopAddressListAdapter(Context context) {
        mContext = context;
    }

    public List<AddressInfo> getmList() {
        return mList;
    }

    public void setmList(List<AddressInfo> mList) {
        // Replaces the list reference without a refresh, so the caller must notify the
        // RecyclerView afterwards.
        this.mList = mList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_shop_address_list, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        // The click listener is reset on every bind, so a recycled row reports its new position i
        // rather than an old one.
        viewHolder.itemView.setOnClickListener(view -> mClick.click(i));
        viewHolder.showData(mList.get(i));
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mTvName, mTvAddress, mTvPhone;

        public ViewHolder(View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.tv_name);
            mTvPhone = itemView.findViewById(R.id.tv_phone);
            mTvAddress = itemView.findViewById(R.id.tv_address);
        }

        public void showData(AddressInfo data) {
            mTvName.setText(data.getUserName());
            mTvAddress.setText(data.getUserAddress());
            mTvPhone.setText(data.getUserPhone());
        }
    }
}
