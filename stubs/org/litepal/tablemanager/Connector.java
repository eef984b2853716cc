/*
 * Opens the database LitePal names and adds any missing tables and columns on every open, then
 * only records the version; LitePal itself upgrades through SQLiteOpenHelper only when the
 * configured version rises, and also drops columns removed from a model, which this stub never
 * does.
 */
package org.litepal.tablemanager;

import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;
import org.litepal.LitePalApplication;
import org.litepal.LitePalDB;
import org.litepal.crud.MultiDbLitePalSupport;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for LitePal's connector (LitePal is outside code that can't be had here): opens the
 * database that {@link LitePal#use} names, with one table per entity class (an auto {@code id}
 * and one column per stored field), adding the tables and columns a newer class has.
 */
public class Connector {
    private static LitePalDB openedFor;
    private static SQLiteDatabase database;

    public static synchronized SQLiteDatabase getDatabase() {
        LitePalDB db = LitePal.getLitePalDB();
        if (database == null || !database.isOpen() || openedFor != db) {
            if (database != null && database.isOpen()) {
                database.close();
            }
            database = open(db);
            openedFor = db;
        }
        return database;
    }

    private static SQLiteDatabase open(LitePalDB db) {
        File file;
        if (db.isExternalStorage()) {
            File dir = LitePalApplication.sContext.getExternalFilesDir("");
            if (dir == null) {
                throw new SQLiteCantOpenDatabaseException("no external storage for " + db.getDbName());
            }
            file = new File(dir, "databases/" + db.getDbName() + ".db");
        } else {
            file = LitePalApplication.sContext.getDatabasePath(db.getDbName() + ".db");
        }
        file.getParentFile().mkdirs();
        SQLiteDatabase sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(file, null);
        try {
            for (String className : db.getClassNames()) {
                createOrUpgradeTable(sqLiteDatabase, Class.forName(className));
            }
        } catch (ClassNotFoundException e) {
            sqLiteDatabase.close();
            throw new IllegalArgumentException(e);
        }
        sqLiteDatabase.setVersion(db.getVersion());
        return sqLiteDatabase;
    }

    private static void createOrUpgradeTable(SQLiteDatabase db, Class<?> modelClass) {
        String table = MultiDbLitePalSupport.tableName(modelClass);
        db.execSQL("create table if not exists " + table + " (id integer primary key autoincrement)");
        Set<String> existing = new HashSet<>();
        try (Cursor cursor = db.rawQuery("pragma table_info(" + table + ")", null)) {
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(cursor.getColumnIndexOrThrow("name")));
            }
        }
        for (Field field : MultiDbLitePalSupport.columns(modelClass)) {
            String column = MultiDbLitePalSupport.columnName(field);
            if (!existing.contains(column)) {
                db.execSQL("alter table " + table + " add column " + column + " "
                        + MultiDbLitePalSupport.columnType(field.getType()));
            }
        }
    }
}
