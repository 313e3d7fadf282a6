// Stand-in for xUtils' DbUtils: a small ORM over SQLite; an entity's fields are its columns, its int field "id" the key.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DbUtils {
    private static final String ID = "id";

    private final SQLiteDatabase db;

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Each call opens and wraps a new connection, whereas xUtils hands back one cached instance
     * per database name.
     */
    public static DbUtils create(Context context, String dbName) {
        return new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
    }

    private static String table(Class<?> type) {
        return type.getName().replace('.', '_');
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Field field : type.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static boolean isInteger(Class<?> type) {
        return type == int.class || type == long.class || type == Integer.class || type == Long.class
                || type == boolean.class;
    }

    /**
     * Tables exist here only after this call, whereas xUtils also creates them on save. Where its
     * find and delete give null or simply return on a missing table, this stub passes SQLite's
     * error on as DbException.
     */
    public void createTableIfNotExist(Class<?> type) throws DbException {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + table(type) + "\" (");
        sql.append('"').append(ID).append("\" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(type)) {
            if (!ID.equals(field.getName())) {
                sql.append(", \"").append(field.getName()).append(isInteger(field.getType()) ? "\" INTEGER" : "\" TEXT");
            }
        }
        try {
            db.execSQL(sql.append(')').toString());
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void deleteAll(Class<?> type) throws DbException {
        delete(type, new WhereBuilder());
    }

    public void delete(Class<?> type, WhereBuilder whereBuilder) throws DbException {
        try {
            db.delete('"' + table(type) + '"', whereBuilder.getClause(), whereBuilder.getArgs());
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void saveOrUpdateAll(List<?> entities) throws DbException {
        for (Object entity : entities) {
            if (getId(entity) == 0) {
                setField(entity, ID, db.insert('"' + table(entity.getClass()) + '"', null, values(entity)));
            } else {
                update(entity);
            }
        }
    }

    public void update(Object entity) throws DbException {
        try {
            db.update('"' + table(entity.getClass()) + '"', values(entity), "\"" + ID + "\" = ?",
                    new String[]{String.valueOf(getId(entity))});
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        Class<?> type = selector.getEntityType();
        List<T> result = new ArrayList<T>();
        Cursor cursor = null;
        try {
            cursor = db.query('"' + table(type) + '"', null, selector.getWhereBuilder().getClause(),
                    selector.getWhereBuilder().getArgs(), null, null, null);
            while (cursor.moveToNext()) {
                Object entity = type.getDeclaredConstructor().newInstance();
                for (Field field : columns(type)) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index < 0 || cursor.isNull(index)) {
                        continue;
                    }
                    Class<?> fieldType = field.getType();
                    if (fieldType == int.class || fieldType == Integer.class) {
                        field.set(entity, cursor.getInt(index));
                    } else if (fieldType == long.class || fieldType == Long.class) {
                        field.set(entity, cursor.getLong(index));
                    } else if (fieldType == boolean.class) {
                        field.set(entity, cursor.getInt(index) != 0);
                    } else {
                        field.set(entity, cursor.getString(index));
                    }
                }
                result.add((T) entity);
            }
            return result;
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Only int, long, boolean and String fields round-trip here. Other numbers are stored as whole
     * longs and other types as toString text. This differs from xUtils' per-type converters for
     * float, double, Date and more.
     */
    private static ContentValues values(Object entity) throws DbException {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(entity.getClass())) {
                Object value = field.get(entity);
                if (ID.equals(field.getName())) {
                    continue;
                } else if (value instanceof Boolean) {
                    values.put(field.getName(), (Boolean) value ? 1 : 0);
                } else if (value instanceof Number) {
                    values.put(field.getName(), ((Number) value).longValue());
                } else {
                    values.put(field.getName(), value == null ? null : value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
        return values;
    }

    private static long getId(Object entity) throws DbException {
        try {
            Field field = entity.getClass().getDeclaredField(ID);
            field.setAccessible(true);
            return ((Number) field.get(entity)).longValue();
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private static void setField(Object entity, String name, long value) throws DbException {
        try {
            Field field = entity.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(entity, field.getType() == long.class ? (Object) value : (Object) (int) value);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }
}
