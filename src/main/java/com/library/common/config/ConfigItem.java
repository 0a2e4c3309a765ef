package com.library.common.config;

/**
 * SDK运行时配置项（内存中）
 */
public enum ConfigItem {
    APP_ID, ZONE_ID, REGION, PID, UID, MOD_VER, TEST_MODE, ADMOB_IDS;

    private volatile Object value;

    public void set(Object value) {
        this.value = value;
    }

    public String get() {
        return value == null ? null : String.valueOf(value);
    }
}
