/*
 * Click listener bound to one NewsListFragment and attached to its error page. Each click goes to
 * onRetryClick, which reloads with RESTORE.
 */
package com.melvetro.news.ui.error;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
  private final NewsListFragment fragment;

  private RetryClickListener(NewsListFragment fragment) {
    this.fragment = fragment;
  }

  public static View.OnClickListener create(NewsListFragment fragment) {
    return new RetryClickListener(fragment);
  }

  @Override
  public void onClick(View view) {
    this.fragment.onRetryClick(view);
  }

}
