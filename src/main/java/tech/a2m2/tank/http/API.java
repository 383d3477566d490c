/*
 * Declares the HTTP endpoints the app calls, as a Retrofit interface that Retrofit turns into a
 * client at runtime. Each method returns an RxJava Observable that emits one parsed response
 * model; the request is sent when the Observable is subscribed, not when the method is called.
 * Most calls are form-encoded POSTs whose map entries become the form fields, so the caller
 * chooses keys and values. A few GETs take no arguments, and deleteHistory places its id in the
 * path. Relative paths resolve against the base URL given to the Retrofit builder.
 */
package tech.a2m2.tank.http;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import tech.a2m2.tank.javabean.KeyData;
import tech.a2m2.tank.model.AddressIdModel;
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
import tech.a2m2.tank.model.ShopModel;
import tech.a2m2.tank.model.ShopOrderInfoModel;
import tech.a2m2.tank.model.UpgradeLogModel;
import tech.a2m2.tank.model.VerModel;
import tech.a2m2.tank.model.WelcomeModel;

/**
 * Response types differ by endpoint: BaseModel for saves, updates, deletes, login and
 * registration, and specific models for lists and details, while the version call parses straight
 * into KeyData. Order creation and the three payment calls all return ShopOrderInfoModel, so
 * callers read the same fields whether an order was just created or a payment was signed or saved.
 */
public interface API {//历史记录保存

    /**
     * Retrofit throws when a FieldMap map holds a null key or value, so callers must drop such
     * entries before calling. An HTTP error status arrives as onError on the Observable rather
     * than as an emitted model. No retry or scheduler is set in this interface, so subscribers
     * choose the thread the request runs on.
     */
    @FormUrlEncoded
    @POST("history/save")
    Observable<BaseModel> history(@FieldMap Map<String, String> map);

    //历史记录列表（按照类型获取）
    @FormUrlEncoded
    @POST("history/list")
    Observable<HistoryModel> historyList(@FieldMap Map<String, String> map);

    //历史记录列表（按照类型获取，UUID，同一设备灌入）
    @FormUrlEncoded
    @POST("history/listUser")
    Observable<HistoryModel> historyUserList(@FieldMap Map<String, String> map);


    //修改历史记录
    @FormUrlEncoded
    @POST("history/updateHistory")
    Observable<BaseModel> updateHistory(@FieldMap Map<String, String> map);

    //查询历史信息（头部列表）
    @FormUrlEncoded
    @POST("history/infoList")
    Observable<InfoListModel> getInfoList(@FieldMap Map<String, String> map);

    //查询历史信息
    @FormUrlEncoded
    @POST("history/info")
    Observable<InfoModel> getInfo(@FieldMap Map<String, String> map);

    //查询升级记录
    @GET("upgradeLog/getList")
    Observable<UpgradeLogModel> UpgradeLog();

    //用户注册
    @FormUrlEncoded
    @POST("history/register")
    Observable<BaseModel> register(@FieldMap Map<String, String> map);

    //用户登录
    @FormUrlEncoded
    @POST("history/login")
    Observable<BaseModel> login(@FieldMap Map<String, String> map);

    //用户更新
    @FormUrlEncoded
    @POST("history/update")
    Observable<BaseModel> update(@FieldMap Map<String, String> map);

    //地址列表(分页)
    @FormUrlEncoded
    @POST("address/list")
    Observable<AddressModel> getAddressList(@FieldMap Map<String, String> map);

    //地址信息
    @FormUrlEncoded
    @POST("address/id")
    Observable<AddressIdModel> getAddressId(@FieldMap Map<String, String> map);

    //发送邮件
    @FormUrlEncoded
    @POST("email/send")
    Observable<BaseModel> sendEmail(@FieldMap Map<String, String> map);

    //地址更新
    @FormUrlEncoded
    @POST("address/update")
    Observable<BaseModel> postAddress(@FieldMap Map<String, String> map);

    //商品信息
    @FormUrlEncoded
    @POST("shop/id")
    Observable<ShopIdModel> getShopId(@FieldMap Map<String, String> map);

    //欢迎页面是否更新
    @FormUrlEncoded
    @POST("welcome/isUp")
    Observable<WelcomeModel> getWelcome(@FieldMap Map<String, String> map);

    //zip
    @GET("zip/get")
    Observable<BaseModel> getZipUrl();

    //开放销售列表
    @GET("shop/list")
    Observable<ShopModel> getShopList();

    //开放销售打开页面
    @GET("shop/open")
    Observable<BaseModel> getOpenShop();

    //版本号
    @FormUrlEncoded
    @POST("image/ver")
    Observable<VerModel> getVer(@FieldMap Map<String, String> map);


    ///增加轮廓
    @FormUrlEncoded
    @POST("collect/add")
    Observable<CollectModel> addCollect(@FieldMap Map<String, String> map);

    ///删除轮廓
    @FormUrlEncoded
    @POST("collect/delete")
    Observable<BaseModel> deleteCollect(@FieldMap Map<String, String> map);

    ///查看图片数据
    @FormUrlEncoded
    @POST("history/keyList")
    Observable<KeyDataModel> keyList(@FieldMap Map<String, String> map);

    ///查看匙片数据
    @FormUrlEncoded
    @POST("history/UserList")
    Observable<HistoryModel> UserList(@FieldMap Map<String, String> map);

    ///查看我的轮廓
    @FormUrlEncoded
    @POST("history/myKeyList")
    Observable<MyKeyDataModel> MyKeyList(@FieldMap Map<String, String> map);

    ///删除我的轮廓
    @DELETE("history/{id}")
    Observable<BaseModel> deleteHistory(@Path("id") String id);

    ///用户轮廓列表
    @FormUrlEncoded
    @POST("collect/list")
    Observable<CollectModel> listCollect(@FieldMap Map<String, String> map);

    //创建订单
    @FormUrlEncoded
    @POST("order/getOrder")
    Observable<ShopOrderInfoModel> getOrder(@FieldMap Map<String, String> map);

    //订单列表
    @FormUrlEncoded
    @POST("order/getList")
    Observable<OrderListModel> getOrderList(@FieldMap Map<String, String> map);

    //支付宝支付保存
    @FormUrlEncoded
    @POST("pay/alipaysave")
    Observable<ShopOrderInfoModel> AliPaySave(@FieldMap Map<String, String> map);

    //微信支付
    @FormUrlEncoded
    @POST("weixin/apppay")
    Observable<ShopOrderInfoModel> wex(@FieldMap Map<String, String> map);


    //支付宝支付,签名
    @FormUrlEncoded
    @POST("pay/alipay")
    Observable<ShopOrderInfoModel> AliPay(@FieldMap Map<String, String> map);

    //更新检查
    @FormUrlEncoded
    @POST("app/appinfo/version")
    Observable<KeyData> version(@FieldMap Map<String, String> map);

    //搜索商品
    @FormUrlEncoded
    @POST("shop/search")
    Observable<ShopModel> SearchShopList(@FieldMap Map<String, String> map);
}
