/*
 * Posts a report payload as the single form field StringArray to a path relative to the Retrofit
 * base URL.
 */
package com.melvetro.news.data.api;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ReportApi {
    @FormUrlEncoded
    @POST("JsonArrayToObjectAction.do")
    Observable<String> report(@Field("StringArray") String data);
}
