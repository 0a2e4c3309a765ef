/*
 * Retrofit calls that stream a download from an absolute URL and emit it through RxJava
 * observables.
 */
package com.melvetro.news.data.api;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownloadApi {
    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String url);

    /**
     * Sends the given value as the Range header; the wrapped Response also exposes the status code
     * and headers, not just the body.
     */
    @GET
    @Streaming
    Observable<Response<ResponseBody>> download(@Header("Range") String block, @Url String url);
}
