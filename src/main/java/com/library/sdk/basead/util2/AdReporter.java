package com.library.sdk.basead.util2;

import android.text.TextUtils;

import com.library.common.ServerApi;
import com.library.common.TaskExecutor;
import com.library.common.utils.CollectionUtils;
import com.library.reportmanager.bean.ReportBean;
import com.library.reportmanager.helper.ReportEvent;
import com.library.reportmanager.helper.ReportUploader;
import com.library.reportmanager.helper.ReportUploaderImpl;
import com.library.sdk.basead.NativeAdBean;
import com.library.sdk.basead.RequestBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 上报工具类
 */
public class AdReporter {
    private static AdReporter instance = null;
    private static ReportUploader helper;

    private AdReporter() {
        helper = new ReportUploaderImpl();
    }

    public static AdReporter getInstance() {
        if (instance == null) {
            instance = new AdReporter();
        }
        return instance;
    }

    private ReportBean buildRequestReport(ReportEvent event, String description, RequestBean bean) {
        ReportBean reportBean = new ReportBean();
        reportBean.setAd_id(bean.getSdkType());
        reportBean.setZone_id(bean.getZoneid());
        reportBean.setLocal_id(bean.getLocalZoneId());
        reportBean.setUuid(bean.getUuid());
        reportBean.setEvent(event.getEvent() + "");
        reportBean.setValue(description);
        reportBean.setTime(System.currentTimeMillis() + "");
        return reportBean;
    }

    public ReportBean buildAdReport(ReportEvent event, String description, NativeAdBean bean) {
        ReportBean reportBean = new ReportBean();
        reportBean.setAd_id(bean.at_id);
        reportBean.setAd_style(bean.at_style);
        reportBean.setDescription(bean.description);
        if (bean.zoneid.contains("+")) {
            String zoneId = bean.zoneid.substring(0, bean.zoneid.indexOf("+"));
            reportBean.setZone_id(zoneId);
        } else {
            reportBean.setZone_id(bean.zoneid);
        }
        reportBean.setLocal_id(bean.localid);
        reportBean.setUuid(bean.uuid);
        reportBean.setEvent(event.getEvent() + "");
        reportBean.setValue(description);
        reportBean.setTime(System.currentTimeMillis() + "");
        return reportBean;
    }

    public void sendTrackingUrls(final ReportEvent event, final NativeAdBean bean) {
        if (bean.zoneid.contains("+")) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    List<String> urlList = new ArrayList<String>();
                    switch (event) {
                        case SHOW:
                            urlList.addAll(bean.tracking_show_url);
                            bean.tracking_show_url.clear();
                            break;
                        case CLICK:
                            List<String> list = bean.tracking_nclick_url;
                            if (!CollectionUtils.isEmpty(list)) {
                                /*
                                带有IT_CLK_PNT_DOWN_X 是点击宏，需要替换
                                1.IT_CLK_PNT_DOWN_X  点击位置的横坐标
                                2.IT_CLK_PNT_DOWN_Y  点击位置的纵坐标
                                3.IT_CLK_PNT_UP_X   抬起位置的横坐标
                                4.IT_CLK_PNT_UP_Y  抬起位置的纵坐标
                                 */
                                if (bean.clickLocation != null && bean.clickLocation.length == 4) {
                                    for (int j = 0; j < list.size(); j++) {
                                        String url = list.get(j);
                                        list.set(j, url.replace("IT_CLK_PNT_DOWN_X", bean.clickLocation[0] + "")
                                                .replace("IT_CLK_PNT_DOWN_Y", bean.clickLocation[1] + "")
                                                .replace("IT_CLK_PNT_UP_X", bean.clickLocation[2] + "")
                                                .replace("IT_CLK_PNT_UP_Y", bean.clickLocation[3] + ""));
                                    }
                                }
                                urlList.addAll(list);
                                bean.tracking_nclick_url.clear();
                            }
                            break;
                        case DOWNLOADING:
                            urlList.addAll(bean.tracking_nclick_url);
                            urlList.addAll(bean.tracking_bdown_url);
                            bean.tracking_nclick_url.clear();
                            // 下载开始的时候调用之前所有未发送的click
                            bean.tracking_bdown_url.clear();
                            break;
                        case DOWNLOADED:
                            urlList.addAll(bean.tracking_down_url);
                            bean.tracking_down_url.clear();
                            break;
                        case INSTALL:
                            urlList.addAll(bean.tracking_insert_url);
                            bean.tracking_insert_url.clear();
                            break;
                        case OPENAPP:
                            urlList.addAll(bean.tracking_active_url);
                            bean.tracking_active_url.clear();
                            break;
                    }
                    for (int i = 0; i < urlList.size(); i++) {
                        String url = urlList.get(i);
                        if (!TextUtils.isEmpty(url)) {
                            if (url.contains("${CLICKID}")) {
                                url = url.replace("${CLICKID}", bean.clickId);
                            }
                            ServerApi.get(url);
                        }
                    }
                }
            });
        }
    }

    public void reportRequest(ReportEvent event, String description, RequestBean bean) {
        if (bean != null) {
            helper.sendReport(buildRequestReport(event, description, bean));
        }
    }

    public void reportBatch(List<ReportBean> beans) {
        if (!CollectionUtils.isEmpty(beans)) {
            helper.sendReports(beans);
        }
    }

    public void flush() {
        helper.sendCachedReports();
    }

    public void reportAd(ReportEvent event, String description, NativeAdBean bean) {
        if (bean != null) {
            helper.sendReport(buildAdReport(event, description, bean));
        }
    }

    public void reportAdAndTrack(ReportEvent event, String description, NativeAdBean bean) {
        reportAd(event, description, bean);
        sendTrackingUrls(event, bean);
    }
}
