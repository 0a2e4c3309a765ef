/*
 * Serialises report beans to one JSON string with the shared Gson and returns the report API call;
 * the JSON is built at once, before anyone subscribes.
 */
package com.melvetro.news.update;

import com.melvetro.news.data.remote.ReportApiManager;
import com.melvetro.news.data.model.ReportBean;
import com.melvetro.news.utils.GsonHolder;

import io.reactivex.Observable;

import java.util.List;

public class ReportUploader {

    public Observable<String> upload(List<ReportBean> reports) {
        return ReportApiManager.getInstance().getService().report(GsonHolder.GSON.toJson(reports));
    }

}
