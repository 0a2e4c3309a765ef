/*
 * Base for the DAOs: it gives each one the process-wide DbHelper plus close helpers that accept
 * null.
 */
package com.melvetro.news.data.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class BaseDao {
    protected DbHelper helper = null;
    /**
     * Static, so every instance of every subclass synchronizes on this one object, and DAO
     * database access is serialized.
     */
    protected static final Object lock = new Object();

    public BaseDao(Context context) {
        helper = DbHelper.getInstance(context);
    }

    public SQLiteDatabase getReadableDb() {
        return helper.getReadableDatabase();
    }

    public SQLiteDatabase getWritableDb() {
        return helper.getWritableDatabase();
    }

    protected void closeDb(SQLiteDatabase db) {
        if (db != null) {
            db.close();
        }
    }

    protected void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }
}
