/*
 * Binds a list of GDBItem records to list rows: getView reuses a recycled GDBView or inflates a
 * new one, then fills it from the item at that position. The adapter and its ArrayAdapter
 * superclass hold the same list object, so updateItems and addItems change the caller's list too.
 * Each then calls notifyDataSetChanged so the list view redraws.
 */
package com.valbenor.donation.widgets.GongDeBangListView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public class GDBAdapter extends ArrayAdapter<GDBItem> {
    private ArrayList<GDBItem> items;

    public GDBAdapter(Context c, ArrayList<GDBItem> items) {
        // The layout id 0 is never used to inflate anything, because getView is overridden and
        // builds rows itself.
        super(c, 0, items);
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null convertView is a row this adapter made earlier, so the cast holds; null means
        // no row is free to recycle.
        GDBView itemView = (GDBView) convertView;
        if (null == itemView)
            itemView = GDBView.inflate(parent);

        itemView.setItem(getItem(position));

        return itemView;
    }

    @Override
    public GDBItem getItem(int position) {
        return items.get(position);
    }

    /**
     * Replaces the contents in place; an empty result leaves no rows.
     */
    public void updateItems(ArrayList<GDBItem> result) {
        items.clear();
        items.addAll(result);
        notifyDataSetChanged();
    }

    public void addItems(ArrayList<GDBItem> result) {
        items.addAll(result);
        notifyDataSetChanged();
    }

    /**
     * A position outside 0..size-1 makes the list throw IndexOutOfBoundsException.
     */
    public String getItemRank(int position) {
        return items.get(position).getRank();
    }

    public String getItemName(int position) {
        return items.get(position).getName();
    }

    public boolean getItemStatus(int position) {
        return items.get(position).getStatus();
    }

    public String getItemScore(int position) {
        return items.get(position).getScore();
    }
}
