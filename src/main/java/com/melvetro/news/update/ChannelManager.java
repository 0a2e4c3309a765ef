package com.melvetro.news.update;

import android.content.Context;
import android.text.format.DateUtils;

import com.melvetro.news.data.remote.ChannelApiManager;
import com.melvetro.news.data.cache.ConfigCache;
import com.melvetro.news.data.db.BannerDao;
import com.melvetro.news.data.db.NewsDao;
import com.library.sdk.AdSdk;
import com.library.sdk.basead.NativeBean;
import com.library.sdk.basead.listener.ADLoadListener;
import com.melvetro.news.data.model.AdEvent;
import com.melvetro.news.data.model.BannerData;
import com.melvetro.news.data.model.BaseResponse;
import com.melvetro.news.data.model.Channel;
import com.melvetro.news.data.model.ChannelWrapper;
import com.melvetro.news.data.model.News;
import com.melvetro.news.data.model.NewsDetail;
import com.melvetro.news.data.model.NewsRequestMode;
import com.melvetro.news.utils.BusHolder;
import com.melvetro.news.utils.CollectionUtils;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取新闻、banner 数据并缓存到本地
 */
public class ChannelManager {
    //数据
    NewsDao newsDao = null;
    //具体到某一个栏目
    private BannerDao bannerCache = null;
    //设置本地id
    private String localIdOne = "local1501641015709";
    private String localIdTwo = "local1501641040780";
    //设置上下文
    private Context appContext;

    /**
     * Each instance opens its own NewsDao and BannerDao on the given context.
     */
    public ChannelManager(Context appContext) {
        this.appContext = appContext;
        newsDao = new NewsDao(appContext);
        bannerCache = new BannerDao(appContext);
    }

    /**
     * 获取对应频道的新闻列表
     */
    public Observable<List<News>> fetchNews(final NewsRequestMode mode) {
        //如果是刷新状态，直接刷新
        if (mode.direction == NewsRequestMode.Direction.REFRESH) {
            //网络获取新闻
            return fetchNetworkNews(mode);
        }
        // MORE reads a page from the local cache first and goes to the network only when that page
        // is empty.
        if (mode.direction == NewsRequestMode.Direction.MORE) {
            return Observable.create(new ObservableOnSubscribe<List<News>>() {
                @Override
                public void subscribe(ObservableEmitter<List<News>> e) throws Exception {
                    e.onNext(newsDao.getNewsPage(mode.channel.id, mode.lastTime, mode.count));
                    e.onComplete();
                }
            }).flatMap(new Function<List<News>, ObservableSource<List<News>>>() {
                public ObservableSource<List<News>> apply(List<News> news) throws Exception {
                    return CollectionUtils.isEmpty(news) ? fetchNetworkNews(mode) : Observable.just(news);
                }
            });
        } else {
            // Every other direction goes through NewsFetchFunction; the "hello" value only
            // triggers it and is ignored.
            return Observable.just("hello").flatMap(new NewsFetchFunction(this, mode));
        }
    }

    /**
     * 加载频道，返回list
     */
    public static List<Channel> loadChannels() {
        ChannelWrapper wrapper = ConfigCache.defaultConfig(ChannelWrapper.class);
        List<Channel> channels = new ArrayList<>();
        // A missing or expired config gives an empty list, never null.
        if (wrapper == null || System.currentTimeMillis() >= wrapper.dueTime) {
            return channels;
        } else {
            // sort_Channels wins over sChannels; when both are empty the empty list is returned.
            if (!CollectionUtils.isEmpty(wrapper.sort_Channels)) {
                channels = wrapper.sort_Channels;
            } else if (!CollectionUtils.isEmpty(wrapper.sChannels)) {
                channels = wrapper.sChannels;
            }
        }
        return channels;
    }


