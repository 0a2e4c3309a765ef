/*
 * Carries no data; receiving an instance is itself the whole signal.
 */
package com.melvetro.news.data.event;

import java.io.Serializable;

/**
 * 刷新超时事件
 */

public class RefreshOvertimeEvent implements Serializable{

    public RefreshOvertimeEvent() {
    }
}
