package com.melvetro.news.update;

import com.melvetro.news.data.model.News;
import com.melvetro.news.data.model.NewsRequestMode;
import com.melvetro.news.utils.CollectionUtils;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.List;

/**
 * 新闻获取
 */

class NewsFetchFunction implements Function<Object, ObservableSource<List<News>>> {
    final ChannelManager channelManager;
    final NewsRequestMode mode;

    NewsFetchFunction(ChannelManager channelManager, NewsRequestMode mode) {
        this.channelManager = channelManager;
        this.mode = mode;
    }

    public ObservableSource<List<News>> apply(Object t) throws Exception {
        int count = 50;
        //当前时间
        long currentTime = System.currentTimeMillis();
        // Reads up to 50 cached items, with the current time as the page boundary.
        List<News> cached = channelManager.newsDao.getNewsPage(mode.channel.id, currentTime, count);
        Observable<List<News>> listObservable;
        if (CollectionUtils.isNotEmpty(cached)) {
            listObservable = Observable.just(cached)
                    .doOnNext(ChannelListConsumer.forMode(mode))
                    .doOnNext(ModeResultConsumer.create(mode));
        } else {
            // On a cache miss the request asks for 20 items; this overwrites count on the shared
            // mode object.
            mode.count = 20;
            listObservable = channelManager.fetchNetworkNews(mode);
        }
        return listObservable;
    }

    // 条件成立时暂不做处理
    static void validateBatch(NewsRequestMode mode, List list) throws Exception {
        if (!CollectionUtils.isEmpty(list) && list.size() >= 7 && mode.channel != null) {
        }
    }

    static void inspectBatch(NewsRequestMode mode, List list) throws Exception {
        if (!CollectionUtils.isEmpty(list) && list.size() >= 7 && mode.channel != null) {
        }
    }
}
