/*
 * Base for ListView adapters backed by an ArrayList: the count and the items come straight from
 * the list, and an item's id is its position.
 */
package com.melvetro.news.ui.adapter;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public abstract class ListBaseAdapter<T> extends BaseAdapter {

    protected Context context = null;
    protected ArrayList<T> items = new ArrayList<>();
    private ListView listView = null;

    public ListBaseAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of throwing for positions outside the list.
        return items != null && items.size() > position && position >= 0 ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the list by reference and refreshes the view; getItems returns that same list.
     */
    public void setItems(ArrayList<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public ArrayList<T> getItems() {
        return items;
    }


}
