/*
 * Downloads an APK on a background executor into a temp file, resumes from that file's size with a
 * Range header, copies it to a final file name and then installs or launches the package. start()
 * drives the whole flow: it checks whether the package is installed, whether a finished APK exists
 * and whether the temp file is already complete, and only otherwise builds a ranged request whose
 * FileDownloadCallback subclass forwards progress, copies the file and installs it. localLength
 * and totalLength are shared between start(), setStatus and the callback. pause() cancels the
 * request, and the resulting error is suppressed only while status is PAUSE.
 */
package com.library.sdk.downloadutil.helper;

import android.text.TextUtils;

import com.library.common.ContextHolder;
import com.library.common.TaskExecutor;
import com.library.common.http.OkHttpUtils;
import com.library.common.http.request.RequestCall;
import com.library.common.utils.ApkUtil;
import com.library.common.utils.FileUtil;
import com.library.common.utils.HashUtil;
import com.library.sdk.basead.NativeAdBean;
import com.library.sdk.downloadutil.bean.DownloadModel;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadTask {
    /**
     * Computed once at class load; the temp file and the final file both live in this directory.
     */
    public static final String DOWNLOAD_DIR = FileUtil.getDownloadDir();
    private RequestCall call;
    private FileDownloadCallback downloadCallback;
    /**
     * Both names are built from HashUtil.hash(url) in the constructor, so start() can find files
     * left on disk by an earlier run for the same URL.
     */
    private String tempFileName, finalFileName;
    private String fileChecksum;
    private String url;
    /**
     * Bytes already in the temp file, set by start(); setStatus reads it to choose between onStart
     * and a resumed progress report.
     */
    private long localLength = 0;
    private long totalLength = 0;
    /**
     * Written by start(), setStatus, pause() and the download callback; onError reads it to tell a
     * pause-triggered cancel apart from a real failure.
     */
    private DownLoadStatus status;
    private DownloadModel model;
    private String packageName;
    private IDownListener listener;
    private String apkSize;

    /**
     * adItem must be non-null because its fields are read directly; nothing touches the network or
     * the disk until start().
     */
    public DownloadTask(String url, String pkgName, NativeAdBean adItem, IDownListener listener) {
        this.url = url;
        this.packageName = pkgName;
        this.listener = listener;
        status = DownLoadStatus.INIT;
        model = new DownloadModel();
        model.downloadUrl = url;
        model.ad_url = adItem.at_download_url;
        model.packageName = pkgName;
        apkSize = adItem.at_apk_size;
        tempFileName = "apk." + HashUtil.hash(url);
        finalFileName = HashUtil.hash(url) + ".apk";
    }

    /**
     * 将临时apk拷贝到正式apk
     *
     * @param finalApkPath
     */
    private void writeToFile(String finalApkPath) {
        // An empty destination skips the copy; the source is always the temp file in DOWNLOAD_DIR.
        if (!TextUtils.isEmpty(finalApkPath)) {
            String sourcePath = DOWNLOAD_DIR + File.separator + tempFileName;
            FileUtil.copyFile(sourcePath, finalApkPath);
        }
    }

    /**
     * @param url
     * @return -1不存在
     */
    private long fetchContentLength(String url) {
        // 首先判断 服务器返回的文件大小
        // 如果不存在或者错误则联网获取
        long len = 0;
        // The apkSize string is preferred when it parses to a positive number, e.g. "1048576"
        // returns 1048576 with no request; "0" or "abc" falls through to a network GET.
        if (!TextUtils.isEmpty(apkSize)) {
            try {
                len = Long.parseLong(apkSize);
                if (len > 0) {
                    return len;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ResponseBody body = null;
        try {
            // A plain GET is issued only to read its declared body length; the body is closed in
            // finally.
            Response response = OkHttpUtils.get().url(url).build().execute();
            if (!response.isSuccessful()) {
                response.close();
                // -1 tells start() the size is unknown.
                return -1;
            }
            body = response.body();
            // OkHttp reports -1 here when the server sends no length.
            len = body.contentLength();
            return len;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        } finally {
            if (body != null) {
                body.close();
            }
        }
    }

    /**
     * 安装APK
     */
    private void installApk() {
        // 如果已经安装了 就不安装了
        boolean isInstalled = ApkUtil.isInstalled(ContextHolder.getInstance().getContext(), packageName);
        // An installed package is launched instead of reinstalled, and INSTALLED is reported.
        if (isInstalled) {
            setStatus(DownLoadStatus.INSTALLED);
            ApkUtil.launchApp(ContextHolder.getInstance().getContext(), packageName);
            return;
        }
        boolean isSuccess;
        if (!TextUtils.isEmpty(finalFileName)) {
            isSuccess = ApkUtil.install(ContextHolder.getInstance().getContext(), DOWNLOAD_DIR + File.separator + finalFileName);
        } else {
            isSuccess = ApkUtil.install(ContextHolder.getInstance().getContext(), DOWNLOAD_DIR + File.separator + tempFileName);
        }
        // Only failure is reported here; a successful install call changes no status.
        if (!isSuccess) {
            setStatus(DownLoadStatus.INSTALL_FAILED);
            return;
        }
    }

    /***
     * 开始下载任务
     */
    public void start() {
        // All work runs on TaskExecutor, so start() returns at once and results reach the listener
        // through setStatus or the callback.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // 如果已安装则直接返回
                boolean isInstalled = ApkUtil.isInstalled(ContextHolder.getInstance().getContext(), packageName);
                if (isInstalled) {
                    setStatus(DownLoadStatus.INSTALLED);
                    ApkUtil.launchApp(ContextHolder.getInstance().getContext(), packageName);
                    return;
                }
                // 记录包名对应的下载地址，安装广播(InstallReceiver)据此找回任务
                ApkUtil.saveDownloadUrl(ContextHolder.getInstance().getContext(), packageName, url);
                // The directory must exist before the temp file is opened for writing.
                File file = new File(DOWNLOAD_DIR);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // An existing final APK means an earlier run finished, so the network is skipped
                // and installation starts directly.
                if (!TextUtils.isEmpty(finalFileName)) {
                    File finalFileNameApk = new File(DOWNLOAD_DIR, finalFileName);
                    if (finalFileNameApk.exists()) {
                        setStatus(DownLoadStatus.DOWNLOADED);
                        installApk();
                        return;
                    }
                }
                // Only a positive length is kept across calls; 0 or -1 from a previous attempt
                // triggers a new fetch on the next start().
                if (totalLength <= 0) {
                    totalLength = fetchContentLength(url);
                }
                File tempFile = new File(DOWNLOAD_DIR, tempFileName);
                // The resume point is the temp file's current size.
                if (tempFile.exists()) {
                    localLength = tempFile.length();
                } else {
                    localLength = 0;
                }
                // 如果文件已下载好
                if (totalLength == localLength) {
                    // 如果有正式的apk命名 则将临时文件拷贝为最终apk文件
                    if (!TextUtils.isEmpty(finalFileName)) {
                        // Reached when the temp file is already complete, e.g. 5000000 bytes on
                        // disk and 5000000 expected; it is copied and installed with no download
                        // request.
                        writeToFile(DOWNLOAD_DIR + File.separator + finalFileName);
                    }
                    setStatus(DownLoadStatus.DOWNLOADED);
                    installApk();
                    return;
                }
                // 设置状态为下载
                setStatus(DownLoadStatus.DOWNLOADING);
                // With 3000000 bytes on disk the header reads "bytes=3000000-", asking only for
                // the rest. setStatus(DOWNLOADING) has already fired onStart or a resumed progress
                // report.
                call = OkHttpUtils.get().url(url)
                        .addHeader("RANGE", "bytes=" + localLength + "-") // 设置断点续传的头部记录
                        .build();
                // The callback writes into the temp file; these overrides add copying, installing
                // and listener reporting on top of it.
                downloadCallback = new FileDownloadCallback(DOWNLOAD_DIR, tempFileName) {
                    @Override
                    public void onProgress(final float progress, long total) {
                        super.onProgress(progress, total);
                        if (listener != null) {
                            listener.onProgress(progress, total, model);
                        }
                    }

                    @Override
                    public void onFileDownloaded(RandomAccessFile file, int id) {
                        super.onFileDownloaded(file, id);
                        if (!TextUtils.isEmpty(finalFileName)) {
                            writeToFile(DOWNLOAD_DIR + File.separator + finalFileName);
                        }
                        // The checksum is taken from the final APK after the copy, so it reflects
                        // the file that gets installed.
                        fileChecksum = FileUtil.getFileChecksum(DOWNLOAD_DIR + File.separator + finalFileName);
                        // Status is assigned directly instead of through setStatus, so no status
                        // callback fires; the listener hears onDownloadSuccess only after
                        // installApk() has run.
                        status = DownLoadStatus.COMPLETE;
                        installApk();
                        if (listener != null) {
                            listener.onDownloadSuccess(model);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        // pause() cancels the call, which surfaces here as an error; the PAUSE
                        // status keeps it from being reported as a failure.
                        if (status == DownLoadStatus.PAUSE) {
                            return;
                        } else {
                            status = DownLoadStatus.FAILED;
                            if (listener != null) {
                                listener.onDownloadFail(model, e);
                            }
                        }
                    }
                };
                // Seeding the offset and total makes the callback's percentages include bytes from
                // earlier runs.
                downloadCallback.setDownloadedBytes(localLength);
                downloadCallback.setTotalLength(totalLength);
                call.execute(downloadCallback);
            }
        });
    }

    /**
     * The field changes at once on the caller's thread, while the listener is notified later on
     * OkHttpUtils' delivery executor.
     */
    public void setStatus(final DownLoadStatus status) {
        this.status = status;

        OkHttpUtils.getInstance().getDelivery().execute(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    switch (status) {
                        case DOWNLOADING:
                            if (localLength == 0) {
                                listener.onStart(model);
                            } else {
                                // Example: 2500000 of 10000000 bytes resumed gives 25.0.
                                final float progress = (localLength * 100.f) / totalLength;
                                listener.onProgress(progress, totalLength, model);
                            }
                            break;
                        case DOWNLOADED:
                            // The checksum is refreshed whenever DOWNLOADED is reported, including
                            // when an already-finished APK is found.
                            fileChecksum = FileUtil.getFileChecksum(DOWNLOAD_DIR + File.separator + finalFileName);
                            listener.onDownloaded(model);
                            break;
                        case PAUSE:
                            listener.onPause(model);
                            break;
                        case INSTALL_SUCCESS:
                            listener.onInstallSuccess(model);
                            break;
                        case INSTALL_FAILED:
                            listener.onInstallFail(model);
                            break;
                        case INSTALLED:
                            listener.onInstalled(model);
                            break;
                        // INIT, CANCEL, COMPLETE and FAILED produce no callback here; completion
                        // and failure are reported directly by the download callback.
                        default:
                            break;
                    }
                }
            }
        });
    }

    public void pause() {
        // call is null until start() has built a request, so pausing earlier does nothing.
        if (call != null) {
            call.cancel();
            setStatus(DownLoadStatus.PAUSE);
        }
    }

    public String getKey() {
        // The same hash names the temp and final files.
        return HashUtil.hash(url);
    }

    public String getUrl() {
        return url;
    }

    public DownLoadStatus getStatus() {
        return status;
    }

    /**
     * Null until a download completes or DOWNLOADED has been processed.
     */
    public String getFileChecksum() {
        return fileChecksum;
    }
}
