/*
 * Displays ShopOrderInfo records as item_order_list rows. Each row shows a prefixed order number,
 * a product image loaded through GlideUtils, the product name and the paid amount. The ViewHolder
 * looks up its four views once, and showData fills them on each bind. Taps report the row position
 * to the click callback set through setClick.
 */
package tech.a2m2.tank.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import tech.a2m2.tank.R;
import tech.a2m2.tank.litepal.ShopOrderInfo;
import tech.a2m2.tank.utils.GlideUtils;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.ViewHolder> {
    private List<ShopOrderInfo> mList;
    private Context mContext;
    /**
     * Not set by the constructor; setClick must be called before any row is tapped.
     */
    private click mClick;

    public void setClick(click mClick) {
        this.mClick = mClick;
    }

    public OrderListAdapter(Context context) {
        this.mContext = context;
    }

    public List<ShopOrderInfo> getmList() {
        return mList;
    }

    public void setmList(List<ShopOrderInfo> mList) {
        this.mList = mList;
    }

    @NonNull
    @Override
    public OrderListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new OrderListAdapter.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_order_list,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(@NonNull OrderListAdapter.ViewHolder viewHolder, int i) {
        // The listener is attached before showData runs, and the lambda captures the position at
        // bind time.
        viewHolder.itemView.setOnClickListener(view -> mClick.click(i));
        viewHolder.showData(mList.get(i));
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public interface click{
        void click(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView mTvNumber;
        ImageView mIvShopImg;
        TextView mTvShopName;
        TextView mTvPrice;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvNumber = itemView.findViewById(R.id.tv_number);
            mIvShopImg = itemView.findViewById(R.id.iv_shop_img);
            mTvShopName = itemView.findViewById(R.id.tv_shop_name);
            mTvPrice = itemView.findViewById(R.id.tv_price);
        }

        public void showData(ShopOrderInfo data){
            // The order number follows the literal prefix directly, with no separator added.
            mTvNumber.setText("订单编号："+data.getOrderNumber());
            // The getShopImg value and the adapter's context are passed to GlideUtils.GlideView
            // together with the target ImageView.
            GlideUtils.GlideView(mIvShopImg,data.getShopImg(),mContext);
            mTvShopName.setText(data.getShopName());
            mTvPrice.setText(data.getOrderPayNumber());
        }
    }
}
