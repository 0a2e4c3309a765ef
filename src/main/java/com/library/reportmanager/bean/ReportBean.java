/*
 * Holds one SDK report record as plain string fields and turns it into JSON with Gson. Callers
 * fill it through the setters, and the uploader serializes lists of these beans. reportTag also
 * records the network state when a record is cached locally, and it is written out like any other
 * field.
 */
package com.library.reportmanager.bean;

import com.google.gson.GsonBuilder;

import java.io.Serializable;
import java.text.DateFormat;

/**
 * sdk上报数据
 */
public class ReportBean implements Serializable {
    private String ad_id;
    private String ad_style;
    private String description;
    private String event;
    private String local_id;
    private String time;
    private String uuid;
    private String value;
    private String zone_id;
    /**
     * Fixed identifier for Java serialization. Gson skips static fields, so this never appears in
     * the toJSON output.
     */
    private static final long serialVersionUID = 1L;
    /**
     * ReportUploaderImpl.cacheReport overwrites this just before saving a record. The value then
     * travels with the record when it is serialized again.
     */
    private String reportTag = "0";//本地缓存时标记网络状态，0-默认，1-无网，2-有网

    public String getAd_id() {
        return ad_id;
    }

    public String getAd_style() {
        return ad_style;
    }

    public String getDescription() {
        return description;
    }

    public String getEvent() {
        return event;
    }

    public String getLocal_id() {
        return local_id;
    }

    public String getReportTag() {
        return reportTag;
    }

    public String getTime() {
        return time;
    }

    public String getUuid() {
        return uuid;
    }

    public String getValue() {
        return value;
    }

    public String getZone_id() {
        return zone_id;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public void setAd_style(String ad_style) {
        this.ad_style = ad_style;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setLocal_id(String local_id) {
        this.local_id = local_id;
    }

    public void setReportTag(String reportTag) {
        this.reportTag = reportTag;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setZone_id(String zone_id) {
        this.zone_id = zone_id;
    }

    /**
     * Builds a new Gson instance on each call. Every non-static field is written, including
     * reportTag. Gson leaves out null fields by default. The date format has no effect here,
     * because all fields are strings.
     */
    public String toJSON() {
        return new GsonBuilder().enableComplexMapKeySerialization().setDateFormat(DateFormat.LONG).create().toJson(this);
    }
}
