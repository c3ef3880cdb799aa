/*
 * Shows one ScoreListItem as four text views filled by setItem. ScoreListAdapter gets instances
 * from inflate and rebinds recycled ones, and since setItem sets all four texts, nothing from an
 * earlier row remains.
 */
package com.valbenor.donation.widgets.ScoreListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbenor.donation.R;

public class ScoreListView extends RelativeLayout {

    private TextView mType;
    private TextView mScore;
    private TextView mTarget;
    private TextView mDate;


    // Constructors
    public ScoreListView(Context c){
        this(c, null);
    }
    public ScoreListView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }
    public ScoreListView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        // Inflation must come before setupChildren, whose id lookups need the children in place.
        LayoutInflater.from(context).inflate(R.layout.layout_scorelistview_children, this, true);
        setupChildren();
    }

    // One - time inflation
    public static ScoreListView inflate(ViewGroup parent){
        // attachToRoot is false so the list view adds the row; the cast needs the root of
        // layout_scorelistview to be a ScoreListView.
        return (ScoreListView) LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_scorelistview, parent, false);
    }

    private void setupChildren(){
        mType = (TextView) findViewById(R.id.scoretype);
        mScore = (TextView) findViewById(R.id.score);
        mTarget = (TextView) findViewById(R.id.target);
        mDate = (TextView) findViewById(R.id.date);
    }

    public void setItem(ScoreListItem item){
        mType.setText(item.getType());
        mScore.setText(item.getScore());
        mTarget.setText(item.getTarget());
        mDate.setText(item.getDate());
    }
}
