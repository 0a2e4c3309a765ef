package com.melvetro.news.ui.toolbar;

/**
 * 标题栏样式
 */
public enum ToolbarStyle {
    /**
     * 返回键、标题、右侧图标
     */
    RETURN_TITLE_ICON
}
