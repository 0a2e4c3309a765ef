package com.library.reportmanager.cache;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.library.common.utils.CollectionUtils;
import com.library.common.utils.JsonUtils;
import com.library.reportmanager.bean.ReportBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 上报失败的数据的本地缓存（应用私有目录下的文件，进程重启后仍在）
 */
public class ReportCache {
    private static final String FILE_NAME = "sdk_report_cache.json";
    private static ReportCache instance;
    private final File file;

    private ReportCache(File file) {
        this.file = file;
    }

    public static synchronized ReportCache getInstance(Context context) {
        File file = new File(context.getFilesDir(), FILE_NAME);
        if (instance == null || !instance.file.equals(file)) {
            instance = new ReportCache(file);
        }
        return instance;
    }

    public void save(ReportBean report) {
        saveAll(Collections.singletonList(report));
    }

    public void saveAll(List<ReportBean> reports) {
        if (CollectionUtils.isEmpty(reports)) {
            return;
        }
        synchronized (ReportCache.class) {
            List<ReportBean> all = read();
            all.addAll(reports);
            file.getParentFile().mkdirs();
            try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
                JsonUtils.gson.toJson(all, writer);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 取出并清空缓存
     */
    public List<ReportBean> takeAll() {
        synchronized (ReportCache.class) {
            List<ReportBean> all = read();
            file.delete();
            return all;
        }
    }

    private List<ReportBean> read() {
        if (!file.exists()) {
            return new ArrayList<>();
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            List<ReportBean> list = JsonUtils.gson.fromJson(reader, new TypeToken<List<ReportBean>>() {
            }.getType());
            return list == null ? new ArrayList<ReportBean>() : list;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }
}
