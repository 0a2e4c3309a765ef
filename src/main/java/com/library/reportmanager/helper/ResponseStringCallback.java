/*
 * Base callback that turns an HTTP response into its body string and treats statuses outside
 * 200–299 as failures. Subclasses only supply onResponse and onError.
 */
package com.library.reportmanager.helper;

import com.library.common.http.callback.Callback;

import java.io.IOException;

import okhttp3.Response;

/**
 * 返回值为字符串的调用基类
 */
public abstract class ResponseStringCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response, int id) throws IOException {
        return parseBody(response, id);
    }

    public String parseBody(Response response, int id) throws IOException {
        if (response.isSuccessful()) {
            return response.body().string();
        }
        // A failed status throws instead of returning a body. For example, a 404 produces the
        // message "error code:404".
        throw new IllegalArgumentException("error code:" + response.code());
    }
}
