/*
 * Runs one update-check request at a time through the API service. It shows the listener's loading
 * state around the request and hands the listener the result, or null on failure.
 */
package com.melvetro.news.manager;

import com.melvetro.news.data.remote.ApiProvider;
import com.melvetro.news.data.model.UpdateBean;
import com.melvetro.news.update.UpdateListener;
import com.melvetro.news.utils.DeviceInfo;

import io.reactivex.disposables.Disposable;

public class UpdateChecker {

    private static UpdateChecker instance = null;

    private Disposable disposable;

    private UpdateListener listener = null;

    /**
     * Returns this for chaining, as in getInstance().setListener(l).checkUpdate().
     */
    public UpdateChecker setListener(UpdateListener listener){
        this.listener = listener;
        return this;
    }

    private UpdateChecker() {
    }

    public synchronized static UpdateChecker getInstance() {
        if (instance == null)
            instance = new UpdateChecker();
        return instance;
    }

    /**
     * Drops a pending request's result, but does not call hideLoading.
     */
    public void cancel() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    private void notifyStart() {
        if (listener != null)
            listener.showLoading();
    }

    private void notifyFinish() {
        if (listener != null)
            listener.hideLoading();
    }

    /**
     * Cancels any previous request first, so only the newest result reaches the listener. The
     * request runs on an io thread and the callbacks on the main thread.
     */
    public void checkUpdate() {
        cancel();
        notifyStart();
        disposable = ApiProvider.getInstance().getService()
                .checkUpdate(DeviceInfo.versionCode, DeviceInfo.channel,
                        "BeeNews", DeviceInfo.packageName, DeviceInfo.versionName)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::handleUpdate,
                        this::handleError);
    }

    /**
     * Unlike handleError, this calls the listener without a null check, so a listener must be set
     * when a response arrives.
     */
    private void handleUpdate(final UpdateBean entity) throws Exception {
        notifyFinish();
        listener.handleUpdate(entity);
    }

    private void handleError(Throwable err) throws Exception {
        notifyFinish();
        if (listener != null) {
            listener.handleUpdate(null);
        }
    }


}
