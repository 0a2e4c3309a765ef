package com.library.sdk.basead.config;

import android.content.Context;
import android.text.TextUtils;

import com.function.aso.AsoService;
import com.function.aso.DataCache;
import com.library.common.ContextHolder;
import com.library.common.ServerApi;
import com.library.common.TaskExecutor;
import com.library.common.utils.SdkConfig;
import com.library.common.utils.NetworkUtils;
import com.library.sdk.basead.util2.ScaleParser;

import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;

public class ScaleManager {

    private static ScaleManager instance = null;
    private final String cacheName = "mix_data";
    private DataCache cache;
    private boolean fetching = false;
    private Map<String, ScaleData> zoneCache = new ConcurrentHashMap<String, ScaleData>();
    public Context context;

    private ScaleManager() {
        context = ContextHolder.getInstance().getContext();
        cache = DataCache.get(context, cacheName);
    }

    public final static ScaleManager getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    private String pickSdkZone(ScaleData scaleData) {
        int percentage = new Random().nextInt(100);
        int sdkScaleSum = 0;
        for (ScaleItem item : scaleData.sdkScaleList) {
            sdkScaleSum += item.weight;
            int sdkPercentage = 100 * sdkScaleSum / scaleData.sdkCount;
            if (sdkPercentage > percentage) {
                return item.name;
            }
        }
        return scaleData.zoneId;
    }

    /**
     * 根据api分流配比选择zoneid
     *
     * @return 返回选中的zoneid
     */
    private String pickApiZone(Map<String, Integer> apiScaleMap, int total) {
        int percentage = new Random().nextInt(99);
        Iterator<String> iterator = apiScaleMap.keySet().iterator();
        int apiScaleSum = 0;
        while (iterator.hasNext()) {
            String temp_zoneid = iterator.next();
            apiScaleSum += apiScaleMap.get(temp_zoneid) * 100 / total;
            if (percentage <= apiScaleSum) {
                return temp_zoneid;
            }
        }
        return "";
    }

    private static synchronized void createInstance() {
        if (instance == null) {
            instance = new ScaleManager();
        }
    }

    private void parseZoneList(String response) {
        try {
            JSONArray array = new JSONArray(response);
            int length = array.length();
            for (int i = 0; i < length; i++) {
                String content = array.getString(i);
                ScaleData temp = ScaleParser.parse(content);
                if (temp != null) {
                    zoneCache.put(temp.zoneId, temp);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void fetchZones(final boolean forceState, final ZoneCallback callback) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String appId = SdkConfig.getAppId();
                if (!TextUtils.isEmpty(appId)) {
                    String cacheData = cache.getString(appId);
                    if (TextUtils.isEmpty(cacheData) || cacheData.length() <= 10) {
                        if (NetworkUtils.isAvailable() && !fetching) {
                            fetching = true;
                            try {
                                Response httpResponse = ServerApi.newRequest("advserver/getFRa.do").addParams("app_id", appId)
                                        .addParams("zone_id", SdkConfig.getZoneId())
                                        .build().execute();
                                if (!httpResponse.isSuccessful()) {
                                    httpResponse.close();
                                    fetching = false;
                                    return;
                                }
                                String response = httpResponse.body().string();
                                if (!TextUtils.isEmpty(response) && !"0".equals(response) && !"[]".equals(response)) {
                                    cache.put(SdkConfig.getAppId(), response, 3600 * 24);
                                    parseZoneList(response);
                                    if (forceState && callback != null) {
                                        callback.onZonesReady();
                                    }
                                }
                                fetching = false;
                            } catch (Exception e) {
                                e.printStackTrace();
                                fetching = false;
                            }
                            AsoService.getInstance(context).start();
                        }
                    } else {
                        if (zoneCache.size() == 0) {
                            parseZoneList(cacheData);
                            if (forceState && callback != null) {
                                callback.onZonesReady();
                            }
                        }
                    }
                }
            }
        });
    }

    public interface ZoneCallback {
        /**
         * 广告位更新完成
         */
        void onZonesReady();
    }

    /**
     * 是否命中点击上报率
     */
    public boolean isClickRateHit(String zoneid) {
        if (TextUtils.isEmpty(zoneid)) {
            return false;
        }
        if (zoneCache.size() == 0) {
            refresh();
            return false;
        }
        ScaleData data = zoneCache.get(zoneid);
        if (data == null) {
            return false;
        }
        int percent = data.clickrate;
        if (percent == 0) {
            return false;
        }
        int randomPercent = new Random().nextInt(100);
        return randomPercent < percent;
    }

    /**
     * 根据zoneid选择具体的广告源
     *
     * @return 返回选中的广告源
     */
    public String pickZone(String zoneId) {
        if (TextUtils.isEmpty(zoneId)) {
            return "";
        }
        if (zoneCache.size() == 0) {
            String appId = SdkConfig.getAppId();
            if (TextUtils.isEmpty(appId)) {
                return "";
            }
            String cacheData = cache.getString(appId);
            if (!TextUtils.isEmpty(cacheData) && cacheData.length() > 10) {
                parseZoneList(cacheData);
            }
            if (zoneCache.size() == 0) {
                refresh();
                return zoneId;
            }
        }
        ScaleData data = zoneCache.get(zoneId);
        if (data == null) {
            return "";
        }

        int apiScale = data.getTotalScale("api");
        int gsScale = data.getTotalScale("gs");
        int sdkScale = data.getTotalScale("sdk");
        // 总分流配置: gs + api + sdk
        int total = gsScale + apiScale + sdkScale;
        if (total == 0) {
            return zoneId;
        }
        String config_zoneid = zoneId;
        int percentage = new Random().nextInt(100);
        if (percentage < 100 * gsScale / total) {
            //当前命中GS
            return zoneId;
        }
        if (percentage < 100 * (gsScale + apiScale) / total) {
            //当前命中api
            String api_id = pickApiZone(data.apiScaleMap, data.apiCount);
            if (!TextUtils.isEmpty(api_id)) {
                config_zoneid += "+" + api_id;
            }
        } else {
            //当前命中SDK
            config_zoneid = pickSdkZone(data);
        }
        return config_zoneid;
    }

    public void refresh() {
        fetchZones(false, null);
    }
}
