package com.melvetro.news.data.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvetro.news.App;
import com.melvetro.news.utils.GsonHolder;

/**
 * 配置缓存，以JSON保存在SharedPreferences中，键为类上的{@link CacheKey}或类名
 */
public class ConfigCache {

    private static SharedPreferences prefs() {
        return App.context.getSharedPreferences("config_cache", Context.MODE_PRIVATE);
    }

    private static String keyOf(Class<?> clazz) {
        CacheKey cacheKey = clazz.getAnnotation(CacheKey.class);
        return cacheKey != null ? cacheKey.key() : clazz.getName();
    }

    public static <T> T defaultConfig(Class<T> clazz) {
        return defaultConfig(clazz, false);
    }

    /**
     * @param createIfAbsent 没有缓存时是否返回一个新建的默认对象
     */
    public static <T> T defaultConfig(Class<T> clazz, boolean createIfAbsent) {
        String json = prefs().getString(keyOf(clazz), null);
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
        if (config != null) {
            prefs().edit().putString(keyOf(config.getClass()), GsonHolder.GSON.toJson(config)).apply();
        }
    }
}
