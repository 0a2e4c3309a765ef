package com.melvetro.news;

import android.content.Context;

import com.melvetro.news.utils.CacheUtils;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;

public class MyGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 获取虚拟机可用内存的八分之一用做glide内存，加载图片后存储在这里
        int memorycacheSize = (int) Runtime.getRuntime().maxMemory() / 8;
        builder.setMemoryCache(new LruResourceCache(memorycacheSize));

        // 设置bitmap存储方式
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
        // 100m从缓存拿图片
        int diskCacheSize = 1024 * 1024 * 100;
        // Disk cache is capped at 100 MB (104,857,600 bytes) in a GlideCache folder under the app
        // cache directory.
        builder.setDiskCache(new DiskLruCacheFactory(getDiskCachePath(), diskCacheSize));
        // 用于在图片被回收后，节约内存使用
        builder.setBitmapPool(new LruBitmapPool(memorycacheSize));
    }

    @Override
    public void registerComponents(Context context, Glide registry) {
        // 不用管
    }

    /**
     * Glide 磁盘缓存目录
     */
    public static String getDiskCachePath() {
        return CacheUtils.getCacheDirPath() + "/GlideCache";
    }
}
