/*
 * Parses ad-server JSON into NativeBean and GsNativeAdBean objects for the list, map and
 * single-zone subclasses, which call parseNativeBean or parseNativeBeanList on the response body.
 * Each ad parsed is also built into a report and queued in the shared reports list. onResponse
 * then sends that list in one batch, and onError reports a shortened error message for the
 * request. The request and locked values given to the constructor are stamped onto every parsed
 * ad.
 */
package com.library.sdk.gs.request;

import android.text.TextUtils;

import com.library.common.http.callback.Callback;
import com.library.common.utils.LogUtils;
import com.library.reportmanager.bean.ReportBean;
import com.library.reportmanager.helper.ReportEvent;
import com.library.sdk.basead.NativeAdBean;
import com.library.sdk.basead.NativeBean;
import com.library.sdk.basead.RequestBean;
import com.library.sdk.basead.config.PlatFormType;
import com.library.sdk.basead.util2.AdReporter;
import com.library.sdk.gs.GPManager;
import com.library.sdk.gs.GsNativeAdBean;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求回调（list/single)
 * 包括错误的上报但不单独处理
 */
public abstract class BaseNativeCallback<T> extends Callback<T> {
  /**
   * 请求上报
   */
  public List<ReportBean> reports = new ArrayList<>();

  /**
   * 针对request上报
   */
  public ReportEvent event = ReportEvent.REQUEST;
  /**
   * Passed with event to AdReporter.buildAdReport for every ad queued by recordAd.
   */
  public String tag = "gs_native_request";
  private final String clickEffectKey = "click_effect";

  /**
   * Keys read with optString from each ad object in the contents array, so a missing key yields an
   * empty string rather than an error.
   */
  private final String adIdKey = "ad_id";
  private final String adApkSizeKey = "ad_apk_size";
  private final String adTitleKey = "ad_title";
  private final String adDescriptionKey = "ad_description";
  private final String adKeywordsKey = "ad_keywords";
  private final String adPgnameKey = "ad_pgname";
  private final String adVersionNoKey = "ad_version_no";
  private final String adVersionCodeKey = "ad_version_code";
  private final String adStyleKey = "ad_style";
  private final String adDownloadUrlKey = "ad_download_url";

  private final String optionalClickKey = "optional_click";

  /**
   * Keys inside an ad's event_track object; each must hold a JSON array of URL strings, read by
   * readStringArray.
   */
  private final String trackingShowUrlKey = "tracking_show_url";
  private final String trackingNclickUrlKey = "tracking_nclick_url";
  private final String trackingOpenUrlKey = "tracking_open_url";
  private final String trackingBdownUrlKey = "tracking_bdown_url";
  private final String trackingDownUrlKey = "tracking_down_url";
  private final String trackingInsertUrlKey = "tracking_insert_url";
  private final String trackingActiveUrlKey = "tracking_active_url";

  private RequestBean request;
  /**
   * Copied into isLock of every ad this callback parses.
   */
  private boolean locked;


  public BaseNativeCallback(RequestBean request, boolean locked) {
    this.locked = locked;
    this.request = request;
  }


