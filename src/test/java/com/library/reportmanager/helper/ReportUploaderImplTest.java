package com.library.reportmanager.helper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.library.common.ContextHolder;
import com.library.common.config.ConfigItem;
import com.library.reportmanager.bean.ReportBean;
import com.library.reportmanager.cache.ReportCache;
import com.melvetro.news.RobolectricTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

public class ReportUploaderImplTest extends RobolectricTest {
    private Context context;

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void setUp() {
        StubServer.reset();
        context = RuntimeEnvironment.getApplication();
        ContextHolder.init(context);
        ConfigItem.PID.set("news-pid");
        ReportCache.getInstance(context).takeAll();
    }

    @Test
    public void sendReportAndSendReportsPostTheReportsWithTheirFields() throws Exception {
        ReportUploaderImpl uploader = new ReportUploaderImpl();
        uploader.sendReport(report("u1", "101"));
        uploader.sendReports(Arrays.asList(report("u2", "100"), report("u3", "802")));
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
        uuids.sort(null);
        assertEquals(Arrays.asList("u1", "u2", "u3"), uuids);
        JSONObject first = new JSONObject(findReport("u1"));
        assertEquals("ad9", first.getString("ad_id"));
        assertEquals("zone7", first.getString("zone_id"));
        assertEquals("101", first.getString("event"));
    }

    @Test
    public void failedPostsAreCachedAndSentByCachedReportsOnceTheServerAnswers() throws Exception {
        ReportUploaderImpl uploader = new ReportUploaderImpl();
        StubServer.failStatus = 500;
        uploader.sendReport(report("u1", "101"));
        List<ReportBean> cached = new ArrayList<>();
        drainCache(cached, 1);
        assertEquals("2", cached.get(0).getReportTag()); // cached while the network was up

        StubServer.failStatus = 0;
        StubServer.stop();
        try {
            uploader.sendReports(Arrays.asList(report("u2", "100"), report("u3", "100")));
            drainCache(cached, 3);
        } finally {
            StubServer.start();
        }
        ReportCache.getInstance(context).saveAll(cached); // put back what was taken to look at it
        StubServer.reset();

        uploader.sendCachedReports();
        waitFor(() -> StubServer.adReports.size() == 3);
        assertEquals(1, StubServer.adReportForms.size());
        assertEquals(0, ReportCache.getInstance(context).takeAll().size());
    }

    /** Takes the cached reports into {@code into} until it holds {@code count}. */
    private void drainCache(List<ReportBean> into, int count) throws InterruptedException {
        waitFor(() -> {
            into.addAll(ReportCache.getInstance(context).takeAll());
            return into.size() >= count;
        });
        assertEquals(count, into.size());
    }

    private static String findReport(String uuid) throws Exception {
        for (String json : StubServer.adReports) {
            if (uuid.equals(new JSONObject(json).getString("uuid"))) {
                return json;
            }
        }
        throw new AssertionError("no report " + uuid);
    }

    private static ReportBean report(String uuid, String event) {
        ReportBean bean = new ReportBean();
        bean.setAd_id("ad9");
        bean.setZone_id("zone7");
        bean.setUuid(uuid);
        bean.setEvent(event);
        bean.setTime(String.valueOf(System.currentTimeMillis()));
        return bean;
    }

    /** Runs the main looper (where the HTTP callbacks land) until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
