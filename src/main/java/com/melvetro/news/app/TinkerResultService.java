/*
 * Handles the outcome of a Tinker patch. After stopping the patch process, it reports success or
 * failure to the report API from the main thread, using the upgrade and plugin ids in the cached
 * UpdateBean. On success it deletes the raw patch file. If the inherited check says a restart is
 * needed, it kills the app process at once when the app is in the background, or else after
 * ScreenOffWaiter reports that it has gone to the background.
 */
package com.melvetro.news.app;

import android.os.Handler;
import android.os.Looper;

import com.melvetro.news.data.cache.ConfigCache;
import com.melvetro.news.data.model.ReportBean;
import com.melvetro.news.data.model.UpdateBean;
import com.melvetro.news.update.ReportUploader;
import com.melvetro.news.utils.AppUtils;
import com.melvetro.news.utils.LogUtils;
import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TinkerResultService extends DefaultTinkerResultService {

    @Override
    public void onPatchResult(final PatchResult result) {
        // A null result is logged and dropped, with no report sent.
        if (result == null) {
            LogUtils.logDebug( "TinkerResultService received null result!!!!");
            return;
        }
        LogUtils.logInfo( "TinkerResultService receive result: " + result.toString());

        com.tencent.tinker.lib.util.TinkerServiceInternals.killTinkerPatchServiceProcess(getApplicationContext());

        Handler mainThreadHandler = new Handler(Looper.getMainLooper());

        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // Success is reported as 802 and failure as 805, each with a short description.
                if (result.isSuccess) {
                    reportPatchResult(802,"tinker upgrade success");
                    LogUtils.logDebug( "patch success, please restart process");
                } else {
                    reportPatchResult(805,"tinker upgrade faile");
                    LogUtils.logDebug("patch fail, please check reason");
                }
            }
        });

        if (result.isSuccess) {
            deleteRawPatchFile(new File(result.rawPatchFilePath));
            if (checkIfNeedKill(result)) {
                if (AppUtils.isInBackground(getApplicationContext())) {
                    //it is in background, just restart process
                    LogUtils.logInfo("it is in background, just restart process");
                    killApp();
                } else {
                    LogUtils.logInfo("tinker wait screen to restart process");
                    // The kill is deferred until ScreenOffWaiter calls onBackground, so a process
                    // in the foreground is not ended at once.
                    new AppUtils.ScreenOffWaiter(getApplicationContext(), new AppUtils.ScreenOffWaiter.Callback() {
                        @Override
                        public void onBackground() {
                            killApp();
                        }
                    });
                }
            } else {
                LogUtils.logInfo("I have already install the newly patch version!");
            }
        }
    }

    private void killApp() {
        LogUtils.logInfo("app is background now, i can kill quietly");
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    /**
     * Success consumer for the report upload; the response is ignored.
     */
    static void logMessage(String errorMessage) throws Exception {
    }

    private void reportPatchResult(final int errorCode, final String errorMessage) {
        try {
            List<ReportBean> beans = new ArrayList<>();
            UpdateBean defaultConfig = ConfigCache.defaultConfig(UpdateBean.class);
            // A missing cached UpdateBean or hotfix throws here and is caught below, so no report
            // is sent.
            int upgradeId = defaultConfig.getUpgrade_id();
            ReportBean bean = new ReportBean(errorCode,upgradeId,defaultConfig.getHotfix().getPlugin_id());
            bean.setUpgrade_type(2);
            bean.setDesc(errorMessage);
            beans.add(bean);
            ReportUploader uploader = new ReportUploader();
            uploader.upload(beans)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(TinkerResultService::logMessage, TinkerResultService::logError);
            // upload serialises the list to JSON when it is called, so clearing the list
            // afterwards does not change the request.
            beans.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Errors from the upload are ignored.
     */
    static void logError(Throwable throwable) throws Exception {
    }
}
