/*
 * Displays one Item as a title, an optional rounded network image and optional content text, or as
 * a separator instead. ItemAdapter gets instances through inflate and rebinds them with setItem or
 * setSeparator, each of which sets the visibility of every child it uses, so a recycled view keeps
 * nothing from its earlier row.
 */
package com.valbenor.donation.widgets.MyAccountListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbenor.donation.R;
import com.valbenor.donation.utils.HttpLib;
import com.valbenor.donation.utils.StringLib;
import com.squareup.picasso.Picasso;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class ItemView extends RelativeLayout {

    private TextView mTitle;
    private ImageView mImage;
    private TextView mContent;
    private TextView mSeparator;


    // Constructors
    public ItemView(Context c){
        this(c, null);
    }
    public ItemView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }
    public ItemView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        // Children are inflated into this view before setupChildren, whose id lookups would find
        // nothing earlier.
        LayoutInflater.from(context).inflate(R.layout.layout_itemview_children, this, true);
        setupChildren();
    }

    // One - time inflation
    public static ItemView inflate(ViewGroup parent){
        // attachToRoot is false so the list attaches the row itself; the cast requires the root
        // element of layout_itemview to be an ItemView.
        return (ItemView) LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_itemview, parent, false);
    }

    private void setupChildren(){
        mTitle = (TextView) findViewById(R.id.item_title);
        mImage = (ImageView) findViewById(R.id.item_image);
        mContent = (TextView) findViewById(R.id.item_content);
        mSeparator = (TextView) findViewById(R.id.separator);
    }

    public void setItem(Item item){
        mTitle.setText(item.getTitle());
        mTitle.setVisibility(View.VISIBLE);
        mSeparator.setVisibility(GONE);

        // An id of 0, the default for items built without an image, hides the image; for a
        // positive id the URL comes from HttpLib.
        if(item.getImageId()>0){
            mImage.setVisibility(View.VISIBLE);
            View.OnClickListener imageListener = item.getListener();

            String imageUrl = HttpLib.getImageUrl(item.getImageId());
            Picasso.with(this.getContext())
                    .load(imageUrl)
                    .transform(new RoundedCornersTransformation(10, 2))
                    .placeholder(R.drawable.default_avatar) //プレースホルダーイメージ
                    .noFade()
                    .resize(128,128)
                    .centerCrop()
                    .into(mImage) ;

            mImage.setOnClickListener(imageListener);
            // setOnClickListener makes the view clickable even for a null listener, so
            // clickability is reset here to match whether a listener exists.
            mImage.setClickable(imageListener!=null);

        }else{
            mImage.setVisibility(GONE);
        }
        // Empty content hides the text view so the row shows only the title.
        if(!StringLib.isEmpty(item.getContent())){
            mContent.setVisibility(VISIBLE);
            mContent.setText(item.getContent());
        }else{
            mContent.setVisibility(GONE);
        }
    }

    public void setSeparator(){
        mSeparator.setVisibility(VISIBLE);
        mTitle.setVisibility(GONE);
        mImage.setVisibility(GONE);
        mContent.setVisibility(GONE);
    }

    public ImageView getImageView(){
        return mImage;
    }
    public TextView getTitleView(){
        return mTitle;
    }
    public TextView getContentView(){
        return mContent;
    }
}
