/*
 * Offers tolerant URL percent-decoding and derives a file base name from a URL's last path
 * segment.
 */
package com.melvetro.news.utils;

import android.text.TextUtils;

import java.net.URLDecoder;
import java.util.Random;

public class UrlUtils {
    private static Random random = new Random();
    private static char[] chars = "0123456789abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    public static String decodeUrl(String originStr) {
        String decodedStr = "";
        // Null or empty input returns "" without logging.
        if (TextUtils.isEmpty(originStr)) {
            return decodedStr;
        }

        try {
            // Assigned first so that a decoding failure returns the input unchanged.
            decodedStr = originStr;
            LogUtils.logInfo("originStr:" + originStr);
            // escape stray '%' signs that are not followed by two hex digits
            String escaped = originStr.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
            LogUtils.logInfo("escaped:" + escaped);
            decodedStr = URLDecoder.decode(escaped, "UTF-8");
            LogUtils.logInfo("decodedStr:" + decodedStr);
        } catch (Throwable ignored) {

        }
        return decodedStr;
    }

    /**
     * 下载文件的本地名：地址最后一段去掉扩展名
     */
    public static String getFileName(String url) {
        // With no '/' present, lastIndexOf gives -1 and the whole string is used.
        String name = url.substring(url.lastIndexOf('/') + 1);
        // The dot must be past index 0, so ".bashrc" stays whole, and "a/b.tar.gz" gives "b.tar".
        return name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name;
    }

}
