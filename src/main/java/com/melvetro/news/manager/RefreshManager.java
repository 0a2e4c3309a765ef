/*
 * Tracks two times for each category id: the last list refresh and the last read tag. The records
 * live in a map that is lazily loaded from ConfigCache and guarded by this object's monitor. Each
 * save updates the map on a computation thread and rewrites the whole record list to ConfigCache;
 * a refresh save then posts RefreshedEvent on the main thread. A one-minute timer posts
 * RefreshOvertimeEvent while the latest refresh time is over five minutes old.
 */
package com.melvetro.news.manager;

import com.melvetro.news.data.cache.ConfigCache;
import com.melvetro.news.data.event.RefreshOvertimeEvent;
import com.melvetro.news.data.event.RefreshedEvent;
import com.melvetro.news.utils.BusHolder;
import com.melvetro.news.utils.CollectionUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class RefreshManager {

    /**
     * Assigned in the static block below, before getInstance can run.
     */
    protected static RefreshManager instance = null;

    public static RefreshManager getInstance() {
        return instance;
    }

    /**
     * Milliseconds of the latest refresh passed to saveRefreshTime, shared by all callers and read
     * by the timer. Because it starts at 0, every tick reports overtime until a refresh is saved.
     */
    private static long lastRefreshTime = 0;

    static {
        instance = new RefreshManager();
    }

    public static class RefreshRecord implements Serializable {
        public int categoryId;
        public long refreshTime;
        public long readTagTime;

    }
    public static class NewsRefreshCache implements Serializable {
        public List<RefreshRecord> records;

        public NewsRefreshCache() {
        }

        public NewsRefreshCache(List<RefreshRecord> records) {
            this.records = records;
        }
    }

    /**
     * Maps category id to record. It stays null until loadRecords first runs, then holds the
     * in-memory copy that every save writes back.
     */
    Map<Integer, RefreshRecord> records;

    /**
     * Builds the map once from the cached list. A missing or empty cache gives an empty map, and
     * if two cached records share a categoryId the later one wins. The second null check under the
     * lock stops two threads from both loading.
     */
    private Map<Integer, RefreshRecord> loadRecords() {
        if (records == null) {
            synchronized (this) {
                if (records == null) {
                    records = new HashMap<>();
                    NewsRefreshCache cache = ConfigCache.defaultConfig(NewsRefreshCache.class, true);
                    if (cache != null && CollectionUtils.isNotEmpty(cache.records)) {
                        for (RefreshRecord rl : cache.records) {
                            records.put(rl.categoryId, rl);
                        }
                    }
                }
            }
        }

        return records;
    }

    /**
     * Returns null for an unknown category; the getters below turn that into 0.
     */
    public RefreshRecord getRecord(int categoryId) {
        synchronized (this) {
            return loadRecords().get(categoryId);
        }
    }

    public long getRefreshTime(int categoryId) {
        RefreshRecord r = getRecord(categoryId);
        return r != null ? r.refreshTime : 0;
    }

    public long getReadTagTime(int categoryId) {
        RefreshRecord r = getRecord(categoryId);
        return r != null ? r.readTagTime : 0;
    }

    /**
     * Updates only readTagTime, creating a record with refreshTime 0 if the category is new, then
     * persists all records. Both the result and any error are ignored.
     */
    public void saveReadTagTime(final int categoryId, final long readTagTime) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                synchronized (RefreshManager.this) {
                    RefreshRecord record = null;
                    if (loadRecords().containsKey(categoryId)) {
                        record = loadRecords().get(categoryId);
                    } else {
                        record = new RefreshRecord();
                        record.categoryId = categoryId;
                        loadRecords().put(categoryId, record);
                    }
                    record.readTagTime = readTagTime;

                    List<RefreshRecord> list = new ArrayList<>();
                    for (Integer key : records.keySet()) {
                        list.add(records.get(key));
                    }
                    NewsRefreshCache cache = new NewsRefreshCache(list);
                    cache.records = list;
                    ConfigCache.save(cache);
                }
                e.onNext(null);
                e.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.computation()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(RefreshManager::ignoreResult
                , RefreshManager::ignoreError);
    }

    private static void ignoreResult(Object object) throws Exception {

    }

    static void ignoreError(Throwable throwable) throws Exception {

    }

    /**
     * Sets lastRefreshTime at once on the calling thread, before the asynchronous save, so the
     * timer sees the new time even if persisting fails. The record gets all three values, and
     * RefreshedEvent is posted only after the save succeeds. A failure only prints the stack
     * trace.
     */
    public void saveRefreshTime(final int categoryId, final long refreshTime, final long readTagTime) {
        lastRefreshTime = refreshTime;
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                synchronized (RefreshManager.this) {
                    RefreshRecord record = null;
                    if (loadRecords().containsKey(categoryId)) {
                        record = loadRecords().get(categoryId);
                    } else {
                        record = new RefreshRecord();
                        loadRecords().put(categoryId, record);
                    }
                    record.readTagTime = readTagTime;
                    record.refreshTime = refreshTime;
                    record.categoryId = categoryId;
                    List<RefreshRecord> list = new ArrayList<>();
                    for (Integer key : records.keySet()) {
                        list.add(records.get(key));
                    }
                    NewsRefreshCache cache = new NewsRefreshCache(list);
                    cache.records = list;
                    ConfigCache.save(cache);
                }
                e.onNext("hello");
                e.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(RefreshManager::postRefreshed
                , RefreshManager::logSaveError);
    }

    private static void postRefreshed(Object object) throws Exception {
        BusHolder.getInstance().getBus().post(new RefreshedEvent());
    }

    static void logSaveError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
    }

    private Disposable timerDisposable;

    /**
     * Ticks immediately and then every 60 seconds on the single scheduler, handling each tick on
     * the main thread. A live timer is left alone, so repeat calls do not stack timers.
     */
    public void startTimer() {
        if (timerDisposable == null || timerDisposable.isDisposed()) {
            timerDisposable = Observable.interval(0, 1 * 60, TimeUnit.SECONDS, io.reactivex.schedulers.Schedulers.single()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(RefreshManager::checkOvertime, RefreshManager::logTimerError);
        }
    }

    // posts an overtime event when the last refresh is more than five minutes old
    private static void checkOvertime(Long aLong) throws Exception {
        // With lastRefreshTime 1,000,000, a tick at 1,300,001 posts, since 300,001 exceeds 300,000
        // ms. The event then repeats each minute until a newer refresh is saved.
        if (System.currentTimeMillis() - lastRefreshTime > 5 * 60 * 1000) {
            BusHolder.getInstance().getBus().post(new RefreshOvertimeEvent());
        }
    }

    private static void logTimerError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
    }

    /**
     * Clearing the reference lets a later startTimer subscribe again, with an immediate first
     * tick.
     */
    public void stopTimer() {
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
            timerDisposable = null;
        }
    }

}
