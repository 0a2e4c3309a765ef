/*
 * Turns a successful HTTP response body into T using the Type given to the constructor. String or
 * Object types receive the raw body text, and any other type is deserialized by Gson. A response
 * outside the 2xx range throws before the body is read, and onResponse does nothing unless a
 * subclass overrides it.
 */
package com.library.sdk.gs.request;

import com.google.gson.Gson;
import com.library.common.http.callback.Callback;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * 使用Gson解析
 */
public abstract class GsonCallback<T> extends Callback<T> {

  Type type;

  public GsonCallback(Type type) {
    this.type = type;
  }

  @SuppressWarnings("unchecked")
  private T parseJson(String json) {
    if (type.equals(String.class) || type.equals(Object.class)) {
      return (T) json;
    }
    return new Gson().fromJson(json, type);
  }

  @Override
  public void onResponse(T response, int id) {

  }

  /**
   * 解析gson
   */
  @Override
  public T parseNetworkResponse(Response response, int id) throws IOException {
    if (!response.isSuccessful()) {
      throw new UnsupportedOperationException("request error:" + response.code());
    }
    String data = response.body().string();
    return parseJson(data);
  }
}
