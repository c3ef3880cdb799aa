/*
 * Backs a list view of AddNodesItem rows. getView reuses a recycled AddNodesView or inflates a new
 * one, then binds the item at that position. updateItems and addItems change the list and then
 * call notifyDataSetChanged so the list redraws. The adapter holds the same list object it passed
 * to the ArrayAdapter superclass, so the base adapter and the positional getters read the same
 * entries.
 */
package com.valbenor.donation.widgets.AddNodesListView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public class AddNodesAdapter extends ArrayAdapter<AddNodesItem> {

    /**
     * Same list instance handed to super, so changes made through updateItems and addItems are
     * what the base adapter counts and shows.
     */
    private ArrayList<AddNodesItem> items;

    public AddNodesAdapter(Context context, ArrayList<AddNodesItem> items) {
        super(context, 0, items);
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is cast directly, so rows handed back to this adapter must be
        // AddNodesView instances.
        AddNodesView view = (AddNodesView) convertView;
        if (view == null) {
            view = AddNodesView.inflate(parent);
        }
        view.setItem(getItem(position));
        return view;
    }

    @Override
    public AddNodesItem getItem(int position) {
        return items.get(position);
    }

    public void updateItems(ArrayList<AddNodesItem> result) {
        // Clearing before adding makes the result replace every row. If result is this same list,
        // clear empties it first and nothing is added back.
        this.items.clear();
        this.items.addAll(result);
        notifyDataSetChanged();
    }

    public void addItems(ArrayList<AddNodesItem> result) {
        this.items.addAll(result);
        notifyDataSetChanged();
    }

    /**
     * These positional getters read straight from the list, so a position outside 0..size-1 throws
     * IndexOutOfBoundsException.
     */
    public String getNodeName(int pos){
        return items.get(pos).getNodeName();
    }

    public String getParentName(int pos){
        return items.get(pos).getParentName();
    }

    public String getBanbei(int pos){
        return items.get(pos).getBanbei();
    }

    public int getGeneration(int pos){
        return items.get(pos).getGeneration();
    }

    public boolean isAlive(int pos){
        return items.get(pos).isAlive();
    }
}
