/*
 * Singleton that lazily builds the NewsApi Retrofit service. It shares HttpClientHolder's client
 * and the same GsonHolder Gson instance that NewsConverter uses.
 */
package com.melvetro.news.data.remote;

import com.melvetro.news.data.api.NewsApi;
import com.melvetro.news.utils.GsonHolder;
import com.melvetro.news.utils.HttpClientHolder;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ChannelApiManager {

    private static volatile ChannelApiManager instance;
    private NewsApi service;

    public static ChannelApiManager getInstance() {
        // The first null check skips locking once the instance exists; the second check, inside
        // the lock, stops two racing threads from each constructing one.
        if (instance == null) {
            synchronized (ChannelApiManager.class) {
                if (instance == null) {
                    instance = new ChannelApiManager();
                }
            }
        }
        return instance;
    }

    private ChannelApiManager() {

    }

    public NewsApi getService() {
        if (service == null) {
            createService();
        }
        return service;
    }

    private void createService() {
        // Retrofit requires the base URL to end with a slash; relative NewsApi paths resolve under
        // its last path segment.
        service = new Retrofit.Builder()
                .baseUrl("http://news.example/AWSBaoDian/")
                .client(HttpClientHolder.CLIENT)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(GsonHolder.GSON))
                .build()
                .create(NewsApi.class);
    }
}
