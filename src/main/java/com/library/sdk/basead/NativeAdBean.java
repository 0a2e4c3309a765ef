package com.library.sdk.basead;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.library.common.ContextHolder;
import com.library.common.http.OkHttpUtils;
import com.library.common.http.callback.StringCallback;
import com.library.common.utils.ApkUtil;
import com.library.reportmanager.helper.ReportEvent;
import com.library.sdk.basead.activity.WebViewActivity;
import com.library.sdk.basead.util2.AdReporter;
import com.library.sdk.downloadutil.DownManager;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import org.json.JSONObject;

/**
 * 一条广告：素材、追踪地址，以及曝光/点击的上报与点击后的动作
 */
public class NativeAdBean<T> implements Serializable {
    public String zoneid = "";
    public String localid;
    public String uuid;
    public String atType;
    public String at_id;
    public String at_apk_size;
    public String at_title;
    public String at_words;
    public String at_description;
    public String at_keywords;
    public String at_pgname;
    public String at_version_no;
    public String at_version_code;
    public String at_style;
    public String at_download_url;
    public String at_mark;
    public String page;
    public String marketUrl;
    public String notify;
    public String optional_click;
    public String refer;
    public String click_effect;
    public String clickId;
    public NativeAdPic nativeAdPic = new NativeAdPic();
    public List<String> tracking_show_url = new ArrayList<>();
    public List<String> tracking_nclick_url = new ArrayList<>();
    public List<String> tracking_open_url = new ArrayList<>();
    public List<String> tracking_bdown_url = new ArrayList<>();
    public List<String> tracking_down_url = new ArrayList<>();
    public List<String> tracking_insert_url = new ArrayList<>();
    public List<String> tracking_active_url = new ArrayList<>();
    /**
     * 点击坐标：按下x,y，抬起x,y
     */
    public int[] clickLocation;
    protected transient View view;
    public String description;
    protected boolean isClicked;
    protected boolean isExposure;

    public void onExposure(View view, String description) {
        this.view = view;
        this.description = description;
        reportShow();
    }

    protected void reportShow() {
        isExposure = true;
        AdReporter.getInstance().reportAd(ReportEvent.SHOW, atType + "_show", this);
    }

    protected void reportClick() {
        isClicked = true;
        AdReporter.getInstance().reportAd(ReportEvent.CLICK, atType + "_click", this);
    }

    /**
     * 点击：已安装则打开，有GP链接则打开市场，h5则打开网页，否则下载
     */
    public void onClicked(String description) {
        this.description = description;
        reportClick();
        Context context = ContextHolder.getInstance().getContext();
        if (ApkUtil.isInstalled(context, at_pgname)) {
            ApkUtil.launchApp(context, at_pgname);
            AdReporter.getInstance().reportAdAndTrack(ReportEvent.OPENAPP, atType + "_open", this);
        } else if (!TextUtils.isEmpty(marketUrl)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (TextUtils.equals(click_effect, "buildh5") || !TextUtils.isEmpty(page)) {
            WebViewActivity.start(context, page, true);
        } else if (!TextUtils.isEmpty(at_download_url) && zoneid.endsWith("tad") && "mapdown".equals(optional_click)) {
            downloadResolved();
        } else if (!TextUtils.isEmpty(at_download_url)) {
            DownManager.getInstance().downLoad(at_download_url, this);
        }
    }

    /**
     * 广点通下载广告：先请求点击地址，取得clickid与真实下载地址(包名在fsname中)，再下载
     */
    private void downloadResolved() {
        String encodedUrl;
        try {
            encodedUrl = Urlencoder(at_download_url);
        } catch (UnsupportedEncodingException e) {
            return;
        }
        OkHttpUtils.get().url(encodedUrl).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String s, int id) {
                try {
                    JSONObject data = new JSONObject(s).getJSONObject("data");
                    clickId = data.getString("clickid");
                    String dstlink = data.getString("dstlink");
                    for (String q : new URL(dstlink).getQuery().split("&")) {
                        if (q.startsWith("fsname=")) {
                            at_pgname = q.replace("fsname=", "");
                        }
                    }
                    DownManager.getInstance().downLoad(dstlink, NativeAdBean.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 替换点击坐标宏(未知时为-999)并编码其值
     */
    public String Urlencoder(String url) throws UnsupportedEncodingException {
        String[] macros = {"IT_CLK_PNT_DOWN_X", "IT_CLK_PNT_DOWN_Y", "IT_CLK_PNT_UP_X", "IT_CLK_PNT_UP_Y"};
        for (int i = 0; i < macros.length; i++) {
            String value = clickLocation != null && clickLocation.length == 4 ? clickLocation[i] + "" : "-999";
            url = url.replace(macros[i], URLEncoder.encode(value, "UTF-8"));
        }
        return url;
    }
}
