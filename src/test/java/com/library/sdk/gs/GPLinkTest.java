package com.library.sdk.gs;

import com.library.sdk.SdkTestBase;
import com.library.sdk.gs.bean.LinkResult;
import com.library.sdk.gs.request.LinkCallback;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

public class GPLinkTest extends SdkTestBase {

    @Test
    public void requestLinkAsksTheServerOnceThenAnswersFromTheCache() {
        init("YOUR_AD_APP_ID");
        final List<LinkResult> results = new ArrayList<>();
        LinkCallback callback = new LinkCallback() {
            @Override
            public void onLinkResult(LinkResult result) {
                results.add(result);
            }

            @Override
            public void onLinkError(Exception e) {
                throw new AssertionError(e);
            }
        };
        HashMap<String, String> ids = new HashMap<>();
        ids.put("ad_id", "555");
        ids.put("ad_package", "com.example.game");

        GPManager.getInstance().requestLink(callback, ids);
        // The first answer comes back asynchronously after the server call. Waiting for it here
        // means the second request finds the cache already filled.
        waitFor(() -> results.size() == 1);
        // The next assertion runs without waiting, so a cached answer has to reach the callback
        // before requestLink returns.
        GPManager.getInstance().requestLink(callback, ids);

        assertEquals(2, results.size());
        assertEquals("market://details?id=com.example.game&referrer=ad_555", results.get(1).getMaket_url());
        // Only one request reached the offer path, so the second answer was served from the cache.
        assertEquals(1, StubServer.paths.stream().filter(p -> p.equals("ad.example/gplink_server/gplink_offer")).count());
    }
}
