package com.melvetro.news.update;

import io.reactivex.functions.Consumer;

/**
 * Shared result consumer for cacheNews; each value goes to ChannelManager.ignoreResult, whose body
 * is empty, so it is dropped.
 */
final class NoopObjectConsumer
        implements Consumer<Object> {
    private static final NoopObjectConsumer INSTANCE = new NoopObjectConsumer();

    private NoopObjectConsumer() {
    }

    public static Consumer instance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object object) throws Exception {
        ChannelManager.ignoreResult(object);
    }
}
