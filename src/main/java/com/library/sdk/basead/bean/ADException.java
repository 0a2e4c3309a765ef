package com.library.sdk.basead.bean;

/**
 * 广告加载错误
 */
public class ADException extends Exception {

    public ADException(int code, String msg) {
        super(msg);
    }
}
