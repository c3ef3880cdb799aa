/*
 * Backs a list of spouse entries: getView reuses or inflates a SpousesListView row and binds the
 * item at that position, while updateItems replaces and addItems appends entries in the held list,
 * each then calling notifyDataSetChanged so the list redraws.
 */
package com.valbenor.donation.widgets.SpousesListView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class SpousesListAdapter extends ArrayAdapter<SpousesListItem> {

    private List<SpousesListItem> items;

    public SpousesListAdapter(Context c, List<SpousesListItem> items) {
        // Resource id 0 is passed because getView builds rows itself and never asks ArrayAdapter
        // for a layout.
        super(c, 0, items);
        this.items = items;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        SpousesListView itemView = (SpousesListView) convertView;

        if (null == itemView)
            itemView = SpousesListView.inflate(parent);

        itemView.setItem(getItem(position));

        return itemView;
    }

    public SpousesListItem getItem(int position) {
        return items.get(position);
    }

    public void updateItems(ArrayList<SpousesListItem> result) {
        items.clear();
        items.addAll(result);
        notifyDataSetChanged();
    }

    public void addItems(ArrayList<SpousesListItem> result) {
        items.addAll(result);
        notifyDataSetChanged();
    }
}
