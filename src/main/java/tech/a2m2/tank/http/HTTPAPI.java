/*
 * Holds two Retrofit service proxies, API and WebApi, built from one Retrofit instance against the
 * server address, and wraps every API call so screens only need to subscribe. Each wrapper
 * collects its arguments into a form map, adding the stored phone for user-scoped calls, then
 * passes the call to toMain, which runs it on the io scheduler and delivers results on the main
 * thread. init must run before any wrapper or getWebApi, and again whenever TankApp's address
 * changes, because the proxies keep the base URL they were built with.
 */
package tech.a2m2.tank.http;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.javabean.KeyData;
import tech.a2m2.tank.litepal.HistorySQL;
import tech.a2m2.tank.litepal.ShopInfo;
import tech.a2m2.tank.litepal.ShopOrderInfo;
import tech.a2m2.tank.model.AddressModel;
import tech.a2m2.tank.model.BaseModel;
import tech.a2m2.tank.model.CollectModel;
import tech.a2m2.tank.model.HistoryModel;
import tech.a2m2.tank.model.InfoListModel;
import tech.a2m2.tank.model.InfoModel;
import tech.a2m2.tank.model.KeyDataModel;
import tech.a2m2.tank.model.MyKeyDataModel;
import tech.a2m2.tank.model.OrderListModel;
import tech.a2m2.tank.model.ShopIdModel;
import tech.a2m2.tank.model.ShopOrderInfoModel;
import tech.a2m2.tank.model.UpgradeLogModel;
import tech.a2m2.tank.model.VerModel;
import tech.a2m2.tank.model.WelcomeModel;

/**
 * Static entry to the app server's API: each wrapper builds the form fields from its arguments
 * (and the logged-in phone, SP "userPhone") and returns the request run on the io scheduler with
 * its result delivered on the main thread.
 */
public class HTTPAPI {

    /**
     * Null until init; every wrapper dereferences sApi, so a call made before init throws
     * NullPointerException.
     */
    private static API sApi;
    private static WebApi sWebApi;

    /**
     * (Re)builds the clients against the current server address, TankApp.getUrl().
     */
    public static void init() {
        // The base URL is host, port 2512, path /app/; relative endpoint paths resolve under it,
        // so WebApi's web/getCarModel becomes host:2512/app/web/getCarModel.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://" + TankApp.getUrl() + ":2512/app/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        // Both interfaces come from the same Retrofit instance, so they share its Gson converter
        // and RxJava2 call adapter.
        sApi = retrofit.create(API.class);
        sWebApi = retrofit.create(WebApi.class);
    }

    /**
     * The key look-up API; callers choose the schedulers themselves.
     */
    public static WebApi getWebApi(Context context) {
        // Returns null before init.
        return sWebApi;
    }

