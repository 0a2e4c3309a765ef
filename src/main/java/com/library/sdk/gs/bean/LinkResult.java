package com.library.sdk.gs.bean;

import java.io.Serializable;

/**
 * GP链接结果 (json: {"ad_id":"..","maket_url":".."})
 */
public class LinkResult implements Serializable {
    private String ad_id;
    private String maket_url;

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public String getMaket_url() {
        return maket_url;
    }

    public void setMaket_url(String maket_url) {
        this.maket_url = maket_url;
    }
}
