/*
 * Wraps a reply carrying several UserInfo records. Code and message come from BaseModel, so check
 * isOk before reading data.
 */
package tech.a2m2.tank.model;

import java.util.List;

import tech.a2m2.tank.litepal.UserInfo;

/**
 * Response wrapper whose data field holds a list of UserInfo records.
 */
public class InfoListModel extends BaseModel {
    private List<UserInfo> data;

    public List<UserInfo> getData() {
        return data;
    }

    public void setData(List<UserInfo> data) {
        this.data = data;
    }
}
