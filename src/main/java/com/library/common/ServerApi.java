package com.library.common;

import com.library.common.http.OkHttpUtils;
import com.library.common.http.builder.PostFormBuilder;

import java.io.InputStream;

import okhttp3.Response;

/**
 * 广告服务器接口入口
 */
public class ServerApi {
    public static final String BASE_URL = "http://ad.example/";

    /**
     * 证书锁定用的证书，没有时返回null（使用系统默认信任）
     */
    public static InputStream getCertificate() {
        return null;
    }

    /**
     * 广告服务器的表单POST请求
     */
    public static PostFormBuilder newRequest(String path) {
        return OkHttpUtils.post().url(BASE_URL + path);
    }

    /**
     * 同步GET（在调用线程执行），忽略结果和错误
     */
    public static void get(String url) {
        try {
            Response response = OkHttpUtils.get().url(url).build().execute();
            response.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