    /**
     * 分配时间
     */
    private List<News> assignTimes(NewsRequestMode mode, List<News> news) {
        if (CollectionUtils.isEmpty(news)) {
            // Empty input returns null, so N is never zero in the divisions below.
            return null;
        }
        long currentTime = System.currentTimeMillis();
        int N = news.size();
        long interval = 0l;
        if (mode.direction == NewsRequestMode.Direction.RESTORE) {
            interval = -1l * DateUtils.HOUR_IN_MILLIS;
            interval /= N;
        } else if (mode.direction == NewsRequestMode.Direction.REFRESH) {
            interval = -1l * (currentTime - mode.lastTime);
            interval /= N;
        } else {
            currentTime = mode.lastTime;
            // -1,800,000 ms over 20 items gives -90,000 ms per item.
            interval = -1l * DateUtils.HOUR_IN_MILLIS / 2;
            interval /= N;
        }
        for (int i = 0; i < news.size(); i++) {
            News item = news.get(i);
            item.time = currentTime + interval * i;
            // categoryId is left untouched when the mode has no channel.
            if (mode.channel != null) {
                item.categoryId = mode.channel.id;
            }
        }
        return news;
    }

    /**
     * A null response or empty data becomes an empty list rather than an error, and nothing is
     * cached for it.
     */
    Observable<List<News>> fetchNetworkNews(NewsRequestMode mode) {
        return ChannelApiManager.getInstance().getService().getNewsList(
                mode.channel.name, mode.channel.id, mode.count, mode.direction.getValue(), mode.lastTime)
                .flatMap(new Function<BaseResponse<List<News>>, ObservableSource<List<News>>>() {
                    public ObservableSource<List<News>> apply(BaseResponse<List<News>> response) throws Exception {
                            return response == null || CollectionUtils.isEmpty(response.data) ? Observable.just(new ArrayList()) : Observable.just(response.data);
                    }
                })
                .flatMap(new Function<List<News>, ObservableSource<List<News>>>() {
                    public ObservableSource<List<News>> apply(List<News> news) throws Exception {
                        if (CollectionUtils.isNotEmpty(news)) {
                            // Times must be assigned before caching, so the stored rows carry
                            // them.
                            assignTimes(mode, news);
                            cacheNews(mode, news);
                        }
                        // This changes the shared mode object, so after the first network load a
                        // RESTORE caller's later requests act as REFRESH.
                        if (mode.direction == NewsRequestMode.Direction.RESTORE) {
                            mode.direction = NewsRequestMode.Direction.REFRESH;
                        }
                        return Observable.just(news);
                    }
                })
                .doOnNext(NoopListConsumer.instance());
    }

    /**
     * Empty body; NoopListConsumer calls it.
     */
    static void ignoreList(List list) throws Exception {
    }

