/*
 * Lazily created process-wide singleton that builds and caches one Retrofit UpdateApi client. It
 * uses the shared OkHttp client and Gson instance, with RxJava2 call adapters.
 */
package com.melvetro.news.data.remote;

import com.melvetro.news.data.api.UpdateApi;
import com.melvetro.news.utils.GsonHolder;
import com.melvetro.news.utils.HttpClientHolder;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * API接口提供者
 */
public class ApiProvider {

    /**
     * volatile keeps double-checked locking correct: a thread that sees a non-null instance also
     * sees it fully built.
     */
    private static volatile ApiProvider instance;
    private UpdateApi service;

    public static ApiProvider getInstance() {
        if (instance == null) {
            synchronized (ApiProvider.class) {
                if (instance == null) {
                    instance = new ApiProvider();
                }
            }
        }
        return instance;
    }

    private ApiProvider() {

    }

    public UpdateApi getService() {
        // The service is built on first use and reused afterwards.
        if (service == null) {
            createService();
        }
        return service;
    }

    private void createService() {
        // Same base URL as UpgradeApiProvider, but this one exposes UpdateApi.
        service = new Retrofit.Builder()
                .baseUrl("https://upgrade.example/")
                .client(HttpClientHolder.CLIENT)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(GsonHolder.GSON))
                .build()
                .create(UpdateApi.class);
    }
}
