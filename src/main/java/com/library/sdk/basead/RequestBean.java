package com.library.sdk.basead;

import com.library.common.utils.SdkConfig;
import com.library.sdk.basead.config.PlatFormType;

import java.util.List;
import java.util.UUID;

/**
 * 一次广告请求的参数
 */
public class RequestBean {
    public boolean isValidRequest = true;
    private String sdkType;
    private String zoneid;
    private String appid;
    private String localappId;
    private String localZoneId;
    private int count;
    private String gsApiType;
    private List<String> zoneIds;
    private String[] requestZoneIds;
    private int isLock;
    private String uuid;

    public static RequestBean getBean() {
        RequestBean bean = new RequestBean();
        bean.appid = SdkConfig.getAppId();
        bean.sdkType = PlatFormType.GS.getName();
        bean.count = 1;
        bean.isLock = 0;
        bean.uuid = UUID.randomUUID().toString();
        return bean;
    }

    public String getSdkType() {
        return sdkType;
    }

    public void setSdkType(String sdkType) {
        this.sdkType = sdkType;
    }

    public String getZoneid() {
        return zoneid;
    }

    public void setZoneid(String zoneid) {
        this.zoneid = zoneid;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getLocalappId() {
        return localappId;
    }

    public void setLocalappId(String localappId) {
        this.localappId = localappId;
    }

    public String getLocalZoneId() {
        return localZoneId;
    }

    public void setLocalZoneId(String localZoneId) {
        this.localZoneId = localZoneId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getGsApiType() {
        return gsApiType;
    }

    public void setGsApiType(String gsApiType) {
        this.gsApiType = gsApiType;
    }

    public List<String> getZoneIds() {
        return zoneIds;
    }

    public void setZoneIds(List<String> zoneIds) {
        this.zoneIds = zoneIds;
    }

    public String[] getRequestZoneIds() {
        return requestZoneIds;
    }

    public void setRequestZoneIds(String... requestZoneIds) {
        this.requestZoneIds = requestZoneIds;
    }

    public int getIsLock() {
        return isLock;
    }

    public String getUuid() {
        return uuid;
    }
}
