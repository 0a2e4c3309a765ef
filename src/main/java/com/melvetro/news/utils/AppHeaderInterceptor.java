/*
 * An OkHttp interceptor that adds an "app" header carrying DeviceInfo.toJson() to every request,
 * built fresh per request.
 */
package com.melvetro.news.utils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AppHeaderInterceptor implements Interceptor {

	@Override
	public Response intercept(Chain chain) throws IOException {
		Request request = chain.request();
		Request.Builder builder = request.newBuilder();
		builder.addHeader("app", DeviceInfo.toJson());
		request = builder.build();
		return chain.proceed(request);
	}
	
}
