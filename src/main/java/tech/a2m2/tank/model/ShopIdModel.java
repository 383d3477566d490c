/*
 * Extends BaseModel with a single ShopInfo payload, kept in data and exposed through its getter
 * and setter.
 */
package tech.a2m2.tank.model;

import tech.a2m2.tank.litepal.ShopInfo;

public class ShopIdModel extends BaseModel {
    private ShopInfo data;

    public ShopInfo getData() {
        return data;
    }

    public void setData(ShopInfo data) {
        this.data = data;
    }
}
