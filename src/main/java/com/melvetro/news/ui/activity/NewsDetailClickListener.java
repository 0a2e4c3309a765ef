/*
 * Click listener bound to one NewsDetailActivity that hands every click, with the clicked view, to
 * its onViewClick method; instances come only from create.
 */
package com.melvetro.news.ui.activity;

import android.view.View;

final class NewsDetailClickListener implements View.OnClickListener {
  private final NewsDetailActivity activity;

  private NewsDetailClickListener(NewsDetailActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(NewsDetailActivity activity) {
    return new NewsDetailClickListener(activity);
  }

  @Override
  public void onClick(View view) {
    this.activity.onViewClick(view);
  }

}
