/*
 * Serializable image record with url, width, height and an integer schema field.
 */
package com.melvetro.news.data.model;

import java.io.Serializable;

public class Image implements Serializable {
    public String url;
    public int width;
    public int height;

    public int schema;
}
