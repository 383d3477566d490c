/*
 * Holds a bare string list with no code or message, so a caller can only look at data itself.
 */
package tech.a2m2.tank.model;

import java.util.List;

/**
 * Does not extend BaseModel; data holds the list of strings returned for a car and bitting.
 */
public class CarInfoModel {
    List<String> data;

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
