/*
 * Adapts FeatsItem entries to FeatsView rows and can serialize one entry's details. getView reuses
 * or inflates a row and binds the item at the position. updateItems and addItems change the shared
 * list and notify attached views. getItemDetail builds a JSON object string from the item's image
 * id and remarks.
 */
package com.valbenor.donation.widgets.FeatsListView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.valbenor.donation.utils.JsonLib;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;

public class FeatsAdapter extends ArrayAdapter<FeatsItem> {

    private List<FeatsItem> items;

    public FeatsAdapter(Context context, List<FeatsItem> items) {
        super(context, 0, items);
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are cast straight to FeatsView, so only rows from this adapter may be
        // passed back.
        FeatsView view = (FeatsView) convertView;
        if (view == null) {
            view = FeatsView.inflate(parent);
        }
        view.setItem(getItem(position));
        return view;
    }

    @Override
    public FeatsItem getItem(int position) {
        return items.get(position);
    }

    public void updateItems(ArrayList<FeatsItem> result) {
        // Replaces all rows; if result is this same list, clearing empties it before the add.
        this.items.clear();
        this.items.addAll(result);
        notifyDataSetChanged();
    }

    public void addItems(ArrayList<FeatsItem> result) {
        this.items.addAll(result);
        notifyDataSetChanged();
    }

    public String getItemDetail(int position){
        // Example: image id 42 with remarks "ok" gives {"image_id":42,"remarks":"ok"}. Null
        // remarks are written as JSON null.
        long image_id = getItem(position).getImageId();
        String remarks = getItem(position).getRemarks();
        ObjectNode data = JsonLib.createObjNode();
        data.put("image_id", image_id);
        data.put("remarks", remarks);
        return data.toString();
    }
}
