package com.melvetro.news.utils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HttpClientHolder {

	public static final OkHttpClient CLIENT = new OkHttpClient.Builder()
			.a(15000L, TimeUnit.MILLISECONDS)
			.b(30000L, TimeUnit.MILLISECONDS)
			.a(new AppHeaderInterceptor())
			.build();

}
