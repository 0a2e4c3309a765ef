/*
 * Downloads a file named by a start intent into the cache update directory, then opens it.
 * startUpdate and startUpdateWithPlugin pack the URL, ids and a mode into the intent;
 * onStartCommand copies them into fields, shows a progress notification in mode 0 and calls
 * startDownload. writeResponse streams the body on an io thread, and its Boolean result or an
 * error comes back on the main thread through UpdateResultConsumer and UpdateErrorConsumer. Status
 * reports gather in reports and are uploaded in batches. A later start command overwrites the
 * fields of a running download.
 */
package com.melvetro.news.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.melvetro.news.R;
import com.melvetro.news.data.model.ReportBean;
import com.melvetro.news.data.remote.UpgradeApiProvider;
import com.melvetro.news.ui.activity.HomeActivity;
import com.melvetro.news.update.ReportUploader;
import com.melvetro.news.utils.CacheUtils;
import com.melvetro.news.utils.AppUtils;
import com.melvetro.news.utils.DeviceInfo;
import com.melvetro.news.utils.LogUtils;
import com.melvetro.news.utils.UrlUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.ObservableSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

public class UpdateService extends Service {

    /**
     * Fixed when the class loads; ensureDirectory("/update") creates this same directory, and
     * every downloaded file is written into it.
     */
    public static final String updateDir = CacheUtils.getCacheDirPath() + "/update/";

    private static String apkMimeType = "application/vnd.android.package-archive";
    /**
     * Static and mutable: writeResponse rewrites it for each download from the response content
     * type, so it is shared by all instances.
     */
    private static String fileExtension = ".apk";

    private File storageDir = Environment
            .getExternalStorageDirectory();

    /**
     * Set by writeResponse before any bytes are written and read by onDownloadResult; it stays
     * null if the download never reached writeResponse.
     */
    private File downloadFile;
    /**
     * Created only in mode 0 by showDownloadNotification, together with notificationBuilder, so
     * both stay null for plugin downloads.
     */
    private NotificationManager notificationManager = null;
    private PendingIntent contentIntent = null;
    // 0: app update shown in a notification, 1: plugin download without notification
    private int notifyMode = 0;
    private String downloadUrl;
    /**
     * Copied into every ReportBean; a pluginId of 0 is what makes startUpdateWithPlugin choose
     * mode 0.
     */
    private int upgradeId = 0;
    private int pluginId = 0;
    private String fileName = "";
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Collects the 801 report from startDownload and the 803 or 804 report from writeResponse
     * until reportDownloadResults uploads and clears them.
     */
    private List<ReportBean> reports = new ArrayList<>();


