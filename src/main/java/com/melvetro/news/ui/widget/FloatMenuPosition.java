/*
 * Names the four sides, left, right, top and bottom, that a position can take.
 */
package com.melvetro.news.ui.widget;

public enum FloatMenuPosition {
    LEFT,
    RIGHT,
    TOP,
    BOTTOM
}
