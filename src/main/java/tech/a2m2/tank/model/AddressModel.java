/*
 * Wraps a reply whose payload is a list of addresses. Code and message come from BaseModel, so
 * callers should check isOk before reading data.
 */
package tech.a2m2.tank.model;

import java.util.List;

import tech.a2m2.tank.litepal.AddressInfo;

/**
 * Response wrapper whose data field holds a list of AddressInfo entries.
 */
public class AddressModel extends BaseModel {
    private List<AddressInfo> data;

    public List<AddressInfo> getData() {
        return data;
    }

    public void setData(List<AddressInfo> data) {
        this.data = data;
    }
}
