/*
 * Shows ShopInfo products as rows with an image, a name and a sales count, and reports the tapped
 * position through the click callback. The list given to setmList is read on each bind, and a null
 * list counts as empty.
 */
package tech.a2m2.tank.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import tech.a2m2.tank.R;
import tech.a2m2.tank.litepal.ShopInfo;
import tech.a2m2.tank.utils.GlideUtils;

/**
 * 商品列表
 */
public class ShopListAdapter extends RecyclerView.Adapter<ShopListAdapter.ViewHolder> {

    private Context mContext;
    private List<ShopInfo> mList;

    /**
     * Invoked without a null check on every tap, so setClick must be called before rows become
     * clickable.
     */
    private click mClick;

    public interface click {
        void click(int position);
    }

    public void setClick(click click) {
        this.mClick = click;
    }

    public ShopListAdapter(Context context) {
        mContext = context;
    }

    public List<ShopInfo> getmList() {
        return mList;
    }

    public void setmList(List<ShopInfo> mList) {
        this.mList = mList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_shop_list, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        // Set again on every bind so a recycled row always reports the position it was last bound
        // to.
        viewHolder.itemView.setOnClickListener(view -> mClick.click(i));
        viewHolder.showData(mList.get(i));
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView mIvImgView;
        private TextView mTv, mTvNum;

        public ViewHolder(View itemView) {
            super(itemView);
            mIvImgView = itemView.findViewById(R.id.iv_shop_img);
            mTv = itemView.findViewById(R.id.tv_shop_name);
            mTvNum = itemView.findViewById(R.id.tv_sale);
        }

        public void showData(ShopInfo data) {
            mTv.setText(data.getShopName());
            // The count is prefixed with the literal label 销量: , so a shop number of 12 shows as
            // "销量: 12".
            mTvNum.setText("销量: " + data.getShopNumber());
            // The product image is loaded through GlideUtils.GlideView from the shop image value,
            // using the adapter's context.
            GlideUtils.GlideView(mIvImgView, data.getShopImg(), mContext);
        }
    }
}
