/*
 * Keeps one DownloadTask per download URL and fans each task's events out to every registered
 * IDownListener. A task is created on the first download for a URL, with a ListenerDispatcher
 * bound to that URL and ad. Later calls pause, resume or restart the same task until removeTask
 * drops it. getStatus answers from the installed-package check and the files in the download
 * directory, not from the task map. The dispatcher also sends the start, download-success and
 * install-success ad reports, each at most once per DownloadModel.
 */
package com.library.sdk.downloadutil;

import android.text.TextUtils;

import com.library.common.ContextHolder;
import com.library.common.utils.ApkUtil;
import com.library.common.utils.HashUtil;
import com.library.reportmanager.helper.ReportEvent;
import com.library.sdk.basead.NativeAdBean;
import com.library.sdk.basead.util2.AdReporter;
import com.library.sdk.downloadutil.bean.DownloadModel;
import com.library.sdk.downloadutil.helper.DownLoadStatus;
import com.library.sdk.downloadutil.helper.DownloadTask;
import com.library.sdk.downloadutil.helper.IDownListener;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownManager {
    static volatile DownManager instance;
    /**
     * Copy-on-write list, so dispatch can iterate while listeners are added or removed.
     * Registration and iteration also lock on the list itself.
     */
    private List<IDownListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Keyed by download URL. findTask, addTask and removeTask all look tasks up by this key.
     */
    private Map<String, DownloadTask> tasks = new ConcurrentHashMap<>();

    private DownManager() {
    }

    /**
     * The null check is repeated inside the synchronized method, so two threads racing past the
     * unsynchronized check in getInstance still create only one instance.
     */
    private static synchronized void createInstance() {
        if (instance == null) {
            instance = new DownManager();
        }
    }

    public static final DownManager getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    /**
     * A URL with no task needs the ad to build one: with a null ad nothing happens. An existing
     * task that is already downloading is left alone. Otherwise the existing or new task is
     * started.
     */
    public void downLoad(final String url, final NativeAdBean adItem) {
        DownloadTask task = findTask(url);
        if (task == null) {
            if (adItem == null) return;
            task = new DownloadTask(url, adItem.at_pgname, adItem, new ListenerDispatcher(adItem, url));
            addTask(task);
        } else {
            if (task.getStatus() == DownLoadStatus.DOWNLOADING) {
                return;
            }
        }
        task.start();
    }

    /**
     * Checks in order: installed package, then the finished file, then the partial file. With a
     * hash of "abc", "abc.apk" present gives DOWNLOADED, or else "apk.abc" present gives
     * DOWNLOADING, or else the result is INIT. The download directory is created as a side effect.
     */
    public DownLoadStatus getStatus(String url, String packageName) {
        String tempName = "apk." + HashUtil.hash(url);
        String destpath = HashUtil.hash(url) + ".apk";
        if (ApkUtil.isInstalled(ContextHolder.getInstance().getContext(), packageName)) {
            return DownLoadStatus.INSTALLED;
        }
        File f = new File(DownloadTask.DOWNLOAD_DIR);
        if (!f.exists()) {
            f.mkdirs();
        }
        DownLoadStatus status = DownLoadStatus.INIT;
        File destFile = new File(DownloadTask.DOWNLOAD_DIR, destpath);
        File tempFile = new File(DownloadTask.DOWNLOAD_DIR, tempName);
        if (!TextUtils.isEmpty(destpath) && destFile.exists()) {
            status = DownLoadStatus.DOWNLOADED;
        } else {
            if (tempFile.exists()) {
                status = DownLoadStatus.DOWNLOADING;
            }
        }
        return status;
    }

    /**
     * Linear scan that matches on the task's key rather than on the map's URL key. InstallReceiver
     * calls it with the hash of a download URL. Returns null when nothing matches.
     */
    public DownloadTask getTask(String key) {
        for (String url : tasks.keySet()) {
            DownloadTask task = tasks.get(url);
            if (task != null && TextUtils.equals(task.getKey(), key)) {
                return task;
            }
        }
        return null;
    }

    public void onTaskClick(String url) {
        // Passes a null ad, so for a URL with no task yet this call does nothing, because downLoad
        // needs the ad to create a task.
        onTaskClick(url, null);
    }

    /**
     * Acts as a toggle: creates and starts a task if none exists, pauses a running download, and
     * starts the task in any other state.
     */
    public void onTaskClick(String url, NativeAdBean adItem) {
        DownloadTask task = findTask(url);
        if (task == null) {
            downLoad(url, adItem);
        } else {
            if (task.getStatus() == DownLoadStatus.DOWNLOADING) {
                task.pause();
            } else {
                task.start();
            }
        }
    }

    private void addTask(DownloadTask task) {
        // The first task stored for a URL wins, and a later task with the same URL is dropped.
        if (task != null && !tasks.containsKey(task.getUrl())) {
            tasks.put(task.getUrl(), task);
        }
    }

    private DownloadTask findTask(String url) {
        return tasks.get(url);
    }

    public void pause(String url) {
        DownloadTask task = findTask(url);
        if (task != null) {
            task.pause();
        }
    }

    /**
     * Duplicate registrations are ignored, so each listener receives each event only once.
     */
    public void register(IDownListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * Once a task is removed, the next download for that URL builds a new task with a new
     * dispatcher.
     */
    public void removeTask(DownloadTask task) {
        if (tasks.containsKey(task.getUrl())) {
            tasks.remove(task.getUrl());
        }
    }

    public void resume(String url) {
        DownloadTask task = findTask(url);
        if (task != null) {
            task.start();
        }
    }

    public void unRegister(IDownListener listener) {
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * One dispatcher is created per task. Each callback forwards only events whose model URL
     * equals this dispatcher's URL, and passes them to every registered listener while holding the
     * list lock.
     */
    private class ListenerDispatcher implements IDownListener {
        private NativeAdBean bean;
        private String url;

        public ListenerDispatcher(NativeAdBean bean, String url) {
            this.bean = bean;
            this.url = url;
        }

        @Override
        public void onDownloadFail(DownloadModel model, Exception e) {
            if (TextUtils.equals(url, model.downloadUrl)) {
                synchronized (listeners) {
                    for (IDownListener l : listeners) {
                        l.onDownloadFail(model, e);
                    }
                }
            }
        }

        @Override
        public void onDownloaded(DownloadModel model) {
            if (TextUtils.equals(url, model.downloadUrl)) {
                synchronized (listeners) {
                    for (IDownListener l : listeners) {
                        l.onDownloaded(model);
                    }
                }
            }
        }

        @Override
        public void onDownloadSuccess(DownloadModel model) {
            if (TextUtils.equals(url, model.downloadUrl)) {
                // The flag is set on the model before reporting, so a repeated success callback
                // for the same model sends the finish report only once.
                if (!model.isReportDownloadSucc) {
                    model.isReportDownloadSucc = true;
                    AdReporter.getInstance().reportAdAndTrack(ReportEvent.DOWNLOADED, "gs_download_finish", bean);
                }
                synchronized (listeners) {
                    for (IDownListener l : listeners) {
                        l.onDownloadSuccess(model);
                    }
                }
            }
        }

        @Override
        public void onInstallFail(DownloadModel model) {
            if (TextUtils.equals(url, model.downloadUrl)) {
                synchronized (listeners) {
                    for (IDownListener l : listeners) {
                        l.onInstallFail(model);
                    }
                }
            }
        }

        @Override
        public void onInstalled(DownloadModel model) {
            if (TextUtils.equals(url, model.downloadUrl)) {
                synchronized (listeners) {
                    for (IDownListener l : listeners) {
                        l.onInstalled(model);
                    }
                }
            }
        }

        @Override
        public void onInstalling(DownloadModel model) {
            if (TextUtils.equals(url, model.downloadUrl)) {
                synchronized (listeners) {
                    for (IDownListener l : listeners) {
                        l.onInstalling(model);
                    }
                }
            }
        }

        @Override
        public void onInstallSuccess(DownloadModel model) {
            if (TextUtils.equals(url, model.downloadUrl)) {
                // Same report-once guard, using the model's installed flag.
                if (!model.isReportInstalled) {
                    model.isReportInstalled = true;
                    AdReporter.getInstance().reportAdAndTrack(ReportEvent.INSTALL, "gs_install", bean);
                }
                synchronized (listeners) {
                    for (IDownListener l : listeners) {
                        l.onInstallSuccess(model);
                    }
                }
            }
        }

        @Override
        public void onPause(DownloadModel model) {
            if (TextUtils.equals(url, model.downloadUrl)) {
                synchronized (listeners) {
                    for (IDownListener l : listeners) {
                        l.onPause(model);
                    }
                }
            }
        }

        @Override
        public void onProgress(float progress, long size, DownloadModel model) {
            if (TextUtils.equals(url, model.downloadUrl)) {
                synchronized (listeners) {
                    for (IDownListener l : listeners) {
                        l.onProgress(progress, size, model);
                    }
                }
            }
        }

        @Override
        public void onStart(DownloadModel model) {
            if (TextUtils.equals(url, model.downloadUrl)) {
                // The first start of a model sends the downloading report. Later starts, such as a
                // resume after a pause, only notify listeners.
                if (!model.isReportClick) {
                    model.isReportClick = true;
                    AdReporter.getInstance().reportAdAndTrack(ReportEvent.DOWNLOADING, "gs_downloading", bean);
                }
                synchronized (listeners) {
                    for (IDownListener l : listeners) {
                        l.onStart(model);
                    }
                }
            }
        }
    }
}
