/*
 * Abstract callback for ad loading: subclasses must handle a loaded ad, and may override the
 * error, click, close and install hooks, whose defaults do nothing.
 */
package com.library.sdk.basead.listener;

import com.library.common.utils.ApkUtil;
import com.library.sdk.basead.NativeAdBean;
import com.library.sdk.basead.bean.ADException;

public abstract class ADLoadListener<T> {

    public abstract void onADLoaded(T ad);

    public void onADError(ADException exception) {
    }

    /**
     * The deprecated String overload also defaults to empty, so a subclass overrides only the
     * variant it uses.
     */
    @Deprecated
    public void onADError(String msg) {
    }

    /**
     * 广告点击回调
     *
     * @param bean
     */
    public void onADClicked(NativeAdBean bean) {
    }

    /**
     * 广告关闭
     */
    public void onADClosed() {
    }

    /**
     * 获取一个{@link com.library.common.utils.ApkUtil.InstallListener}实例来处理广告安装流程，默认返回 null
     *
     * @return listener
     */
    public ApkUtil.InstallListener getInstallListener() {
        return null;
    }

}
