/*
 * SQLite helper, one per process, for the framework database and its single key-value table keyed
 * by text. Writes replace any existing row for the key, reads return null for a missing key, and
 * deletes remove one key or every row.
 */
package com.android.thinkive.framework.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 框架数据库, 其中的键值表保存页面要求持久化的数据.
 */
public class ThinkiveDatabase extends SQLiteOpenHelper {
    private static final String DB_NAME = "thinkive.db";
    private static final String TABLE_MAP = "map_data";
    private static ThinkiveDatabase sInstance;

    private ThinkiveDatabase(Context context) {
        // Schema version 1 with the default cursor factory.
        super(context, DB_NAME, null, 1);
    }

    public static synchronized ThinkiveDatabase getInstance(Context context) {
        if (sInstance == null) {
            // Storing the application context keeps the singleton from holding on to an Activity
            // passed in.
            sInstance = new ThinkiveDatabase(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_MAP + " (key TEXT PRIMARY KEY, value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertMapData(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        // CONFLICT_REPLACE removes any existing row with the same key before inserting, so this
        // call also serves as update.
        getWritableDatabase().insertWithOnConflict(TABLE_MAP, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public String getMapData(String key) {
        Cursor cursor = getReadableDatabase().query(TABLE_MAP, new String[]{"value"}, "key = ?",
                new String[]{key}, null, null, null);
        try {
            // The primary key allows at most one matching row; with none, the result is null.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            // The cursor is closed on every path, including when getString throws.
            cursor.close();
        }
    }

    public void deleteMapData(String key) {
        // A key with no row deletes nothing and raises no error.
        getWritableDatabase().delete(TABLE_MAP, "key = ?", new String[]{key});
    }

    public void deleteAllMapData() {
        getWritableDatabase().delete(TABLE_MAP, null, null);
    }
}
