/*
 * One clan row. The constructor inflates the child layout into this LinearLayout and caches the
 * name, address and chevron TextViews. setItem copies the item's name and address into them and
 * turns the chevron's text into an icon. inflate creates a row from the row layout using the
 * parent's context.
 */
package com.valbenor.donation.widgets.ClanListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valbenor.donation.R;
import com.joanzapata.android.iconify.Iconify;

public class ClanListView extends LinearLayout {

    private TextView mClanName;
    private TextView mAddress;
    private TextView mChevron;

    public ClanListView(Context context) {
        this(context, null);
    }

    public ClanListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClanListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot true puts the children inside this view; setupChildren depends on that
        // having happened first.
        inflater.inflate(R.layout.layout_clanlistview_children, this, true);
        setupChildren();
    }

    public static ClanListView inflate(ViewGroup parent) {
        // Passing parent with attachToRoot false lets the layout params come from the parent while
        // leaving it to the list view to attach the row.
        ClanListView item = (ClanListView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_clanlistview, parent, false);
        return item;
    }

    private void setupChildren() {
        mClanName = (TextView) findViewById(R.id.clanname);
        mAddress = (TextView) findViewById(R.id.address);
        mChevron = (TextView) findViewById(R.id.chevron);
    }

    public void setItem(ClanListItem item) {
        mClanName.setText(item.getClanName());
        mAddress.setText(item.getAddress());
        // Iconify.addIcons renders icon markers in the chevron's text as glyphs. It runs on every
        // bind, including for recycled rows.
        Iconify.addIcons(mChevron);
    }
}
