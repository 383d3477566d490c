/*
 * Wraps a list of CutsInfo in data; unlike several models here, it does not extend BaseModel.
 */
package tech.a2m2.tank.model;

import java.util.List;

import tech.a2m2.tank.litepal.CutsInfo;

public class CutsInfoModel {
    List<CutsInfo> data;

    public List<CutsInfo> getData() {
        return data;
    }

    public void setData(List<CutsInfo> data) {
        this.data = data;
    }
}
