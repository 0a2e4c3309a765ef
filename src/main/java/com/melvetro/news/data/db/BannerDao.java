/*
 * Reads, stores and deletes rows of the tb_banner table, keyed by channel id, with a
 * BannerConverter mapping between BannerData and rows. Each method holds the lock shared by all
 * BaseDao subclasses, opens the database through the shared DbHelper, and closes it in finally.
 * Failures are swallowed: a read returns whatever was collected, a save returns false, and a
 * delete returns silently.
 */
package com.melvetro.news.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melvetro.news.data.converter.BannerConverter;
import com.melvetro.news.data.converter.EntityConverter;
import com.melvetro.news.data.model.BannerData;

import java.util.ArrayList;
import java.util.List;

public class BannerDao extends BaseDao {
    private EntityConverter<BannerData> converter = new BannerConverter();

    public BannerDao(Context context) {
        super(context);
    }

    public List<BannerData> getBanners(String channelId) {
        synchronized (lock) {
            List<BannerData> banners = new ArrayList<>();
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = getReadableDb();
                // The id is matched as a string, which fits the TEXT channel_id column; no
                // matching rows gives an empty list, never null.
                cursor = db.query("tb_banner", null, "channel_id=?",
                        new String[]{String.valueOf(channelId)}, null, null, null, null);
                if (cursor != null) {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        do {
                            BannerData bannerData = converter.fromCursor(cursor);
                            banners.add(bannerData);
                        } while (cursor.moveToNext());
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                closeCursor(cursor);
                closeDb(db);
            }
            return banners;
        }
    }

    public boolean saveBanners(List<BannerData> data) {
        synchronized (lock) {
            SQLiteDatabase db = null;
            try {
                db = getReadableDb();
                // One transaction wraps all inserts. A null list throws inside the try and returns
                // false. Rows already stored stay in place, so saving the same banners again adds
                // more rows.
                db.beginTransaction();

                ContentValues values;
                for (BannerData n : data) {
                    values = converter.toContentValues(n);
                    db.insert("tb_banner", null, values);
                }
                db.setTransactionSuccessful();
                db.endTransaction();
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            } finally {
                closeCursor(null);
                // Ends the transaction only when the exception path left it open; on success it
                // was already ended above.
                if (db != null && db.inTransaction()) {
                    db.endTransaction();
                }
                closeDb(db);
            }
            return true;
        }
    }

    public void deleteBanners(String channelId) {
        synchronized (lock) {
            SQLiteDatabase db = null;
            try {
                db = getWritableDb();
                db.delete("tb_banner", "channel_id=?", new String[]{channelId});
            } catch (Exception ex) {
            } finally {
                closeDb(db);
            }
        }
    }
}
