package com.library.sdk.basead;

import com.library.sdk.AdSdk;
import com.library.sdk.SdkTestBase;
import com.library.sdk.gs.AsmobGs;

import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class ZoneRoutingTest extends SdkTestBase {

    @Test
    public void clientZoneAppliesTheScaleConfigAndFallsBackToGs() {
        init("YOUR_AD_APP_ID");  // the app's id gets its config, but its zones go as given (AdFactory routes "appid…" ids)
        // Without an "appid…" id the zone is passed through without a scale choice.
        assertNull(AdSdk.clientZone("local1501641015709").adRequest.getZoneIds());
        // A second init with an "appid…" id keeps the scale config fetched for the app's id.
        AdSdk.init(app, "appid1001");

        RequestBean gs = AdSdk.clientZone("local1501641015709").adRequest;      // rate gs:100
        assertEquals(Collections.singletonList("local1501641015709+gs"), gs.getZoneIds());
        assertEquals("gs", gs.getSdkType());
        assertEquals("other", gs.getGsApiType());

        RequestBean api = AdSdk.clientZone("local1501641040780").adRequest;     // rate api:100, 100#tad
        assertEquals(Collections.singletonList("local1501641040780+tad"), api.getZoneIds());
        assertEquals("gs", api.getSdkType());

        // An sdk choice whose network is not present falls back to the gs request.
        Asmob sdk = AdSdk.clientZone("local1600000000001");                  // sdk:100, admob (not present) -> gs
        assertTrue(sdk instanceof AsmobGs);
        assertEquals("gs", sdk.adRequest.getSdkType());
        assertEquals("local1600000000001", sdk.adRequest.getZoneid());
        assertEquals("appid1001", sdk.adRequest.getAppid());

        // A local zone with no scale entry gives a request marked invalid, not an exception.
        assertFalse("zone without config", AdSdk.clientZone("local404").adRequest.isValidRequest);

        RequestBean plain = AdSdk.clientZone("YOUR_CLIENT_ZONE_ID").adRequest;  // not a local zone: as given
        assertEquals("YOUR_CLIENT_ZONE_ID", plain.getZoneid());
        assertNull(plain.getZoneIds());

        // The builder gets the prepared bean, and whatever it returns becomes adRequest.
        final RequestBean[] seen = new RequestBean[1];
        Asmob own = AdSdk.clientZone("local1501641015709", (ctx, bean) -> {
            seen[0] = bean;
            bean.setZoneid("mine");
            return bean;
        });
        assertSame(seen[0], own.adRequest);
        assertEquals("mine", own.adRequest.getZoneid());
    }
}