    private static <T> Observable<T> toMain(Observable<T> observable) {
        // subscribeOn puts the network call on the io pool, and observeOn moves onNext, onError
        // and onComplete to the main thread, so callbacks such as RxConsumer's can update views.
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private static String userPhone() {
        // "0" is returned when no phone is stored, so user-scoped calls then send phone=0.
        return TankApp.getSP().load("userPhone", "0");
    }

    /**
     * A form map built with the logged-in phone.
     */
    private static Map<String, String> phoneMap() {
        // A new map is built on every call, so wrappers can add fields without affecting one
        // another.
        Map<String, String> map = new HashMap<>();
        map.put("phone", userPhone());
        return map;
    }

    /**
     * Retrofit rejects null field values, so absent arguments are left out of the form.
     */
    private static void put(Map<String, String> map, String key, String value) {
        // A null value drops the key entirely instead of sending an empty string, so the server
        // sees the field as missing.
        if (value != null) {
            map.put(key, value);
        }
    }

    // Updates the logged-in user's password, Bluetooth device or machine version; null arguments
    // are not sent.
    public static Observable<BaseModel> update(String pwd, String bluetoothName, String bluetoothAddress,
                                               String version, String pcb, String jg) {
        // Only the fields given are added; for example, update(null, name, address, null, null,
        // null) sends only phone, bluetoothName and bluetoothAddress.
        Map<String, String> map = phoneMap();
        put(map, "pwd", pwd);
        put(map, "bluetoothName", bluetoothName);
        put(map, "bluetoothAddress", bluetoothAddress);
        put(map, "version", version);
        put(map, "pcb", pcb);
        put(map, "jg", jg);
        return toMain(sApi.update(map));
    }

    public static Observable<BaseModel> register(String phone, String pwd, Context context) {
        // Uses the phone passed in rather than the stored userPhone; the same holds for login.
        Map<String, String> map = new HashMap<>();
        put(map, "phone", phone);
        put(map, "pwd", pwd);
        return toMain(sApi.register(map));
    }

    public static Observable<BaseModel> login(String phone, String pwd, Context context) {
        Map<String, String> map = new HashMap<>();
        put(map, "phone", phone);
        put(map, "pwd", pwd);
        return toMain(sApi.login(map));
    }

    public static Observable<BaseModel> sendEmail(String email, String title, String content) {
        Map<String, String> map = new HashMap<>();
        put(map, "email", email);
        put(map, "title", title);
        put(map, "content", content);
        return toMain(sApi.sendEmail(map));
    }

    public static Observable<VerModel> getVer() {
        // Only the stored phone is sent.
        return toMain(sApi.getVer(phoneMap()));
    }

    public static Observable<WelcomeModel> getWelcome(String ver) {
        Map<String, String> map = new HashMap<>();
        put(map, "ver", ver);
        return toMain(sApi.getWelcome(map));
    }

    public static Observable<InfoModel> getInfo() {
        return toMain(sApi.getInfo(phoneMap()));
    }

    // Users bound to the machine with this Bluetooth name.
    public static Observable<InfoListModel> getInfoList(String bluetoothName) {
        Map<String, String> map = new HashMap<>();
        put(map, "bluetoothName", bluetoothName);
        return toMain(sApi.getInfoList(map));
    }

    public static Observable<ShopIdModel> getShopId(String id) {
        Map<String, String> map = new HashMap<>();
        put(map, "id", id);
        return toMain(sApi.getShopId(map));
    }

    // Creates an Alipay order; the reply's msg is the order string for PayTask.
    public static Observable<ShopOrderInfoModel> AliPay(ShopInfo shopInfo, String userId, String addressId, String payType) {
        // The order fields come from orderMap, the same as for wex; only the endpoint differs.
        return toMain(sApi.AliPay(orderMap(shopInfo, userId, addressId, payType)));
    }

    // Creates a WeChat order; the reply's msg carries the pay parameters.
    public static Observable<ShopOrderInfoModel> wex(ShopInfo shopInfo, String userId, String addressId, String payType) {
        return toMain(sApi.wex(orderMap(shopInfo, userId, addressId, payType)));
    }

    private static Map<String, String> orderMap(ShopInfo shopInfo, String userId, String addressId, String payType) {
        Map<String, String> map = new HashMap<>();
        // shopInfo must not be null, since its id is always sent, while userId, addressId and
        // payType are dropped when null.
        map.put("shopId", String.valueOf(shopInfo.getId()));
        put(map, "userId", userId);
        put(map, "addressId", addressId);
        put(map, "payType", payType);
        return map;
    }

    // Records the payment result of an order.
    public static Observable<ShopOrderInfoModel> AliPaySave(ShopOrderInfo info) {
        // info must not be null; each of its fields that is null is left out.
        Map<String, String> map = new HashMap<>();
        put(map, "orderNumber", info.getOrderNumber());
        put(map, "orderStatus", info.getOrderStatus());
        put(map, "outTradeNo", info.getOutTradeNo());
        put(map, "tradeNo", info.getTradeNo());
        put(map, "sellerId", info.getSellerId());
        put(map, "totalAmount", info.getTotalAmount());
        return toMain(sApi.AliPaySave(map));
    }

    public static Observable<ShopOrderInfoModel> getOrder(String orderNumber) {
        Map<String, String> map = new HashMap<>();
        put(map, "orderNumber", orderNumber);
        return toMain(sApi.getOrder(map));
    }

    public static Observable<AddressModel> getAddressList(String userId) {
        Map<String, String> map = new HashMap<>();
        put(map, "userId", userId);
        return toMain(sApi.getAddressList(map));
    }

    // Adds a delivery address for the user.
    public static Observable<BaseModel> postAddress(String userId, String userName, String userPhone, String userAddress) {
        Map<String, String> map = new HashMap<>();
        put(map, "userId", userId);
        put(map, "userName", userName);
        put(map, "userPhone", userPhone);
        put(map, "userAddress", userAddress);
        return toMain(sApi.postAddress(map));
    }

    public static Observable<OrderListModel> getOrderList(String userId) {
        Map<String, String> map = new HashMap<>();
        put(map, "userId", userId);
        return toMain(sApi.getOrderList(map));
    }

    public static Observable<CollectModel> listCollect() {
        return toMain(sApi.listCollect(phoneMap()));
    }

    // collectIds and keyIds are comma-terminated key id lists (favourites and history).
    public static Observable<CollectModel> addCollect(String collectIds, String keyIds) {
        // Starts from the phone map, so the id lists go with the logged-in user's phone.
        Map<String, String> map = phoneMap();
        put(map, "collectId", collectIds);
        put(map, "keyId", keyIds);
        return toMain(sApi.addCollect(map));
    }

    public static Observable<BaseModel> deleteCollect(String collectIds, String keyIds) {
        Map<String, String> map = phoneMap();
        put(map, "collectId", collectIds);
        put(map, "keyId", keyIds);
        return toMain(sApi.deleteCollect(map));
    }

    // Uploads a key (a cut's history record, a designed key or a modelled key).
    public static Observable<BaseModel> history(KeyData keyData) {
        Map<String, String> map = phoneMap();
        put(map, "name", keyData.getName());
        put(map, "keyData", keyData.getKeyData());
        put(map, "keyNumber", keyData.getKeyNumber());
        put(map, "iconName", keyData.getIconName());
        put(map, "keyDataType", keyData.getKeyDataType());
        // These four values are always added, unlike the put fields, because String.valueOf never
        // yields null.
        map.put("Ax", String.valueOf(keyData.getAx()));
        map.put("Bx", String.valueOf(keyData.getBx()));
        map.put("yc", String.valueOf(keyData.getYc()));
        map.put("y0", String.valueOf(keyData.getY0()));
        // A HistorySQL also carries the cut's code and customer details, so it adds these fields;
        // a plain KeyData sends only the key fields above.
        if (keyData instanceof HistorySQL) {
            HistorySQL historySQL = (HistorySQL) keyData;
            put(map, "keyId", historySQL.getKeyId());
            put(map, "code", historySQL.getCode());
            put(map, "preciseCode", historySQL.getPreciseCode());
            map.put("workingType", String.valueOf(historySQL.getWorkingType()));
            put(map, "userName", historySQL.getUserName());
            // The record's own phone goes in tankPhone because the phone field already holds the
            // logged-in user.
            put(map, "tankPhone", historySQL.getPhone());
            put(map, "carNumber", historySQL.getCarNumber());
            put(map, "description", historySQL.getDescription());
        }
        return toMain(sApi.history(map));
    }

    public static Observable<HistoryModel> historyList() {
        return toMain(sApi.historyList(phoneMap()));
    }

    // History records of one customer, found by the customer's phone.
    public static Observable<HistoryModel> historyUserList(String tankPhone) {
        Map<String, String> map = phoneMap();
        // tankPhone is the customer's phone and is sent alongside the logged-in user's phone.
        put(map, "tankPhone", tankPhone);
        return toMain(sApi.historyUserList(map));
    }

    public static Observable<HistoryModel> UserList() {
        return toMain(sApi.UserList(phoneMap()));
    }

    // Saves the customer fields edited on a history record.
    public static Observable<BaseModel> updateHistory(HistorySQL historySQL) {
        Map<String, String> map = phoneMap();
        // historySQL must not be null; its id is always sent, and the other fields are left out
        // when null.
        map.put("id", String.valueOf(historySQL.getId()));
        put(map, "keyId", historySQL.getKeyId());
        put(map, "tankPhone", historySQL.getPhone());
        put(map, "carNumber", historySQL.getCarNumber());
        put(map, "userName", historySQL.getUserName());
        return toMain(sApi.updateHistory(map));
    }

    public static Observable<BaseModel> deleteHistory(String id) {
        // The id goes straight to API.deleteHistory, with no form map and no phone field.
        return toMain(sApi.deleteHistory(id));
    }

    public static Observable<KeyDataModel> keyList(String keyDataType) {
        Map<String, String> map = phoneMap();
        // A null keyDataType is left out, so only the phone is sent.
        put(map, "keyDataType", keyDataType);
        return toMain(sApi.keyList(map));
    }

    public static Observable<MyKeyDataModel> MyKeyDataList(String keyDataType) {
        Map<String, String> map = phoneMap();
        put(map, "keyDataType", keyDataType);
        return toMain(sApi.MyKeyList(map));
    }

    public static Observable<UpgradeLogModel> UpgradeLog() {
        // Takes no arguments, so no phone is sent.
        return toMain(sApi.UpgradeLog());
    }
}
