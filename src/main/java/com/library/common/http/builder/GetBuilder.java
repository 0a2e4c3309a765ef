package com.library.common.http.builder;

import com.library.common.http.request.RequestCall;

import okhttp3.Request;

public class GetBuilder {
    private final Request.Builder builder = new Request.Builder().get();

    public GetBuilder url(String url) {
        builder.url(url);
        return this;
    }

    public GetBuilder addHeader(String name, String value) {
        builder.addHeader(name, value);
        return this;
    }

    public RequestCall build() {
        return new RequestCall(builder.build());
    }
}
