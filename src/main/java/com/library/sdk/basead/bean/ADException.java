package com.library.sdk.basead.bean;

/**
 * 广告加载错误
 */
public class ADException extends Exception {
    private final int code;

    public ADException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
