/*
 * Hooks StatePageController calls after adding or before removing a state view.
 */
package com.melvetro.news.ui.view;

public interface LoadingStateListener {
    void onShow();

    void onHide();
}
