/*
 * Extends BaseModel with a single WelcomeInfo payload, kept in data and exposed through its getter
 * and setter.
 */
package tech.a2m2.tank.model;

import tech.a2m2.tank.litepal.WelcomeInfo;

public class WelcomeModel extends BaseModel {
    private WelcomeInfo data;

    public WelcomeInfo getData() {
        return data;
    }

    public void setData(WelcomeInfo data) {
        this.data = data;
    }
}
