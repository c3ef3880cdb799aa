/*
 * Adapts a list of ClanListItem to ClanListView rows, reusing convertView when the list offers one
 * and inflating a new row otherwise. updateItems replaces and addItems appends to the list passed
 * to the constructor. Each calls notifyDataSetChanged so attached list views refresh.
 */
package com.valbenor.donation.widgets.ClanListView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class ClanListAdapter extends ArrayAdapter<ClanListItem> {

    /**
     * The same list given to super, so the base adapter's count follows every change made here.
     */
    private List<ClanListItem> items;
    
    public ClanListAdapter(Context context, List<ClanListItem> items) {
        super(context, 0, items);
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is cast without a check, so recycled rows must be ClanListView instances.
        ClanListView view = (ClanListView) convertView;
        if (view == null) {
            view = ClanListView.inflate(parent);
        }
        view.setItem(getItem(position));
        return view;
    }

    @Override
    public ClanListItem getItem(int position) {
        return items.get(position);
    }

    public void updateItems(ArrayList<ClanListItem> result) {
        // Clear then add replaces all rows; passing this same list as result would leave it empty.
        this.items.clear();
        this.items.addAll(result);
        notifyDataSetChanged();
    }

    public void addItems(ArrayList<ClanListItem> result) {
        this.items.addAll(result);
        notifyDataSetChanged();
    }
}
