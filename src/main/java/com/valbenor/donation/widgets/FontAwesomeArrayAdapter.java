/*
 * ArrayAdapter builds and fills each row and drop-down row as usual, then Iconify.addIcons turns
 * the {fa-...} markup in that row's text into icons.
 */
package com.valbenor.donation.widgets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.joanzapata.android.iconify.Iconify;

import java.util.List;

/**
 * An ArrayAdapter whose rows show the Iconify icon markup of their items as icons.
 */
public class FontAwesomeArrayAdapter<T> extends ArrayAdapter<T> {
    public FontAwesomeArrayAdapter(Context context, int resource, List<T> items) {
        super(context, resource, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // The cast needs the row layout to be a lone TextView; addIcons runs on every bind because
        // super sets the text anew, recycled views included.
        Iconify.addIcons((TextView) view);
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = super.getDropDownView(position, convertView, parent);
        Iconify.addIcons((TextView) view);
        return view;
    }
}
