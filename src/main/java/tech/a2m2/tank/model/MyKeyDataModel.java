/*
 * Extends BaseModel with a list of MyKeyData in data, which is null until setData is called.
 */
package tech.a2m2.tank.model;

import java.util.List;

import tech.a2m2.tank.javabean.MyKeyData;

public class MyKeyDataModel extends BaseModel {
    private List<MyKeyData> data;

    public List<MyKeyData> getData() {
        return data;
    }

    public void setData(List<MyKeyData> data) {
        this.data = data;
    }
}
