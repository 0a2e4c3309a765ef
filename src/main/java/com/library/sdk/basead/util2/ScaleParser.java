package com.library.sdk.basead.util2;

import android.text.TextUtils;

import com.library.sdk.basead.config.ScaleData;
import com.library.sdk.basead.config.ScaleItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScaleParser {

    /**
     * 分析配比信息
     */
    public static ScaleData parse(String scaleData) {
        ScaleData data = null;
        try {
            JSONObject obj = new JSONObject(scaleData);
            ScaleData parsed = new ScaleData();
            parsed.zoneId = obj.optString("zone_id");
            if (!TextUtils.isEmpty(parsed.zoneId)) {
                parsed.clickrate = obj.optInt("clickrate", 0);
                parsed.totalScaleMap = parseRateMap(obj.optString("rate"));
                if (obj.has("data")) {
                    JSONObject rateObj = obj.getJSONObject("data");
                    if (rateObj.has("sdk")) {
                        try {
                            JSONArray sdkArray = rateObj.getJSONArray("sdk");
                            parseSdkScales(parsed, sdkArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (rateObj.has("api")) {
                        try {
                            JSONArray apiArray = rateObj.getJSONArray("api");
                            parseApiScales(parsed, apiArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                data = parsed;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 分析SDK分流配比
     */
    private static void parseSdkScales(ScaleData data, JSONArray sdkArray) {
        List<ScaleItem> sdkScaleList = new ArrayList<ScaleItem>();
        int sdkCount = 0;
        try {
            for (int i = 0; i < sdkArray.length(); i++) {
                String sdkScale = sdkArray.getString(i);
                ScaleItem item = parseSdkScale(sdkScale);
                if (item != null) {
                    sdkCount += item.weight;
                    sdkScaleList.add(item);
                }
            }
            data.sdkCount = sdkCount;
            data.sdkScaleList = sdkScaleList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析rate配比
     */
    public static Map<String, Integer> parseRateMap(String rate) {
        Map<String, Integer> rateMap = new HashMap<>();
        if (!TextUtils.isEmpty(rate)) {
            String[] temps = rate.split("\\|");
            for (int j = 0; j < temps.length; j++) {
                String temp = temps[j];
                if (!temp.contains(":")) {
                    continue;
                }
                String key = temp.substring(0, temp.indexOf(":"));
                String count = temp.substring(temp.indexOf(":") + 1, temp.length());
                int value = 0;
                try {
                    value = Integer.parseInt(count);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                rateMap.put(key, value);
            }
        }
        return rateMap;
    }

    /**
     * 解析API分流配比
     */
    private static void parseApiScales(ScaleData data, JSONArray apiArray) {
        Map<String, Integer> apiScaleMap = new HashMap<>();
        try {
            int apiCount = 0;
            for (int i = 0; i < apiArray.length(); i++) {
                String temp = apiArray.getString(i);
                String[] tempArr = temp.split("#");
                if (tempArr.length < 2) {
                    continue;
                }
                try {
                    int temp_rate = Integer.parseInt(tempArr[0]);
                    apiCount += temp_rate;
                    apiScaleMap.put(tempArr[1], temp_rate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            data.apiCount = apiCount;
            data.apiScaleMap = apiScaleMap;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析scale
     */
    private static ScaleItem parseSdkScale(String scaleStr) {
        ScaleItem scaleItem = null;
        String[] scale = scaleStr.split("#");
        if (scale.length == 0) {
            return scaleItem;
        }
        try {
            ScaleItem item = new ScaleItem();
            item.weight = Integer.parseInt(scale[0]);
            item.name = scaleStr.substring(scaleStr.indexOf("#") + 1, scaleStr.length());
            scaleItem = item;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return scaleItem;
    }
}
