/*
 * One shared OkHttp client with 15 s connect and 30 s read timeouts that adds the app header to
 * every request.
 */
package com.melvetro.news.utils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HttpClientHolder {

	public static final OkHttpClient CLIENT = new OkHttpClient.Builder()
			.connectTimeout(15000L, TimeUnit.MILLISECONDS)
			.readTimeout(30000L, TimeUnit.MILLISECONDS)
			.addInterceptor(new AppHeaderInterceptor())
			.build();

}
