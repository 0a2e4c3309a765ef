/*
 * Plain bean of ten String fields with getters and setters; the id, the times and the status are
 * all kept as raw text, with no parsing.
 */
package com.melvetro.news.data.model;

public class BannerData {

    /**
     * BannerConverter persists this in the banner_id column.
     */
    private String id;
    /**
     * BannerConverter writes neither this field nor update_time, news_html_content, news_status or
     * release_time, so cached banners lose them.
     */
    private String end_datetime;
    private String update_time;
    /**
     * Stored in the source column.
     */
    private String news_source;
    /**
     * Stored in the image column.
     */
    private String news_banner_url;
    private String news_html_content;
    private String news_status;
    /**
     * Stored in the title column.
     */
    private String news_title;
    private String release_time;
    /**
     * The one camelCase field; it goes to the channel_id column, and it is a string here even
     * though News keeps categoryId as an int.
     */
    private String channelId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEnd_datetime() {
        return end_datetime;
    }

    public void setEnd_datetime(String end_datetime) {
        this.end_datetime = end_datetime;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getNews_source() {
        return news_source;
    }

    public void setNews_source(String news_source) {
        this.news_source = news_source;
    }

    public String getNews_banner_url() {
        return news_banner_url;
    }

    public void setNews_banner_url(String news_banner_url) {
        this.news_banner_url = news_banner_url;
    }

    public String getNews_html_content() {
        return news_html_content;
    }

    public void setNews_html_content(String news_html_content) {
        this.news_html_content = news_html_content;
    }

    public String getNews_status() {
        return news_status;
    }

    public void setNews_status(String news_status) {
        this.news_status = news_status;
    }

    public String getNews_title() {
        return news_title;
    }

    public void setNews_title(String news_title) {
        this.news_title = news_title;
    }

    public String getRelease_time() {
        return release_time;
    }

    public void setRelease_time(String release_time) {
        this.release_time = release_time;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
