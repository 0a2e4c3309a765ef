package com.melvetro.news.update;

import com.melvetro.news.data.model.NewsRequestMode;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * Runs NewsFetchFunction.validateBatch on each cached list; that check has an empty body, so the
 * list passes through unchanged.
 */
final class ChannelListConsumer
        implements Consumer<List> {
    private final NewsRequestMode mode;

    private ChannelListConsumer(NewsRequestMode mode) {
        this.mode = mode;
    }

    public static Consumer forMode(NewsRequestMode mode) {
        return new ChannelListConsumer(mode);
    }

    public void accept(List list) throws Exception {
        NewsFetchFunction.validateBatch(mode, list);
    }
}
