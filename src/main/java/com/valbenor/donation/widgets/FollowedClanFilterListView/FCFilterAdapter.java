/*
 * Supplies clan filter rows to a list widget: getView reuses the recycled FCFilterView when one is
 * passed in, otherwise inflates a fresh one, then binds the FCFilterItem at that position into it.
 */
package com.valbenor.donation.widgets.FollowedClanFilterListView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public class FCFilterAdapter extends ArrayAdapter<FCFilterItem> {
    /**
     * This is the same list object handed to the superclass, so getItem reads the entries the base
     * adapter counts.
     */
    private List<FCFilterItem> items;

    public FCFilterAdapter(Context c, List<FCFilterItem> items) {
        super(c, 0, items);
        this.items = items;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FCFilterView itemView = (FCFilterView) convertView;

        if (null == itemView)
            itemView = FCFilterView.inflate(parent);

        itemView.setItem(getItem(position));

        return itemView;
    }

    @Override
    public FCFilterItem getItem(final int pos) {
        return items.get(pos);
    }
}
