/*
 * Generic reply envelope: a numeric code, two message strings and a typed data payload.
 */
package com.melvetro.news.data.model;

import java.io.Serializable;

public class BaseResponse<T> implements Serializable {

    public int code;
    public String message;
    public String errormsg;
    public T data;
}
