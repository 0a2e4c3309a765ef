package com.melvetro.news.data.model;

import java.io.Serializable;

public class HotfixBean implements Serializable {
    private int plugin_id;
    private String version;
    private int code;
    private String down_url;

    public int getPlugin_id() {
        return plugin_id;
    }

    public String getVersion() {
        return version;
    }

    public int getCode() {
        return code;
    }

    public String getDown_url() {
        return down_url;
    }
}
