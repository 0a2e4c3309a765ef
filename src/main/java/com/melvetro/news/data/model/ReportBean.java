/*
 * Holds one upgrade report: an event code, upgrade and plugin ids, and the version, build code,
 * IMEI and OS version before the upgrade. The constructor copies the before-upgrade fields from
 * the DeviceInfo statics, so the report records whatever those statics hold at that moment. The
 * new-version fields, desc and upgrade_type stay unset until their setters are called.
 */
package com.melvetro.news.data.model;

import com.melvetro.news.utils.DeviceInfo;

import java.io.Serializable;

public class ReportBean implements Serializable {
    /**
     * Defaults to a fixed project name, which setProject can replace.
     */
    private String project="BeeNews";
    private int upgrade_id;
    private int plugin_id;
    private int upgrade_type;
    private int EVENT;
    private String before_version ;
    private String new_version;
    private String before_code;
    private String new_code;
    private String imei;
    private String desc;
    private String os_version;


    /**
     * Argument order is event, then upgrade id, then plugin id.
     */
    public ReportBean(int event, int upgradeId,int pluginId) {
        this.upgrade_id = upgradeId;
        this.plugin_id = pluginId;
        this.EVENT = event;
        this.os_version = DeviceInfo.osVersion;
        this.before_version = DeviceInfo.versionName;
        // The int version code is stored as a string through concatenation, so 42 becomes "42".
        this.before_code = DeviceInfo.versionCode + "";
        this.imei = DeviceInfo.imei;
    }
    /**
     * The accessors mirror the underscored field names one-to-one and do no checking.
     */
    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public int getUpgrade_id() {
        return upgrade_id;
    }

    public void setUpgrade_id(int upgrade_id) {
        this.upgrade_id = upgrade_id;
    }

    public int getPlugin_id() {
        return plugin_id;
    }

    public void setPlugin_id(int plugin_id) {
        this.plugin_id = plugin_id;
    }

    public int getUpgrade_type() {
        return upgrade_type;
    }

    public void setUpgrade_type(int upgrade_type) {
        this.upgrade_type = upgrade_type;
    }

    public int getEVENT() {
        return EVENT;
    }

    public void setEVENT(int EVENT) {
        this.EVENT = EVENT;
    }

    public String getBefore_code() {
        return before_code;
    }

    public void setBefore_code(String before_code) {
        this.before_code = before_code;
    }

    public String getBefore_version() {
        return before_version;
    }

    public void setBefore_version(String before_version) {
        this.before_version = before_version;
    }

    public String getNew_code() {
        return new_code;
    }

    public void setNew_code(String new_code) {
        this.new_code = new_code;
    }

    public String getNew_version() {
        return new_version;
    }

    public void setNew_version(String new_version) {
        this.new_version = new_version;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getOs_version() {
        return os_version;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
