package com.melvetro.news.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.melvetro.news.NewsTest;
import com.melvetro.news.ui.activity.HomeActivity;
import com.melvetro.news.utils.DeviceInfo;
import com.tencent.tinker.lib.service.PatchResult;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import stubserver.StubServer;

public class UpdateServiceTest extends NewsTest {

    /** The download the update check asked for, run as the system would run the service. */
    private static Intent startHomeAndTakeTheDownload() throws Exception {
        // Channels are cached first, so Home starts with its channel list already in place.
        seedChannels();
        Robolectric.buildActivity(HomeActivity.class).setup();
        waitFor("the update check", () -> StubServer.paths.contains("upgrade.example/UpgradeCenter/UpgradeThreeAction.do"));
        Intent download;
        // Takes started services in order until UpdateService comes up. When the queue is empty,
        // the download waits for the update dialog and its positive button. If that click starts
        // nothing, download is null and the loop fails.
        do {
            download = shadowOf(app()).getNextStartedService();
            if (download == null) {
                waitFor("the dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
                ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                download = shadowOf(app()).getNextStartedService();
            }
        } while (!UpdateService.class.getName().equals(download.getComponent().getClassName()));
        return download;
    }

    private static String notificationText() {
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the notification with id 0.
        return String.valueOf(shadowOf(shadowOf(nm).getNotification(0)).getContentText());
    }

    private static void assertReports(String... events) throws Exception {
        // Waits for exactly as many reports as events. Then report i must contain event i, so the
        // order of reports matters.
        waitFor("the reports", () -> StubServer.upgradeReports.size() == events.length);
        for (int i = 0; i < events.length; i++) {
            assertTrue(StubServer.upgradeReports.get(i), StubServer.upgradeReports.get(i).contains(events[i]));
        }
    }

    @Test
    public void updateDownloadsTheApkWithANotificationOpensTheInstallerAndReports() throws Exception {
        Intent download = startHomeAndTakeTheDownload();
        assertEquals("https://upgrade.example/files/BeeNews-2.0.0.apk", download.getStringExtra("url"));
        assertEquals(12, download.getIntExtra("upgrade_id", 0));
        Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1);
        assertReports("\"EVENT\":801", "\"EVENT\":803");
        // the check that names the package and the package itself come over TLS
        assertTrue(StubServer.tlsPaths.containsAll(Arrays.asList("upgrade.example/UpgradeCenter/UpgradeThreeAction.do",
                "upgrade.example/files/BeeNews-2.0.0.apk")));
        waitFor("the installer", () -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent install = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals("BeeNews-2.0.0.apk", apk.getName());
        // Same length as the stub's file, so the whole package was written.
        assertEquals(new File("stubs/data/files/BeeNews-2.0.0.apk").length(), apk.length());
        assertEquals("Download complete, tap to install", notificationText());

        // storage that cannot take the file: 804 and a failed notification
        StubServer.reset();
        // A directory under the package's name makes writing the file fail.
        assertTrue(apk.delete() && apk.mkdir());
        Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1);
        assertReports("\"EVENT\":801", "\"EVENT\":804");
        waitFor("the failure", () -> notificationText().equals("Download failed"));
    }

    @Test
    public void hotfixPatchGoesToTinkerAndItsResultIsReportedBeforeAQuietRestart() throws Exception {
        DeviceInfo.versionCode = 200; // already on 2.0.0: only the 1.2 hot fix is offered
        Intent patch = startHomeAndTakeTheDownload();
        // The patch download is the one flagged is_notify 1.
        assertEquals(1, patch.getIntExtra("is_notify", 0));
        assertEquals(3, patch.getIntExtra("plugin_id", 0));
        Robolectric.buildService(UpdateService.class, patch).create().startCommand(0, 1);
        assertReports("\"EVENT\":801", "\"EVENT\":803");
        assertTrue(StubServer.upgradeReports.get(1).contains("\"upgrade_type\":1"));
        JobScheduler jobs = (JobScheduler) app().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Tinker applies the patch through a scheduled job, which shows up here once it is queued.
        waitFor("Tinker's patch job", () -> !jobs.getAllPendingJobs().isEmpty());
        JobInfo job = jobs.getAllPendingJobs().get(0);
        assertTrue(job.getService().getClassName().contains("TinkerPatchService"));
        assertTrue(job.getExtras().toString().contains("hotfix-1.2-6"));

        // Tinker's answer: failed, then applied; the app restarts once the screen goes off
        StubServer.reset();
        // The service is only created. Results are handed straight to onPatchResult.
        TinkerResultService results = Robolectric.buildService(TinkerResultService.class).create().get();
        // A new PatchResult is not a success, which gives the failure report.
        PatchResult failed = new PatchResult();
        results.onPatchResult(failed);
        assertReports("\"EVENT\":805");
        StubServer.reset();
        PatchResult applied = new PatchResult();
        applied.isSuccess = true;
        // A real file with content, so the test can see it deleted after a successful patch.
        File raw = File.createTempFile("patch", ".apk");
        Files.write(raw.toPath(), new byte[]{1, 2, 3});
        applied.rawPatchFilePath = raw.getPath();
        results.onPatchResult(applied);
        assertReports("\"EVENT\":802");
        assertTrue(StubServer.upgradeReports.get(0).contains("\"plugin_id\":3"));
        assertFalse(raw.exists());
        // Applying the patch does not kill the process. Only the screen going off triggers the
        // restart.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        waitFor("the restart", () -> ShadowProcess.wasKilled(Process.myPid()));
    }
}
