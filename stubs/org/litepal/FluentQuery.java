// Stand-in for LitePal (org.litepal), not served by Maven Central: the chained query built by
// LitePal.select/where/order, run by find(Class) on the table of that class.
package org.litepal;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.TableMapping;
import org.litepal.tablemanager.Connector;

public class FluentQuery {

    private String[] mColumns;
    private String[] mConditions;
    private String mOrderBy;
    private String mLimit;

    FluentQuery select(String... columns) {
        mColumns = columns;
        return this;
    }

    public FluentQuery where(String... conditions) {
        mConditions = conditions;
        return this;
    }

    public FluentQuery order(String column) {
        mOrderBy = column;
        return this;
    }

    public FluentQuery limit(int value) {
        mLimit = String.valueOf(value);
        return this;
    }

    /**
     * Rows of the class's table as new objects; with select(...) only those columns (and the id)
     * are filled, the other fields keep their constructor values.
     */
    public <T> List<T> find(Class<T> modelClass) {
        String[] columns = null;
        if (mColumns != null) {
            columns = new String[mColumns.length + 1];
            System.arraycopy(mColumns, 0, columns, 0, mColumns.length);
            columns[mColumns.length] = TableMapping.ID;
        }
        List<T> list = new ArrayList<>();
        try (Cursor cursor = Connector.getDatabase().query(TableMapping.tableName(modelClass), columns,
                LitePal.whereClause(mConditions), LitePal.whereArgs(mConditions), null, null, mOrderBy, mLimit)) {
            while (cursor.moveToNext()) {
                list.add(TableMapping.read(cursor, modelClass));
            }
        }
        return list;
    }
}