    //存储新闻
    private void cacheNews(final NewsRequestMode mode, final List<News> news) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                long count = newsDao.getNewsCount(mode.channel.id);
                // Once the channel holds 100 or more items, only REFRESH results are saved and
                // other pages are dropped.
                if (count >= 100) {
                    if (mode.direction == NewsRequestMode.Direction.REFRESH) {
                        newsDao.saveNews(news);
                    }
                } else {
                    newsDao.saveNews(news);
                }
                // trimOldNews gets 500 for channel 1 and 100 for every other channel.
                newsDao.trimOldNews(mode.channel.id, mode.channel.id == 1 ? 500 : 100);
                e.onNext("hello");
                e.onComplete();
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.single())
                .subscribe(NoopObjectConsumer.instance(), NoopThrowableConsumer.instance());
    }

    static void ignoreResult(Object object) throws Exception {
    }

    static void ignoreError(Throwable throwable) throws Exception {
    }

    //获取新闻详情
    public Observable<NewsDetail> fetchNewsDetail(String newsId, String api) {
        return ChannelApiManager.getInstance().getService().getNewsDetail(newsId, api)
                .flatMap(new Function<BaseResponse<NewsDetail>, ObservableSource<NewsDetail>>() {
                    public ObservableSource<NewsDetail> apply(BaseResponse<NewsDetail> response) throws Exception {
                        return response != null ? Observable.just(response.data) : Observable.just(null);
                    }
                });
    }

    //获取banner一些东西
    private Observable<List<BannerData>> fetchBanners(final Channel channel) {
        return ChannelApiManager
                .getInstance().getService().getBannerData(channel.name, channel.id)
                .flatMap(new Function<BaseResponse<List<BannerData>>, ObservableSource<List<BannerData>>>() {
                    public ObservableSource<List<BannerData>> apply(BaseResponse<List<BannerData>> response) throws Exception {
                        // A null response or null data gives an empty list.
                        return response != null && response.data != null ? Observable.just(response.data) : Observable.just(new ArrayList());
                    }
                })
                .flatMap(new Function<List<BannerData>, ObservableSource<List<BannerData>>>() {
                    public ObservableSource<List<BannerData>> apply(List<BannerData> banners) throws Exception {
                        if (CollectionUtils.isNotEmpty(banners)) {
                            for (BannerData banner : banners) {
                                banner.setChannelId("" + channel.id);
                            }

                            cacheBanners("" + channel.id, banners);
                        }
                        return Observable.just(banners);
                    }
                });
    }

    /**
     * REFRESH always goes to the network. RESTORE uses cached banners when there are any. Every
     * other direction returns an empty list.
     */
    public Observable<List<BannerData>> fetchBannerData(final NewsRequestMode mode) {
        if (mode.direction == NewsRequestMode.Direction.REFRESH) {
            return fetchBanners(mode.channel);
        } else if (mode.direction == NewsRequestMode.Direction.RESTORE) {
            return Observable.just("hello").flatMap(new Function<Object, ObservableSource<List<BannerData>>>() {
                public ObservableSource<List<BannerData>> apply(Object t) throws Exception {
                    List<BannerData> cachedBanners = bannerCache.getBanners(mode.channel.id + "");
                    if (CollectionUtils.isNotEmpty(cachedBanners)) {
                        return Observable.just(cachedBanners);
                    } else {
                        return fetchBanners(mode.channel);
                    }
                }
            });
        } else {
            return Observable.just(new ArrayList());
        }
    }

    //将banners对象缓存
    private void cacheBanners(final String channelId, final List<BannerData> banners) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // 清除一下数据
                bannerCache.deleteBanners(channelId);
                if (CollectionUtils.isNotEmpty(banners)) {
                    bannerCache.saveBanners(banners);
                }
                emitter.onNext("hello");
                emitter.onComplete();
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.single())
                .subscribe(NoopResultConsumer.instance(), NoopErrorConsumer.instance());
    }

    static void ignoreResponse(Object object) throws Exception {
    }

    static void ignoreFailure(Throwable throwable) throws Exception {
    }

    //请求频道14、12的原生广告位，收到的广告以AdEvent发给列表
    public void requestNativeAd(final Channel channel) {
        // Channel 14 uses localIdOne; every other channel uses localIdTwo.
        AdSdk.clientZone(channel.id == 14 ? localIdOne : localIdTwo).requestNativeAd(new ADLoadListener<NativeBean>() {
            @Override
            public void onADLoaded(NativeBean ad) {
                // Only the first ad of the batch is posted; an empty batch posts nothing.
                if (CollectionUtils.isNotEmpty(ad.nativeAdBeens)) {
                    AdEvent event = new AdEvent();
                    event.flag = 1;
                    event.channelId = channel.id;
                    event.nativeAd = ad.nativeAdBeens.get(0);
                    BusHolder.getInstance().getBus().post(event);
                }
            }
        });
    }

    public Observable<String> registerFbId(String fbId) {
        return ChannelApiManager.getInstance().getService().registerFBId(fbId)
                .flatMap(new Function<String, ObservableSource<String>>() {
                    public ObservableSource<String> apply(String str) throws Exception {
                        // Passes the server string through unchanged.
                        return Observable.just(str);
                    }
                });
    }

}
