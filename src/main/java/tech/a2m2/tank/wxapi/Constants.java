/*
 * Holds the WeChat app ID used to register and create the SDK API, plus a permission request code.
 */
package tech.a2m2.tank.wxapi;

public class Constants {
    /**
     * Passed to both createWXAPI and registerApp in WXPayEntryActivity, so the two calls always
     * use the same ID.
     */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    public final static int PERMISSIONS_REQUEST_STORAGE = 1;
}
