/*
 * Receives the WeChat SDK's payment result and turns it into app actions. onCreate and onNewIntent
 * hand the launching intent to the IWXAPI, which calls back onResp on this activity. When
 * TankApp.WXPayEntry is 2, the result becomes a Message posted on EventBus. Otherwise the shop
 * order number saved in SP is fetched, its status is set from the result, it is saved again, and
 * OrderActivity may be opened. Every branch ends in finish(), except when no order number is
 * stored.
 */
package tech.a2m2.tank.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.http.HTTPAPI;
import tech.a2m2.tank.litepal.ShopOrderInfo;
import tech.a2m2.tank.ui.shop.OrderActivity;
import tech.a2m2.tank.utils.SP;

/**
 * 微信支付
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;
    private SP sp;

    public WXPayEntryActivity() {
        // SP is taken from TankApp when the activity object is constructed, before onCreate, so
        // TankApp.getSP() must already return a usable instance by then.
        this.sp = TankApp.getSP();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);

        api.registerApp(Constants.APP_ID);

        // Dispatches the WeChat callback in the intent to onReq or onResp on this handler; api
        // must be created first, because onNewIntent reuses it.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent() in step with the newest callback delivered
        // to this running instance.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Any response that is not a payment result closes the activity without further action.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if(TankApp.WXPayEntry == 2){
                // Error (-1) and cancel (-2) both map to 9999 and success (0) maps to 10000; any
                // other errCode leaves what at its default of 0.
                Message msg = new Message();
                switch (resp.errCode) {
                    case -1:
                        //支付错误
                        msg.what = 9999;
                        break;
                    case -2:
                        //用户取消
                        msg.what = 9999;
                        break;
                    case 0:
                        //支付成功
                        msg.what = 10000;
                        break;
                }
                // The message is posted before finish(), so EventBus subscribers receive the
                // result even though this activity closes.
                EventBus.getDefault().post(msg);
                finish();
            }else {
                // "0" is the default when no order number was saved; in that case the method
                // returns without calling finish(), so the activity stays open.
                String num = sp.load("shopordernumber", "0");
                if (num.equals("0")) return;

                TankApp.rxDestroy(HTTPAPI.getOrder(num))
                        .subscribe(data1 -> {
                            if (data1.isOk()) {
                                ShopOrderInfo info = data1.getData();
                                // Status starts as "0" and only the success case sets "1", so
                                // error, cancel and any unlisted errCode all save the order with
                                // status "0".
                                info.setOrderStatus("0");
                                switch (resp.errCode) {
                                    case -1:
                                        //支付错误
                                        Toast.makeText(this, "支付错误", Toast.LENGTH_SHORT).show();
                                        break;
                                    case -2:
                                        //用户取消
                                        Toast.makeText(this, "用户取消", Toast.LENGTH_SHORT).show();
                                        break;
                                    case 0:
                                        //支付成功
                                        Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
                                        info.setOrderStatus("1");
                                        break;
                                }
                                // After the order is saved, the branch below opens OrderActivity
                                // with the order when its status is "1" and otherwise just closes.
                                TankApp.rxDestroy(HTTPAPI.AliPaySave(info)).subscribe(data -> {
                                    if (data1.isOk()) {
                                        ShopOrderInfo data1Info = data1.getData();
                                        if (data1Info.getOrderStatus().equals("1")) {
                                            Intent intent = new Intent(this, OrderActivity.class);
                                            // The ShopOrderInfo object itself is put in the extra,
                                            // so it must be Serializable or Parcelable for
                                            // putExtra to accept it.
                                            intent.putExtra("orderNumber", data1Info);
                                            startActivity(intent);
                                            finish();
                                        } else {
                                            finish();
                                        }
                                    } else {
                                        finish();
                                    }
                                }, throwable1 -> {
                                    // A failed save request is only logged, then the activity
                                    // closes, the same as the failed fetch below.
                                    throwable1.printStackTrace();
                                    finish();
                                });
                            } else {
                                finish();
                            }
                        }, throwable1 -> {
                            throwable1.printStackTrace();
                            finish();
                        });
            }
        } else {
            finish();
        }
    }
}
