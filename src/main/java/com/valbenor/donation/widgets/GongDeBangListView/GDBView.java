/*
 * Shows one ranking row: rank, name, a bound/unbound caption, score and a chevron icon. GDBAdapter
 * creates a row with the static inflate from layout_gdbview. Constructing the view then inflates
 * layout_gdbview_children into it, and setupChildren looks up the five text views; this must come
 * after that inflation or the lookups find nothing. setItem copies an item's fields into those
 * views each time a row is bound or recycled.
 */
package com.valbenor.donation.widgets.GongDeBangListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbenor.donation.R;
import com.joanzapata.android.iconify.Iconify;

public class GDBView extends RelativeLayout {
    private Context mContext;
    private TextView mRank;
    private TextView mName;
    private TextView mStatus;
    private TextView mScore;
    private TextView mChevron;

    public GDBView(Context c) {
        this(c, null);
    }

    public GDBView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GDBView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.layout_gdbview_children, this, true);

        mContext = context;

        setupChildren();
    }

    public static GDBView inflate(ViewGroup parent) {
        // attachToRoot is false, so the row takes its layout params from parent without being
        // added to it; the list view adds it. The cast assumes the layout's root element is a
        // GDBView.
        GDBView itemView = (GDBView) LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_gdbview, parent, false);
        return itemView;
    }

    private void setupChildren() {
        mRank = (TextView) findViewById(R.id.rank);
        mName = (TextView) findViewById(R.id.name);
        mStatus = (TextView) findViewById(R.id.status);
        mScore = (TextView) findViewById(R.id.score);
        mChevron = (TextView) findViewById(R.id.chevron);
    }

    /**
     * Binding also reruns Iconify on the chevron so that its icon text is turned into the icon
     * glyph.
     */
    public void setItem(GDBItem item) {
        mRank.setText(item.getRank());
        mName.setText(item.getName());
        // The caption comes from string resources: true picks caption_rank_bound and false picks
        // caption_rank_unbound.
        String status = item.getStatus() ? mContext.getString(R.string.caption_rank_bound) : mContext.getString(R.string.caption_rank_unbound);
        mStatus.setText(status);
        mScore.setText(item.getScore());

        // iconify indicator
        Iconify.addIcons(mChevron);
    }
}
