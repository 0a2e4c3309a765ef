package com.melvetro.news.update;

import com.melvetro.news.data.api.ReportApiManager;
import com.melvetro.news.data.model.ReportBean;
import com.melvetro.news.utils.GsonHolder;

import io.reactivex.p;

import java.util.List;

public class ReportUploader {

    public p<String> upload(List<ReportBean> reports) {
        String s = GsonHolder.GSON.a(reports);
        return ReportApiManager.getInstance().getApi().report(s);
    }

}
