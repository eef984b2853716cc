package org.litepal;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for LitePal's database description (LitePal is outside code that can't be had here):
 * the file name, the schema version, the entity classes that make its tables and where the file
 * lives ("external": the app's external files folder, otherwise the app's database folder).
 */
public class LitePalDB {
    private final String dbName;
    private final int version;
    private final List<String> classNames = new ArrayList<>();
    private String storage = "internal";

    public LitePalDB(String dbName, int version) {
        this.dbName = dbName;
        this.version = version;
    }

    public void addClassName(String className) {
        classNames.add(className);
    }

    public void setStorage(String storage) {
        this.storage = storage;
    }

    public String getDbName() {
        return dbName;
    }

    public int getVersion() {
        return version;
    }

    public List<String> getClassNames() {
        return classNames;
    }

    public boolean isExternalStorage() {
        return "external".equals(storage);
    }
}
