/*
 * Displays one clan filter row as a name label, an address label and a checkbox inside a
 * RelativeLayout. Every constructor ends in the three-argument one, which inflates the children
 * layout into this view and then caches the three child views, so setItem can copy an item's
 * fields without looking them up again. The static inflate method builds a row from a separate
 * outer layout, taking the parent's layout params but not attaching to it.
 */
package com.valbenor.donation.widgets.FollowedClanFilterListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbenor.donation.R;

public class FCFilterView extends RelativeLayout {
    private TextView mClanName;
    private TextView mAddress;
    private CheckBox mCheckbox;

    public FCFilterView(final Context c) {
        this(c, null);
    }

    public FCFilterView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FCFilterView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_fcfilterlistview_children, this, true);
        setupChildren();
    }


    /** Inflates this view. */
    public static FCFilterView inflate(final ViewGroup parent) {
        // attachToRoot is false so the list widget attaches the returned row itself; the cast
        // requires that layout's root to be an FCFilterView.
        FCFilterView itemView = (FCFilterView) LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_fcfilterlistview, parent, false);
        return itemView;
    }

    private void setupChildren() {
        mClanName = (TextView) findViewById(R.id.clanname);
        mAddress = (TextView) findViewById(R.id.address);
        mCheckbox = (CheckBox) findViewById(R.id.checkbox);
    }

    public void setItem(FCFilterItem item) {
        mClanName.setText(item.getClanName());
        mAddress.setText(item.getAddress());

        // The checkbox only mirrors the item here; nothing in this class writes taps back to the
        // item.
        mCheckbox.setChecked(item.getStatus());
    }
}
