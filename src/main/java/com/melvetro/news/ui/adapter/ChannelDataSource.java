/*
 * Holds the editable order of the user's channels for the drag grid. It loads the channel list
 * once and mirrors it as a LinkedList of ChannelItem rows, which the grid adapter reorders through
 * moveItem or swapItems. sortChannels maps the rows back to the loaded Channel objects. The loaded
 * list itself is never reordered, so it is the baseline for deciding whether anything moved.
 */
package com.melvetro.news.ui.adapter;

import com.melvetro.news.data.model.Channel;
import com.melvetro.news.update.ChannelManager;
import com.melvetro.news.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 我的频道的数据源<br/>
 * <p>
 * {@link DragChannelAdapter}<br/>
 * {@link com.melvetro.news.data.model.Channel} 频道<br/>
 * {@link com.melvetro.news.ui.adapter.SortableDataSource.ItemInfo} 条目<br/>
 * {@link com.melvetro.news.ui.adapter.ChannelDataSource.SortResult} 排序结果<br/>
 */
public class ChannelDataSource extends SortableDataSource {

    /**
     * Channels as loaded in the constructor, kept in their original order for sortChannels to
     * compare against.
     */
    private List<Channel> channels;
    /**
     * Rows in their current on-screen order: index i is grid position i.
     */
    private List<ChannelItem> items;
    private int lastMovedIndex = -1;

    public ChannelDataSource() {
        this.channels = ChannelManager.loadChannels();
        items = new LinkedList<>();
        final int COUNT = channels.size();
        for (int i = 0; i < COUNT; i++) {
            final String title = channels.get(i).name;
            // Each row gets view type 0 plus the channel's id and name, which sortChannels later
            // uses together to find the channel again.
            items.add(new ChannelItem(channels.get(i).id, 0, title, 524416));
        }
    }


    /**
     * Walks the rows in their current order and, for each one, takes the first loaded channel with
     * the same id and a case-insensitively equal name, so the result follows the dragged order.
     * For example, with loaded [A, B, C] and rows [B, A, C], B matches at x=1 while i=0, so
     * orderChanged is true and the result is [B, A, C]. A row with no match is left out and only
     * logged.
     */
    public SortResult sortChannels() {
        List<Channel> sortedChannels = new ArrayList<>();
        int itemCount = items.size();
        int channelCount = channels.size();
        boolean isSortChange = false;
        for (int i = 0; i < itemCount; i++) {
            ChannelItem sortedChannelItem = items.get(i);
            for (int x = 0; x < channelCount; x++) {
                Channel oldChannel = channels.get(x);
                if (sortedChannelItem.getId() == oldChannel.id && sortedChannelItem.getTitle() != null && sortedChannelItem.getTitle().equalsIgnoreCase(oldChannel.name)) {
                    sortedChannels.add(oldChannel);
                    LogUtils.logError("sortedChannel add channel " + oldChannel.toString());
                    // The order counts as changed once any row's position differs from its
                    // channel's original index.
                    if (i != x) {
                        isSortChange = true;
                    }
                    break;
                } else if (x == channelCount - 1) {
                    LogUtils.logError("sortedChannel not add channel " + oldChannel.toString());
                }
            }
        }
        SortResult result = new SortResult();
        result.orderChanged = isSortChange;
        result.channels = sortedChannels;
        return result;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public ItemInfo getItem(int position) {
        if (position < 0 || position >= getItemCount()) {
            throw new IndexOutOfBoundsException("index = " + position);
        }

        return items.get(position);
    }

    @Override
    public void moveItem(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) {
            return;
        }
        // Removing and then inserting shifts the rows in between: moving 0 to 2 in [A, B, C] gives
        // [B, C, A].
        final ChannelItem item = items.remove(fromPosition);
        items.add(toPosition, item);
        lastMovedIndex = -1;
    }


    @Override
    public void swapItems(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) {
            return;
        }
        // Only the two rows trade places: swapping 0 and 2 in [A, B, C] gives [C, B, A].
        Collections.swap(items, toPosition, fromPosition);
        lastMovedIndex = -1;
    }


    public static final class ChannelItem extends ItemInfo {
        private final int viewType;
        private final long id;
        private final String title;

        ChannelItem(long id, int viewType, String title, int flags) {
            this.id = id;
            this.viewType = viewType;
            this.title = title;
        }

        @Override
        public int getViewType() {
            return viewType;
        }

        @Override
        public long getId() {
            return id;
        }

        @Override
        public String toString() {
            return title;
        }

        @Override
        public String getTitle() {
            return title;
        }
    }

    public static class SortResult {
        //顺序是否变化
        public boolean orderChanged;
        //排序后的频道
        public List<Channel> channels;
    }
}
