/*
 * Stand-in for com.jzy.aimage.BitmapHelper, an outside image-loading library that no registry serves.
 * A small working replacement written from its callers (NativeAdView, NotificationAd, NativeAdPicUtil): it hands
 * the image work on to Glide 3.7.0, which the app already uses.
 */
package com.jzy.aimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class BitmapHelper {
    private static BitmapHelper instance;
    private final Context context;

    public interface ImageLoadListener {
        void onLoad(Bitmap bitmap);
    }

    private BitmapHelper(Context context) {
        this.context = context;
    }

    public static synchronized BitmapHelper getInstance(Context context) {
        if (instance == null) {
            instance = new BitmapHelper(context.getApplicationContext());
        }
        return instance;
    }

    public void display(ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }

    /** Loads the image as a Bitmap; onLoad runs on the main thread once it is loaded (not on failure). */
    public void getBitMap(final String url, final ImageLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
                        listener.onLoad(resource);
                    }
                });
            }
        });
    }
}
