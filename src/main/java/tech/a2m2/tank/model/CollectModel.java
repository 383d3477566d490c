/*
 * Extends BaseModel with a single CollectInfo payload, kept in data and exposed through its getter
 * and setter.
 */
package tech.a2m2.tank.model;

import tech.a2m2.tank.litepal.CollectInfo;

public class CollectModel extends BaseModel {
    private CollectInfo data;

    public CollectInfo getData() {
        return data;
    }

    public void setData(CollectInfo data) {
        this.data = data;
    }
}
