/*
 * Wraps a reply carrying a single UserInfo. Check isOk from BaseModel before reading data.
 */
package tech.a2m2.tank.model;

import tech.a2m2.tank.litepal.UserInfo;

/**
 * Response wrapper whose data field holds one UserInfo.
 */
public class InfoModel extends BaseModel {
    private UserInfo data;

    public UserInfo getData() {
        return data;
    }

    public void setData(UserInfo data) {
        this.data = data;
    }
}
