// Stand-in for xUtils 2 (com.lidroid.xutils.DbUtils): stores objects as rows in an SQLite database.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One table per class, named after the class. The columns are the class's own non-static fields
 * of type String, int, long, double or boolean; fields of other types are not stored. The field
 * annotated @Id is the INTEGER PRIMARY KEY AUTOINCREMENT column.
 */
public class DbUtils {

    /**
     * Shares one instance per database file path. Every findAll, deleteAll and save first runs
     * CREATE TABLE IF NOT EXISTS, so a table is made on first use and its columns never change
     * afterwards.
     */
    private static final Map<String, DbUtils> OPEN = new HashMap<String, DbUtils>();

    private final SQLiteDatabase db;

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    /** Returns the one DbUtils of the config's database file, opening the file when it is not open. */
    public static synchronized DbUtils create(DaoConfig config) {
        String path = config.context.getDatabasePath(config.dbName).getPath();
        DbUtils dbUtils = OPEN.get(path);
        if (dbUtils == null || !dbUtils.db.isOpen()) {
            dbUtils = new DbUtils(config.context.openOrCreateDatabase(config.dbName,
                    Context.MODE_PRIVATE, null));
            OPEN.put(path, dbUtils);
        }
        return dbUtils;
    }

    /** Returns all rows of the class in the order they were saved, or null when there are none. */
    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        try {
            createTable(entityType);
            List<Field> fields = columns(entityType);
            Cursor cursor = db.rawQuery("SELECT * FROM " + table(entityType) + " ORDER BY rowid", null);
            List<T> result = new ArrayList<T>();
            try {
                Constructor<T> constructor = entityType.getDeclaredConstructor();
                constructor.setAccessible(true);
                while (cursor.moveToNext()) {
                    T entity = constructor.newInstance();
                    for (Field field : fields) {
                        int index = cursor.getColumnIndexOrThrow(field.getName());
                        if (!cursor.isNull(index)) {
                            field.set(entity, read(cursor, index, field.getType()));
                        }
                    }
                    result.add(entity);
                }
            } finally {
                cursor.close();
            }
            return result.isEmpty() ? null : result;
        } catch (SQLException e) {
            throw new DbException(e);
        } catch (ReflectiveOperationException e) {
            throw new DbException(e);
        }
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        try {
            createTable(entityType);
            db.delete(table(entityType), null, null);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    /** Inserts the entity; an @Id field that is 0 gets the new row's id. */
    public void save(Object entity) throws DbException {
        Class<?> entityType = entity.getClass();
        try {
            createTable(entityType);
            ContentValues values = new ContentValues();
            Field idField = null;
            for (Field field : columns(entityType)) {
                Object value = field.get(entity);
                if (field.isAnnotationPresent(Id.class)) {
                    idField = field;
                    if (((Number) value).longValue() == 0) {
                        continue;
                    }
                }
                put(values, field.getName(), value);
            }
            long rowId = db.insertOrThrow(table(entityType), null, values);
            // Writes the new row id back into a zero @Id field, which the library's save leaves to
            // saveBindingId.
            if (idField != null && ((Number) idField.get(entity)).longValue() == 0) {
                if (idField.getType() == int.class) {
                    idField.setInt(entity, (int) rowId);
                } else {
                    idField.setLong(entity, rowId);
                }
            }
        } catch (SQLException e) {
            throw new DbException(e);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private void createTable(Class<?> entityType) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(table(entityType)).append(" (");
        List<Field> fields = columns(entityType);
        for (int i = 0; i < fields.size(); i++) {
            Field field = fields.get(i);
            Class<?> type = field.getType();
            if (i > 0) {
                sql.append(", ");
            }
            sql.append('"').append(field.getName()).append("\" ");
            // Only the @Id annotation marks the key here; the library also takes a field named id
            // or _id.
            if (field.isAnnotationPresent(Id.class)) {
                sql.append("INTEGER PRIMARY KEY AUTOINCREMENT");
            } else if (type == String.class) {
                sql.append("TEXT");
            } else if (type == double.class) {
                sql.append("REAL");
            } else {
                sql.append("INTEGER");
            }
        }
        db.execSQL(sql.append(')').toString());
    }

    private static String table(Class<?> entityType) {
        return '"' + entityType.getName().replace('.', '_').replace('$', '_') + '"';
    }

    private static List<Field> columns(Class<?> entityType) {
        List<Field> fields = new ArrayList<Field>();
        for (Field field : entityType.getDeclaredFields()) {
            Class<?> type = field.getType();
            // Fields of other types, such as Date or float, are skipped here, while the library
            // stores them through its column converters.
            boolean stored = type == String.class || type == int.class || type == long.class
                    || type == double.class || type == boolean.class;
            if (stored && !Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static void put(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof String) {
            values.put(column, (String) value);
        } else if (value instanceof Integer) {
            values.put(column, (Integer) value);
        } else if (value instanceof Long) {
            values.put(column, (Long) value);
        } else if (value instanceof Double) {
            values.put(column, (Double) value);
        } else {
            values.put(column, ((Boolean) value) ? 1 : 0);
        }
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(index);
        } else if (type == int.class) {
            return cursor.getInt(index);
        } else if (type == long.class) {
            return cursor.getLong(index);
        } else if (type == double.class) {
            return cursor.getDouble(index);
        }
        return cursor.getInt(index) != 0;
    }

    /** Names the database file that DbUtils.create opens. */
    public static class DaoConfig {
        /**
         * Only the file name can be set; the library's DaoConfig also takes a database version and
         * an upgrade listener.
         */
        private final Context context;
        private String dbName;

        public DaoConfig(Context context) {
            this.context = context.getApplicationContext();
        }

        public void setDbName(String dbName) {
            this.dbName = dbName;
        }
    }
}
