package com.library.sdk.basead.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 广告分流配比
 */
public class ScaleData implements Serializable {
    public String zoneId;
    public Map<String, Integer> totalScaleMap = new ConcurrentHashMap<String, Integer>();
    public List<ScaleItem> sdkScaleList = new ArrayList<ScaleItem>();
    public int sdkCount = 100;
    public Map<String, Integer> apiScaleMap = new ConcurrentHashMap<String, Integer>();
    public int apiCount = 100;
    public int clickrate = 0;// click上报率

    /**
     * 获取总的配比
     *
     * @param key 调用方式
     * @return int
     */
    public int getTotalScale(String key) {
        return totalScaleMap.containsKey(key) ? totalScaleMap.get(key) : 0;
    }
}
