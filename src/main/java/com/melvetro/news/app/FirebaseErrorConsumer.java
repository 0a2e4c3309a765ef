/*
 * Forwards RxJava errors to MyFirebaseInstanceIdService.printError through one shared, stateless
 * instance; each item is cast to Throwable first.
 */
package com.melvetro.news.app;

import io.reactivex.functions.Consumer;

final class FirebaseErrorConsumer implements Consumer {
    private static final FirebaseErrorConsumer INSTANCE = new FirebaseErrorConsumer();

    private FirebaseErrorConsumer(){
    }

    public static Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object throwable) throws Exception {
        MyFirebaseInstanceIdService.printError((Throwable) throwable);
    }

}
