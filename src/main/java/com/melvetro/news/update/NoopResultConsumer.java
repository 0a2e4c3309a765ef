package com.melvetro.news.update;

import io.reactivex.functions.Consumer;

/**
 * Shared result consumer for cacheBanners; each value goes to ChannelManager.ignoreResponse, whose
 * body is empty, so it is dropped.
 */
final class NoopResultConsumer
        implements Consumer<Object> {
    private static final NoopResultConsumer INSTANCE = new NoopResultConsumer();

    private NoopResultConsumer() {
    }

    public static Consumer instance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object object) throws Exception {
        ChannelManager.ignoreResponse(object);
    }
}
