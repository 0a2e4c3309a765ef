/*
 * Stores a whole News as JSON in the content column, beside a few separate columns, and rebuilds
 * it from that JSON on read.
 */
package com.melvetro.news.data.converter;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.melvetro.news.data.model.News;
import com.melvetro.news.utils.GsonHolder;

public class NewsConverter implements EntityConverter<News> {
    @Override
    public News fromCursor(Cursor cursor) {
        return parseNews(cursor);
    }

    public News parseNews(Cursor cursor) {
        String content = cursor.getString(cursor.getColumnIndex("content"));
        News news = null;
        // Null or empty content yields null, so callers of fromCursor must skip null rows.
        if (!TextUtils.isEmpty(content)) {
            news = GsonHolder.GSON.fromJson(content, News.class);
            // The channel_id and readed columns overwrite whatever the JSON held for categoryId
            // and isRead, so these columns decide the final values.
            news.categoryId = cursor.getInt(cursor.getColumnIndex("channel_id"));
            news.isRead = cursor.getInt(cursor.getColumnIndex("readed")) == 1;
        }
        return news;
    }

    @Override
    public ContentValues toContentValues(News data) {
        ContentValues values = new ContentValues();
        values.put("_column", 1);
        values.put("channel_id", data.categoryId);
        values.put("news_id", data.newsId);
        values.put("content", GsonHolder.GSON.toJson(data));
        // readed is always written as 0, so a row saved with isRead true still reads back as
        // unread.
        values.put("readed", 0);
        values.put("_time", data.time);
        return values;
    }
}
