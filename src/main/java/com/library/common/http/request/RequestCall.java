package com.library.common.http.request;

import com.library.common.http.OkHttpUtils;
import com.library.common.http.callback.Callback;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 一次请求：同步 execute() 或异步 execute(Callback)，可 cancel()
 */
public class RequestCall {
    private final Call call;

    public RequestCall(Request request) {
        call = OkHttpUtils.getInstance().getOkHttpClient().newCall(request);
    }

    public Response execute() throws IOException {
        return call.execute();
    }

    /**
     * 失败、取消或非2xx 都在主线程回调 onError
     */
    public void execute(final Callback callback) {
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError(call, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        sendError(call, new IOException("request failed, response code is: " + response.code()), callback);
                        return;
                    }
                    Object result = callback.parseNetworkResponse(response, 0);
                    if (call.isCanceled()) {
                        sendError(call, new IOException("Canceled"), callback);
                        return;
                    }
                    sendSuccess(result, callback);
                } catch (Exception e) {
                    sendError(call, e, callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    public void cancel() {
        call.cancel();
    }

    private static void sendError(final Call call, final Exception e, final Callback callback) {
        delivery().execute(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, 0);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static void sendSuccess(final Object result, final Callback callback) {
        delivery().execute(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(result, 0);
            }
        });
    }

    private static Executor delivery() {
        return OkHttpUtils.getInstance().getDelivery();
    }
}
