package com.library.sdk.basead;

import android.content.Intent;
import android.view.View;

import com.library.sdk.AdSdk;
import com.library.sdk.SdkTestBase;
import com.library.sdk.basead.activity.WebViewActivity;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdReportingTest extends SdkTestBase {

    /**
     * Two exposures and two clicks of the same ad must each produce one report and one tracking
     * hit.
     */
    @Test
    public void exposureAndClickAreReportedOnceWithTheirTrackingUrls() {
        init("YOUR_AD_APP_ID");
        Recorder<NativeBean> listener = new Recorder<>();
        AdSdk.clientZone("local1501641040780").requestNativeAd(listener);
        waitFor(listener::answered);
        NativeAdBean ad = listener.loaded.get(0).nativeAdBeens.get(0);
        String uuid = ad.uuid;
        // The request report (102) carries the same uuid as the ad it returned.
        waitFor(() -> reports(102, "103").size() == 1);
        assertTrue(reports(102, "103").get(0).contains("\"uuid\":\"" + uuid + "\""));

        View view = new View(app);
        ad.onExposure(view, "list exposure");
        ad.onExposure(view, "list exposure");
        // Sent as dx, dy, ux, uy in that order; see the nclick check below.
        ad.clickLocation = new int[]{11, 22, 33, 44};
        ad.onClicked("list click");
        ad.onClicked("list click");

        // Click report and click hit arrive asynchronously; the show report is checked only after
        // them.
        waitFor(() -> reports(101, "103").size() == 1 && hits("ad.example/track/nclick").size() == 1);
        assertEquals(1, reports(100, "103").size());
        String show = reports(100, "103").get(0);
        assertTrue(show.contains("\"zone_id\":\"local1501641040780\"") && show.contains("\"description\":\"list exposure\""));
        List<String> shows = hits("ad.example/track/show");
        assertEquals(1, shows.size());
        assertTrue(shows.get(0).contains("ad_id=103&zone_id=local1501641040780&uuid=" + uuid));
        assertTrue(hits("ad.example/track/nclick").get(0).endsWith("&dx=11&dy=22&ux=33&uy=44"));

        // The click opens the landing page in WebViewActivity, with the ad id in its URL.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://portal.example/h5/landing.html?ad_id=103", page.getStringExtra("url"));
    }
}
