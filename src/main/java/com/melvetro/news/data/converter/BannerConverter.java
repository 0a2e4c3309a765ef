/*
 * Maps BannerData to and from a database row using five columns: channel_id, banner_id, image,
 * source and title. The read side and the write side must use the same column names.
 */
package com.melvetro.news.data.converter;

import android.content.ContentValues;
import android.database.Cursor;

import com.melvetro.news.data.model.BannerData;

public class BannerConverter implements EntityConverter<BannerData> {
    @Override
    public BannerData fromCursor(Cursor cursor) {
        return parseBanner(cursor);
    }

    public BannerData parseBanner(Cursor cursor) {
        // Only five fields are filled; end_datetime, update_time, news_html_content, news_status
        // and release_time are never stored here, so they stay null after a round trip through the
        // database.
        BannerData bannerData = new BannerData();
        bannerData.setChannelId(cursor.getString(cursor.getColumnIndex("channel_id")));
        bannerData.setId(cursor.getString(cursor.getColumnIndex("banner_id")));
        bannerData.setNews_banner_url(cursor.getString(cursor.getColumnIndex("image")));

        bannerData.setNews_source(cursor.getString(cursor.getColumnIndex("source")));

        bannerData.setNews_title(cursor.getString(cursor.getColumnIndex("title")));
        return bannerData;
    }

    @Override
    public ContentValues toContentValues(BannerData data) {
        // Mirrors parseBanner column by column; a null getter value is put as a null entry.
        ContentValues values = new ContentValues();
        values.put("channel_id", data.getChannelId());
        values.put("banner_id", data.getId());
        values.put("image", data.getNews_banner_url());
        values.put("source", data.getNews_source());
        values.put("title", data.getNews_title());
        return values;
    }
}
