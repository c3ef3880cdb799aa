/*
 * Feeds GDWYItem records to list rows: getView recycles a GDWYView or inflates one, then binds the
 * item at that position. The list passed in is shared with the ArrayAdapter superclass.
 * updateItems and addItems modify it directly and then notify the list view to redraw.
 */
package com.valbenor.donation.widgets.GongDeWeiYuanListView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class GDWYAdapter extends ArrayAdapter<GDWYItem> {
    private List<GDWYItem> items;

    /**
     * The list must be mutable: updateItems and addItems call clear and addAll on it, which throw
     * UnsupportedOperationException for fixed-size or unmodifiable lists.
     */
    public GDWYAdapter(Context c, List<GDWYItem> items) {
        super(c, 0, items);
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means no recycled row is available; otherwise the cast relies on
        // every row coming from this adapter.
        GDWYView itemView = (GDWYView) convertView;
        if (null == itemView)
            itemView = GDWYView.inflate(parent);

        itemView.setItem(getItem(position));

        return itemView;
    }

    @Override
    public GDWYItem getItem(int position) {
        return items.get(position);
    }

    public void updateItems(ArrayList<GDWYItem> result) {
        items.clear();
        items.addAll(result);
        notifyDataSetChanged();
    }

    public void addItems(ArrayList<GDWYItem> result) {
        items.addAll(result);
        notifyDataSetChanged();
    }

    public String getItemImageUrl(int position) {
        return items.get(position).getImageUrl();
    }

    public String getItemName(int position) {
        return items.get(position).getName();
    }

    public boolean getItemStatus(int position) {
        return items.get(position).getStatus();
    }
}
