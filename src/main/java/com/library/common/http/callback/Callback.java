package com.library.common.http.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 异步请求回调：parseNetworkResponse 在网络线程执行，onResponse/onError 在主线程
 */
public abstract class Callback<T> {

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
