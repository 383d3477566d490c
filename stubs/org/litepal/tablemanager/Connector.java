// Stand-in for LitePal (org.litepal), not served by Maven Central: opens the database named in
// assets/litepal.xml, creating a table for each class in its mapping list.
package org.litepal.tablemanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.litepal.LitePalApplication;
import org.litepal.crud.TableMapping;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Connector {

    private static SQLiteOpenHelper sHelper;

    public static synchronized SQLiteDatabase getDatabase() {
        if (sHelper == null) {
            sHelper = openHelper(LitePalApplication.getContext());
        }
        return sHelper.getWritableDatabase();
    }

    /**
     * Reads litepal.xml: <dbname value=".."/>, <version value=".."/> and <list> of
     * <mapping class=".."/>.
     */
    private static SQLiteOpenHelper openHelper(Context context) {
        final List<Class<?>> classes = new ArrayList<>();
        String dbName;
        int version;
        try (InputStream in = context.getAssets().open("litepal.xml")) {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            // Only dbname, version and the mappings are read, so LitePal's cases and storage
            // settings have no effect here.
            dbName = ((Element) doc.getElementsByTagName("dbname").item(0)).getAttribute("value");
            version = Integer.parseInt(((Element) doc.getElementsByTagName("version").item(0)).getAttribute("value"));
            NodeList mappings = doc.getElementsByTagName("mapping");
            for (int i = 0; i < mappings.getLength(); i++) {
                classes.add(Class.forName(((Element) mappings.item(i)).getAttribute("class")));
            }
        } catch (Exception e) {
            throw new IllegalStateException("litepal.xml: " + e, e);
        }
        if (!dbName.endsWith(".db")) {
            dbName = dbName + ".db";
        }
        return new SQLiteOpenHelper(context, dbName, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                createTables(db, classes);
            }

            // A new version adds the tables of newly listed classes; existing tables are kept.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // LitePal's upgrade also alters columns to match the classes and drops the tables
                // of classes no longer listed, whereas here existing tables keep their columns.
                createTables(db, classes);
            }
        };
    }

    private static void createTables(SQLiteDatabase db, List<Class<?>> classes) {
        for (Class<?> c : classes) {
            db.execSQL(TableMapping.createTableSql(c));
        }
    }
}
