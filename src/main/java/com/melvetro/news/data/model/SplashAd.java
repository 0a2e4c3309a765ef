package com.melvetro.news.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The JSON keys image_url and click_url map to url_image and url_click.
 */
public class SplashAd implements Serializable{

    @SerializedName("image_url")
    public String url_image;

    @SerializedName("click_url")
    public String url_click;
}
