/*
 * SQLite helper for the app database beenews.db at schema version 2, holding the tbl_news and
 * tb_banner tables. A single instance is shared through getInstance, which BaseDao calls in its
 * constructor. SQLiteOpenHelper runs onCreate on first open and onUpgrade when the stored version
 * is lower.
 */
package com.melvetro.news.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {

    private Context context = null;
    private static DbHelper instance = null;

    private DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    private DbHelper(Context context, String name, int version) {
        this(context, name, null, version);
    }

    private DbHelper(Context context) {
        this(context, "beenews.db", 2);
        this.context = context;
    }

    /**
     * Synchronized lazy singleton that keeps the application context, so the helper never holds on
     * to an Activity.
     */
    public static synchronized DbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DbHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // tbl_news stores channel_id as INTEGER and uses _time for ordering and trimming, while
        // tb_banner stores channel_id as TEXT.
        db.execSQL("CREATE TABLE IF NOT EXISTs tbl_news(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "_column INTEGER," +
                "channel_id INTEGER," +
                "news_id VARCHAR," +
                "content VARCHAR," +
                "readed BOOLEAN," +
                "_time LONG);");
        db.execSQL("CREATE TABLE IF NOT EXISTs tb_banner(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "banner_id TEXT," +
                "channel_id TEXT," +
                "image TEXT," +
                "title TEXT," +
                "source TEXT);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards all cached rows, because both tables are dropped and recreated
        // empty. DROP TABLE without IF EXISTS throws if either table is missing.
        if(newVersion>oldVersion){
            db.execSQL("DROP TABLE tbl_news");
            db.execSQL("DROP TABLE tb_banner");
            db.execSQL("CREATE TABLE IF NOT EXISTs tbl_news(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "_column INTEGER," +
                    "channel_id INTEGER," +
                    "news_id VARCHAR," +
                    "content VARCHAR," +
                    "readed BOOLEAN," +
                    "_time LONG);");
            db.execSQL("CREATE TABLE IF NOT EXISTs tb_banner(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "banner_id TEXT," +
                    "channel_id TEXT," +
                    "image TEXT," +
                    "title TEXT," +
                    "source TEXT);");
        }
    }
}
