/*
 * Delivers the Boolean outcome of a download to onDownloadResult of the UpdateService it was
 * created with; one new instance is made per download.
 */
package com.melvetro.news.app;

import io.reactivex.functions.Consumer;

final class UpdateResultConsumer implements Consumer {
    private final UpdateService service;

    private UpdateResultConsumer(UpdateService service) {
        this.service = service;
    }

    public static Consumer create(
            UpdateService service) {
        return new UpdateResultConsumer(service);
    }

    @Override public void accept(Object result) throws Exception {
        service.onDownloadResult((Boolean)result);
    }

}
