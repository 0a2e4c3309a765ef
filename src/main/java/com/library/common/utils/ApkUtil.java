package com.library.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

public class ApkUtil {
    private static final String DOWNLOAD_URLS = "sdk_download_urls";

    /**
     * 广告安装流程的回调
     */
    public interface InstallListener {
    }

    /**
     * 读取 AndroidManifest 中的 meta-data，没有时返回null
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 调起系统安装界面，返回是否成功调起
     */
    public static boolean install(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 记录包名对应的下载地址，安装完成时用来找回下载任务
     */
    public static void saveDownloadUrl(Context context, String packageName, String url) {
        context.getSharedPreferences(DOWNLOAD_URLS, Context.MODE_PRIVATE).edit().putString(packageName, url).apply();
    }

    public static String getDownloadUrl(Context context, String packageName) {
        return context.getSharedPreferences(DOWNLOAD_URLS, Context.MODE_PRIVATE).getString(packageName, null);
    }
}
