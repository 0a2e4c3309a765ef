package com.melvetro.news.update;

import io.reactivex.c.g;

import java.util.List;

final class NoopListConsumer
        implements g<List> {
    private static final NoopListConsumer INSTANCE = new NoopListConsumer();

    private NoopListConsumer() {
    }

    public static g instance() {
        return INSTANCE;
    }

    @Override
    public void accept(List list) throws Exception {
        ChannelManager.ignoreList(list);
    }
}
