package com.melvetro.news;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.melvetro.news.data.cache.ConfigCache;
import com.melvetro.news.data.db.DbHelper;
import com.melvetro.news.data.model.Channel;
import com.melvetro.news.data.model.ChannelWrapper;
import com.melvetro.news.manager.RefreshManager;
import com.melvetro.news.ui.activity.HomeActivity;
import com.melvetro.news.ui.error.NewsListFragment;
import com.melvetro.news.utils.BusHolder;
import com.melvetro.news.utils.ClickUtils;
import com.melvetro.news.utils.DeviceInfo;
import com.melvetro.news.utils.NotificationHelper;
import com.melvetro.news.utils.ToastUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The app's tests: the manifest's application against the stand-in server, with the app's singletons cleared. */
public abstract class NewsTest extends RobolectricTest {

    /**
     * The stub server is started once per class. Its state is reset before each test instead.
     */
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void resetApp() throws Exception {
        // Runs before each test, so the stub's recorded paths and reports that tests assert on
        // belong to that test alone.
        StubServer.reset();
        // singletons made for an earlier test's application
        App.context = TTYCApplicationLike.mContext;
        set(NotificationHelper.class, null, "instance", null);
        set(DbHelper.class, null, "instance", null);
        set(ToastUtils.class, null, "toast", null);
        set(BusHolder.class, BusHolder.getInstance(), "bus", null);
        set(ClickUtils.class, null, "lastClickTime", 0L);
        set(RefreshManager.class, RefreshManager.getInstance(), "records", null);
        // a refresh just happened: the overtime timer stays quiet unless a test says otherwise
        set(RefreshManager.class, null, "lastRefreshTime", System.currentTimeMillis());
        set(Glide.class, null, "glide", null);
        set(DiskLruCacheWrapper.class, null, "wrapper", null);
    }

    @After
    public void stopTimer() {
        // The refresh timer lives in a singleton that outlives the test. Stopping it keeps it from
        // firing into the next test.
        RefreshManager.getInstance().stopTimer();
        // Cleared after every test, so one test that makes the stub fail cannot fail the requests
        // of the next.
        StubServer.failStatus = 0;
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The channels ConfigService would have cached: Headlines 1, Tech 12, Sports 14, valid for an hour. */
    protected static List<Channel> seedChannels() {
        ChannelWrapper wrapper = new ChannelWrapper();
        wrapper.sChannels = Arrays.asList(new Channel(1, "Headlines", "news", 1),
                new Channel(12, "Tech", "news", 1), new Channel(14, "Sports", "news", 1));
        // 3600_000 ms is one hour from now, so the cached channels count as fresh.
        wrapper.dueTime = System.currentTimeMillis() + 3600_000L;
        ConfigCache.save(wrapper);
        return wrapper.sChannels;
    }

    /**
     * Joins channel names with commas, for example "Sports,Tech,Headlines". An empty list gives an
     * empty string.
     */
    protected static String names(List<Channel> channels) {
        StringBuilder sb = new StringBuilder();
        for (Channel c : channels) {
            sb.append(sb.length() == 0 ? "" : ",").append(c.name);
        }
        return sb.toString();
    }

    /** The news list of the tab Home shows. */
    protected static NewsListFragment shownList(HomeActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // Several list fragments can be attached at once. Only the one with the user-visible
            // hint set counts as shown.
            if (f instanceof NewsListFragment && f.getUserVisibleHint()) {
                return (NewsListFragment) f;
            }
        }
        throw new AssertionError("no list shown");
    }

    /**
     * getDeclaredField sees only a class's own fields, so this walks up the superclasses. The
     * nearest declaration wins when a subclass hides a field of the same name.
     */
    @SuppressWarnings("unchecked")
    protected static <T> T get(Object owner, String name) {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(owner);
            } catch (NoSuchFieldException e) {
                // declared higher up
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    /**
     * Looks only in the given class, not its superclasses. Pass a null owner for static fields.
     */
    protected static void set(Class<?> type, Object owner, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    /** A certificate error stops a page, even with the SSL flag a build may set. */
    protected static void assertCertificateErrorCancels(WebView web) {
        DeviceInfo.sslEnabled = true;
        // SslErrorHandler has no public constructor, so the instance comes from Robolectric.
        SslErrorHandler handler = Shadow.newInstanceOf(SslErrorHandler.class);
        // The error itself is passed as null, so this holds only while the client decides without
        // reading it.
        shadowOf(web).getWebViewClient().onReceivedSslError(web, handler, null);
        assertTrue(shadowOf(handler).wasCancelCalled());
        assertFalse(shadowOf(handler).wasProceedCalled());
    }

    /** Runs the main looper until the condition holds (Rx work runs on real threads). */
    protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds with a 20 ms sleep each, about 10 s, before giving up.
        for (int i = 0; i < 500; i++) {
            // The looper is idled before every check, so results posted to the main thread are
            // seen in the same round.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }
}
