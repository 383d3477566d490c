/*
 * Extends BaseModel with a list of HistorySQL entries in data, which is null until setData is
 * called.
 */
package tech.a2m2.tank.model;

import java.util.List;

import tech.a2m2.tank.litepal.HistorySQL;

public class HistoryModel extends BaseModel {
    private List<HistorySQL> data;

    public List<HistorySQL> getData() {
        return data;
    }

    public void setData(List<HistorySQL> data) {
        this.data = data;
    }
}
