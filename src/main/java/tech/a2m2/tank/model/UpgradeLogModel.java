/*
 * Extends BaseModel with a list of UpgradeLogInfo entries in data, which is null until setData is
 * called.
 */
package tech.a2m2.tank.model;

import java.util.List;

import tech.a2m2.tank.litepal.UpgradeLogInfo;

public class UpgradeLogModel extends BaseModel {
    private List<UpgradeLogInfo> data;

    public List<UpgradeLogInfo> getData() {
        return data;
    }

    public void setData(List<UpgradeLogInfo> data) {
        this.data = data;
    }
}
