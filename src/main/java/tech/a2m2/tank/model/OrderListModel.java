/*
 * Extends BaseModel with a list of ShopOrderInfo in data; OrderListModel carries many orders,
 * while ShopOrderInfoModel carries one.
 */
package tech.a2m2.tank.model;

import java.util.List;

import tech.a2m2.tank.litepal.ShopOrderInfo;

public class OrderListModel extends BaseModel {
    private List<ShopOrderInfo> data;

    public List<ShopOrderInfo> getData() {
        return data;
    }

    public void setData(List<ShopOrderInfo> data) {
        this.data = data;
    }
}
