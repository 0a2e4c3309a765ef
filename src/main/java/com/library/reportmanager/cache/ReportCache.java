package com.library.reportmanager.cache;

import android.content.Context;

import com.function.aso.DataCache;
import com.google.gson.reflect.TypeToken;
import com.library.common.utils.JsonUtils;
import com.library.reportmanager.bean.ReportBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 上报失败的数据的本地缓存（DataCache 文件缓存，进程重启后仍在）
 */
public class ReportCache {
    private static final String KEY = "reports";
    private static final Type LIST = new TypeToken<List<ReportBean>>() {
    }.getType();
    private final DataCache cache;

    private ReportCache(Context context) {
        cache = DataCache.get(context, "sdk_report_cache");
    }

    public static ReportCache getInstance(Context context) {
        return new ReportCache(context);
    }

    public void save(ReportBean report) {
        saveAll(Collections.singletonList(report));
    }

    public void saveAll(List<ReportBean> reports) {
        synchronized (ReportCache.class) {
            List<ReportBean> all = takeAll();
            all.addAll(reports);
            cache.put(KEY, JsonUtils.gson.toJson(all), Integer.MAX_VALUE);
        }
    }

    /**
     * 取出并清空缓存
     */
    public List<ReportBean> takeAll() {
        synchronized (ReportCache.class) {
            String json = cache.getString(KEY);
            cache.put(KEY, "[]", Integer.MAX_VALUE);
            return json == null ? new ArrayList<ReportBean>() : JsonUtils.gson.<List<ReportBean>>fromJson(json, LIST);
        }
    }
}
