/*
 * Extends BaseModel with a single VerInfo payload, exposed through its getter and setter.
 */
package tech.a2m2.tank.model;

import tech.a2m2.tank.litepal.VerInfo;

public class VerModel extends BaseModel {
    private VerInfo data;

    public VerInfo getData() {
        return data;
    }

    public void setData(VerInfo data) {
        this.data = data;
    }
}
