/*
 * Displays one record row as two texts, a clan name and a date. MHRecordAdapter creates rows
 * through the static inflate from layout_mhview, whose root must be an MHRecordView for the cast
 * to hold. The constructor then inflates layout_mhview_children into the view before setupChildren
 * looks up the two text views. setItem copies both strings each time a row is bound.
 */
package com.valbenor.donation.widgets.MianHuaiRecordListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbenor.donation.R;

public class MHRecordView extends RelativeLayout {
    private TextView mClanName;
    private TextView mDate;

    public MHRecordView(Context c) {
        this(c, null);
    }

    public MHRecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MHRecordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.layout_mhview_children, this, true);
        setupChildren();
    }

    public static MHRecordView inflate(ViewGroup parent) {
        MHRecordView itemView = (MHRecordView) LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_mhview, parent, false);
        return itemView;
    }

    private void setupChildren() {
        mClanName = (TextView) findViewById(R.id.clanname);
        mDate = (TextView) findViewById(R.id.date);
    }

    /**
     * The date string is shown exactly as given, with no formatting, so any format change must
     * happen where the item is built.
     */
    public void setItem(MHRecordItem item) {
        mClanName.setText(item.getClanName());
        mDate.setText(item.getDate());
    }
}
