/*
 * Gson model of an item link with type, title and url, plus an id read from item_id.
 */
package com.melvetro.news.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NewsSchema implements Serializable {

    public String type;

    public String title;

    @SerializedName("item_id")
    public String itemId;

    public String url;
}
