/*
 * Shows one node row as its name, a relatives caption and a chevron text. NodeListAdapter creates
 * it through inflate and fills it with setItem.
 */
package com.valbenor.donation.widgets.NodeListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valbenor.donation.R;
import com.joanzapata.android.iconify.Iconify;

public class NodeListView extends LinearLayout {

    private TextView mNodeName;
    private TextView mRelatives;
    private TextView mChevron;

    // Constructors
    public NodeListView(Context c){
        this(c, null);
    }
    public NodeListView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }
    public NodeListView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        // Children are attached to this view first so setupChildren can find them by id.
        LayoutInflater.from(context).inflate(R.layout.layout_nodelistview_children, this, true);
        setupChildren();
    }

    // One - time inflation
    public static NodeListView inflate(ViewGroup parent){
        // The parent supplies the context and layout parameters but attachToRoot is false; the
        // layout's root must be a NodeListView for the cast to succeed.
        return (NodeListView) LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_nodelistview, parent, false);
    }

    private void setupChildren(){
        mNodeName = (TextView) findViewById(R.id.nodename);
        mRelatives = (TextView) findViewById(R.id.relatives);
        mChevron = (TextView) findViewById(R.id.chevron);
    }

    public void setItem(NodeListItem item){
        mNodeName.setText(item.getNodeName());
        mRelatives.setText(item.getRelatives());
        // Iconify replaces icon markup in the chevron's text with icon glyphs, and it runs again
        // on every bind.
        Iconify.addIcons(mChevron);
    }
}
