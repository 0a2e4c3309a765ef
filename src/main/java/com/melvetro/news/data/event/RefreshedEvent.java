/*
 * Carries no fields, so subscribers can only react to its type.
 */
package com.melvetro.news.data.event;

import java.io.Serializable;

/**
 * 刷新完毕事件
 */

public class RefreshedEvent implements Serializable {
    public RefreshedEvent() {
    }
}
