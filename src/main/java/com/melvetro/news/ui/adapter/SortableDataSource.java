/*
 * Abstract list of reorderable items that DragChannelAdapter reads and rearranges; ItemInfo gives
 * each row's id, view type and title.
 */
package com.melvetro.news.ui.adapter;

/**
 * 数据源
 */
public abstract class SortableDataSource {

    public abstract int getItemCount();

    public abstract ItemInfo getItem(int position);

    public abstract void moveItem(int fromPosition, int toPosition);

    public abstract void swapItems(int fromPosition, int toPosition);

    /**
     * 数据源中的条目
     */
    public static abstract class ItemInfo {
        abstract public int getViewType();

        abstract public long getId();

        abstract public String getTitle();

    }
}
