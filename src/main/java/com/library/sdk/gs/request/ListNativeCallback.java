/*
 * Parses a 200 response body into a list of NativeBean, one per zone object in the top-level JSON
 * array, using the base class's parsing and report queuing. Any other status code throws a
 * RuntimeException without reading the body. The list is null for an empty body or "0".
 */
package com.library.sdk.gs.request;

import com.library.sdk.basead.NativeBean;
import com.library.sdk.basead.RequestBean;

import java.io.IOException;
import java.util.List;

import okhttp3.Response;

/**
 * 返回广告集合List
 */
public class ListNativeCallback extends BaseNativeCallback {

  public ListNativeCallback(RequestBean request, boolean locked) {
    super(request, locked);
  }

  public List<NativeBean> parseResponseList(Response response, int id) throws IOException {
    if (response.code() == 200) {
      return parseNativeBeanList(response.body().string());
    } else {
      throw new RuntimeException("request error,code " + response.code());
    }
  }

  @Override
  public Object parseNetworkResponse(Response response, int id) throws IOException {
    return parseResponseList(response, id);
  }
}
