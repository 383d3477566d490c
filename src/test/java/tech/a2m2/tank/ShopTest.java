/*
 * Walks one logged-in purchase through the shop. It registers a phone, starts Welcome, then
 * follows the started intents into Setting, Shopping and the parts pages. ShopDetails is opened
 * with an item fetched from the server, and that item is bought twice, once through ly_ali and
 * once through ly_wex. next builds each screen from the intent its predecessor started, so the
 * clicks must run in the order written. waitFor pumps the main looper while background replies
 * arrive, and each payment is checked against the server's order records.
 */
package tech.a2m2.tank;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import tech.a2m2.tank.http.HTTPAPI;
import tech.a2m2.tank.litepal.ShopInfo;
import tech.a2m2.tank.ui.activity.MainActivity;
import tech.a2m2.tank.ui.activity.SettingActivity;
import tech.a2m2.tank.ui.shop.OrderActivity;
import tech.a2m2.tank.ui.shop.ShopAddressActivity;
import tech.a2m2.tank.ui.shop.ShopBuyActivity;
import tech.a2m2.tank.ui.shop.ShopDetailsActivity;
import tech.a2m2.tank.ui.shopping.CutterPartsActivity;
import tech.a2m2.tank.ui.shopping.CutterPartsNextActivity;
import tech.a2m2.tank.ui.shopping.ShoppingActivity;
import tech.a2m2.tank.wxapi.WXPayEntryActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shop from the start, logged in; payments come back unpaid. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest extends AppHarness {

    /**
     * Polls up to 300 times with 50 ms sleeps, about 15 seconds in all, idling the main looper
     * each pass so callbacks posted by background replies can run; the final assert fails the test
     * on a timeout.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static <T extends Activity> T next(Activity from, Class<T> c) {
        // getNextStartedActivity removes the intent it returns, so repeated calls on one activity
        // step through what it started, in order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    private static void clickRow(Activity a, int position) {
        RecyclerView rv = a.findViewById(R.id.rv_list);
        // Rows exist only after layout; without it findViewHolderForAdapterPosition returns null.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 800);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void buyFromTheShop() throws Exception {
        // a user registered on the server, logged in as LoginActivity leaves it
        String phone = "13900000017";
        boolean[] registered = {false};
        // The flag is set on any reply, whether or not the registration succeeded.
        HTTPAPI.register(phone, "pw17", RuntimeEnvironment.getApplication()).subscribe(m -> registered[0] = true);
        waitFor(() -> registered[0]);
        TankApp.getSP().save("userPhone", phone);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Activity main = next(welcome, MainActivity.class);
        waitFor(() -> TankApp.userInfo != null);
        // Kept as a string because the server's address and order records hold userId as a string,
        // compared below with equals.
        String userId = "" + TankApp.userInfo.getId();

        // Main -> Setting ly_8 -> Shopping -> cutter parts -> the second part's picture
        main.findViewById(R.id.tv_operation_manual).performClick();
        Activity setting = next(main, SettingActivity.class);
        setting.findViewById(R.id.ly_8).performClick();
        Activity shopping = next(setting, ShoppingActivity.class);
        shopping.findViewById(R.id.ly_1).performClick();
        Activity parts = next(shopping, CutterPartsActivity.class);
        parts.findViewById(R.id.ly_2).performClick();
        Activity partsNext = next(parts, CutterPartsNextActivity.class);
        assertNotNull(((ImageView) partsNext.findViewById(R.id.img)).getDrawable());

        // Nothing opens ShopDetails: it takes the item the server names, as MainActivity fetches it
        ShopInfo[] item = {null};
        HTTPAPI.getShopId("1").subscribe(m -> item[0] = m.getData());
        waitFor(() -> item[0] != null);
        Activity details = Robolectric.buildActivity(ShopDetailsActivity.class,
                new Intent().putExtra("shop", item[0])).setup().get();
        assertEquals("￥60.00", ((TextView) details.findViewById(R.id.tv_price)).getText().toString());
        details.findViewById(R.id.tv_shop_buy).performClick();
        Activity buy = next(details, ShopBuyActivity.class);
        // Cleared so that later reads of buy's started activities see only what the clicks below
        // start.
        shadowOf(buy).clearNextStartedActivities(); // its storage permission request
        buy.findViewById(R.id.tv_shop_buy).performClick();
        // With no address picked, the buy click only shows this toast.
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());

        // an address saved and picked
        buy.findViewById(R.id.tv_address).performClick();
        // Kept so the result can be delivered back against this same request intent.
        Intent forAddress = shadowOf(buy).getNextStartedActivity();
        Activity address = Robolectric.buildActivity(ShopAddressActivity.class, forAddress)
                .setup().get();
        ((EditText) address.findViewById(R.id.ed_name)).setText("Li Lei");
        ((EditText) address.findViewById(R.id.ed_phone)).setText("13700000000");
        ((EditText) address.findViewById(R.id.ed_address)).setText("1 Road, Town");
        address.findViewById(R.id.tv_add).performClick();
        RecyclerView addresses = address.findViewById(R.id.rv_list);
        waitFor(() -> addresses.getAdapter().getItemCount() == 1);
        // The saved address is stored on the server under the logged-in user's id.
        assertEquals(userId, server.addresses().get(0).get("userId"));
        clickRow(address, 0);
        assertTrue(address.isFinishing());
        // Results do not pass between Robolectric activities by themselves, so the picked address
        // is handed to buy as onActivityResult would receive it.
        shadowOf(buy).receiveResult(forAddress, Activity.RESULT_OK, shadowOf(address).getResultIntent());
        assertEquals("收货人：Li Lei", ((TextView) buy.findViewById(R.id.tv_name)).getText().toString());

        // Alipay: an order is made, the stand-in PayTask answers unpaid
        buy.findViewById(R.id.ly_ali).performClick();
        buy.findViewById(R.id.tv_shop_buy).performClick();
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // This user has exactly one order at this point, so findFirst picks it.
        Map<String, Object> aliOrder = server.orders().values().stream()
                .filter(o -> userId.equals(o.get("userId"))).findFirst().get();
        // The test expects an unpaid order to stay at orderStatus "0"; payType is "2" on the
        // ly_ali path and "1" on the ly_wex one below.
        assertEquals("0", aliOrder.get("orderStatus"));
        assertEquals("2", aliOrder.get("payType"));
        assertTrue(!buy.isFinishing());

        // WeChat: an order is made; with no WeChat here sendReq opens nothing
        buy.findViewById(R.id.ly_wex).performClick();
        buy.findViewById(R.id.tv_shop_buy).performClick();
        // The order number is read from shared preferences, where it replaces the default "0" once
        // the order is made.
        waitFor(() -> !TankApp.getSP().load("shopordernumber", "0").equals("0"));
        String wxNumber = TankApp.getSP().load("shopordernumber", "0");
        assertEquals("1", server.orders().get(wxNumber).get("payType"));
        assertNull(shadowOf(buy).getNextStartedActivity());

        // what WeChat hands back when the payment is not made: WXPayEntryActivity records it unpaid
        PayResp resp = new PayResp();
        // A cancelled payment is the unpaid case the entry activity is tested on.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = buy.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = new Bundle();
        // The token marks the bundle as an SDK message; toBundle then adds the response fields to
        // it.
        args.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        resp.toBundle(args.bundle);
        // send starts an activity for the target package and class; that intent is taken from
        // buy's started activities to build the entry screen.
        MMessageActV2.send(buy, args);
        Activity entry = Robolectric.buildActivity(WXPayEntryActivity.class,
                shadowOf(buy).getNextStartedActivity()).setup().get();
        // The entry screen finishes itself once it has handled the response.
        waitFor(entry::isFinishing);
        assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
        assertEquals("0", server.orders().get(wxNumber).get("orderStatus"));

        // the orders listed, newest first (OrderActivity opens only after a paid order)
        Activity list = Robolectric.buildActivity(OrderActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_list);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        TextView number = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_number);
        // Row 0 carries the ly_wex order number, the later of the two orders, which shows the list
        // runs newest first.
        assertEquals("订单编号：" + wxNumber, number.getText().toString());
    }
}
