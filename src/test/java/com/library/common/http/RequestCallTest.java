package com.library.common.http;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.library.common.ServerApi;
import com.library.common.http.callback.StringCallback;
import com.library.common.http.request.RequestCall;
import com.melvetro.news.RobolectricTest;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;
import stubserver.StubServer;

public class RequestCallTest extends RobolectricTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void setUp() {
        StubServer.reset();
    }

    @Test
    public void errorStatusAndCancelEndInOnErrorOnTheMainThread() throws Exception {
        StubServer.failStatus = 503;
        Recorder failed = new Recorder();
        ServerApi.newRequest("logserver/reportAds_new.do").addParams("json", "[]").build().execute(failed);
        failed.await();
        assertTrue(failed.error.getMessage(), failed.error.getMessage().contains("503"));

        StubServer.failStatus = 0;
        final RequestCall call = OkHttpUtils.get().url(ServerApi.BASE_URL + "advserver/getFRa.do").build();
        Recorder cancelled = new Recorder() {
            @Override
            public String parseNetworkResponse(Response response, int id) throws IOException {
                call.cancel(); // paused while the body is read, as DownloadTask.pause does
                return super.parseNetworkResponse(response, id);
            }
        };
        call.execute(cancelled);
        cancelled.await();
    }

    /** Records the outcome and the thread it arrived on. */
    private static class Recorder extends StringCallback {
        volatile Exception error;
        volatile boolean done;
        volatile boolean onMainThread;

        @Override
        public void onError(Call call, Exception e, int id) {
            error = e;
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            done = true;
        }

        @Override
        public void onResponse(String response, int id) {
            done = true;
        }

        void await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (!done && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue("no callback", done);
            assertFalse("onResponse instead of onError", error == null);
            assertTrue("onError off the main thread", onMainThread);
        }
    }
}
