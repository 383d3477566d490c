// Stand-in for LitePal (org.litepal), not served by Maven Central: the static query, update and
// delete calls, run on the database of Connector. Each condition array is a where clause followed
// by the values bound to its "?" placeholders.
package org.litepal;

import android.content.ContentValues;

import java.util.Arrays;

import org.litepal.crud.TableMapping;
import org.litepal.tablemanager.Connector;

public class LitePal {

    public static FluentQuery select(String... columns) {
        return new FluentQuery().select(columns);
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery().where(conditions);
    }

    public static FluentQuery order(String column) {
        return new FluentQuery().order(column);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return Connector.getDatabase().delete(TableMapping.tableName(modelClass),
                whereClause(conditions), whereArgs(conditions));
    }

    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return Connector.getDatabase().update(TableMapping.tableName(modelClass), values,
                whereClause(conditions), whereArgs(conditions));
    }

    /**
     * The "?" count in the where clause is not checked against the values that follow it, unlike
     * LitePal, which throws a LitePalSupportException when they differ.
     */
    static String whereClause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    static String[] whereArgs(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }
}
