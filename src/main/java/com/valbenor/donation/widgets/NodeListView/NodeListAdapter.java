/*
 * Binds NodeListItem rows to recycled NodeListView rows, with updateItems replacing the whole list
 * and addItems appending to it; both notify the list to redraw.
 */
package com.valbenor.donation.widgets.NodeListView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class NodeListAdapter extends ArrayAdapter<NodeListItem> {

    private List<NodeListItem> items;

    public NodeListAdapter(Context c, List<NodeListItem> items){
        // Resource 0 is unused because getView inflates NodeListView itself; the list is shared
        // with the superclass, so in-place changes alter its count.
        super(c, 0, items);
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        NodeListView itemView;
        if(convertView == null){
            itemView = NodeListView.inflate(parent);
        }else{
            itemView = (NodeListView) convertView;
        }
        itemView.setItem(getItem(position));
        return itemView;
    }

    @Override
    public NodeListItem getItem(int position){
        return items.get(position);
    }

    public void updateItems(ArrayList<NodeListItem> result){
        items.clear();
        items.addAll(result);
        notifyDataSetChanged();
    }

    public void addItems(ArrayList<NodeListItem> result){
        // Rows already shown stay in place and the new rows follow them in the order of result.
        items.addAll(result);
        notifyDataSetChanged();
    }
}
