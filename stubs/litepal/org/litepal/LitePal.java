/*
 * Stand-in for the LitePal ORM (not served here): rows of LitePalSupport classes are stored for real in
 * one SQLite database through Android's own API, a table per class and a column per field.
 */
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class LitePal {
    private static Context context;
    private static SQLiteDatabase database;

    public static void initialize(Context appContext) {
        context = appContext.getApplicationContext() == null ? appContext : appContext.getApplicationContext();
        database = null; // a new start opens the new app's database
    }

    private static synchronized SQLiteDatabase db(Class<?> type) {
        if (database == null) {
            database = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
        }
        StringBuilder columns = new StringBuilder("id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : fields(type)) {
            columns.append(", ").append(field.getName()).append(" TEXT");
        }
        database.execSQL("CREATE TABLE IF NOT EXISTS " + type.getSimpleName() + " (" + columns + ")");
        return database;
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())
                        && !field.isSynthetic() && !field.getName().equals("baseObjId")) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    public static long insert(Object row) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields(row.getClass())) {
                Object value = field.get(row);
                values.put(field.getName(), value == null ? null : String.valueOf(value));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // The new row id is returned but never written back into the object, so a saved row gets
        // no id as it would under LitePal.
        return db(row.getClass()).insert(row.getClass().getSimpleName(), null, values);
    }

    public static int deleteAll(Class<?> type, String... conditions) {
        // The conditions are ignored and every row of the table is deleted, unlike LitePal, which
        // deletes only the rows that match them.
        return db(type).delete(type.getSimpleName(), null, null);
    }

    public static int count(Class<?> type) {
        try (Cursor cursor = db(type).rawQuery("SELECT COUNT(*) FROM " + type.getSimpleName(), null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    public static <T> List<T> findAll(Class<T> type, long... ids) {
        // The ids are ignored and every row comes back, unlike LitePal, which returns only the
        // rows with those ids.
        return new FluentQuery().find(type);
    }

    public static FluentQuery limit(int limit) {
        return new FluentQuery().limit(limit);
    }

    static <T> List<T> query(Class<T> type, int limit, int offset) {
        List<T> rows = new ArrayList<>();
        String sql = "SELECT * FROM " + type.getSimpleName() + " ORDER BY id LIMIT ? OFFSET ?";
        try (Cursor cursor = db(type).rawQuery(sql, new String[]{String.valueOf(limit), String.valueOf(offset)})) {
            while (cursor.moveToNext()) {
                T row = type.getDeclaredConstructor().newInstance();
                for (Field field : fields(type)) {
                    String value = cursor.getString(cursor.getColumnIndexOrThrow(field.getName()));
                    // Only String, int and long fields are restored from the text columns; fields
                    // of any other type keep the values the constructor gave them.
                    if (value != null && field.getType() == String.class) {
                        field.set(row, value);
                    } else if (value != null && (field.getType() == int.class || field.getType() == Integer.class)) {
                        field.set(row, Integer.valueOf(value));
                    } else if (value != null && (field.getType() == long.class || field.getType() == Long.class)) {
                        field.set(row, Long.valueOf(value));
                    }
                }
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }

    public static class FluentQuery {
        private int limit = -1;
        private int offset;

        public FluentQuery limit(int limit) {
            this.limit = limit;
            return this;
        }

        public FluentQuery offset(int offset) {
            this.offset = offset;
            return this;
        }

        public <T> List<T> find(Class<T> type) {
            return query(type, limit, offset);
        }
    }
}
