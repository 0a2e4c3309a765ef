/*
 * Sends report records to the log server and falls back to a local cache when a send fails.
 * sendReport wraps one record in a one-element list, and sendReports sends a whole list.
 * sendCachedReports takes the cached records on a background executor and sends them again. All
 * three go through postReport, which posts the JSON array with the project and SDK version
 * parameters. On error, a single record is tagged with the current network state and saved, while
 * a batch is saved back as it is.
 */
package com.library.reportmanager.helper;

import android.content.Context;
import android.text.TextUtils;

import com.library.common.ContextHolder;
import com.library.common.ServerApi;
import com.library.common.TaskExecutor;
import com.library.common.utils.CollectionUtils;
import com.library.common.utils.JsonUtils;
import com.library.common.utils.NetworkUtils;
import com.library.common.utils.SdkConfig;
import com.library.reportmanager.bean.ReportBean;
import com.library.reportmanager.cache.ReportCache;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 上报接口实现类
 */
public class ReportUploaderImpl implements ReportUploader {
    /**
     * Path of the report endpoint, handed to ServerApi.newRequest for every post.
     */
    private final String reportPath = "logserver/reportAds_new.do";

    private Context context;

    /**
     * The context is captured once here and reused for every ReportCache access, so ContextHolder
     * must already be initialized when this object is built.
     */
    public ReportUploaderImpl() {
        context = ContextHolder.getInstance().getContext();
    }

    @Override
    public void sendReport(final ReportBean report) {
        if (report != null) {
            List<ReportBean> list = new ArrayList<>();
            list.add(report);
            // The response body is ignored. Only an error leads to caching, so a record that was
            // sent successfully is not kept.
            postReport(JsonUtils.gson.toJson(list), new ResponseStringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    cacheReport(report);
                }

                @Override
                public void onResponse(String response, int id) {
                }
            });
        }
    }

    /**
     * Tagging and saving run on the TaskExecutor rather than inside the HTTP error callback. The
     * tag is set on the same bean instance that is then saved.
     */
    private void cacheReport(final ReportBean report) {
        if (report != null) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if (NetworkUtils.isConnected()) { //有网时标记2，无网时标记1
                        report.setReportTag("2");
                    } else {
                        report.setReportTag("1");
                    }
                    ReportCache.getInstance(context).save(report);
                }
            });
        }

    }

    @Override
    public void sendReports(final List<ReportBean> reports) {
        postReport(JsonUtils.gson.toJson(reports), new ResponseStringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Unlike the single-record path, the batch is saved directly in the callback, and
                // its reportTag values are left as they were.
                ReportCache.getInstance(context).saveAll(reports);
            }

            @Override
            public void onResponse(String response, int id) {
            }
        });
    }

    @Override
    public void sendCachedReports() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                //获取缓存上报数据
                final List<ReportBean> reports = ReportCache.getInstance(context).takeAll();
                if (CollectionUtils.isEmpty(reports)) {
                    return;
                }
                //转换为接口接受参数
                String jsonReport = JsonUtils.gson.toJson(reports);
                // An empty list serializes as "[]" and is dropped here, before postReport is
                // reached.
                if (TextUtils.isEmpty(jsonReport) || TextUtils.equals("[]", jsonReport)) {
                    return;
                }
                //上报
                postReport(jsonReport, new ResponseStringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ReportCache.getInstance(context).saveAll(reports);
                    }
                });
            }
        });

    }

    /**
     * 公用上报方法
     */
    private void postReport(String reportString, ResponseStringCallback responseStringCallback) {
        // For example, sendReports with an empty list serializes to "[]". No request is made and
        // the callback is never invoked, so nothing is cached either.
        if (TextUtils.isEmpty(reportString) || TextUtils.equals(reportString, "[]")) {    //避免上报空数据
            return;
        }
        // The JSON array is sent as the "json" parameter, next to the project name from SdkConfig
        // and a fixed SDK version string.
        ServerApi.newRequest(reportPath)
                .addParams("project", SdkConfig.getProject())
                .addParams("sdk_version", "2.1.8")
                .addParams("json", reportString)
                .build()
                .execute(responseStringCallback);
    }

}
