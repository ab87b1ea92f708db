// Stand-in for LitePal (org.litepal): the static query API over Android's SQLite for LitePalSupport models.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.util.Xml;

import org.litepal.crud.Mapper;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LitePal {
    private static final String TAG = "LitePal";

    private static Context context;
    private static LitePalDB defaultDb;
    private static LitePalDB currentDb;
    private static final Map<String, SQLiteDatabase> openDbs = new HashMap<>();

    /**
     * Reads assets/litepal.xml (dbname, version, mapping classes); the default database is named
     * there.
     */
    public static synchronized void initialize(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        defaultDb = readConfig(context);
        if (currentDb == null) {
            currentDb = defaultDb;
        }
    }

    /** Switches all following calls to the given database; it is created when first used. */
    public static synchronized void use(LitePalDB db) {
        currentDb = db;
    }

    public static synchronized void useDefault() {
        currentDb = defaultDb();
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (context == null) {
            throw new IllegalStateException("LitePal.initialize(Context) has not been called");
        }
        LitePalDB db = currentDb != null ? currentDb : defaultDb();
        String file = db.fileName();
        SQLiteDatabase sqlite = openDbs.get(file);
        if (sqlite == null || !sqlite.isOpen()) {
            sqlite = context.openOrCreateDatabase(file, Context.MODE_PRIVATE, null);
            if (sqlite.getVersion() < db.getVersion()) {
                sqlite.setVersion(db.getVersion());
            }
            openDbs.put(file, sqlite);
            for (String name : db.getClassNames()) {
                try {
                    Mapper.ensureTable(sqlite, Class.forName(name));
                } catch (ClassNotFoundException e) {
                    Log.w(TAG, "model class not found: " + name);
                }
            }
        }
        return sqlite;
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery().where(conditions);
    }

    public static FluentQuery order(String column) {
        return new FluentQuery().order(column);
    }

    public static <T> T findFirst(Class<T> modelClass) {
        return new FluentQuery().findFirst(modelClass);
    }

    /** All rows by id, or only the rows with the given ids. */
    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        FluentQuery query = new FluentQuery().order("id");
        if (ids.length > 0) {
            StringBuilder in = new StringBuilder("id in (");
            String[] conditions = new String[ids.length + 1];
            for (int i = 0; i < ids.length; i++) {
                in.append(i == 0 ? "?" : ",?");
                conditions[i + 1] = String.valueOf(ids[i]);
            }
            conditions[0] = in.append(')').toString();
            query.where(conditions);
        }
        return query.find(modelClass);
    }

    /**
     * Deletes the rows matching conditions[0] with conditions[1..] as its parameters, or every row.
     */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        SQLiteDatabase db = getDatabase();
        Mapper.ensureTable(db, modelClass);
        return db.delete(Mapper.tableName(modelClass), FluentQuery.clause(conditions), FluentQuery.args(conditions));
    }

    static synchronized LitePalDB defaultDb() {
        if (defaultDb == null) {
            if (context == null) {
                throw new IllegalStateException("LitePal.initialize(Context) has not been called");
            }
            defaultDb = readConfig(context);
        }
        return defaultDb;
    }

    private static LitePalDB readConfig(Context ctx) {
        String name = "litepal";
        int version = 1;
        LitePalDB db = null;
        try (InputStream in = ctx.getAssets().open("litepal.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            java.util.List<String> classes = new java.util.ArrayList<>();
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                switch (parser.getName()) {
                    case "dbname":
                        name = parser.getAttributeValue(null, "value");
                        break;
                    case "version":
                        version = Integer.parseInt(parser.getAttributeValue(null, "value"));
                        break;
                    case "mapping":
                        classes.add(parser.getAttributeValue(null, "class"));
                        break;
                    default:
                        break;
                }
            }
            db = new LitePalDB(name, version);
            for (String c : classes) {
                db.addClassName(c);
            }
        } catch (Exception e) {
            Log.e(TAG, "cannot read assets/litepal.xml", e);
            db = new LitePalDB(name, version);
        }
        return db;
    }
}
