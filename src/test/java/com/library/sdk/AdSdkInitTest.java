package com.library.sdk;

import android.content.Intent;

import com.library.common.config.ConfigItem;
import com.library.reportmanager.bean.ReportBean;
import com.library.reportmanager.cache.ReportCache;

import org.junit.Test;

import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Covers one full AdSdk.init: argument check, config values, the scale fetch, the init broadcast
 * and sending reports cached before start.
 */
public class AdSdkInitTest extends SdkTestBase {

    @Test
    public void initReadsConfigFetchesScaleBroadcastsAndFlushesCachedReports() {
        // The empty id is rejected before any state is set, so the valid init below still starts
        // from scratch.
        try {
            AdSdk.init(app, "");
            fail("empty appId must throw");
        } catch (IllegalArgumentException expected) {
        }
        // Saved before init so the test can show that init sends reports left in the cache.
        ReportBean cached = new ReportBean();
        cached.setAd_id("cached-1");
        cached.setEvent("100");
        ReportCache.getInstance(app).save(cached);

        init("YOUR_AD_APP_ID");

        assertEquals("YOUR_AD_APP_ID", ConfigItem.APP_ID.get());
        assertEquals("global", ConfigItem.REGION.get());
        assertEquals("v1", ConfigItem.MOD_VER.get());
        assertTrue(StubServer.paths.contains("ad.example/advserver/getFRa.do"));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertTrue(sent.stream().anyMatch(i -> "com.library.sdk.init".equals(i.getAction())));
        // The cached report reaches the server later than init returns, so it is polled for.
        waitFor(() -> !reports(100, "cached-1").isEmpty());
    }
}
