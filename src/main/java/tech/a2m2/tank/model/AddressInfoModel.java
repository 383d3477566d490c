/*
 * Extends BaseModel with a single AddressInfoSQL payload, kept in data and exposed through its
 * getter and setter.
 */
package tech.a2m2.tank.model;

import tech.a2m2.tank.litepal.AddressInfoSQL;

public class AddressInfoModel extends BaseModel {
    private AddressInfoSQL data;

    public AddressInfoSQL getData() {
        return data;
    }

    public void setData(AddressInfoSQL data) {
        this.data = data;
    }
}
