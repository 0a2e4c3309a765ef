package com.melvetro.news.update;

import io.reactivex.c.g;

final class NoopResultConsumer
        implements g<Object> {
    private static final NoopResultConsumer INSTANCE = new NoopResultConsumer();

    private NoopResultConsumer() {
    }

    public static g instance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object object) throws Exception {
        ChannelManager.ignoreResponse(object);
    }
}
