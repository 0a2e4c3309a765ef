/*
 * Picks an image url from a NativeAdPic and displays it. pickImageUrl orders the candidates
 * banner, half screen, full screen, notification bar and promotion, then moves the one at priority
 * to the front. For example, priority 2 gives full, banner, half, notification, promotion. An
 * out-of-range priority keeps the default order. display skips empty urls and prefers the caller's
 * image loader.
 */
package com.library.sdk.gs;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.jzy.aimage.BitmapHelper;
import com.library.sdk.basead.NativeAdPic;
import com.library.sdk.basead.listener.CustomerImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NativeAdPicUtil {
    public static String pickImageUrl(NativeAdPic pic, int priority) {
        List<String> arrays = new ArrayList<>();
        arrays.add(pic.banner_url);
        arrays.add(pic.half_screen_url);
        arrays.add(pic.full_screen_url);
        arrays.add(pic.notification_bar_url);
        arrays.add(pic.promotion_url);

        List<String> arr = new ArrayList<>();
        if (priority >= 0 && priority < arrays.size()) {
            String source = arrays.remove(priority);
            arr.add(source);
        }
        arr.addAll(arrays);

        // Returns the first non-empty url, or the last candidate when all are empty
        String url = null;
        for (String s : arr) {
            url = s;
            if (!isEmptyUrl(s)) {
                break;
            }
        }
        return url;
    }

    /**
     * The literal string "null" also counts as empty.
     */
    public static boolean isEmptyUrl(String url) {
        return TextUtils.isEmpty(url) || url.equals("null");
    }

    /** 有地址时用接入方的图片加载器显示，没有加载器时用 BitmapHelper */
    public static void display(Context context, CustomerImageLoader imageLoader, ImageView imageView, String url) {
        if (isEmptyUrl(url)) {
            return;
        }
        if (imageLoader != null) {
            imageLoader.onDisplayImage(imageView, url);
        } else {
            BitmapHelper.getInstance(context).display(imageView, url);
        }
    }
}
