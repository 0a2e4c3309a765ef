package com.melvetro.news.data.model;

import java.io.Serializable;

public class UpdateBean implements Serializable {
    private int upgrade_id;
    private HotfixBean hotfix;
    private int code;
    private String version;
    private String content;
    private String down_url;

    public int getUpgrade_id() {
        return upgrade_id;
    }

    public HotfixBean getHotfix() {
        return hotfix;
    }

    public int getCode() {
        return code;
    }

    public String getVersion() {
        return version;
    }

    public String getContent() {
        return content;
    }

    public String getDown_url() {
        return down_url;
    }
}
