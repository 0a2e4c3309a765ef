package com.library.reportmanager.helper;

import static org.junit.Assert.assertEquals;

import com.library.common.ContextHolder;
import com.library.common.config.ConfigItem;
import com.library.reportmanager.bean.ReportBean;
import com.library.reportmanager.cache.ReportCache;
import com.library.sdk.SdkTestBase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

public class ReportUploaderImplTest extends SdkTestBase {

    @Before
    public void setUp() {
        ContextHolder.init(app);
        ConfigItem.PID.set("news-pid");
        // Empties the report cache so reports left by earlier tests are not counted.
        ReportCache.getInstance(app).takeAll();
    }

    @Test
    public void sendReportAndSendReportsPostTheReportsWithTheirFields() throws Exception {
        ReportUploaderImpl uploader = new ReportUploaderImpl();
        uploader.sendReport(report("u1", "101"));
        uploader.sendReports(Arrays.asList(report("u2", "100"), report("u3", "802")));
        // Each call posts one form, giving two forms that carry three uuids between them.
        waitFor(() -> StubServer.adReportForms.size() == 2);

        List<String> uuids = new ArrayList<>();
        for (Map<String, String> form : StubServer.adReportForms) {
            assertEquals("news-pid", form.get("project"));
            assertEquals("2.1.8", form.get("sdk_version"));
            JSONArray json = new JSONArray(form.get("json"));
            for (int i = 0; i < json.length(); i++) {
                uuids.add(json.getJSONObject(i).getString("uuid"));
            }
        }
        // Sorted because the two posts may arrive in either order.
        uuids.sort(null);
        assertEquals(Arrays.asList("u1", "u2", "u3"), uuids);
        JSONObject click = new JSONObject(reports(101, "ad9").get(0));
        assertEquals("u1", click.getString("uuid"));
        assertEquals("zone7", click.getString("zone_id"));
    }

    @Test
    public void failedPostsAreCachedAndSentByCachedReportsOnceTheServerAnswers() throws Exception {
        ReportUploaderImpl uploader = new ReportUploaderImpl();
        // A 500 answer must put the report into the cache and not drop it.
        StubServer.failStatus = 500;
        uploader.sendReport(report("u1", "101"));
        List<ReportBean> cached = new ArrayList<>();
        drainCache(cached, 1);
        assertEquals("2", cached.get(0).getReportTag()); // cached while the network was up

        StubServer.failStatus = 0;
        // With the server stopped, the batch cannot connect, so both reports are cached as well,
        // three in all.
        StubServer.stop();
        try {
            uploader.sendReports(Arrays.asList(report("u2", "100"), report("u3", "100")));
            drainCache(cached, 3);
        } finally {
            StubServer.start();
        }
        ReportCache.getInstance(app).saveAll(cached); // put back what was taken to look at it
        StubServer.reset();

        uploader.sendCachedReports();
        // All three cached reports must go out in a single form and leave the cache empty.
        waitFor(() -> StubServer.adReports.size() == 3);
        assertEquals(1, StubServer.adReportForms.size());
        assertEquals(0, ReportCache.getInstance(app).takeAll().size());
    }

    /** Takes the cached reports into {@code into} until it holds {@code count}. */
    private void drainCache(List<ReportBean> into, int count) {
        // takeAll removes what it returns, so reports are collected here and not reread.
        waitFor(() -> {
            into.addAll(ReportCache.getInstance(app).takeAll());
            return into.size() >= count;
        });
        assertEquals(count, into.size());
    }

    private static ReportBean report(String uuid, String event) {
        ReportBean bean = new ReportBean();
        bean.setAd_id("ad9");
        bean.setZone_id("zone7");
        bean.setUuid(uuid);
        bean.setEvent(event);
        return bean;
    }
}
