package com.library.common.http.builder;

import com.library.common.http.request.RequestCall;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * 表单POST
 */
public class PostFormBuilder {
    private String url;
    private final FormBody.Builder form = new FormBody.Builder();

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    /**
     * 值为null的参数不提交
     */
    public PostFormBuilder addParams(String key, String value) {
        if (value != null) {
            form.add(key, value);
        }
        return this;
    }

    public RequestCall build() {
        return new RequestCall(new Request.Builder().url(url).post(form.build()).build());
    }
}
