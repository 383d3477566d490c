/*
 * Wraps a reply carrying the shop's item list. Each ShopInfo in it can then travel between
 * screens, since it is Serializable.
 */
package tech.a2m2.tank.model;

import java.util.List;

import tech.a2m2.tank.litepal.ShopInfo;

/**
 * Response wrapper whose data field holds a list of ShopInfo entries.
 */
public class ShopModel extends BaseModel {
    private List<ShopInfo> data;

    public List<ShopInfo> getData() {
        return data;
    }

    public void setData(List<ShopInfo> data) {
        this.data = data;
    }
}
