/*
 * Plain data holder passed to every IDownListener callback, identifying a download by its URL,
 * package name and ad_url.
 */
package com.library.sdk.downloadutil.bean;

public class DownloadModel {
    /**
     * 下载地址
     */
    public String downloadUrl = "";
    /**
     * 包名
     */
    public String packageName = "";
    /**
     * 跳转输地址
     */
    public String ad_url = "";
    public boolean isReportClick = false;
    public boolean isReportDownloadSucc = false;
    public boolean isReportInstalled = false;

}
