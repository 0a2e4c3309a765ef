/*
 * Sends report-upload errors, cast to Throwable, to UpdateService.logError; that method's body is
 * empty, so errors stop there.
 */
package com.melvetro.news.app;

import io.reactivex.functions.Consumer;

final class ThrowableConsumer implements Consumer{
    private static final ThrowableConsumer INSTANCE = new ThrowableConsumer();

    private ThrowableConsumer(){
    }

    public static Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object throwable) throws Exception {
        UpdateService.logError((Throwable) throwable);
    }

}
