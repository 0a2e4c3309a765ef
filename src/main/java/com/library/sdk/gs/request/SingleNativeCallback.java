/*
 * Parses a 200 response body with the base class's list parser and keeps only the first zone's
 * NativeBean. Any other status code throws a RuntimeException without reading the body.
 */
package com.library.sdk.gs.request;

import com.library.common.utils.CollectionUtils;
import com.library.sdk.basead.NativeBean;
import com.library.sdk.basead.RequestBean;

import java.io.IOException;
import java.util.List;

import okhttp3.Response;

/**
 * 单请求回调
 */
public class SingleNativeCallback extends BaseNativeCallback {

  public SingleNativeCallback(RequestBean request, boolean locked) {
    super(request, locked);
  }

  public NativeBean parseSingle(Response response, int id) throws IOException {
    if (response.code() == 200) {
      return firstBean(response.body().string());
    } else {
      throw new RuntimeException("request error,code " + response.code());
    }
  }

  public NativeBean firstBean(String data) {
    List<NativeBean> beanList = parseNativeBeanList(data);
    // Returns null when the list parser gives null (an empty or "0" body) or an empty list; any
    // zones after the first are discarded, though their ad reports are still queued.
    return CollectionUtils.isEmpty(beanList) ? null : beanList.get(0);
  }

  @Override
  public Object parseNetworkResponse(Response response, int id) throws IOException {
    return parseSingle(response, id);
  }
}
