/*
 * Row view for one FeatsItem, showing a photo, the date, the remarks and a chevron icon.
 * Construction inflates the child layout and caches the four child views. setItem loads the photo
 * with Picasso, using the default avatar drawable when the item's image URL is empty, then sets
 * the two texts and renders the chevron icon. The rounded-corner transformation is built once per
 * view and reused on every bind.
 */
package com.valbenor.donation.widgets.FeatsListView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbenor.donation.R;
import com.valbenor.donation.utils.StringLib;
import com.joanzapata.android.iconify.Iconify;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import jp.wasabeef.picasso.transformations.CropSquareTransformation;

public class FeatsView extends RelativeLayout {
	
	private Context mContext;
    private ImageView mPhoto;
    private TextView mDate;
    private TextView mRemarks;
    private TextView mChevron;

    /**
     * Rounded rectangle rather than a circle: 5dp corners and a transparent 2dp border, shared by
     * both branches of setItem.
     */
    private Transformation transformation = new RoundedTransformationBuilder()
            .borderColor(Color.TRANSPARENT)
            .borderWidthDp(2)
            .cornerRadiusDp(5)
            .oval(false)
            .build();

    /**
     * The other two constructors chain into this one, so every creation path inflates the children
     * and caches them before setItem can run.
     */
    public FeatsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_featslistview_children, this, true);
        mContext = context;
        setupChildren();
    }

    public FeatsView(Context context) {
        this(context, null);
    }

    public FeatsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public static FeatsView inflate(ViewGroup parent) {
        FeatsView item = (FeatsView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_featslistview, parent, false);
        return item;
    }

    private void setupChildren() {
        mPhoto = (ImageView) findViewById(R.id.photo);
        mDate = (TextView) findViewById(R.id.date);
        mRemarks = (TextView) findViewById(R.id.remarks);
        mChevron = (TextView) findViewById(R.id.chevron);
    }

    public void setItem(FeatsItem item) {
        // A non-empty URL loads the remote image; otherwise the else branch draws the local
        // avatar.
        if (!StringLib.isEmpty(item.getImageUrl())){
            // Picasso resizes to 160 by 160 with centerCrop, then applies the square crop and
            // rounded corners in the order added. The default avatar shows while loading, and
            // noFade skips the fade-in animation.
            Picasso.with(mContext)
                    .load(item.getImageUrl())
                    .transform(new CropSquareTransformation())
                    .transform(transformation)
                    .placeholder(R.drawable.default_avatar)
                    .centerCrop()
                    .resize(160, 160)
                    .noFade()
                    .into(mPhoto);
        }else{
            // Without a URL, the local avatar gets the same size and rounded corners, but no
            // square crop or centerCrop.
            Picasso.with(mContext)
                    .load(R.drawable.default_avatar)
                    .transform(transformation)
                    .resize(160, 160)
                    .noFade()
                    .into(mPhoto);
        }
        mDate.setText(item.getDate());
        mRemarks.setText(item.getRemarks());
        // Turns the chevron's icon markers into a glyph again on every bind, recycled rows
        // included.
        Iconify.addIcons(mChevron);
    }
}
