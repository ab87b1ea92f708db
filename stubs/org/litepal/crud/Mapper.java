// Part of the LitePal stand-in (org.litepal): maps model classes to tables and fields to columns by reflection.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class Mapper {
    private static final Map<Class<?>, Model> models = new HashMap<>();
    private static final Set<String> ensured = Collections.synchronizedSet(new HashSet<>());

    private Mapper() {
    }

    /** The fields of one model class: stored columns, and the optional "id" field mirroring the row id. */
    private static final class Model {
        final String table;
        final List<Field> columns = new ArrayList<>();
        Field idField;

        Model(Class<?> c) {
            table = c.getSimpleName();
            for (Class<?> k = c; k != null && k != LitePalSupport.class && k != Object.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic() || sqlType(f.getType()) == null) {
                        continue;
                    }
                    f.setAccessible(true);
                    if (f.getName().equalsIgnoreCase("id") || f.getName().equalsIgnoreCase("_id")) {
                        Class<?> t = f.getType();
                        if (t == long.class || t == Long.class || t == int.class || t == Integer.class) {
                            idField = f;
                        }
                        continue;
                    }
                    columns.add(f);
                }
            }
        }
    }

    private static synchronized Model model(Class<?> c) {
        return models.computeIfAbsent(c, Model::new);
    }

    public static String tableName(Class<?> c) {
        return model(c).table;
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == boolean.class || t == Boolean.class || t == Date.class) {
            return "integer";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "real";
        }
        if (t == String.class || t == char.class || t == Character.class) {
            return "text";
        }
        if (t == byte[].class) {
            return "blob";
        }
        return null;
    }

    /** Creates the model's table if missing and adds columns for fields the table lacks. */
    public static void ensureTable(SQLiteDatabase db, Class<?> c) {
        String key = db.getPath() + "|" + c.getName();
        if (ensured.contains(key)) {
            return;
        }
        synchronized (Mapper.class) {
            if (ensured.contains(key)) {
                return;
            }
            Model m = model(c);
            StringBuilder sql = new StringBuilder("create table if not exists ").append(m.table)
                    .append(" (id integer primary key autoincrement");
            for (Field f : m.columns) {
                sql.append(", \"").append(f.getName()).append("\" ").append(sqlType(f.getType()));
            }
            db.execSQL(sql.append(')').toString());
            Set<String> existing = new HashSet<>();
            try (Cursor cursor = db.rawQuery("pragma table_info(" + m.table + ")", null)) {
                int nameIndex = cursor.getColumnIndex("name");
                while (cursor.moveToNext()) {
                    existing.add(cursor.getString(nameIndex).toLowerCase(Locale.ROOT));
                }
            }
            for (Field f : m.columns) {
                if (!existing.contains(f.getName().toLowerCase(Locale.ROOT))) {
                    db.execSQL("alter table " + m.table + " add column \"" + f.getName() + "\" " + sqlType(f.getType()));
                }
            }
            ensured.add(key);
        }
    }

    /** The object's column values; with changedOnly, only those differing from a new object's. */
    static ContentValues toValues(LitePalSupport obj, boolean changedOnly) {
        Model m = model(obj.getClass());
        Object blank = null;
        if (changedOnly) {
            try {
                blank = newInstance(obj.getClass());
            } catch (ReflectiveOperationException e) {
                blank = null;
            }
        }
        ContentValues values = new ContentValues();
        try {
            for (Field f : m.columns) {
                Object v = f.get(obj);
                if (changedOnly && (blank != null ? Objects.deepEquals(v, f.get(blank)) : v == null)) {
                    continue;
                }
                put(values, f.getName(), v);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static void put(ContentValues values, String key, Object v) {
        if (v == null) {
            values.putNull(key);
        } else if (v instanceof Integer) {
            values.put(key, (Integer) v);
        } else if (v instanceof Long) {
            values.put(key, (Long) v);
        } else if (v instanceof Short) {
            values.put(key, (Short) v);
        } else if (v instanceof Boolean) {
            values.put(key, (Boolean) v ? 1 : 0);
        } else if (v instanceof Float) {
            values.put(key, (Float) v);
        } else if (v instanceof Double) {
            values.put(key, (Double) v);
        } else if (v instanceof Date) {
            values.put(key, ((Date) v).getTime());
        } else if (v instanceof byte[]) {
            values.put(key, (byte[]) v);
        } else {
            values.put(key, v.toString());
        }
    }

    private static <T> T newInstance(Class<T> c) throws ReflectiveOperationException {
        Constructor<T> constructor = c.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    /** Builds one model object from the cursor's current row. */
    public static <T> T fromCursor(Class<T> c, Cursor cursor) {
        Model m = model(c);
        try {
            T obj = newInstance(c);
            Map<String, Integer> index = new HashMap<>();
            String[] names = cursor.getColumnNames();
            for (int i = 0; i < names.length; i++) {
                index.put(names[i].toLowerCase(Locale.ROOT), i);
            }
            for (Field f : m.columns) {
                Integer i = index.get(f.getName().toLowerCase(Locale.ROOT));
                if (i != null) {
                    read(obj, f, cursor, i);
                }
            }
            Integer idIndex = index.get("id");
            if (idIndex != null && obj instanceof LitePalSupport) {
                assignId((LitePalSupport) obj, cursor.getLong(idIndex));
            }
            return obj;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot build " + c.getName() + " from a row", e);
        }
    }

    private static void read(Object obj, Field f, Cursor cursor, int i) throws IllegalAccessException {
        Class<?> t = f.getType();
        if (cursor.isNull(i)) {
            if (!t.isPrimitive()) {
                f.set(obj, null);
            }
            return;
        }
        if (t == int.class || t == Integer.class) {
            f.set(obj, cursor.getInt(i));
        } else if (t == long.class || t == Long.class) {
            f.set(obj, cursor.getLong(i));
        } else if (t == short.class || t == Short.class) {
            f.set(obj, cursor.getShort(i));
        } else if (t == boolean.class || t == Boolean.class) {
            f.set(obj, cursor.getInt(i) != 0);
        } else if (t == float.class || t == Float.class) {
            f.set(obj, cursor.getFloat(i));
        } else if (t == double.class || t == Double.class) {
            f.set(obj, cursor.getDouble(i));
        } else if (t == Date.class) {
            f.set(obj, new Date(cursor.getLong(i)));
        } else if (t == byte[].class) {
            f.set(obj, cursor.getBlob(i));
        } else if (t == char.class || t == Character.class) {
            String s = cursor.getString(i);
            if (!s.isEmpty()) {
                f.set(obj, s.charAt(0));
            }
        } else {
            f.set(obj, cursor.getString(i));
        }
    }

    /** Records the row id on the object and in its "id" field, if it has one. */
    static void assignId(LitePalSupport obj, long id) {
        obj.baseObjId = id;
        Field f = model(obj.getClass()).idField;
        if (f != null) {
            try {
                if (f.getType() == int.class || f.getType() == Integer.class) {
                    f.set(obj, (int) id);
                } else {
                    f.set(obj, id);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
