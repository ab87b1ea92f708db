// Stand-in for LitePal's LitePalSupport (org.litepal.crud): base class of the models, saving each object as one row.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.litepal.LitePal;

import java.util.Arrays;

public class LitePalSupport {
    /** Row id once saved or loaded; 0 for an object not in the database. */
    long baseObjId;

    /**
     * Inserts the object, or updates its row when it was saved or loaded before (inserting again
     * if that row is gone).
     */
    public boolean save() {
        try {
            SQLiteDatabase db = LitePal.getDatabase();
            Mapper.ensureTable(db, getClass());
            String table = Mapper.tableName(getClass());
            ContentValues values = Mapper.toValues(this, false);
            if (baseObjId > 0 && db.update(table, values, "id = ?", new String[]{String.valueOf(baseObjId)}) > 0) {
                return true;
            }
            long id = db.insert(table, null, values);
            if (id == -1) {
                return false;
            }
            Mapper.assignId(this, id);
            return true;
        } catch (RuntimeException e) {
            Log.e("LitePal", "save failed: " + getClass().getSimpleName(), e);
            return false;
        }
    }

    /** Deletes this object's row; returns the number of rows deleted. */
    public int delete() {
        if (baseObjId <= 0) {
            return 0;
        }
        SQLiteDatabase db = LitePal.getDatabase();
        Mapper.ensureTable(db, getClass());
        int rows = db.delete(Mapper.tableName(getClass()), "id = ?", new String[]{String.valueOf(baseObjId)});
        baseObjId = 0;
        return rows;
    }

    /**
     * Writes the fields that differ from a new object's values into every row matching
     * conditions[0] (with conditions[1..] as its parameters), or into all rows.
     */
    public int updateAll(String... conditions) {
        ContentValues values = Mapper.toValues(this, true);
        if (values.size() == 0) {
            return 0;
        }
        SQLiteDatabase db = LitePal.getDatabase();
        Mapper.ensureTable(db, getClass());
        String where = conditions.length > 0 ? conditions[0] : null;
        String[] args = conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
        return db.update(Mapper.tableName(getClass()), values, where, args);
    }
}
