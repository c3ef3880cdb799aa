/*
 * Renders one spouse row: the constructor inflates the child views into this layout and caches
 * them, then setItem loads the avatar with Picasso and fills the name, relationship, deceased
 * caption and introduction. Rows come from inflate with a list parent, and setItem relies on the
 * cached children and the stored context.
 */
package com.valbenor.donation.widgets.SpousesListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbenor.donation.R;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import jp.wasabeef.picasso.transformations.CropSquareTransformation;

public class SpousesListView extends RelativeLayout {
    private ImageView mAvatar;
    private TextView mName;
    private TextView mRelationship;
    private TextView mDead;
    private TextView mIntro;

    /**
     * One shared rounded-corner transformation, applied to both a loaded photo and the default
     * avatar.
     */
    private Transformation transformation = new RoundedTransformationBuilder()
            .borderColor(0)
            .borderWidthDp(2)
            .cornerRadiusDp(5)
            .oval(false)
            .build();
    
    private Context mContext;

    public SpousesListView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        // Attaching with true makes the inflated children part of this view, so the lookups in
        // setupChildren can find them.
        LayoutInflater.from(context).inflate(R.layout.layout_spouselistview_children, this, true);

        mContext = context;

        setupChildren();
    }

    public SpousesListView(final Context c) {
        this(c, null);
    }

    public SpousesListView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public static SpousesListView inflate(final ViewGroup parent) {
        // attachToRoot is false so the adapter returns the row itself; the layout's root must be a
        // SpousesListView or this cast fails.
        return (SpousesListView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_spouselistview, parent, false);
    }
    
    private void setupChildren() {
        mAvatar = (ImageView) findViewById(R.id.avatar);
        mName = (TextView) findViewById(R.id.name);
        mRelationship = (TextView) findViewById(R.id.relationship);
        mDead = (TextView) findViewById(R.id.dead);
        mIntro = (TextView) findViewById(R.id.intro);
    }

    public void setItem(SpousesListItem item) {
        // A photo is cropped square before rounding and resized to 120 by 120, with the default
        // avatar shown while it loads.
        if (item.getImageId() > 0) {
            Picasso.with(mContext).load(item.getImageUrl()).transform(new CropSquareTransformation()).transform(transformation)
                    .placeholder(R.drawable.default_avatar)
                    .centerCrop().resize(120, 120).noFade().into(mAvatar);
        } else {
            Picasso.with(mContext).load(R.drawable.default_avatar).transform(transformation).resize(120, 120).noFade().
                    into(mAvatar);
        }

        mName.setText(item.getName());
        mRelationship.setText(item.getRelationship());
        // A living spouse gets an empty caption, which also clears text left over from a reused
        // row.
        String dead = item.isDead() ? mContext.getString(R.string.caption_dead) : "";
        mDead.setText(dead);
        mIntro.setText(item.getIntro());
    }

}
