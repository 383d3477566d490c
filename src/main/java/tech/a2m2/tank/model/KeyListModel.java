/*
 * Wraps a list of KeyListInfo in a package-visible data field; it does not extend BaseModel.
 */
package tech.a2m2.tank.model;

import java.util.List;

import tech.a2m2.tank.litepal.KeyListInfo;

public class KeyListModel {
    List<KeyListInfo> data;

    public List<KeyListInfo> getData() {
        return data;
    }

    public void setData(List<KeyListInfo> data) {
        this.data = data;
    }
}
