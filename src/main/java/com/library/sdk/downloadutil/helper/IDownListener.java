/*
 * Receives a download's lifecycle events, each carrying its DownloadModel. DownloadTask posts
 * status-driven callbacks and progress through the OkHttpUtils delivery executor, but calls
 * onDownloadSuccess and onDownloadFail directly from the request callback.
 */
package com.library.sdk.downloadutil.helper;

import com.library.sdk.downloadutil.bean.DownloadModel;

public interface IDownListener {
    void onStart(DownloadModel model);

    /**
     * progress is a percentage of size, the total length in bytes.
     */
    void onProgress(final float progress, final long size, DownloadModel model);

    void onPause(DownloadModel model);

    void onDownloadSuccess(DownloadModel model);

    /**
     * 下载失败
     *
     * @param exception
     * @param model
     */
    void onDownloadFail(DownloadModel model, Exception exception);

    /**
     * 文件已经下载过
     *
     * @param model
     */
    void onDownloaded(DownloadModel model);

    /**
     * 正在安装
     */
    void onInstalling(DownloadModel model);


    /**
     * 安装成功
     */
    void onInstallSuccess(DownloadModel model);

    /**
     * 安装失败
     *
     * @param downloadModel
     */
    void onInstallFail(DownloadModel downloadModel);

    void onInstalled(DownloadModel model);

}
