/*
 * Extends BaseModel with a single AddressInfo payload, kept in data and exposed through its getter
 * and setter.
 */
package tech.a2m2.tank.model;

import tech.a2m2.tank.litepal.AddressInfo;

public class AddressIdModel extends BaseModel {
    private AddressInfo data;

    public AddressInfo getData() {
        return data;
    }

    public void setData(AddressInfo data) {
        this.data = data;
    }
}
