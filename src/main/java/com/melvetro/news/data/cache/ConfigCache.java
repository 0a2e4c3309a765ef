package com.melvetro.news.data.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvetro.news.App;
import com.melvetro.news.utils.GsonHolder;

/**
 * 配置缓存，以JSON保存在SharedPreferences中，键为类名
 */
public class ConfigCache {

    private static SharedPreferences prefs() {
        return App.context.getSharedPreferences("config_cache", Context.MODE_PRIVATE);
    }

    public static <T> T defaultConfig(Class<T> clazz) {
        return defaultConfig(clazz, false);
    }

    /**
     * @param createIfAbsent 没有缓存时是否返回一个新建的默认对象
     */
    public static <T> T defaultConfig(Class<T> clazz, boolean createIfAbsent) {
        String json = prefs().getString(clazz.getName(), null);
        T config = json != null ? GsonHolder.GSON.fromJson(json, clazz) : null;
        if (config == null && createIfAbsent) {
            try {
                config = clazz.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return config;
    }

    public static void save(Object config) {
        prefs().edit().putString(config.getClass().getName(), GsonHolder.GSON.toJson(config)).apply();
    }
}
