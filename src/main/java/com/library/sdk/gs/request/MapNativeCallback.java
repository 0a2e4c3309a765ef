/*
 * Parses a 200 response body into a map from zone id to that zone's ads, using the base class to
 * parse each zone object and queue its ad reports. Any other status code throws a RuntimeException
 * without reading the body.
 */
package com.library.sdk.gs.request;

import com.library.sdk.basead.NativeAdBean;
import com.library.sdk.basead.NativeBean;
import com.library.sdk.basead.RequestBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回广告集合Map
 */
public class MapNativeCallback extends BaseNativeCallback {

  public MapNativeCallback(RequestBean request, boolean locked) {
    super(request, locked);
  }

  public HashMap<String, List<NativeAdBean>> parseResponseMap(Response response, int id)
      throws IOException {
    if (response.code() == 200) {
      return parseMap(response.body().string());
    } else {
      throw new RuntimeException("request error,code " + response.code());
    }
  }

  /**
   * Unlike the list parser, this has no empty or "0" check; such a body makes the JSONArray
   * constructor throw, and the map is returned empty. A malformed element keeps the zones parsed
   * before it.
   */
  public HashMap<String, List<NativeAdBean>> parseMap(String response) {
    HashMap<String, List<NativeAdBean>> adMap = new HashMap<>();
    try {
      JSONArray jsonArray = new JSONArray(response);
      for (int i = 0; i < jsonArray.length(); i++) {
        JSONObject jsonObject = jsonArray.getJSONObject(i);
        NativeBean nativeBean = parseNativeBean(jsonObject.toString());
        // A later zone with the same zoneid replaces the earlier entry in the map.
        if (nativeBean != null && nativeBean.zoneid != null) {
          List<NativeAdBean> beans = new ArrayList<>();
          beans.addAll(nativeBean.nativeAdBeens);
          adMap.put(nativeBean.zoneid, beans);
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return adMap;
  }

  @Override
  public Object parseNetworkResponse(Response response, int id) throws IOException {
    return parseResponseMap(response, id);
  }
}
