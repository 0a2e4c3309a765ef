/*
 * Singleton that supplies a DownloadApi Retrofit service, built on the first getService call and
 * reused afterwards, using the shared OkHttp client and Gson.
 */
package com.melvetro.news.data.remote;

import com.melvetro.news.data.api.DownloadApi;
import com.melvetro.news.utils.GsonHolder;
import com.melvetro.news.utils.HttpClientHolder;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * API接口提供者
 */
public class UpgradeApiProvider {

    /**
     * volatile pairs with the synchronized block so that double-checked locking publishes a fully
     * constructed provider.
     */
    private static volatile UpgradeApiProvider instance;
    private DownloadApi service;

    public static UpgradeApiProvider getInstance() {
        if (instance == null) {
            synchronized (UpgradeApiProvider.class) {
                if (instance == null) {
                    instance = new UpgradeApiProvider();
                }
            }
        }
        return instance;
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private UpgradeApiProvider() {

    }

    public DownloadApi getService() {
        if (service == null) {
            createService();
        }
        return service;
    }

    private void createService() {
        // Shares its base URL with ApiProvider; GsonConverterFactory converts request and response
        // bodies with GsonHolder's Gson, and the RxJava2 adapter lets DownloadApi return reactive
        // types.
        service = new Retrofit.Builder()
                .baseUrl("https://upgrade.example/")
                .client(HttpClientHolder.CLIENT)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(GsonHolder.GSON))
                .build()
                .create(DownloadApi.class);
    }
}
