package com.library.sdk;

import android.app.Application;
import android.os.Looper;

import com.library.sdk.basead.NativeAdBean;
import com.library.sdk.basead.bean.ADException;
import com.library.sdk.basead.config.ScaleManager;
import com.library.sdk.basead.listener.ADLoadListener;
import com.library.sdk.basead.util2.AdReporter;
import com.library.sdk.basead.wrapper.NotificationAd;
import com.library.sdk.downloadutil.DownManager;
import com.library.sdk.downloadutil.helper.DownloadTask;
import com.library.sdk.gs.GPManager;
import com.melvetro.news.RobolectricTest;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared set-up of the SDK tests: the stand-in server, fresh SDK singletons, and waiting for async work. */
public abstract class SdkTestBase extends RobolectricTest {
    protected Application app;

    /**
     * One server for the whole class; reset clears only its recorded requests between tests.
     */
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /**
     * Runs before every test so that no state carries over from an earlier one.
     */
    @Before
    public void resetSdk() throws Exception {
        StubServer.reset();
        // These singletons live in static "instance" fields; clearing them makes each test build
        // them again against the current application.
        for (Class<?> c : new Class<?>[]{ScaleManager.class, AdReporter.class, DownManager.class, GPManager.class, NotificationAd.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
    }

    /** AdSdk.init as the app calls it; waits until the scale config has been fetched. */
    protected void init(String appId) {
        // Downloads left by earlier tests are removed after init; a complete file would otherwise
        // be reported as already downloaded.
        AdSdk.init(app, appId);
        File[] downloads = new File(DownloadTask.DOWNLOAD_DIR).listFiles();
        for (int i = 0; downloads != null && i < downloads.length; i++) {
            downloads[i].delete();
        }
        // The scale config is fetched asynchronously; zone routing depends on it, so tests wait
        // until zoneCache holds an entry.
        try {
            Field f = ScaleManager.class.getDeclaredField("zoneCache");
            f.setAccessible(true);
            Map<?, ?> zones = (Map<?, ?>) f.get(ScaleManager.getInstance());
            waitFor(() -> !zones.isEmpty());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** AdFactory routes local zones only for "appid…" ids: the SDK started again with one keeps the app's scale config. */
    protected void initRouted() {
        init("YOUR_AD_APP_ID");
        AdSdk.init(app, "appid1001");
    }

    /**
     * Each pass runs everything queued on the main looper before it checks, then sleeps 20 ms; the
     * test fails after 10 s.
     */
    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The reported items (JSON text) of one event for one ad id ("" = any ad). */
    protected static List<String> reports(int event, String adId) {
        List<String> out = new ArrayList<>();
        for (String r : StubServer.adReports) {
            if (r.contains("\"event\":\"" + event + "\"") && (adId.isEmpty() || r.contains("\"ad_id\":\"" + adId + "\""))) {
                out.add(r);
            }
        }
        return out;
    }

    /**
     * Tracking URLs the server recorded that start with prefix, in the order they arrived.
     */
    protected static List<String> hits(String prefix) {
        List<String> out = new ArrayList<>();
        for (String h : StubServer.trackingHits) {
            if (h.startsWith(prefix)) {
                out.add(h);
            }
        }
        return out;
    }

    /** An ADLoadListener that records what it is told. */
    public static class Recorder<T> extends ADLoadListener<T> {
        public final List<T> loaded = new ArrayList<>();
        public final List<String> errors = new ArrayList<>();
        public final List<ADException> exceptions = new ArrayList<>();
        public final List<NativeAdBean> clicked = new ArrayList<>();
        public int closed;

        @Override
        public void onADLoaded(T ad) {
            loaded.add(ad);
        }

        @Override
        public void onADError(String msg) {
            errors.add(msg);
        }

        @Override
        public void onADError(ADException e) {
            exceptions.add(e);
        }

        @Override
        public void onADClicked(NativeAdBean bean) {
            clicked.add(bean);
        }

        @Override
        public void onADClosed() {
            closed++;
        }

        /**
         * An ADException alone does not count as an answer; only a loaded ad or a message error
         * does.
         */
        public boolean answered() {
            return !loaded.isEmpty() || !errors.isEmpty();
        }
    }
}
