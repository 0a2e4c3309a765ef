package com.melvetro.news;

import android.content.Context;

import com.melvetro.news.utils.CacheUtils;
import com.bumptech.glide.e.a;
import com.bumptech.glide.e_2;
import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.a.d;
import com.bumptech.glide.load.engine.a.g;
import com.bumptech.glide.load.engine.a.i;
import com.bumptech.glide.load.engine.bitmap_recycle.f;

public class MyGlideModule implements a {

    @Override
    public void a(Context context, f_2 builder) {
        // 获取虚拟机可用内存的八分之一用做glide内存，加载图片后存储在这里
        int memorycacheSize = (int) Runtime.getRuntime().maxMemory() / 8;
        builder.a(new g(memorycacheSize));

        i memorySizeCalculator = new i(context);
        // 设置bitmap存储方式
        builder.a(DecodeFormat.PREFER_ARGB_8888);
        // 100m从缓存拿图片
        int diskCacheSize = 1024 * 1024 * 100;
        builder.a(new d(getDiskCachePath(), diskCacheSize));
        // 用于在图片被回收后，节约内存使用
        builder.a(new f(memorycacheSize));
    }

    @Override
    public void a(Context context, e_2 registry) {
        // 不用管
    }

    /**
     * Glide 磁盘缓存目录
     */
    public static String getDiskCachePath() {
        return CacheUtils.getCacheDirPath() + "/GlideCache";
    }
}
