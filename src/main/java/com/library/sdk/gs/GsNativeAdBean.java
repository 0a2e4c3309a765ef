/*
 * Native ad bean that adds tracking-url reports to the base show and click reports. Each report is
 * guarded by the inherited isExposure and isClicked flags. Exposure stores the view, which also
 * gates download clicks.
 */
package com.library.sdk.gs;

import android.view.View;

import com.library.reportmanager.helper.ReportEvent;
import com.library.sdk.basead.NativeAdBean;
import com.library.sdk.basead.util2.AdReporter;

import java.io.Serializable;

public class GsNativeAdBean extends NativeAdBean<Object> implements Serializable{

    public String dstlink;

    public boolean isLock;
    private String TAG="GsNativeAdBean";
    @Override
    public void onExposure(View view, String description) {
        onExposure(view, description, true);
    }

    /**
     * The view and description are always stored; a show is reported only when the view is
     * non-null, visible is true, and the view is VISIBLE.
     */
    public void onExposure(View view, String description, boolean visible) {
        this.view = view;
        this.description = description;
        if (view != null && visible && view.getVisibility() == View.VISIBLE) {
            reportShow();
        }
    }

    @Override
    protected void reportClick() {
        if (!isClicked) {
            super.reportClick();
            AdReporter.getInstance().sendTrackingUrls(ReportEvent.CLICK, this);
        }
    }

    /**
     * A download counts as a click only after an exposure has recorded a view.
     */
    public void reportDownload() {
        if (view != null) {
            reportClick();
        }
    }

    @Override
    protected void reportShow() {
        if (!isExposure) {
            super.reportShow();
            AdReporter.getInstance().sendTrackingUrls(ReportEvent.SHOW, this);
        }
    }

}
