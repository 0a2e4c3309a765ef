package com.melvetro.news.update;

import io.reactivex.c.g;

final class NoopThrowableConsumer
        implements g<Throwable> {
    private static final NoopThrowableConsumer INSTANCE = new NoopThrowableConsumer();

    private NoopThrowableConsumer() {
    }

    public static g instance() {
        return INSTANCE;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        ChannelManager.ignoreError(throwable);
    }
}
