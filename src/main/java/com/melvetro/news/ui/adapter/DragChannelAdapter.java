/*
 * Binds the channel grid to a SortableDataSource and plugs it into advrecyclerview's drag support.
 * The drag manager asks whether a drag may start and within what range, and onMoveItem forwards
 * each move to the source before notifying RecyclerView. Position 0 is fixed: it cannot be dragged
 * and is drawn with grey text. Backgrounds switch between the dragging and selected drawables,
 * depending on the drag state and, when highlighting is on, on whether the title matches
 * selectedName case-insensitively. Clicks reach the OnGridItemClickListener only while clicking is
 * enabled.
 */
package com.melvetro.news.ui.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melvetro.news.R;
import com.melvetro.news.utils.DrawableUtils;
import com.melvetro.news.utils.LogUtils;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;

/**
 * 拖动view的适配器
 * 取名字的两种模式：
 * 1. setHighlightSelected(true)  根据设置的name高亮 setSelectedName("NAME")
 * 2. setHighlightSelected(false) 都使用非高亮背景
 */
public class DragChannelAdapter extends RecyclerView.Adapter<DragChannelAdapter.ChannelViewHolder> implements DraggableItemAdapter<DragChannelAdapter.ChannelViewHolder> {

    private OnGridItemClickListener itemClickListener;
    /**
     * With 0, an item is moved to the new position; any other value swaps the two items instead.
     */
    private int dragMode = 0;
    //选中的channelName
    private String selectedName = "";
    //是否高亮选中的频道
    private boolean highlightSelected = false;
    //点击事件是否开启
    private boolean clickEnabled = false;
    private SortableDataSource source;

    public DragChannelAdapter(SortableDataSource source) {
        this.source = source;
        // Stable ids come from the source's item ids, so a row keeps its identity while it is
        // moved.
        setHasStableIds(true);
    }

    public void setSelectedName(String selectedName) {
        // Null and empty input both become "", so selectedName is never null when it is compared
        // with titles.
        if (TextUtils.isEmpty(selectedName)) {
            this.selectedName = "";
        } else {
            this.selectedName = selectedName;
        }
    }

    @Override
    public long getItemId(int position) {
        return source.getItem(position).getId();
    }

    @Override
    public int getItemViewType(int position) {
        return source.getItem(position).getViewType();
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_grid_item, parent, false);
        return new ChannelViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ChannelViewHolder holder, final int position) {
        final SortableDataSource.ItemInfo item = source.getItem(position);
        holder.titleView.setText(item.getTitle());
        // set dragging flags
        final int dragState = holder.getDragStateFlags();
        // Drag flags are acted on only when the library marks them as updated.
        if ((dragState & DraggableItemConstants.STATE_FLAG_IS_UPDATED) != 0) {
            int bgResId;
            if ((dragState & DraggableItemConstants.STATE_FLAG_IS_ACTIVE) != 0) {
                // active state
                DrawableUtils.resetDrawableState(holder.container.getForeground());
                bgResId = R.drawable.tag_dragging;
            } else if ((dragState & DraggableItemConstants.STATE_FLAG_DRAGGING) != 0) {
                // dragging
                bgResId = R.drawable.tag_selected;
            } else {
                bgResId = R.drawable.tag_selected;
            }
            holder.container.setBackgroundResource(bgResId);
        }

        //第一个条目
        if (isFirstPosition(position)) {
            holder.titleView.setTextColor(Color.parseColor("#999999"));
            if (highlightSelected && item.getTitle().equalsIgnoreCase(selectedName)) {
                holder.container.setBackgroundResource(R.drawable.tag_dragging);
            } else {
                holder.container.setBackgroundResource(R.drawable.tag_selected);
            }
        } else {
            holder.titleView.setTextColor(Color.parseColor("#222222"));
            // Other items show the dragging background while active in a drag or when they are the
            // highlighted selection.
            if ((dragState & DraggableItemConstants.STATE_FLAG_IS_ACTIVE) != 0
                    || highlightSelected && item.getTitle().equalsIgnoreCase(selectedName)) {
                holder.container.setBackgroundResource(R.drawable.tag_dragging);
            } else {
                holder.container.setBackgroundResource(R.drawable.tag_selected);
            }
        }
        // A listener is attached only if clicks are enabled at bind time, and the inner check lets
        // a later setClickEnabled(false) silence listeners that are already attached.
        if (clickEnabled) {
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickEnabled) {
                        if (itemClickListener != null) {
                            // getAdapterPosition gives the row's current position, which can
                            // differ from the bound position after moves.
                            itemClickListener.onItemClick(view, holder.getAdapterPosition());
                        } else {
                            LogUtils.logError("mOnItemClickListener is null");
                        }
                    }
                }
            });
        }
    }

    public void setHighlightSelected(boolean highlightSelected) {
        this.highlightSelected = highlightSelected;
    }

    public void setClickEnabled(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
    }

    @Override
    public int getItemCount() {
        return source.getItemCount();
    }


    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) {
            return;
        }

        // The source is updated before the notification so RecyclerView sees the new order; a swap
        // refreshes everything because two rows change place.
        if (dragMode == 0) {
            source.getItem(fromPosition).getTitle();
            source.moveItem(fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
        } else {
            // swap dropItem
            source.swapItems(fromPosition, toPosition);
            notifyDataSetChanged();
        }
    }

    @Override
    public boolean onCheckCanStartDrag(ChannelViewHolder holder, int position, int x, int y) {

        return !isFirstPosition(position);
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(ChannelViewHolder holder, int position) {
        // Limits dragging to positions 1 through count-1 when there are more than two items: 5
        // items give the range 1 to 4, while 2 items give null.
        return source.getItemCount() - 1 > 1 ? new ItemDraggableRange(1, source.getItemCount() - 1) : null;
    }

    @Override
    public boolean onCheckCanDrop(int toPosition, int dropXPosition) {
        return !isFirstPosition(dropXPosition);
    }

    private boolean isFirstPosition(int position) {
        return position == 0;
    }

    /**
     * Holds the item's FrameLayout container, which takes backgrounds and clicks, and its text1
     * title view.
     */
    public static class ChannelViewHolder extends AbstractDraggableItemViewHolder {
        public FrameLayout container;
        public TextView titleView;

        public ChannelViewHolder(View v) {
            super(v);
            container = (FrameLayout) v.findViewById(R.id.container);
            titleView = (TextView) v.findViewById(android.R.id.text1);
        }

    }
}
