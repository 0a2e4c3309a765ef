package com.melvetro.news.ui.activity;

import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;

import com.bumptech.glide.Glide;
import com.melvetro.news.MyGlideModule;
import com.melvetro.news.R;
import com.melvetro.news.manager.UpdateChecker;
import com.melvetro.news.ui.widget.MineItemView;
import com.melvetro.news.utils.CacheUtils;
import com.melvetro.news.utils.DeviceInfo;
import com.melvetro.news.utils.ImageLoader;
import com.melvetro.news.utils.NotificationHelper;

import java.io.File;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 我的：设置页
 */
public class MineActivity extends BaseActivity {

    private MineItemView notificationItem;
    private MineItemView noImageItem;
    private MineItemView cacheItem;
    private MineItemView updateItem;
    private NotificationHelper notificationHelper;
    /**
     * Holds the cache-size work. It is disposed in onDestroy so no result reaches a finished
     * activity.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Prints the stack trace. MineErrorConsumer routes loadCacheSize failures here.
     */
    static class ErrorHandler {
        static void handleError(Throwable throwable) throws Exception {
            throwable.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
        notificationHelper = NotificationHelper.getInstance(getApplicationContext());
        notificationItem = (MineItemView) findViewById(R.id.item_notification);
        noImageItem = (MineItemView) findViewById(R.id.item_no_image);
        cacheItem = (MineItemView) findViewById(R.id.item_cache);
        updateItem = (MineItemView) findViewById(R.id.item_update);
        findViewById(R.id.iv_mine_back).setOnClickListener(clickListener);
        notificationItem.setOnClickListener(clickListener);
        noImageItem.setOnClickListener(clickListener);
        cacheItem.setOnClickListener(clickListener);
        updateItem.setOnClickListener(clickListener);
        updateItem.setRightText(DeviceInfo.versionName);
        showSwitches();
        loadCacheSize(false);
    }

    private void showSwitches() {
        notificationItem.setRightText(notificationHelper.isNotificationOn() ? "On" : "Off");
        noImageItem.setRightText(notificationHelper.isHideImage() ? "On" : "Off");
    }

    /**
     * 计算图片缓存大小，clear为true时先清空
     */
    private void loadCacheSize(final boolean clear) {
        if (clear) {
            // Glide requires clearMemory on the main thread, so it runs here and not inside the io
            // callable.
            ImageLoader.clearMemory(this);
        }
        disposables.add(Observable.fromCallable(() -> {
            if (clear) {
                // Glide forbids clearDiskCache on the main thread, so it runs inside the io
                // callable.
                Glide.get(getApplicationContext()).clearDiskCache();
            }
            // The size is measured after any clearing, so the label shows what is left.
            return CacheUtils.getDirSize(new File(MyGlideModule.getDiskCachePath()));
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(size -> cacheItem.setRightText(Formatter.formatFileSize(this, size)),
                        MineErrorConsumer.getInstance()));
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == notificationItem) {
                // Toggles the notification, then rereads the state to redraw both labels.
                if (notificationHelper.isNotificationOn()) {
                    notificationHelper.cancelNotification();
                } else {
                    notificationHelper.showNotification();
                }
                showSwitches();
            } else if (v == noImageItem) {
                notificationHelper.setHideImage(!notificationHelper.isHideImage());
                showSwitches();
            } else if (v == cacheItem) {
                loadCacheSize(true);
            } else if (v == updateItem) {
                UpdateChecker.getInstance().setListener(new com.melvetro.news.update.UpdateChecker(MineActivity.this, false, true)).checkUpdate();
            } else {
                // The only other view using this listener is the back arrow.
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        disposables.dispose();
        super.onDestroy();
    }
}
