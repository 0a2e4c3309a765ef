package com.melvetro.news.data.api;

import io.reactivex.p;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ReportApi {
    @FormUrlEncoded
    @POST("JsonArrayToObjectAction.do")
    p<String> report(@Field("StringArray") String data);
}
