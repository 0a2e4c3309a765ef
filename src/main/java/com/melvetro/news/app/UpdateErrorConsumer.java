/*
 * Delivers download errors to the onDownloadError method of one UpdateService; unlike the
 * singleton consumers, each instance is bound to the service it was created with.
 */
package com.melvetro.news.app;

import io.reactivex.functions.Consumer;

final class UpdateErrorConsumer implements Consumer {
    private final UpdateService service;

    private UpdateErrorConsumer(UpdateService service) {
        this.service = service;
    }

    public static Consumer create(
            UpdateService service) {
        return new UpdateErrorConsumer(service);
    }

    @Override public void accept(Object throwable) throws Exception {
        this.service.onDownloadError((Throwable)throwable);
    }

}
