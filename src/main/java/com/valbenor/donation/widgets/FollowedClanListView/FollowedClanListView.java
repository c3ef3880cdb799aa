/*
 * Displays one followed-clan row as a name label and an address label inside a LinearLayout. Every
 * constructor ends in the three-argument one, which inflates the children layout into this view
 * and caches both labels, so setItem only has to copy the item's name and address. The static
 * inflate method builds a row from a separate outer layout for FollowedClanListAdapter.
 */
package com.valbenor.donation.widgets.FollowedClanListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valbenor.donation.R;

public class FollowedClanListView extends LinearLayout {
    private TextView mClanName;
    private TextView mAddress;

    public FollowedClanListView(final Context c) {
        this(c, null);
    }

    public FollowedClanListView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FollowedClanListView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_followedclanlistview_children, this, true);
        setupChildren();
    }


    /** Inflates this view. */
    public static FollowedClanListView inflate(final ViewGroup parent) {
        // attachToRoot is false so the list widget attaches the returned row itself; the cast
        // requires that layout's root to be a FollowedClanListView.
        FollowedClanListView itemView = (FollowedClanListView) LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_followedclanlistview, parent, false);
        return itemView;
    }

    private void setupChildren() {
        mClanName = (TextView) findViewById(R.id.clanname);
        mAddress = (TextView) findViewById(R.id.address);
    }

    public void setItem(FollowedClanListItem item) {
        mClanName.setText(item.getClanName());
        mAddress.setText(item.getAddress());
    }
}
