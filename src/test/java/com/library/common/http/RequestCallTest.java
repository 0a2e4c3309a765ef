package com.library.common.http;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.library.common.ServerApi;
import com.library.common.http.callback.StringCallback;
import com.library.common.http.request.RequestCall;
import com.library.sdk.SdkTestBase;

import org.junit.Test;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;
import stubserver.StubServer;

public class RequestCallTest extends SdkTestBase {

    @Test
    public void errorStatusAndCancelEndInOnErrorOnTheMainThread() {
        // With failStatus 503 the request must end in onError, and the error message must contain
        // the status.
        StubServer.failStatus = 503;
        Recorder failed = new Recorder();
        ServerApi.newRequest("logserver/reportAds_new.do").addParams("json", "[]").build().execute(failed);
        failed.await();
        assertTrue(failed.error.getMessage(), failed.error.getMessage().contains("503"));

        // Reset so the second request fails only through cancel.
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

        /**
         * Waits for either callback, then requires that it was onError and that it ran on the main
         * thread.
         */
        void await() {
            waitFor(() -> done);
            assertNotNull("onResponse instead of onError", error);
            assertTrue("onError off the main thread", onMainThread);
        }
    }
}
