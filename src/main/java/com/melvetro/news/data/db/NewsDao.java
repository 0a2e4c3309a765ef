/*
 * Caches news items per channel in tbl_news, with NewsConverter mapping between News objects and
 * rows. Page reads walk backwards in time from a given timestamp, and saves insert a whole list in
 * one transaction. trimOldNews keeps only a channel's newest rows, and getNewsCount counts them.
 * Each method synchronizes on the lock shared by every BaseDao and closes the database in finally.
 */
package com.melvetro.news.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melvetro.news.data.converter.EntityConverter;
import com.melvetro.news.data.converter.NewsConverter;
import com.melvetro.news.data.model.News;

import java.util.ArrayList;
import java.util.List;

public class NewsDao extends BaseDao {
    private EntityConverter<News> converter = new NewsConverter();

    public NewsDao(Context context) {
        super(context);
    }

    public List<News> getNewsPage(int channelId, long startTime, int pageSize) {
        synchronized (lock) {
            List<News> newses = new ArrayList<>();
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = getReadableDb();
                // Returns up to pageSize rows strictly older than startTime, newest first. For
                // example, startTime 5000 and pageSize 20 give the 20 newest rows with _time below
                // 5000; passing the last item's _time fetches the next page. Exceptions are
                // ignored and yield an empty or partial list.
                cursor = db.query("tbl_news", null, "channel_id=? and _time< ? ",
                        new String[]{String.valueOf(channelId), String.valueOf(startTime)},
                        null, null, "_time desc ", String.valueOf(pageSize));
                if (cursor != null) {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        do {
                            News news = converter.fromCursor(cursor);
                            newses.add(news);
                        } while (cursor.moveToNext());
                    }
                }
            } catch (Exception ex) {
            } finally {
                closeCursor(cursor);
                closeDb(db);
            }
            return newses;
        }
    }

    public boolean saveNews(List<News> data) {
        synchronized (lock) {
            SQLiteDatabase db = null;
            try {
                db = getReadableDb();
                // All inserts share one transaction. A null list throws inside the try and returns
                // false. Existing rows are never replaced, so saving the same news twice stores it
                // twice.
                db.beginTransaction();

                ContentValues values;
                for (News n : data) {
                    values = converter.toContentValues(n);
                    db.insert("tbl_news", null, values);
                }
                db.setTransactionSuccessful();
                db.endTransaction();
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            } finally {
                closeCursor(null);
                if (db != null && db.inTransaction()) {
                    db.endTransaction();
                }
                closeDb(db);
            }
            return true;
        }
    }

    /**
     * Keeps a channel's newest reserve rows. The limit "reserve, 1" skips that many rows and reads
     * the next _time, then every row at or below that time is deleted. For example, with reserve
     * 20 and 25 rows, row 21's time T is read and rows 21 to 25 go, along with any newer row that
     * also has time T. With 20 rows or fewer nothing is found, so nothing is deleted.
     */
    public void trimOldNews(int channelId, int reserve) {
        synchronized (lock) {
            Cursor cursor = null;
            SQLiteDatabase db = null;
            try {
                db = getReadableDb();
                // Time of the entry right after the newest "reserve" ones of this channel
                cursor = db.query("tbl_news", new String[]{"_time"}, "channel_id=?",
                        new String[]{String.valueOf(channelId)}, null, null, "_time desc ",
                        reserve + ", 1");
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    long time = cursor.getLong(0);
                    if (time > 1000) {
                        db.delete("tbl_news", "channel_id=? and _time<=?", new String[]{String.valueOf(channelId), String.valueOf(time)});
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                closeCursor(cursor);
                closeDb(db);
            }
        }
    }

    public long getNewsCount(int channelId) {
        synchronized (lock) {
            Cursor cursor = null;
            SQLiteDatabase db = null;
            try {
                db = getReadableDb();
                cursor = db.rawQuery("select count(*) from tbl_news where channel_id=?",
                        new String[]{String.valueOf(channelId)});
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // count(*) always yields one row, so the zero below is returned only when the
                    // query fails.
                    return cursor.getLong(0);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                closeCursor(cursor);
                closeDb(db);
            }
            return 0;
        }
    }
}
