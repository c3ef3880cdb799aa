/*
 * Row view for one AddNodesItem, showing the parent name, the node name and a yes/no caption
 * derived from isAlive. inflate builds a row from the row layout, whose root this view must be for
 * the cast to succeed. The constructor inflates the child layout into the view and caches the
 * three TextViews that setItem later fills.
 */
package com.valbenor.donation.widgets.AddNodesListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valbenor.donation.R;

public class AddNodesView extends FrameLayout {

    private Context mContext;
    private TextView mParent;
    private TextView mName;
    private TextView mDead;

    public AddNodesView(Context context) {
        this(context, null);
    }

    public AddNodesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddNodesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // attachToRoot true adds the children to this FrameLayout. This must run before
        // setupChildren, or findViewById would find no children.
        LayoutInflater.from(context).inflate(R.layout.layout_addnodesview_children, this, true);
        this.mContext = context;
        setupChildren();
    }

    public static AddNodesView inflate(ViewGroup parent) {
        AddNodesView item = (AddNodesView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_addnodesview, parent, false);
        return item;
    }

    private void setupChildren() {
        mParent = (TextView) findViewById(R.id.parent);
        mName = (TextView) findViewById(R.id.name);
        mDead = (TextView) findViewById(R.id.dead);
    }

    public void setItem(AddNodesItem item) {
        mParent.setText(item.getParentName());
        mName.setText(item.getNodeName());
        // The caption answers "dead?": an alive node shows caption_no, and a node that is not
        // alive shows caption_yes.
        String dead = item.isAlive()? mContext.getString(R.string.caption_no) : mContext.getString(R.string.caption_yes);
        mDead.setText(dead);
    }
}
