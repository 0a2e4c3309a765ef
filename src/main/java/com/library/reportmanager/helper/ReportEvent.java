/*
 * Public report event types, each carrying a fixed numeric code that getEvent returns.
 */
package com.library.reportmanager.helper;

/**
 * 对外开放的 上报事件类型
 */
public enum ReportEvent {
    SHOW(100), CLICK(101), REQUEST(102), PREFILL(103),
    DOWNLOADING(801), INSTALL(802), DOWNLOADED(803), ACTIVE(804), OPENAPP(805),
    //错误上报，激活过程中出现错误
    ACTIVE_ERROR(555);

    private int event;

    ReportEvent(int event) {
        this.event = event;
    }

    public int getEvent() {
        return event;
    }
}