    @Override
    public void onCreate() {
        super.onCreate();
        DeviceInfo.init(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused; the service works only through startService calls.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // A sticky service restarted by the system may receive a null intent; then nothing is
            // downloaded.
            if (intent != null) {

                downloadUrl = intent.getStringExtra("url");
                fileName = UrlUtils.getFileName(downloadUrl);
                // A missing extra defaults to 0, so the notification mode is used.
                notifyMode = intent.getIntExtra("is_notify", 0);
                upgradeId = intent.getIntExtra("upgrade_id", 0);
                pluginId = intent.getIntExtra("plugin_id", 0);
                // Must run before startDownload so that updateProgress finds the builder when
                // progress arrives.
                showDownloadNotification();
                startDownload(downloadUrl);


            }
        } catch (Exception e) {
            // Any exception here is printed and swallowed; the service is neither stopped nor
            // retried.
            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public void startDownload(String url) {
        // Queued now but uploaded only later, together with the outcome report from writeResponse.
        addReport(801, "start download");
        // subscribeOn(io) keeps the network call and file writing off the main thread, while
        // observeOn(main) lets the callbacks touch notifications and start activities.
        // writeResponse returns false instead of throwing, so write failures arrive as result
        // false and only network errors reach UpdateErrorConsumer.
        UpgradeApiProvider.getInstance().getService().download(url).
                flatMap(new Function<ResponseBody, ObservableSource<? extends Boolean>>() {
                    @Override
                    public ObservableSource<? extends Boolean> apply(ResponseBody responseBody) throws Exception {
                        return Observable.just(writeResponse(responseBody));
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(UpdateResultConsumer.create(this), UpdateErrorConsumer.create(this));
    }

    void onDownloadResult(Boolean result) throws Exception {
        // True only after the whole body was written and flushed in writeResponse.
        if (result) {
            if (notifyMode == 0) {//通知
                Uri uri = Uri.fromFile(downloadFile);
                Intent intent_apk = new Intent(Intent.ACTION_VIEW);
                // Needed because the activity is started from a Service context rather than an
                // Activity.
                intent_apk.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent_apk.setDataAndType(uri, apkMimeType);
                // Tapping the finished notification launches the installer again through this
                // intent.
                contentIntent = PendingIntent.getActivity(this, 0, intent_apk, 0);
                notificationBuilder.setContentIntent(contentIntent);
                // An indeterminate bar replaces the percent bar once the file is complete.
                notificationBuilder.setProgress(0, 0, true);
                notificationBuilder.setContentText(getText(R.string.downloaded));
                Notification notification = notificationBuilder.build();
                notification.flags = Notification.FLAG_AUTO_CANCEL;//点击一次后，自动清除通知
                notification.defaults = Notification.DEFAULT_SOUND;

                // Id 0 matches the earlier notifications, so this replaces the progress
                // notification in place.
                notificationManager.notify(0, notification);

                startActivity(intent_apk);
                stopSelf();

            } else if (notifyMode == 1) {
                // This branch does not call stopSelf, so after a plugin download the service keeps
                // running.
                AppUtils.openFile(getApplicationContext(), downloadFile.getAbsolutePath());
            }

        } else {
            // The builder is null in mode 1, so a failure is shown only for app updates; the
            // service stops in either mode.
            if (notificationBuilder != null) {
                notificationBuilder.setProgress(0, 0, true);
                notificationBuilder.setContentText(getText(R.string.download_failed));
                notificationManager.notify(0, notificationBuilder.build());
            }
            stopSelf();

        }
    }


    /**
     * Reached on network or stream errors from the download Observable and shows the same failure
     * text as a false result.
     */
    final void onDownloadError(Throwable throwable) throws Exception {
        if (notificationBuilder != null) {
            notificationBuilder.setProgress(0, 0, true);
            notificationBuilder.setContentText(getText(R.string.download_failed));
            notificationManager.notify(0, notificationBuilder.build());
        }
        stopSelf();
    }

    private boolean writeResponse(ResponseBody responseBody) {
        InputStream is = null;
        OutputStream os = null;
        LogUtils.logDebug("contentType:>>>>" + responseBody.contentType());
        ensureDirectory("/update");

        // String.valueOf turns a null content type into "null" instead of throwing; the match is
        // exact, so any other string yields no extension.
        if (String.valueOf(responseBody.contentType()).equals(apkMimeType)) {
            fileExtension = ".apk";
        } else {
            fileExtension = "";
        }

        // Used only for logging; the file itself is built from the same parts. For example,
        // fileName "app" with an apk content type gives updateDir + "app.apk".
        String path = updateDir + fileName + fileExtension;
        LogUtils.logDebug("path:>>>>" + path);
        try {
            downloadFile = new File(updateDir, fileName + fileExtension);
            // An existing file is kept here, but opening the FileOutputStream later truncates it.
            if (!downloadFile.exists()) {
                downloadFile.createNewFile();
            }
        } catch (IOException e) {
            // Returns without an 803 or 804 report, so the 801 report stays queued until the next
            // upload.
            return false;
        }

        // a failure while closing the streams also counts as a failed download
        try {
            try {
                byte[] buffer = new byte[4096];

                // contentLength is -1 when the server does not give a size; the fileSize > 0 test
                // then keeps progress at 0 and avoids dividing by zero.
                long fileSize = responseBody.contentLength();
                long fileSizeDownloaded = 0;

                is = responseBody.byteStream();
                os = new FileOutputStream(downloadFile);
                int lastProgress = 0;
                while (true) {
                    int read = is.read(buffer);

                    if (read == -1) {
                        break;
                    }

                    os.write(buffer, 0, read);

                    fileSizeDownloaded += read;
                    // Multiplying before dividing keeps integer precision, and long arithmetic
                    // avoids overflow: 2048 of 8192 bytes gives 204800 / 8192 = 25.
                    int progress = fileSize > 0 ? (int) ((100 * fileSizeDownloaded / fileSize)) : 0;
                    // Only a rise in percent updates the notification, so there are at most about
                    // 100 updates rather than one per 4096-byte chunk.
                    if (progress > lastProgress) {
                        updateProgress(progress);
                    }
                    LogUtils.logDebug("file download: " + fileSizeDownloaded + " of " + fileSize);
                    lastProgress = progress;

                }

                // Flushed before success is reported, so the file is complete when true is
                // returned.
                os.flush();
                addReport(803, "downloaded");
                // Runs on the io thread inside flatMap, before the result reaches the main thread.
                reportDownloadResults();
                return true;
            } catch (IOException e) {
                addReport(804, "download failed");
                reportDownloadResults();
                return false;
            } finally {
                if (is != null) {
                    is.close();
                }

                if (os != null) {
                    os.close();
                }
            }
        } catch (IOException e) {
            // If closing fails after a success, the 803 report has already been sent, yet the
            // result is false.
            return false;
        }
    }

    /**
     * The path is relative to the cache directory and starts with a slash, as in "/update".
     */
    public void ensureDirectory(String path) {
        File dir = new File(CacheUtils.getCacheDirPath() + path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }


    private void updateProgress(int progress) {
        if (notifyMode == 0) {
            if (notificationBuilder != null) {
                notificationBuilder.setContentText(getString(R.string.download_progress) + " :" + progress + "%");
                notificationBuilder.setProgress(100, progress, false);
                // Clearing defaults stops the start sound from playing again on each progress
                // update.
                notificationBuilder.setDefaults(0);
                Notification notification = notificationBuilder.build();
                notification.flags = Notification.FLAG_NO_CLEAR;//正在下载中的通知
                notificationManager.notify(0, notification);
            }

        }
    }


    /**
     * Tapping opens HomeActivity until onDownloadResult swaps in the install intent;
     * FLAG_UPDATE_CURRENT refreshes any earlier PendingIntent for it.
     */
    private void showDownloadNotification() {
        if (notifyMode == 0) {
            //显示通知
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationBuilder = new NotificationCompat.Builder(this);
            notificationBuilder.setSmallIcon(R.drawable.app_icon);
            notificationBuilder.setContentTitle(getString(R.string.app_name));
            Intent intent = new Intent(this, HomeActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setContentIntent(pendingIntent);
            notificationBuilder.setProgress(100, 0, false);
            notificationBuilder.setTicker(getString(R.string.start_downloading));
            notificationBuilder.setDefaults(Notification.DEFAULT_SOUND);
            notificationManager.notify(0, notificationBuilder.build());

        }
    }

    public static void startUpdate(Context context, String url, int upgradeId) {
        startUpdateWithPlugin(context, url, upgradeId, 0);
    }

    public static void startUpdateWithPlugin(Context context, String url, int upgradeId, int pluginId) {
        Intent intent = new Intent(context, UpdateService.class);
        intent.putExtra("url", url);
        intent.putExtra("upgrade_id", upgradeId);
        // A plugin id of 5 gives mode 1 with no notification; 0 gives mode 0, an app update with
        // notification.
        int mode = 1;
        if (pluginId == 0) {
            mode = 0;
        }
        intent.putExtra("is_notify", mode);
        intent.putExtra("plugin_id", pluginId);
        context.startService(intent);
    }

    /**
     * Type codes used here: 801 for start, 803 for success, 804 for failure; upgrade_type records
     * the notify mode.
     */
    private void addReport(int type, String desc) {
        ReportBean reportBean = new ReportBean(type, upgradeId, pluginId);
        reportBean.setUpgrade_type(notifyMode);
        reportBean.setDesc(desc);
        reports.add(reportBean);
    }

    private void reportDownloadResults() {
        // Upload runs asynchronously on an io thread; its response and errors go to consumers that
        // do nothing further with them.
        ReportUploader uploader = new ReportUploader();
        uploader.upload(reports).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(ReportResponseConsumer.getInstance(), ThrowableConsumer.getInstance());
        // Cleared right after the upload is subscribed, so the next batch starts from an empty
        // list.
        reports.clear();
    }

    static void discardResponse(String response) throws Exception{
    }

    static void logError(Throwable throwable) throws Exception{
    }
}
