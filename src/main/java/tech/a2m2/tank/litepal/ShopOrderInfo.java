/*
 * Carries one shop order between screens. Its number, name, picture and amount are read-only,
 * while the status and the four payment fields have setters. The payment result can therefore be
 * written onto the same object before it is passed on.
 */
package tech.a2m2.tank.litepal;

import java.io.Serializable;

/**
 * A shop order; the app fills in the payment result and sends it back. Serializable because it is
 * passed on as the "orderNumber" extra.
 */
public class ShopOrderInfo implements Serializable {

    /**
     * orderStatus : "1" paid, "0" not paid
     * orderPayNumber : amount shown for the order
     * outTradeNo, tradeNo, sellerId, totalAmount : taken from the Alipay result
     */
    private String orderNumber;
    /**
     * The status is a string, so it must be compared with equals and not ==.
     */
    private String orderStatus;
    private String shopName;
    private String shopImg;
    private String orderPayNumber;
    /**
     * The four payment fields stay null until their setters run or the object arrives already
     * filled.
     */
    private String outTradeNo;
    private String tradeNo;
    private String sellerId;
    private String totalAmount;

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    /**
     * Setting the status leaves the payment fields as they are, so callers must set both.
     */
    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getShopName() {
        return shopName;
    }

    public String getShopImg() {
        return shopImg;
    }

    public String getOrderPayNumber() {
        return orderPayNumber;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }
}
