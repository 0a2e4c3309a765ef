/*
 * Listener with one method that receives a LinkResult and one that receives the error instead.
 */
package com.library.sdk.gs.request;

import com.library.sdk.gs.bean.LinkResult;

/**
 * 链接结果回调
 */
public interface LinkCallback {
  void onLinkResult(LinkResult result);

  void onLinkError(Exception e);
}
