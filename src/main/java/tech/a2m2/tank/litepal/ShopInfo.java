/*
 * Holds one shop item as read from the server: id, name, price, picture, number sold,
 * recommendation text and detail picture, each readable only through its getter.
 */
package tech.a2m2.tank.litepal;

import java.io.Serializable;

/**
 * One shop item; Serializable because it is passed between the shop screens as the "shop" extra.
 */
public class ShopInfo implements Serializable {

    /**
     * id : sent back to the server when the item is paid for
     * shopNumber : number sold
     * shopDetails : URL of the detail picture
     */
    private int id;
    private String shopName;
    /**
     * The price is kept as text, so any code that computes with it must parse it first.
     */
    private String shopPrice;
    private String shopImg;
    private String shopNumber;
    private String shopRecommend;
    private String shopDetails;

    public int getId() {
        return id;
    }

    public String getShopName() {
        return shopName;
    }

    public String getShopPrice() {
        return shopPrice;
    }

    public String getShopImg() {
        return shopImg;
    }

    public String getShopNumber() {
        return shopNumber;
    }

    public String getShopRecommend() {
        return shopRecommend;
    }

    public String getShopDetails() {
        return shopDetails;
    }
}
