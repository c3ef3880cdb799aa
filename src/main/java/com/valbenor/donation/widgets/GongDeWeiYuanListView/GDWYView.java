/*
 * Renders one member row with a rounded avatar, a name and a bound/unbound caption. GDWYAdapter
 * creates rows through the static inflate from layout_gdwyview. The constructor then inflates
 * layout_gdwyview_children into the view, and setupChildren finds the avatar and the two text
 * views; that order must be kept. setItem loads the avatar with Picasso and sets the texts each
 * time the row is bound.
 */
package com.valbenor.donation.widgets.GongDeWeiYuanListView;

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
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import jp.wasabeef.picasso.transformations.CropSquareTransformation;

public class GDWYView extends RelativeLayout {
    private Context mContext;
    private ImageView mAvatar;
    private TextView mName;
    private TextView mStatus;
    /**
     * Built once per view and reused for every load: 5dp rounded corners, a transparent 2dp
     * border, and a rounded rectangle rather than an oval.
     */
    private Transformation transformation = new RoundedTransformationBuilder()
            .borderColor(Color.TRANSPARENT)
            .borderWidthDp(2)
            .cornerRadiusDp(5)
            .oval(false)
            .build();

    public GDWYView(Context c) {
        this(c, null);
    }

    public GDWYView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GDWYView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.layout_gdwyview_children, this, true);

        mContext = context;

        setupChildren();
    }

    public static GDWYView inflate(ViewGroup parent) {
        GDWYView itemView = (GDWYView) LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_gdwyview, parent, false);
        return itemView;
    }

    private void setupChildren() {
        mAvatar = (ImageView) findViewById(R.id.avatar);
        mName = (TextView) findViewById(R.id.name);
        mStatus = (TextView) findViewById(R.id.status);
    }

    public void setItem(GDWYItem item) {
        // With a URL, the remote image is cropped to a square, rounded and scaled to 120x120 with
        // centerCrop; default_avatar shows until the image arrives. Picasso's centerCrop needs the
        // resize target. Loading into mAvatar replaces any earlier request for it, so a recycled
        // row does not end up with the previous item's picture.
        if (!StringLib.isEmpty(item.getImageUrl())) {
            Picasso.with(mContext)
                    .load(item.getImageUrl())
                    .transform(new CropSquareTransformation())
                    .transform(transformation)
                    .placeholder(R.drawable.default_avatar)
                    .centerCrop()
                    .resize(120, 120)
                    .noFade()
                    .into(mAvatar);
        } else {
            // Without a URL, the bundled default avatar is loaded directly with the same rounding
            // and size, skipping the square crop. noFade on both paths avoids a fade-in each time
            // a recycled row is rebound.
            Picasso.with(mContext)
                    .load(R.drawable.default_avatar)
                    .transform(transformation)
                    .resize(120, 120)
                    .noFade()
                    .into(mAvatar);
        }

        mName.setText(item.getName());

        String status = item.getStatus() ? mContext.getString(R.string.caption_rank_bound) : mContext.getString(R.string.caption_rank_unbound);
        mStatus.setText(status);
    }
}
