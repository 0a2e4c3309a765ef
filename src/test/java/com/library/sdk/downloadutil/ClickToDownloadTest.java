package com.library.sdk.downloadutil;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.library.common.utils.HashUtil;
import com.library.sdk.AdSdk;
import com.library.sdk.SdkTestBase;
import com.library.sdk.basead.NativeAdBean;
import com.library.sdk.basead.NativeBean;
import com.library.sdk.downloadutil.helper.DownloadTask;
import com.library.sdk.downloadutil.view.CustomerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ClickToDownloadTest extends SdkTestBase {

    private NativeAdBean firstAd(String zone) {
        Recorder<NativeBean> listener = new Recorder<>();
        AdSdk.clientZone(zone).requestNativeAd(listener);
        waitFor(listener::answered);
        return listener.loaded.get(0).nativeAdBeens.get(0);
    }

    private static byte[] apk(String pkg) throws Exception {
        return Files.readAllBytes(Paths.get("stubs/data/files/" + pkg + ".apk"));
    }

    /**
     * Drains started activities up to the first ACTION_VIEW, the install prompt; returns null if
     * none was started.
     */
    private Intent install() {
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (Intent.ACTION_VIEW.equals(next.getAction())) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void customerViewButtonResolvesTheClickDownloadsAndInstallReportsInstall() throws Exception {
        // The "+tad" api route applies only to an "appid…" id, hence the routed start.
        initRouted();
        NativeAdBean ad = firstAd("local1501641040780");            // api zone "+tad": a GDT-style mapdown ad
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomerView button = new CustomerView(activity, Robolectric.buildAttributeSet().build());
        activity.setContentView(button);

        button.initButton(ad);
        // "0%" appears only after the click has resolved and clickId is set.
        waitFor(() -> "0%".equals(button.getText().toString()));
        assertTrue(ad.clickId.startsWith("clk301-"));
        assertEquals("com.example.racer", ad.at_pgname);

        button.performClick();
        // Report 803 follows a complete download.
        waitFor(() -> reports(803, "301").size() == 1);
        assertEquals("100.00%", button.getText().toString());
        // The file name is the hash of the served URL, including the resolved clickid and fsname,
        // plus ".apk".
        File done = new File(DownloadTask.DOWNLOAD_DIR, HashUtil.hash("http://ad.example/files/com.example.racer.apk?clickid="
                + ad.clickId + "&fsname=com.example.racer") + ".apk");
        assertArrayEquals(apk("com.example.racer"), Files.readAllBytes(done.toPath()));
        Intent install = install();
        assertEquals(Uri.fromFile(done), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(hits("ad.example/track/bdown?ad_id=301").get(0).endsWith("clickid=" + ad.clickId));

        // A package-added broadcast for the ad's package sends the install report (802) and the
        // insert hit.
        new InstallReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.racer")));
        waitFor(() -> reports(802, "301").size() == 1 && !hits("ad.example/track/insert?ad_id=301").isEmpty());
        // After install the button shows its open label.
        assertEquals("打开", button.getText().toString());
        assertTrue(StubServer.paths.contains("ad.example/gdt/click"));
    }

    @Test
    public void aTapOnTheGdtAdsBodyResolvesTheClickAndDownloadsTheServedApk() throws Exception {
        // A tap on the ad body has to resolve the click and download just as the button does.
        initRouted();
        NativeAdBean ad = firstAd("local1501641040780");            // as a news list row taps its ad
        ad.onClicked("ad click");

        waitFor(() -> reports(803, "301").size() == 1);
        assertTrue(ad.clickId.startsWith("clk301-"));
        File done = new File(DownloadTask.DOWNLOAD_DIR, HashUtil.hash("http://ad.example/files/com.example.racer.apk?clickid="
                + ad.clickId + "&fsname=com.example.racer") + ".apk");
        assertArrayEquals(apk("com.example.racer"), Files.readAllBytes(done.toPath()));
        assertEquals(Uri.fromFile(done), install().getData());
        // Also sent on a body tap: one 801 report and the down tracking hit, both carrying the
        // clickid.
        assertEquals(1, reports(801, "301").size());
        assertTrue(hits("ad.example/track/down?ad_id=301").get(0).endsWith("clickid=" + ad.clickId));
    }
}
