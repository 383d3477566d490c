/*
 * Extends BaseModel with a list of KeyData in data, which is null until setData is called.
 */
package tech.a2m2.tank.model;

import java.util.List;

import tech.a2m2.tank.javabean.KeyData;

public class KeyDataModel extends BaseModel {
    private List<KeyData> data;

    public List<KeyData> getData() {
        return data;
    }

    public void setData(List<KeyData> data) {
        this.data = data;
    }
}
