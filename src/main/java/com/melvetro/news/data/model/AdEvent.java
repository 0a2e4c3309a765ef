/*
 * Wraps a native ad together with its channel details and turns the ad into an AD-typed News item.
 */
package com.melvetro.news.data.model;

import com.library.sdk.basead.NativeAdBean;

import java.util.ArrayList;
import java.util.List;

public class AdEvent {

    public int flag;

    public int channelId;

    public String channelName;

    /**
     * 广告对象
     */
    public NativeAdBean nativeAd;
    /**
     * 把广告封装成新闻数据格式
     */
    public News praseADToNews() {
        // nativeAd and its nativeAdPic must be non-null; the News gets one image, the promotion
        // url, and the current time in milliseconds.
        News news = new News();
        news.newsType = NewsType.AD.getValue();
        news.title = nativeAd.at_title;
        news.source = "广告";
        news.summary = nativeAd.at_description;
        news.AdObject = nativeAd;
        List<String> images = new ArrayList<>();
        images.add(nativeAd.nativeAdPic.promotion_url);
        news.images = images;
        news.time = System.currentTimeMillis();
        return news;
    }
}
