/*
 * Inflates a layout that holds one image and spins that image with a rotation animation loaded
 * from resources. Both constructors call initView, which builds the animation once and attaches it
 * to the image. startLoading and stopLoading then start or cancel that same Animation object.
 */
package com.melvetro.news.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melvetro.news.R;

public class LoadingView extends RelativeLayout {
    ImageView loadingImage;
    Animation rotateAnimation;

    public LoadingView(Context context) {
        super(context);
        initView();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_loading, this);
        loadingImage = (ImageView) findViewById(R.id.iv_loading);
        rotateAnimation = AnimationUtils.loadAnimation(
                getContext(), R.anim.rotate360);
        // Replaces any interpolator given in the animation resource, so the spin runs at a
        // constant speed.
        rotateAnimation.setInterpolator(new LinearInterpolator());
        loadingImage.setAnimation(rotateAnimation);
    }

    public void startLoading() {
        rotateAnimation.start();
    }

    public void stopLoading() {
        rotateAnimation.cancel();
    }
}
