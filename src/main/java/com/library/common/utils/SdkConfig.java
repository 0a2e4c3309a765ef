package com.library.common.utils;

import android.text.TextUtils;

import com.library.common.ContextHolder;
import com.library.common.config.ConfigItem;

/**
 * 读取SDK配置
 */
public class SdkConfig {
    /**
     * zoneid 与广告源/apiId 之间的分隔符，如 zone+gs
     */
    public static String separator = "+";

    /**
     * 上报的项目名：meta-data PID，没有时为包名
     */
    public static String getProject() {
        String pid = ConfigItem.PID.get();
        return TextUtils.isEmpty(pid) ? ContextHolder.getInstance().getContext().getPackageName() : pid;
    }

    public static String getAppId() {
        return ConfigItem.APP_ID.get();
    }

    public static String getZoneId() {
        String zoneId = ConfigItem.ZONE_ID.get();
        return zoneId == null ? "" : zoneId;
    }
}