  /**
   * Any exception while building the report is caught here, so a failed report never interrupts
   * parsing of the remaining ads.
   */
  private void recordAd(NativeAdBean bean) {
    try {
      reports.add(AdReporter.getInstance().buildAdReport(event, tag, bean));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * Appends the trimmed entries of the array under key and drops blank ones; for example [" a ",
   * "", "  "] adds only "a". getJSONArray throws if the value is not an array, and that aborts the
   * caller's whole parse.
   */
  private static void readStringArray(JSONObject jsonObject,
      List<String> stringList, final String key) throws JSONException {
    JSONArray jsonArray = jsonObject.getJSONArray(key);
    int arrayLength = jsonArray.length();
    for (int j = 0; j < arrayLength; ++j) {
      String str = jsonArray.getString(j).trim();
      if (!TextUtils.isEmpty(str)) {
        stringList.add(str);
      }
    }
  }

  /**
   * 返回由json转换的NativeBean
   */
  public NativeBean parseNativeBean(String js) {
    // A null or empty body gives null rather than an empty NativeBean.
    if (TextUtils.isEmpty(js)) {
      return null;
    }
    NativeBean nativeBean = new NativeBean();
    List<NativeAdBean> adBeans = new ArrayList<>();
    try {
      JSONObject jsonObject = new JSONObject(js);
      int style = jsonObject.optInt("style", 0);
      String type = jsonObject.optString("type", "");
      String zoneId = jsonObject.optString("zoneid", "");
      String zoneName = jsonObject.optString("zoneName", "");
      nativeBean.zoneid = zoneId;
      nativeBean.zonename = zoneName;
      nativeBean.type = type;
      nativeBean.style = style;
      // The header fields are already set, but a zone object with no contents key still yields
      // null, which makes the list and map parsers skip it.
      if (!jsonObject.has("contents")) {
        return null;
      }
      // The value is read as a string and parsed again, so contents can be either an embedded
      // array or a string that holds a JSON array.
      String contents = jsonObject.getString("contents");
      JSONArray arr = new JSONArray(contents);
      for (int i = 0; i < arr.length(); i++) {
        JSONObject obj = arr.getJSONObject(i);
        GsNativeAdBean adBean = new GsNativeAdBean();
        adBean.zoneid = nativeBean.zoneid;
        // Without a request, the ad is attributed to the GS platform name.
        if (request != null) {
          adBean.atType = request.getSdkType();
        } else {
          adBean.atType = PlatFormType.GS.getName();
        }
        adBean.optional_click = obj.optString(optionalClickKey);
        adBean.refer = obj.optString("refer");
        adBean.at_id = obj.optString(adIdKey);
        adBean.at_apk_size = obj.optString(adApkSizeKey);

        adBean.at_title = obj.optString(adTitleKey);
        adBean.at_words = obj.optString("ad_words");

        adBean.at_description = obj.optString(adDescriptionKey);
        adBean.at_keywords = obj.optString(this.adKeywordsKey);
        adBean.click_effect = obj.optString(clickEffectKey);
        adBean.at_pgname = obj.optString(adPgnameKey);
        adBean.at_version_no = obj.optString(adVersionNoKey);
        adBean.at_version_code = obj.optString(adVersionCodeKey);
        adBean.at_style = obj.optString(adStyleKey);
        adBean.at_download_url = obj.optString(adDownloadUrlKey);

        adBean.at_mark = obj.optString("admark");
        adBean.page = obj.optString("page", "");

        adBean.marketUrl = obj.optString("gplink", "");
        // The market link is cached under the ad id only when both values are non-empty.
        if (!TextUtils.isEmpty(adBean.marketUrl) && !TextUtils.isEmpty(adBean.at_id)) {
          GPManager.getInstance().saveCache(adBean.at_id, adBean.marketUrl);
        }

        if (obj.has("event_track")) {
          JSONObject eventTrack = obj.getJSONObject("event_track");
          if (eventTrack.has(this.trackingShowUrlKey)) {
            readStringArray(eventTrack, adBean.tracking_show_url, trackingShowUrlKey);
          }
          if (eventTrack.has(trackingNclickUrlKey)) {
            readStringArray(eventTrack, adBean.tracking_nclick_url, trackingNclickUrlKey);
          }
          if (eventTrack.has(trackingOpenUrlKey)) {
            readStringArray(eventTrack, adBean.tracking_open_url, trackingOpenUrlKey);
          }
          if (eventTrack.has(trackingBdownUrlKey)) {
            readStringArray(eventTrack, adBean.tracking_bdown_url, trackingBdownUrlKey);
          }
          if (eventTrack.has(trackingDownUrlKey)) {
            readStringArray(eventTrack, adBean.tracking_down_url, trackingDownUrlKey);
          }
          if (eventTrack.has(trackingInsertUrlKey)) {
            readStringArray(eventTrack, adBean.tracking_insert_url, trackingInsertUrlKey);
          }
          if (eventTrack.has(trackingActiveUrlKey)) {
            readStringArray(eventTrack, adBean.tracking_active_url, trackingActiveUrlKey);
          }
        }
        adBean.notify = obj.optString("notify");
        if (obj.has("ad_pics")) {
          JSONObject imgObj = obj.getJSONObject("ad_pics");
          if (imgObj.has("promotion_url")) {
            adBean.nativeAdPic.promotion_url = imgObj.getString("promotion_url");
          }
          if (imgObj.has("notification_bar_url")) {
            adBean.nativeAdPic.notification_bar_url = imgObj.getString("notification_bar_url");
          }
          if (imgObj.has("banner_url")) {
            adBean.nativeAdPic.banner_url = imgObj.getString("banner_url");
          }
          if (imgObj.has("fullimg_url")) {
            adBean.nativeAdPic.full_screen_url = imgObj.getString("fullimg_url");
          }
          if (imgObj.has("halfimg_url")) {
            adBean.nativeAdPic.half_screen_url = imgObj.getString("halfimg_url");
          }
          if (imgObj.has("adnoticeUrlfile")) {
            adBean.nativeAdPic.adnoticeUrlfile = imgObj.getString("adnoticeUrlfile");
          }
          // Preview URLs are copied as they stand, with no trimming or blank filtering, unlike the
          // tracking arrays.
          if (imgObj.has("preview_urls")) {
            JSONArray previewUrls = imgObj.getJSONArray("preview_urls");
            String[] array = new String[previewUrls.length()];
            for (int j = 0; j < previewUrls.length(); j++) {
              array[j] = previewUrls.getString(j);
            }
            adBean.nativeAdPic.preview_urls = array;
          }
        }

        if (request == null) {
          adBean.uuid = "";
        } else {
          adBean.uuid = request.getUuid();
        }
        adBean.isLock = locked;
        adBeans.add(adBean);
        // The report is queued only after the ad has been added, so ads whose parsing threw
        // earlier produce no report.
        recordAd(adBean);
      }
      // This line is reached only if every ad parsed. On an exception, the bean returned below
      // still carries the header fields, and the reports for ads before the failure stay queued.
      nativeBean.nativeAdBeens = adBeans;
    } catch (JSONException e) {
      e.printStackTrace();
      LogUtils.e("NativeAdCallBack", "native adverts json Parse failure!\n" + e.getMessage());
    } catch (Exception e) {
      e.printStackTrace();
    }
    return nativeBean;
  }

  /**
   * 返回json串原始数据的obj
   */
  public List<NativeBean> parseNativeBeanList(String response) {
    // A body of exactly "0" is treated as no data, the same as an empty body.
    if (TextUtils.isEmpty(response) || "0".equals(response)) {
      return null;
    }
    List<NativeBean> nativeBeans = new ArrayList<>();
    try {
      JSONArray jsonArray = new JSONArray(response);
      for (int i = 0; i < jsonArray.length(); i++) {
        JSONObject jsonObject = jsonArray.getJSONObject(i);
        // Each array element is re-serialized and parsed as its own zone; elements that parse to
        // null are left out.
        NativeBean bean = parseNativeBean(jsonObject.toString());
        if (bean == null || bean.zoneid == null) {
          continue;
        }
        nativeBeans.add(bean);
      }
    } catch (JSONException e) {
      // A malformed element stops the loop, and the zones parsed before it are still returned.
      e.printStackTrace();
    }
    return nativeBeans;
  }


  @Override
  public void onError(Call call, Exception e, int id) {
    String msg = "gs_request_error:" + e.getMessage();
    // Messages longer than 100 characters are cut to their first 99; for example, a 150-character
    // message becomes 99 characters, while one of exactly 100 is kept whole.
    if (msg.length() > 100) {
      msg = msg.substring(0, 99);
    }
    AdReporter.getInstance().reportRequest(ReportEvent.REQUEST, msg, request);
  }


  /**
   * Sends every report queued by parsing in one call.
   */
  @Override
  public void onResponse(T response, int id) {
    // 上报
    AdReporter.getInstance().reportBatch(reports);
  }
}
