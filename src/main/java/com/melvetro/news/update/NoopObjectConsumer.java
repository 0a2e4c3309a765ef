package com.melvetro.news.update;

import io.reactivex.c.g;

final class NoopObjectConsumer
        implements g<Object> {
    private static final NoopObjectConsumer INSTANCE = new NoopObjectConsumer();

    private NoopObjectConsumer() {
    }

    public static g instance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object object) throws Exception {
        ChannelManager.ignoreResult(object);
    }
}
