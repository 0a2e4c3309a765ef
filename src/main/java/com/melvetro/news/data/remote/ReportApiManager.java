/*
 * Holds one lazily built ReportApi Retrofit client, created with the same OkHttp client, Gson
 * converter and RxJava2 adapter as the other providers in this package.
 */
package com.melvetro.news.data.remote;

import com.melvetro.news.data.api.ReportApi;
import com.melvetro.news.utils.GsonHolder;
import com.melvetro.news.utils.HttpClientHolder;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

//上报接口提供者
public class ReportApiManager {

    /**
     * volatile so the unlocked read in getInstance never sees a half-constructed manager.
     */
    private static volatile ReportApiManager instance;
    private ReportApi service;

    public static ReportApiManager getInstance() {
        if (instance == null) {
            synchronized (ReportApiManager.class) {
                if (instance == null) {
                    instance = new ReportApiManager();
                }
            }
        }
        return instance;
    }

    private ReportApiManager() {

    }

    /**
     * Returns the cached service, calling createService only while the field is still null.
     */
    public ReportApi getService() {
        if (service == null) {
            createService();
        }
        return service;
    }

    private void createService() {
        // RxJava2CallAdapterFactory lets ReportApi methods return RxJava2 types such as Observable
        // instead of Call.
        service = new Retrofit.Builder()
                .baseUrl("http://upgrade.example/UpgradeCenter/")
                .client(HttpClientHolder.CLIENT)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(GsonHolder.GSON))
                .build()
                .create(ReportApi.class);
    }
}
