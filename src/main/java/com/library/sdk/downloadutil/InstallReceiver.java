/*
 * Reacts to the system broadcast for a newly added package. It strips the scheme from the intent
 * data and, on a TaskExecutor thread, looks up the download URL recorded for that package. It then
 * finds the matching task by the hash of that URL, marks it INSTALL_SUCCESS and removes it from
 * DownManager. Exceptions in either stage are caught and printed.
 */
package com.library.sdk.downloadutil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.library.common.TaskExecutor;
import com.library.common.utils.ApkUtil;
import com.library.common.utils.HashUtil;
import com.library.sdk.downloadutil.helper.DownLoadStatus;
import com.library.sdk.downloadutil.helper.DownloadTask;

public class InstallReceiver extends BroadcastReceiver {
    private void handlePackageAdded(final Context context, final String packageName) {
        TaskExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                try {
                    String url = ApkUtil.getDownloadUrl(context, packageName);
                    String key = HashUtil.hash(url);
                    DownloadTask task = DownManager.getInstance().getTask(key);
                    // Needs both a non-empty package name and a matching task; otherwise the
                    // broadcast changes nothing.
                    if (!TextUtils.isEmpty(packageName) && task != null) {
                        task.setStatus(DownLoadStatus.INSTALL_SUCCESS);
                        DownManager.getInstance().removeTask(task);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        try {
            final String action = intent.getAction();
            if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
                String packageName = intent.getDataString();
                // The data string has the form "package:<name>". Everything after the first colon
                // is taken, and a value with no colon is passed through unchanged.
                handlePackageAdded(context, packageName != null && packageName.contains(":") ? packageName
                        .subSequence(packageName.indexOf(":") + 1, packageName.length()).toString()
                        : packageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
