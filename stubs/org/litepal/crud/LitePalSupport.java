// Stand-in for LitePal (org.litepal), not served by Maven Central: base class of the stored
// entities; save() writes the object as a row of its class's table.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.tablemanager.Connector;

public class LitePalSupport {

    /**
     * Row id once saved or loaded, 0 before. Transient so Gson and Java serialization skip it.
     */
    transient long baseObjId;

    /**
     * Inserts the object, or updates its row when it was already saved or loaded; the new row id
     * is also put into a field named id, if the class has one.
     */
    public boolean save() {
        // An exception thrown here or in TableMapping propagates, while LitePal's save() catches
        // it and returns false.
        SQLiteDatabase db = Connector.getDatabase();
        String table = TableMapping.tableName(getClass());
        ContentValues values = TableMapping.values(this);
        if (baseObjId > 0) {
            return db.update(table, values, TableMapping.ID + " = ?", new String[]{String.valueOf(baseObjId)}) > 0;
        }
        long id = db.insert(table, null, values);
        if (id == -1) {
            return false;
        }
        TableMapping.setId(this, id);
        return true;
    }
}
