package com.library.sdk.basead;

import java.io.Serializable;

/**
 * 广告图片地址
 */
public class NativeAdPic implements Serializable {
    public String banner_url;
    public String half_screen_url;
    public String full_screen_url;
    public String notification_bar_url;
    public String promotion_url;
    public String adnoticeUrlfile;
    public String[] preview_urls;
}
