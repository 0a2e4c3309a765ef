/*
 * Reacts to an instance ID token refresh by reading the new token, logging it and passing it to
 * ChannelManager.registerFbId. The returned request runs on an IO thread, and its string result or
 * its error is logged on the main thread.
 */
package com.melvetro.news.app;

import android.util.Log;

import com.melvetro.news.update.ChannelManager;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService {

    ChannelManager tokenUploader;

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("FirebaseService", "Refreshed token: " + refreshedToken);

        uploadToken(refreshedToken);
        super.onTokenRefresh();
    }

    private void uploadToken(String tokenStr) {
        // A new ChannelManager replaces this field on each refresh.
        tokenUploader = new ChannelManager(this);
        tokenUploader.registerFbId(tokenStr)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MyFirebaseInstanceIdService::logResult, MyFirebaseInstanceIdService::printError);
    }

    /**
     * The result is only logged; nothing else uses it.
     */
    static void logResult(String result) throws Exception {
        Log.d("FirebaseService","result:"+result);
    }

    static void printError(Throwable throwable) throws Exception {
         throwable.printStackTrace();
    }
}
