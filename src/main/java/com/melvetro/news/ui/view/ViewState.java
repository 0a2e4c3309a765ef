/*
 * States StatePageController switches between; Loaded means the content view.
 */
package com.melvetro.news.ui.view;

public enum ViewState
{
    Loaded, Loading, Empty, Error
}
