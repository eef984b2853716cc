package org.litepal;

import android.content.ContentValues;
import android.content.Context;

import org.litepal.crud.MultiDbLitePalSupport;

/**
 * Stand-in for LitePal's entry point (LitePal, an ORM on Android's SQLite, is outside code that
 * can't be had here; this is a small working replacement): keeps the context and the database in
 * use, and updates rows of an entity's table.
 */
public class LitePal {
    private static LitePalDB litePalDB;

    public static void initialize(Context context) {
        LitePalApplication.sContext = context.getApplicationContext();
    }

    /**
     * Switches to the given database; {@link org.litepal.tablemanager.Connector} opens it on its
     * next call.
     */
    public static synchronized void use(LitePalDB db) {
        litePalDB = db;
    }

    public static synchronized LitePalDB getLitePalDB() {
        return litePalDB;
    }

    /**
     * Sets the given columns on every row of the class's table that matches the conditions (the
     * where clause first, then its arguments; none for all rows) and returns the count.
     */
    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return MultiDbLitePalSupport.update(modelClass, values, conditions);
    }
}
