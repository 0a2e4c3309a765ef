/*
 * Acts on a fetched UpdateBean inside an activity. When the server build is not newer than the
 * installed one, it caches the bean, shows the newest-version message and may start a hotfix
 * plugin download. Otherwise it shows an upgrade dialog whose buttons either start a download
 * through UpdateService or close the app. The activity is held through a SoftReference, and the UI
 * helpers first check that it still exists and is not finishing.
 */
package com.melvetro.news.update;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melvetro.news.R;
import com.melvetro.news.app.UpdateService;
import com.melvetro.news.data.cache.ConfigCache;
import com.melvetro.news.data.model.HotfixBean;
import com.melvetro.news.data.model.UpdateBean;
import com.melvetro.news.ui.activity.BaseActivity;
import com.melvetro.news.ui.view.dialog.DialogCallback;
import com.melvetro.news.ui.view.dialog.DialogHelper;
import com.melvetro.news.utils.CacheUtils;
import com.melvetro.news.utils.DeviceInfo;

import java.io.File;
import java.lang.ref.SoftReference;

public class UpdateChecker implements UpdateListener {

    private SoftReference<BaseActivity> activityRef;
    /**
     * When true, showMessage shows no toasts.
     */
    private boolean silent;
    /**
     * When true, showLoading and hideLoading show and dismiss a progress dialog.
     */
    private boolean checkOnStart;

    public UpdateChecker(BaseActivity activity, boolean silent, boolean checkOnStart) {
        activityRef = new SoftReference<>(activity);
        this.silent = silent;
        this.checkOnStart = checkOnStart;
    }

    protected void showMessage(int res) {
        if (!silent && isActivityAlive()) {
            activityRef.get().showToast(res);
        }
    }

    public void showLoading() {
        if (checkOnStart) {
            if (isActivityAlive()) {
                activityRef.get().showProgress("", true);
            }
        }
    }

    public void hideLoading() {
        if (checkOnStart) {
            if (isActivityAlive()) {
                activityRef.get().dismissProgressDialog();
            }
        }
    }

    private boolean isActivityAlive() {
        return activityRef.get() != null && !activityRef.get().isFinishing();
    }

    public void handleUpdate(final UpdateBean update) {
        // A null update shows the newest-version message and caches nothing.
        if (update == null) {
            showMessage(R.string.newset_version);
            return;
        }
        // If the activity is gone, nothing happens, not even caching.
        if (isActivityAlive()) {
            // Code 0, or a code at or below DeviceInfo.versionCode, means there is no newer build.
            // For example, server code 12 with installed code 12 takes this branch.
            if (update == null || update.getCode() == 0||update.getCode()<=DeviceInfo.versionCode) {
                // The saved bean is what TinkerResultService later reads for the upgrade and
                // plugin ids.
                ConfigCache.save(update);
                showMessage(R.string.newset_version);
                applyHotfix(update.getHotfix(), update.getUpgrade_id());
            } else {

                final View view = LayoutInflater.from(activityRef.get()).inflate(R.layout.dialog_upgrade, null);
                TextView title = (TextView) view.findViewById(R.id.title);
                TextView message = (TextView) view.findViewById(R.id.message);
                title.setText(getFormattedString(R.string.has_new_version, update.getVersion()));
                // Server content uses "||" as a line break, so "A||B" shows as two lines.
                message.setText(update.getContent().replace("||", "\n"));
                DialogHelper.showDialog(activityRef.get(), false, view, getString(R.string.update_now), getString(R.string.remind_later),
                        new DialogCallback() {
                            @Override
                            public void onClick(AlertDialog dialog) {
                                // Creates the update folder under the cache directory before the
                                // download is started.
                                ensureDir("/update");
                                UpdateService.startUpdate(activityRef.get(), update.getDown_url(), update.getUpgrade_id());
                                showMessage(R.string.start_downloading);
                            }
                        }, new DialogCallback() {
                            @Override
                            public void onClick(AlertDialog dialog) {
                                // Declining ends the app: the activity finishes, then the process
                                // is killed and the VM exits.
                                activityRef.get().finish();
                                android.os.Process.killProcess(android.os.Process.myPid());
                                System.exit(0);
                            }
                        }, null, true, true);
            }
        }
    }

    private void applyHotfix(HotfixBean hotfix, int upgradeId) {
        // A plugin download starts only when the hotfix version string is exactly "1.2" and its
        // code is above 5.
        if (hotfix != null && TextUtils.equals("1.2",hotfix.getVersion())&& hotfix.getCode() > 5) {
            ensureDir("/update");
            UpdateService.startUpdateWithPlugin(activityRef.get(), hotfix.getDown_url(), upgradeId, hotfix.getPlugin_id());
        }
    }

    public void ensureDir(String download) {
        // The argument is appended straight to the cache path, so it must start with a separator,
        // as "/update" does.
        File downloadDir = new File(CacheUtils.getCacheDirPath() + download);
        if (!downloadDir.exists()) {
            // mkdirs also creates any missing parent folders.
            downloadDir.mkdirs();
        }
    }

    private String getString(int res) {
        // Returns an empty string once the activity is gone.
        return isActivityAlive() ? activityRef.get().getString(res) : "";
    }

    private String getFormattedString(int res, String arg) {
        return isActivityAlive() ? activityRef.get().getString(res, arg) : "";
    }

}
