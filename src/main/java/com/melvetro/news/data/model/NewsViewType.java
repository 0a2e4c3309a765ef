/*
 * Enumerates item view kinds; getValue lower-cases the name, so PIC_AD gives "pic_ad".
 */
package com.melvetro.news.data.model;

public enum NewsViewType {

    RELATED_NEWS_TITLE,
    PIC_SINGLE,
    PIC_THREE,
    PIC,
    PIC_HEAD,
    JOKE,
    GIF,
    PIC_AD,
    BANNER,
    SDK_AD;

    public String getValue() {
        return name().toLowerCase();
    }
}
