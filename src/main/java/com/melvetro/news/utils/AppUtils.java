package com.melvetro.news.utils;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.melvetro.news.App;
import com.tencent.tinker.lib.tinker.TinkerInstaller;

public class AppUtils {

    public static String getDeviceId() {
        // Returns null until saveDeviceId has stored a value.
        return App.context.getSharedPreferences("device", Context.MODE_PRIVATE).getString("device_id", null);
    }

    public static void saveDeviceId(String deviceId) {
        // apply writes to disk asynchronously. The in-memory value changes at once, so getDeviceId
        // right after this call already sees it.
        App.context.getSharedPreferences("device", Context.MODE_PRIVATE).edit().putString("device_id", deviceId).apply();
    }

    /**
     * 应用是否不在前台
     */
    public static boolean isInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.processName.equals(context.getPackageName())) {
                    // Only IMPORTANCE_FOREGROUND counts as foreground. Visible or service
                    // importance counts as background.
                    return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        // A null process list, or no entry for this package, counts as background.
        return true;
    }

    /**
     * 下载完成的补丁交给Tinker合成
     */
    public static void openFile(Context context, String path) {
        TinkerInstaller.onReceiveUpgradePatch(context, path);
    }

    /**
     * 等待锁屏，锁屏后回调一次
     */
    public static class ScreenOffWaiter {

        public interface Callback {
            void onBackground();
        }

        public ScreenOffWaiter(Context context, final Callback callback) {
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Unregisters on the first screen-off, so each waiter calls back at most once.
                    context.unregisterReceiver(this);
                    callback.onBackground();
                }
            }, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        }
    }
}
