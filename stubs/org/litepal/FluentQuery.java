// Stand-in for LitePal's FluentQuery (org.litepal): where/order/limit chains run as parameterised SQLite queries.
package org.litepal;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.Mapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FluentQuery {
    private String[] conditions = new String[0];
    private String order;
    private String limit;

    /** conditions[0] is the where clause, the rest are the values for its '?' marks. */
    public FluentQuery where(String... conditions) {
        this.conditions = conditions == null ? new String[0] : conditions;
        return this;
    }

    public FluentQuery order(String column) {
        this.order = column;
        return this;
    }

    public FluentQuery limit(int value) {
        this.limit = String.valueOf(value);
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        SQLiteDatabase db = LitePal.getDatabase();
        Mapper.ensureTable(db, modelClass);
        List<T> result = new ArrayList<>();
        try (Cursor cursor = db.query(Mapper.tableName(modelClass), null, clause(conditions), args(conditions),
                null, null, order, limit)) {
            while (cursor.moveToNext()) {
                result.add(Mapper.fromCursor(modelClass, cursor));
            }
        }
        return result;
    }

    /** The first row in the given order, else the lowest id. */
    public <T> T findFirst(Class<T> modelClass) {
        FluentQuery first = new FluentQuery().where(conditions).order(order != null ? order : "id").limit(1);
        List<T> rows = first.find(modelClass);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public int count(Class<?> modelClass) {
        SQLiteDatabase db = LitePal.getDatabase();
        Mapper.ensureTable(db, modelClass);
        return (int) DatabaseUtils.queryNumEntries(db, Mapper.tableName(modelClass), clause(conditions), args(conditions));
    }

    static String clause(String[] conditions) {
        return conditions != null && conditions.length > 0 ? conditions[0] : null;
    }

    static String[] args(String[] conditions) {
        return conditions != null && conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
    }
}
