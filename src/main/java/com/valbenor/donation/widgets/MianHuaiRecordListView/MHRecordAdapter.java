/*
 * Binds MHRecordItem records, each a clan name and a date, to list rows. getView reuses a recycled
 * MHRecordView or inflates a new one, then fills it from the item at that position. updateItems
 * and addItems modify the list shared with the ArrayAdapter superclass, so that list must be
 * mutable, and then notify the list view to redraw.
 */
package com.valbenor.donation.widgets.MianHuaiRecordListView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class MHRecordAdapter extends ArrayAdapter<MHRecordItem> {
    private List<MHRecordItem> items;

    public MHRecordAdapter(Context c, List<MHRecordItem> items) {
        super(c, 0, items);
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MHRecordView itemView = (MHRecordView) convertView;
        if (null == itemView) {
            itemView = MHRecordView.inflate(parent);
        }

        itemView.setItem(getItem(position));

        return itemView;
    }

    @Override
    public MHRecordItem getItem(int position) {
        return items.get(position);
    }

    /**
     * Clears and refills in place, so rows for the old items vanish on the next redraw; an empty
     * result leaves the list empty.
     */
    public void updateItems(ArrayList<MHRecordItem> result) {
        items.clear();
        items.addAll(result);
        notifyDataSetChanged();
    }

    public void addItems(ArrayList<MHRecordItem> result) {
        items.addAll(result);
        notifyDataSetChanged();
    }
}
