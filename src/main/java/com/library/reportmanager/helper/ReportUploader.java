/*
 * Contract for sending report records one at a time, as a batch, or by flushing records cached on
 * the device.
 */
package com.library.reportmanager.helper;

import com.library.reportmanager.bean.ReportBean;

import java.util.List;

/**
 * 上报接口
 */
public interface ReportUploader {

    void sendCachedReports();//上报本地缓存的数据

    void sendReport(ReportBean report);//非批量上报

    void sendReports(List<ReportBean> reports);//批量上报
}
