// Stand-in for LitePal's LitePalDB (org.litepal): names a database file and the model classes it holds.
package org.litepal;

import java.util.ArrayList;
import java.util.List;

public class LitePalDB {
    private final String dbName;
    private final int version;
    private final List<String> classNames = new ArrayList<>();

    public LitePalDB(String dbName, int version) {
        this.dbName = dbName;
        this.version = version;
    }

    /**
     * A database with the given name and the version and model list of litepal.xml.
     */
    public static LitePalDB fromDefault(String dbName) {
        LitePalDB def = LitePal.defaultDb();
        LitePalDB db = new LitePalDB(dbName, def.version);
        db.classNames.addAll(def.classNames);
        return db;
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

    public void addClassName(String className) {
        classNames.add(className);
    }

    /** The file name in the app's databases folder. */
    String fileName() {
        return dbName.endsWith(".db") ? dbName : dbName + ".db";
    }
}
