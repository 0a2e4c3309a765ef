/*
 * Click listener bound to one NewsListFragment and attached to its empty page. Each click goes to
 * onReloadClick, which reloads with RESTORE.
 */
package com.melvetro.news.ui.error;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener {
  private final NewsListFragment fragment;

  private ReloadClickListener(NewsListFragment fragment) {
    this.fragment = fragment;
  }

  public static View.OnClickListener create(NewsListFragment fragment) {
    return new ReloadClickListener(fragment);
  }

  @Override
  public void onClick(View view) {
    this.fragment.onReloadClick(view);
  }

}
