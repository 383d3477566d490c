// Stand-in for LitePal (org.litepal), not served by Maven Central: maps an entity class to its
// table (internal to this stand-in). The table is the simple class name in lower case, with an
// autoincrement id column and one column per declared non-static, non-transient field of the
// class and its superclasses below LitePalSupport, named by the field in lower case; fields of
// other types than those below are not stored. A field named id holds the row id.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TableMapping {

    public static final String ID = "id";

    public static String tableName(Class<?> c) {
        return c.getSimpleName().toLowerCase(Locale.ROOT);
    }

    public static String createTableSql(Class<?> c) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableName(c))
                .append("\" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : columns(c)) {
            sql.append(", \"").append(columnName(f)).append("\" ").append(sqlType(f.getType()));
        }
        return sql.append(")").toString();
    }

    static ContentValues values(Object o) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : columns(o.getClass())) {
                String name = columnName(f);
                Object v = f.get(o);
                Class<?> t = f.getType();
                if (v == null) {
                    values.putNull(name);
                } else if (t == boolean.class) {
                    values.put(name, (Boolean) v ? 1 : 0);
                } else if (t == int.class) {
                    values.put(name, (Integer) v);
                } else if (t == long.class) {
                    values.put(name, (Long) v);
                } else if (t == double.class) {
                    values.put(name, (Double) v);
                } else if (t == float.class) {
                    values.put(name, (Float) v);
                } else if (t == byte[].class) {
                    values.put(name, (byte[]) v);
                } else {
                    values.put(name, (String) v);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /**
     * A new object (through its no-argument constructor) filled from the cursor's current row;
     * fields whose column is absent from the cursor or null keep their constructor values.
     */
    public static <T> T read(Cursor cursor, Class<T> c) {
        try {
            Constructor<T> constructor = c.getDeclaredConstructor();
            constructor.setAccessible(true);
            T o = constructor.newInstance();
            for (Field f : columns(c)) {
                int i = cursor.getColumnIndex(columnName(f));
                if (i < 0 || cursor.isNull(i)) {
                    continue;
                }
                Class<?> t = f.getType();
                if (t == boolean.class) {
                    f.setBoolean(o, cursor.getInt(i) != 0);
                } else if (t == int.class) {
                    f.setInt(o, cursor.getInt(i));
                } else if (t == long.class) {
                    f.setLong(o, cursor.getLong(i));
                } else if (t == double.class) {
                    f.setDouble(o, cursor.getDouble(i));
                } else if (t == float.class) {
                    f.setFloat(o, cursor.getFloat(i));
                } else if (t == byte[].class) {
                    f.set(o, cursor.getBlob(i));
                } else {
                    f.set(o, cursor.getString(i));
                }
            }
            setId(o, cursor.getLong(cursor.getColumnIndexOrThrow(ID)));
            return o;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static void setId(Object o, long id) {
        ((LitePalSupport) o).baseObjId = id;
        Field f = idField(o.getClass());
        if (f == null) {
            return;
        }
        try {
            if (f.getType() == int.class) {
                f.setInt(o, (int) id);
            } else if (f.getType() == long.class) {
                f.setLong(o, id);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<Field> columns(Class<?> c) {
        List<Field> fields = new ArrayList<>();
        if (c == null || c == LitePalSupport.class || c == Object.class) {
            return fields;
        }
        fields.addAll(columns(c.getSuperclass()));
        for (Field f : c.getDeclaredFields()) {
            int m = f.getModifiers();
            // A @Column annotation is not read, so ignore, unique, nullable and defaultValue have
            // no effect here, unlike in LitePal.
            if (Modifier.isStatic(m) || Modifier.isTransient(m) || sqlType(f.getType()) == null
                    || f.getName().equalsIgnoreCase(ID)) {
                continue;
            }
            f.setAccessible(true);
            fields.add(f);
        }
        return fields;
    }

    private static Field idField(Class<?> c) {
        for (; c != null && c != LitePalSupport.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                // Only a field named id counts as the row id; LitePal also accepts _id.
                if (!Modifier.isStatic(f.getModifiers()) && f.getName().equalsIgnoreCase(ID)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        return null;
    }

    private static String columnName(Field f) {
        return f.getName().toLowerCase(Locale.ROOT);
    }

    /**
     * Boxed types such as Integer, Date, short and char give null here, so such fields are never
     * stored, while LitePal maps them to columns.
     */
    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        } else if (t == int.class || t == long.class || t == boolean.class) {
            return "INTEGER";
        } else if (t == double.class || t == float.class) {
            return "REAL";
        } else if (t == byte[].class) {
            return "BLOB";
        }
        return null;
    }
}
