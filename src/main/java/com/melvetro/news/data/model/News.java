/*
 * News item mapped by Gson, where SerializedName ties fields to JSON keys such as item_id and
 * type_name. The type helpers compare newsType against NewsType values, and isBDType also checks
 * api. NewsConverter persists the whole object as JSON and sets categoryId and isRead from their
 * own columns.
 */
package com.melvetro.news.data.model;

import android.content.Context;
import android.text.TextUtils;

import com.melvetro.news.R;
import com.melvetro.news.utils.CollectionUtils;
import com.melvetro.news.utils.NewsFormatter;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class News implements Serializable {

    //所属的渠道id，持久化时写入数据库
    public int categoryId;

    @SerializedName(value = "item_id")
    public String newsId;

    public String uid;

    public String sid;


    public String data_type;

    public String sign;

    @SerializedName(value = "recommend_id")
    public String recommendId;


    /**
     * Separate from newsType; none of the type helpers here read this field.
     */
    public String news_type;

    public String load_type;

    @SerializedName(value = "open_type")
    public String adOpenType;

    /**
     * 标题
     */
    public String title;
    /**
     * 标签
     */
    public String tag;  //标签
    /**
     * 主图
     */
    public List<String> images;


    /**
     * 来源
     */
    public String source = "";

    /**
     * 时间
     */
    public long time = 1;


    public String summary;

    /**
     * 新闻的类型，新闻|图集|视频|广告等
     */
    @SerializedName(value = "type_name")
    public String newsType;

    /**
     * AdEvent.praseADToNews puts its NativeAdBean here.
     */
    public Object AdObject;//如果是广告，就把广告信息存着

    public String joke;
    public String api = "zaikan";

    /**
     * Package-private; getOpenUrl substitutes the app_download_url string resource when this is
     * null or empty.
     */
    @SerializedName(value = "url")
    String openUrl;

    @SerializedName(value = "logo_url")
    public String logoURL;

    //评论条数
    @SerializedName(value = "comment_count")
    public int commentCounts;

    //播放次数
    @SerializedName(value = "play_count")
    public int playCounts;

    public String news_data_type;

    /**
     * 是否已读，由数据库缓存记录
     */
    public boolean isRead;

    public boolean isTagShowing;

    @SerializedName(value = "shied_color")
    public String shieldColor;


    /**
     * For isNewsType and isPicType, a null newsType gives false, since equalsIgnoreCase(null)
     * returns false.
     */
    public boolean isNewsType() {
        return NewsType.NEWS.getValue().equalsIgnoreCase(newsType);
    }

    public boolean isPicType(){
        return NewsType.PIC.getValue().equalsIgnoreCase(newsType);
    }

    /**
     * True when either the api field or newsType matches; api is compared case-insensitively
     * against the BAODIAN value.
     */
    public boolean isBDType() {
        return NewsType.BAODIAN.getValue().equalsIgnoreCase(api) || NewsType.isBDType(newsType);
    }

    public boolean isVideoType() {
        return NewsType.isVideoType(newsType);
    }

    public boolean isAdType() {
        return NewsType.isAdType(newsType);
    }

    public boolean isGifType() {
        return NewsType.isGifType(newsType);
    }

    public boolean isJokeType() {
        return NewsType.isJokeType(newsType);
    }

    /**
     * time starts at 1 when the JSON omits it, and NewsFormatter turns it into the relative text.
     */
    public String getTimeDescription(){
        return NewsFormatter.formatRelativeTime(time);
    }

    public String getOpenUrl(Context context) {
        return TextUtils.isEmpty(openUrl) ? context.getResources().getString(R.string.app_download_url) : openUrl;
    }

    //用于判断是否为空图（所有图片地址都为空时为空图）
    public boolean isEmptyImage() {
        // Returns true unless at least one url is non-empty: ["", null] gives true, while ["",
        // "a.jpg"] stops at the second entry and gives false.
        if(!CollectionUtils.isEmpty(images)){
            for(String imageUrl : images){
                if(!TextUtils.isEmpty(imageUrl)){
                    return false;
                }
            }
        }

        return true;
    }

}
