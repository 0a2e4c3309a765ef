/*
 * Shows a launch screen that requests an interstitial ad and then moves on to HomeActivity. It
 * moves on when the ad closes, when 5 seconds pass without an ad loading, or when the user returns
 * after leaving. onCreate starts the ad request, then scheduleTimeout starts ConfigService and
 * posts TimeoutTask, which checks adLoaded as set by the ad callbacks. Back is swallowed until the
 * inherited web view reports a URL, which also cancels the timeout.
 */
package com.melvetro.news.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvetro.news.R;
import com.melvetro.news.app.ConfigService;
import com.melvetro.news.update.ChannelManager;
import com.melvetro.news.utils.ImageLoader;
import com.library.sdk.AdSdk;
import com.library.sdk.basead.listener.ADLoadListener;
import com.library.sdk.basead.listener.CustomerImageLoader;

import java.lang.ref.WeakReference;

public class SplashActivity extends BaseWebActivity {

    private TextView countdownText;
    private ImageView adImage, logoImage;

    ChannelManager channelManager;

    private Handler handler;
    private TimeoutTask timeoutTask;

    private View decorView;

    private boolean adLoaded = false;

    boolean paused = false;

    private boolean webLoaded = false;

    /**
     * Holds the activity weakly, so the delayed Runnable does not keep a destroyed splash alive
     * and skips the work once it is collected.
     */
    private static class TimeoutTask implements Runnable {

        private final WeakReference<SplashActivity> activityRef;

        protected TimeoutTask(SplashActivity activity) {
            activityRef = new WeakReference<SplashActivity>(activity);
        }

        @Override
        public void run() {
            SplashActivity activity = activityRef.get();
            if (activity != null) {
                // Once an ad has loaded, the timeout does nothing and closing the ad performs the
                // navigation instead.
                if (!activity.adLoaded) {
                    HomeActivity.start(activity);
                    activity.finish();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        decorView = getWindow().getDecorView();
        channelManager = new ChannelManager(this);
        initViews();
        loadAd();
        scheduleTimeout();
    }

    private void initViews() {
        countdownText = (TextView) findViewById(R.id.tv_timer);
        adImage = (ImageView) findViewById(R.id.img_ad);
        logoImage = (ImageView) findViewById(R.id.img_logo);
        countdownText.setVisibility(View.GONE);
    }

    private void scheduleTimeout() {
        startConfigService();
        handler = new Handler();
        timeoutTask = new TimeoutTask(SplashActivity.this);
        // Posted on the main-thread Handler with a 5000 ms delay; removeCallbacks in onResume and
        // shouldOverrideUrl cancels it.
        handler.postDelayed(timeoutTask, 5000);
    }

    private void loadAd() {
        AdSdk.clientZone("YOUR_CLIENT_ZONE_ID")
                .activity(this)
                .displayImage(new CustomerImageLoader() {
                    @Override
                    public void onDisplayImage(ImageView imageView, String imageUrl) {
                        ImageLoader.loadImage(SplashActivity.this, imageUrl, imageView);
                    }
                })
                .requestInterstitialAd(new ADLoadListener<String>() {
                    @Override
                    public void onADLoaded(String zoneId) {
                        adLoaded = true;
                    }

                    @Override
                    public void onADClosed() {
                        HomeActivity.start(SplashActivity.this);
                        finish();
                        super.onADClosed();
                    }

                    @Override
                    public void onADError(String zoneId) {
                        super.onADError(zoneId);
                        // Clearing the flag lets a pending timeout still move on to the home
                        // screen.
                        adLoaded = false;
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // paused is set only after the first onPause, so the first resume does nothing; returning
        // from anywhere else cancels the timeout and goes home.
        if (paused) {
            handler.removeCallbacks(timeoutTask);
            HomeActivity.start(SplashActivity.this);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back is always consumed; it only navigates once webLoaded is set.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webLoaded) {
                HomeActivity.start(SplashActivity.this);
                finish();
            }
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    private void startConfigService() {
        Intent intent = new Intent(this, ConfigService.class);
        startService(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Reapplied on every focus gain, because focus returns whenever the system bars or
            // dialogs have been shown.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        }
    }

    @Override
    protected boolean shouldOverrideUrl(WebView view, String url) {
        // Any URL the inherited web view hands over marks the screen as loaded, hides the
        // countdown and cancels the timeout before the base handling runs.
        webLoaded = true;
        countdownText.setVisibility(View.GONE);
        handler.removeCallbacks(timeoutTask);
        return super.shouldOverrideUrl(view, url);
    }
}
