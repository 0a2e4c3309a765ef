package com.melvetro.news.data.converter;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * 数据库记录与实体对象之间的转换
 */
public interface EntityConverter<T> {

    //从数据库查询出来的记录 转换成为实体对象
    T fromCursor(Cursor cursor);

    //把需要更新到的模型对象转换成为 内容values
    ContentValues toContentValues(T data);
}
