/*
 * Hands each emitted token, cast to String, to MyFirebaseInstanceIdService.logResult through one
 * shared, stateless singleton instance.
 */
package com.melvetro.news.app;

import io.reactivex.functions.Consumer;

final class TokenConsumer implements Consumer {
    private static final TokenConsumer INSTANCE = new TokenConsumer();

    private TokenConsumer(){
    }

    public static Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object token) throws Exception {
        MyFirebaseInstanceIdService.logResult((String)token);
    }

}
