/*
 * Passes each emitted message, cast to String, to TinkerResultService.logMessage through one
 * shared, stateless instance held in a static field.
 */
package com.melvetro.news.app;

import io.reactivex.functions.Consumer;

final class TinkerResultConsumer implements Consumer {
    private static final TinkerResultConsumer INSTANCE = new TinkerResultConsumer();

    private TinkerResultConsumer(){
    }

    public static Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object message) throws Exception {
        TinkerResultService.logMessage((String) message);
    }

}
