package com.library.sdk.gs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.library.sdk.AdSdk;
import com.library.sdk.SdkTestBase;
import com.library.sdk.basead.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InterstitialAdTest extends SdkTestBase {
    private final List<String> images = new ArrayList<>();

    /**
     * Requests an interstitial for the zone and records every image URL the SDK asks to display.
     * Blocks until the listener has an answer of any kind: loaded, error or exception.
     */
    private Recorder<String> request(Activity activity, String zone) {
        Recorder<String> listener = new Recorder<>();
        AdSdk.clientZone(zone).activity(activity).displayImage((view, url) -> images.add(url))
                .requestInterstitialAd(listener);
        waitFor(listener::answered);
        return listener;
    }

    @Test
    public void showsTheAdReportsTheExposureAndClosesOnClick() {
        init("YOUR_AD_APP_ID");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        Recorder<String> listener = request(activity, "YOUR_CLIENT_ZONE_ID");

        assertEquals("success", listener.loaded.get(0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Puzzle Quest", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertTrue("half screen picture first", images.contains("http://img.storage.example/pic.png?ad=201h"));
        // The exposure reports and the show tracking hit are sent in the background, so the test
        // waits for them instead of asserting at once.
        waitFor(() -> reports(102, "201").size() == 1 && reports(100, "201").size() == 1
                && !hits("ad.example/track/show?ad_id=201").isEmpty());
        assertTrue(reports(102, "201").get(0).contains("\"zone_id\":\"YOUR_CLIENT_ZONE_ID\""));

        dialog.findViewById(R.id.banner_view).performClick();
        // Runs the work the click posted to the main thread, so the dialog has closed and the
        // listener has been told before the checks.
        shadowOf(activity.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(1, listener.clicked.size());
        assertEquals(1, listener.closed);
        waitFor(() -> reports(101, "201").size() == 1 && reports(803, "201").size() == 1);  // clicked: downloaded
    }

    @Test
    public void buildh5OpensTheLandingPage() {
        init("YOUR_AD_APP_ID");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        Recorder<String> listener = request(activity, "local1700000000002");

        assertEquals(1, listener.loaded.size());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://portal.example/h5/landing.html?ad_id=202", started.getStringExtra("url"));
    }

    @Test
    public void noFillNoNetworkInvalidRequestAndServerErrorAreErrors() {
        initRouted();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        assertEquals("empty data", request(activity, "nofill").errors.get(0));
        Recorder<String> invalid = request(activity, "local404");
        assertEquals("Invalid request", invalid.errors.get(0));
        assertEquals("Invalid request", invalid.exceptions.get(0).getMessage());
        // Every stub response fails with status 500 until this is set back to 0. The listener's
        // error text carries the status.
        StubServer.failStatus = 500;
        assertTrue(request(activity, "YOUR_CLIENT_ZONE_ID").errors.get(0).contains("500"));
        // Cleared before the offline case, so that request can fail only for lack of a network.
        StubServer.failStatus = 0;
        // A null active network is how the device is made to look offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Recorder<String> offline = request(activity, "YOUR_CLIENT_ZONE_ID");
        assertEquals("network unavailable", offline.errors.get(0));
        assertTrue(offline.loaded.isEmpty());
    }
}
