package com.melvetro.news;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.melvetro.news.app.TinkerResultService;
import com.melvetro.news.utils.DeviceInfo;
import com.library.daemon.DaemonUtils;
import com.library.sdk.AdSdk;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.reporter.DefaultLoadReporter;
import com.tencent.tinker.lib.reporter.DefaultPatchReporter;
import com.tencent.tinker.loader.app.ApplicationLike;

public class TTYCApplicationLike extends ApplicationLike {

    /**
     * Set in the constructor; App reads both statics, so they are null until this object is built
     * and attached.
     */
    public static Application mApplication = null;
    public static Context mContext;

    public TTYCApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                               long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
        mApplication = application;
    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        mContext = base;
        // MultiDex must be installed here, before any class from a secondary dex file is touched.
        MultiDex.install(mContext);
        DaemonUtils.initDaemonClient(mContext);
    }

    private static final String TAG = App.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
        com.tencent.tinker.lib.tinker.TinkerInstaller.install(this,
                new DefaultLoadReporter(mContext),
                new DefaultPatchReporter(mContext),
                new com.tencent.tinker.lib.listener.DefaultPatchListener(mContext), TinkerResultService.class,
                new UpgradePatch());
        // Only the main process, whose name equals the package name, initialises ads and tracking;
        // a null name counts as another process.
        String processName = getCurProcessName(mContext);
        if (!TextUtils.isEmpty(processName) && processName.equalsIgnoreCase(mContext.getPackageName())) {
            // DeviceInfo must be initialised first, because its imei and deviceId fields are
            // handed to AppsFlyer below.
            DeviceInfo.init(mContext);
            //广告初始化接口
            AdSdk.init(mContext, "YOUR_AD_APP_ID");
            //设置获取设备信息
            AppsFlyerLib.getInstance().setImeiData(DeviceInfo.imei);
            AppsFlyerLib.getInstance().setAndroidIdData(DeviceInfo.deviceId);
            AppsFlyerLib.getInstance().startTracking(getApplication(), "YOUR_APPSFLYER_DEV_KEY");
        }
    }

    /**
     * Returns null when no running process has this pid.
     */
    String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }
}
