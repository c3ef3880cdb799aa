/*
 * Adapts a mutable list of FollowedClanListItem rows for a list widget, reusing recycled
 * FollowedClanListView rows in getView and binding the item at each position. updateItems replaces
 * the list contents and addItems appends to them; both change the same list object given to the
 * superclass and then call notifyDataSetChanged so the widget redraws.
 */
package com.valbenor.donation.widgets.FollowedClanListView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class FollowedClanListAdapter extends ArrayAdapter<FollowedClanListItem> {
    private List<FollowedClanListItem> items;

    public FollowedClanListAdapter(Context c, List<FollowedClanListItem> items) {
        super(c, 0, items);
        this.items = items;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FollowedClanListView itemView = (FollowedClanListView) convertView;

        if (null == itemView)
            itemView = FollowedClanListView.inflate(parent);

        itemView.setItem(getItem(position));

        return itemView;
    }

    @Override
    public FollowedClanListItem getItem(final int pos) {
        return items.get(pos);
    }

    public void updateItems(ArrayList<FollowedClanListItem> result) {
        // Clearing first means a repeated load replaces the rows instead of appending a second
        // copy.
        items.clear();
        items.addAll(result);
        notifyDataSetChanged();
    }

    public void addItems(ArrayList<FollowedClanListItem> result) {
        items.addAll(result);
        notifyDataSetChanged();
    }
}
