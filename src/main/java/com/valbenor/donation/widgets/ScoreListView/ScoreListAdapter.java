/*
 * Binds ScoreListItem rows to recycled ScoreListView rows; updateItems replaces all rows and
 * addItems appends, each followed by a redraw notice.
 */
package com.valbenor.donation.widgets.ScoreListView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class ScoreListAdapter extends ArrayAdapter<ScoreListItem> {

    private List<ScoreListItem> items;

    public ScoreListAdapter(Context c, List<ScoreListItem> items){
        // Resource 0 is not used because getView inflates its own rows; the same list is the one
        // updated in place below.
        super(c, 0, items);
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        ScoreListView itemView;
        if(convertView == null){
            itemView = ScoreListView.inflate(parent);
        }else{
            itemView = (ScoreListView) convertView;
        }
        itemView.setItem(getItem(position));
        return itemView;
    }

    @Override
    public ScoreListItem getItem(int position){
        return items.get(position);
    }

    public void updateItems(ArrayList<ScoreListItem> result){
        items.clear();
        items.addAll(result);
        notifyDataSetChanged();
    }

    /**
     * Unlike updateItems, rows already shown are kept and result goes after them.
     */
    public void addItems(ArrayList<ScoreListItem> result){
        items.addAll(result);
        notifyDataSetChanged();
    }
}
