/*
 * Shows one product passed in the intent, lets the user pick a delivery address and a payment
 * channel, then pays through either the Alipay SDK or the WeChat OpenSDK. onCreate fills the views
 * from the product and fetches the user's address list, whose first entry becomes the default
 * address; ShopAddressActivity can replace it through onActivityResult. The buy button asks the
 * server to create an order and keeps the returned ShopOrderInfo in a field that the payment
 * callbacks later fill in. Alipay runs on a worker thread and reports back through mHandler on the
 * main thread, which saves the outcome to the server and opens OrderActivity on success.
 */
package tech.a2m2.tank.ui.shop;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tech.a2m2.tank.R;
import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.http.HTTPAPI;
import tech.a2m2.tank.litepal.AddressInfo;
import tech.a2m2.tank.litepal.ShopInfo;
import tech.a2m2.tank.litepal.ShopOrderInfo;
import tech.a2m2.tank.ui.activity.BaseActivity;
import tech.a2m2.tank.utils.GlideUtils;
import tech.a2m2.tank.utils.PayResult;
import tech.a2m2.tank.utils.SP;

/**
 *购买商品
 */
public class ShopBuyActivity extends BaseActivity {

    private ImageView mIvShopImg;
    private TextView mTvShopName;
    private TextView mTvShopPrice;
    private TextView mTvPrice;
    private TextView mTvBuyPrice;
    private TextView mTvAddress;
    private TextView mTvUserAddress;
    private TextView mTvName;
    private TextView mTvPhone;
    private TextView mTvBuy;
    private RadioButton mWeix;
    private RadioButton mAli;
    /**
     * Product to buy, read from the "shop" extra; every display and order request uses it, so the
     * activity expects that extra to be present.
     */
    private ShopInfo shopInfo;
    private LinearLayout mLyAli;
    private LinearLayout mLyWx;
    /**
     * Request code for ShopAddressActivity; onActivityResult only accepts a result that carries
     * this same code.
     */
    private int ADDRESS = 1;
    /**
     * Stays null until the address list returns at least one entry or an address is picked; the
     * buy button refuses to continue while it is null.
     */
    private AddressInfo addressInfo;
    private SP msp = TankApp.getSP();
    private String payType;//支付类型   1  微信   2   支付宝
    /**
     * Order returned by the create request; the Alipay handler later sets its status and trade
     * fields on this same object before sending it back, so it must be set before the payment
     * result arrives.
     */
    private ShopOrderInfo shopOrderInfo;
    /**
     * Set in getList before any request is made; sent with the address list request and with both
     * order requests.
     */
    private String userId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_buy);
        // The permission request is asynchronous, so the screen is built without waiting for the
        // answer.
        checkPermission();
        // Views must be found before initListener attaches to them and before initData fills them.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        shopInfo = (ShopInfo) getIntent().getSerializableExtra("shop");
        mTvShopPrice = (TextView) findViewById(R.id.tv_shop_price);
        mIvShopImg = (ImageView) findViewById(R.id.iv_shop_img);
        mTvBuyPrice = (TextView) findViewById(R.id.tv_buy_price);
        mTvPrice = (TextView) findViewById(R.id.tv_price);
        mTvShopName = (TextView) findViewById(R.id.tv_shop_name);



        mTvAddress   = (TextView) findViewById(R.id.tv_address);
        mTvName      = (TextView) findViewById(R.id.tv_name);
        mTvPhone     = (TextView) findViewById(R.id.tv_phone);
        mTvUserAddress = (TextView) findViewById(R.id.tv_user_address);
        mTvBuy       = (TextView) findViewById(R.id.tv_shop_buy);
        mWeix        = (RadioButton) findViewById(R.id.weix);
        mAli         = (RadioButton) findViewById(R.id.ali);
        // WeChat is the default choice, so payType becomes "1" unless the Alipay row was tapped.
        mWeix.setChecked(true);

        //支付选择
        mLyAli = (LinearLayout) findViewById(R.id.ly_ali);
        mLyWx = (LinearLayout) findViewById(R.id.ly_wex);
    }

    private void initListener() {
        // The two radio buttons are toggled by hand from their rows, which keeps exactly one of
        // them checked.
        mLyAli.setOnClickListener(view -> {
            mWeix.setChecked(false);
            mAli.setChecked(true);
        });
        mLyWx.setOnClickListener(view -> {
            mWeix.setChecked(true);
            mAli.setChecked(false);
        });

        //地址
        mTvAddress.setOnClickListener(view -> {
            Intent intent = new Intent(ShopBuyActivity.this, ShopAddressActivity.class);
            startActivityForResult(intent,ADDRESS);
        });

        //购买商品
        mTvBuy.setOnClickListener(view -> {
            // Both pay paths send addressInfo.getId(), so an order is never created without an
            // address.
            if (addressInfo==null){
                toast("请选择地址");
                return;
            }

            if(mAli.isChecked()){
                payType = "2";  //支付宝
                TankApp.rxDestroy(HTTPAPI.AliPay(shopInfo,userId,""+addressInfo.getId(),payType))
                        .subscribe(model -> {
                            if (model.isOk()){
                                // Stored before the pay thread starts, so the handler can update
                                // this object when the result comes back.
                                shopOrderInfo = model.getData();

                                // The message field of the response carries the order string that
                                // PayTask.payV2 takes.
                                final String orderInfo = model.getMsg();   // 订单信息

                                Runnable payRunnable = () -> {
                                    PayTask alipay = new PayTask(this);
                                    // payV2 blocks until the Alipay flow ends, which is why it
                                    // runs on its own thread; passing true lets the SDK show its
                                    // loading view.
                                    Map<String, String> result = alipay.payV2(orderInfo, true);
                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    // The result map travels to the main thread through mHandler,
                                    // where toasts, network calls and navigation happen.
                                    mHandler.sendMessage(msg);
                                };

                                // 必须异步调用
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                            }
                        },throwable -> {
                            toast(getString(R.string.auto_key_error_net_comm));
                            throwable.printStackTrace();
                        });
            }else {
                payType = "1";  //微信
                startWeix();
            }

        });
    }

    /**
     * Message code that marks Alipay results in mHandler; any other code is ignored.
     */
    private static final int SDK_PAY_FLAG = 0;

    /**
     * Created during construction on the main thread with no Looper argument, so handleMessage
     * runs on the main thread.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        toast("支付成功");
                        // Status "1" set here is what later decides whether the saved order opens
                        // OrderActivity.
                        shopOrderInfo.setOrderStatus("1");  //成功  1  失败  0

                        try {
                            // The result string is JSON whose "alipay_trade_app_pay_response"
                            // member is read as a string and parsed a second time to reach the
                            // trade fields.
                            JSONObject object = new JSONObject(resultInfo);
                            JSONObject response = new JSONObject( object.getString("alipay_trade_app_pay_response"));
                            shopOrderInfo.setOutTradeNo(response.getString("out_trade_no"));  //商户订单号
                            shopOrderInfo.setTradeNo(response.getString("trade_no"));//支付宝交易凭证号
                            shopOrderInfo.setSellerId(response.getString("seller_id"));//卖家支付宝用户号
                            shopOrderInfo.setTotalAmount(response.getString("total_amount"));//实收金额
                        } catch (JSONException e) {
                            // On a parse failure the trade fields stay unset, but the order is
                            // still saved below with status "1".
                            e.printStackTrace();
                        }

                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        shopOrderInfo.setOrderStatus("0");
                        toast("支付失败");
                    }
                    // Runs for both success and failure, so the server receives the outcome of
                    // every finished attempt.
                    TankApp.rxDestroy(HTTPAPI.AliPaySave(shopOrderInfo))
                            .subscribe(model -> {
                                if (model.isOk()){
                                    shopOrderInfo = model.getData();
                                    // The status is read from the server's returned copy, not the
                                    // local one; only "1" opens the order page and closes this
                                    // screen.
                                    if (shopOrderInfo.getOrderStatus().equals("1")){
                                        Intent intent = new Intent(ShopBuyActivity.this, OrderActivity.class);
                                        intent.putExtra("orderNumber",shopOrderInfo);
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            },throwable -> {
                                throwable.printStackTrace();
                            });
                    break;
                }
                default:
                    break;
            }
        }
    };

    //微信支付
    private void startWeix() {
        /**
         * 微信支付
         */
        TankApp.WXPayEntry = 1;

        // Same create-order request shape as Alipay but with payType "1"; here the message field
        // is a JSON object holding the fields the WeChat request needs.
        TankApp.rxDestroy(HTTPAPI.wex(shopInfo,userId,""+addressInfo.getId(),payType))
                .subscribe(model -> {
                    if(model.isOk()){
                        shopOrderInfo = model.getData();
                        // Nothing in this class receives the WeChat payment result, so the order
                        // number is also kept in shared storage under "shopordernumber" rather
                        // than only in the field.
                        msp.save("shopordernumber",shopOrderInfo.getOrderNumber());
                        String appId = "YOUR_WECHAT_APP_ID";
                        IWXAPI api = WXAPIFactory.createWXAPI(this, appId);
                        // registerApp runs on every purchase, always before sendReq hands the
                        // request to WeChat.
                        api.registerApp(appId);

                        JSONObject object = new JSONObject(model.getMsg());
                        PayReq request = new PayReq();
                        request.appId = object.getString("appid");
                        request.partnerId = object.getString("partnerid");
                        request.prepayId= object.getString("prepayid");
                        // The package field is the fixed "Sign=WXPay" value for app payments
                        // instead of coming from the response.
                        request.packageValue = "Sign=WXPay";
                        request.nonceStr= object.getString("noncestr");
                        request.timeStamp= object.getString("timestamp");
                        request.sign= object.getString("sign");
                        api.sendReq(request);
                    }
                },throwable -> {
                    toast(getString(R.string.auto_key_error_net_comm));
                    throwable.printStackTrace();
                });
    }


    private void initData() {
        // Prices are shown as the getShopPrice string prefixed with the yuan sign; no amount is
        // computed here, since the payment requests send shopInfo itself.
        mTvShopPrice.setText("￥"+ shopInfo.getShopPrice());
        mTvShopName.setText(shopInfo.getShopName());
        mTvPrice.setText("￥"+shopInfo.getShopPrice());
        mTvBuyPrice.setText("实付"+shopInfo.getShopPrice());
        GlideUtils.GlideView(mIvShopImg,shopInfo.getShopImg(),this);
        // Loads the default address after the product fields are filled.
        getList();

    }

    private void checkPermission() {
        // Request code 1 equals ADDRESS numerically, but permission answers arrive through
        // onRequestPermissionsResult, not onActivityResult, so the two never mix.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    //获取地址数据列表
    private void getList() {
       // When no user is logged in, the "userPhoneId" value in SP (0 if missing) is used instead,
       // the login error is shown, and addresses are still fetched with that id.
       if(TankApp.userInfo!=null) {
           userId = "" + TankApp.userInfo.getId();
       }else {
            userId = ""+TankApp.getSP().load("userPhoneId",0);
            toast(getString(R.string.login_error));
       }

        TankApp.rxDestroy(HTTPAPI.getAddressList(userId))
                .subscribe(model -> {
                    if (model.isOk()){
                        // An empty list leaves addressInfo null and the address rows as the layout
                        // defines them, so the user must pick an address through mTvAddress.
                        if (model.getData().size()>0){
                            // The first entry is taken as the default address.
                            addressInfo = model.getData().get(0);
                            mTvUserAddress.setVisibility(View.VISIBLE);
                            mTvName.setVisibility(View.VISIBLE);
                            mTvPhone.setVisibility(View.VISIBLE);
                            mTvName.setText("收货人："+addressInfo.getUserName());
                            mTvUserAddress.setText(addressInfo.getUserAddress());
                            mTvPhone.setText(addressInfo.getUserPhone());
                        }
                    }
                },throwable -> {
                    toast(getString(R.string.auto_key_error_net_comm));
                    throwable.printStackTrace();
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or unrelated results leave the current address untouched.
        if (requestCode == ADDRESS && resultCode == RESULT_OK){
            addressInfo = (AddressInfo) data.getSerializableExtra("address");
            // Unlike the default loaded in getList, a picked address also hides the mTvAddress
            // prompt.
            mTvAddress.setVisibility(View.GONE);
            mTvUserAddress.setVisibility(View.VISIBLE);
            mTvName.setVisibility(View.VISIBLE);
            mTvPhone.setVisibility(View.VISIBLE);
            mTvName.setText("收货人："+addressInfo.getUserName());
            mTvUserAddress.setText(addressInfo.getUserAddress());
            mTvPhone.setText(addressInfo.getUserPhone());
        }
    }
}
