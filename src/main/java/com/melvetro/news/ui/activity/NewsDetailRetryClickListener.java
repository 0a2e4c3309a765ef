/*
 * Click listener bound to one NewsDetailActivity that forwards every click, with its view, to
 * onRetryClick; instances come only from create.
 */
package com.melvetro.news.ui.activity;

import android.view.View;

final class NewsDetailRetryClickListener implements View.OnClickListener {
  private final NewsDetailActivity activity;

  private NewsDetailRetryClickListener(NewsDetailActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(NewsDetailActivity activity) {
    return new NewsDetailRetryClickListener(activity);
  }

  @Override
  public void onClick(View view) {
    this.activity.onRetryClick(view);
  }

}
