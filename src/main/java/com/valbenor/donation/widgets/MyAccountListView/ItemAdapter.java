/*
 * Adapts a list of Item rows to ItemView rows, drawing separators and normal rows through the same
 * recycled view type.
 */
package com.valbenor.donation.widgets.MyAccountListView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class ItemAdapter extends ArrayAdapter<Item> {

    private List<Item> items;

    public ItemAdapter(Context c, List<Item> items){
        // Layout resource 0 is passed because getView builds its own views; the list passed in is
        // the one updateItems later changes in place.
        super(c, 0, items);
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        ItemView itemView;
        if(convertView == null){
            itemView = ItemView.inflate(parent);
        }else{
            itemView = (ItemView) convertView;
        }
        // A recycled view may have shown either kind of row, so every bind calls exactly one of
        // setSeparator or setItem to reset it.
        if(items.get(position).isSeparator()){
            itemView.setSeparator();
        }else{
            itemView.setItem(getItem(position));
        }
        return itemView;
    }

    @Override
    public Item getItem(int position){
        return items.get(position);
    }

    public void updateItems(ArrayList<Item> result){
        items.clear();
        items.addAll(result);
        notifyDataSetChanged();
    }

    public String getItemTitle(int position){return items.get(position).getTitle();}
    public String getItemValue(int position){return items.get(position).getContent();}
}
