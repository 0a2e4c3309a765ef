package com.melvetro.news.update;

import com.melvetro.news.data.model.NewsRequestMode;

import io.reactivex.c.g;

import java.util.List;

final class ChannelListConsumer
        implements g<List> {
    private final NewsRequestMode mode;

    private ChannelListConsumer(NewsRequestMode mode) {
        this.mode = mode;
    }

    public static g forMode(NewsRequestMode mode) {
        return new ChannelListConsumer(mode);
    }

    public void accept(List list) throws Exception {
        NewsFetchFunction.validateBatch(mode, list);
    }
}
