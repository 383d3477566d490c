/*
 * Shows one product from the "shop" extra: a banner that cycles its image, its price, sales count,
 * name, recommendation text and a details image, plus a buy button that forwards the same product
 * to ShopBuyActivity. onCreate finds the views, attaches the buy listener, then fills the views,
 * so shopInfo must be set in initView before initData reads it.
 */
package tech.a2m2.tank.ui.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;

import tech.a2m2.tank.R;
import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.litepal.ShopInfo;
import tech.a2m2.tank.ui.activity.BaseActivity;
import tech.a2m2.tank.utils.GlideUtils;

public class ShopDetailsActivity extends BaseActivity implements OnBannerListener {

    private Banner banner;
    /**
     * Image URLs for the banner; GlideImageLoader casts each entry back to String.
     */
    private ArrayList<String> list_path;
    private TextView mTvShopName;
    private TextView mTvShopRecommend;
    private TextView mTvPrice;
    private TextView mTvShopNumber;
    private TextView mTvService;
    private ImageView mIvDetails;
    private TextView mTvShopBuy;
    private ShopInfo shopInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_details);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        shopInfo = (ShopInfo) getIntent().getSerializableExtra("shop");
        banner = (Banner) findViewById(R.id.banner);
        mTvShopName = (TextView) findViewById(R.id.tv_shop_name);
        mTvShopRecommend = (TextView) findViewById(R.id.tv_shop_recommend);
        mTvPrice     = (TextView) findViewById(R.id.tv_price);
        mTvShopNumber = (TextView) findViewById(R.id.tv_shop_number);
        mIvDetails = (ImageView) findViewById(R.id.iv_details);

        mTvShopBuy  = (TextView) findViewById(R.id.tv_shop_buy);
        mTvService  =(TextView) findViewById(R.id.tv_service);
    }

    private void initListener() {

        //购买商品
        mTvShopBuy.setOnClickListener(view -> {
            Intent intent = new Intent(ShopDetailsActivity.this, ShopBuyActivity.class);
            // Forwarded under the same "shop" key that ShopBuyActivity reads.
            intent.putExtra("shop",shopInfo);
            startActivity(intent);
        });
    }

    private void initData() {
        list_path = new ArrayList<>();
        // The same product image is added four times, so the banner cycles through four identical
        // pages.
        list_path.add(shopInfo.getShopImg());
        list_path.add(shopInfo.getShopImg());
        list_path.add(shopInfo.getShopImg());
        list_path.add(shopInfo.getShopImg());
        banner.setBannerStyle(1);
        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(list_path);
        banner.setBannerAnimation(Transformer.Default);
        // Pages change every 3000 ms while autoplay is on.
        banner.setDelayTime(3000);
        banner.isAutoPlay(true);
        // setOnBannerListener returns the banner, so start() runs only after images, loader,
        // animation and timing are all set.
        banner.setOnBannerListener(this).start();


        mTvPrice.setText("￥"+ shopInfo.getShopPrice());
        mTvShopNumber.setText("销量: " + shopInfo.getShopNumber());
        mTvShopName.setText(shopInfo.getShopName());
        mTvShopRecommend.setText(shopInfo.getShopRecommend());
        GlideUtils.GlideView(mIvDetails, shopInfo.getShopDetails(),this);
    }

    //控件点击事件
    @Override
    public void OnBannerClick(int position) {
        // Clicks only log the page position; nothing navigates.
        TankApp.i("tag","你点了第"+position+"张轮播图");
    }

    /**
     * Being a non-static inner class, each loader holds a reference to the activity; the banner
     * calls it to create and fill each page.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // The cast to String holds because list_path only ever contains strings.
            GlideUtils.GlideView(imageView,(String)path,context);
        }
        @Override
        public ImageView createImageView(Context context) {
            // A plain ImageView with default settings is returned for each page.
            ImageView imageView = new ImageView(context);
            return imageView;
        }
    }
}
