/*
 * Extends BaseModel with one ShopOrderInfo in data, the single-order counterpart of
 * OrderListModel.
 */
package tech.a2m2.tank.model;

import tech.a2m2.tank.litepal.ShopOrderInfo;

public class ShopOrderInfoModel extends BaseModel {
    private ShopOrderInfo data;

    public ShopOrderInfo getData() {
        return data;
    }

    public void setData(ShopOrderInfo data) {
        this.data = data;
    }
}
