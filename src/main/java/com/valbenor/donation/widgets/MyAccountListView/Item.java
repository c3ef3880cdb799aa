/*
 * Holds one row of the account list: a title read from a string resource, optional content text,
 * an optional image id with its click listener, or a separator flag. Titles are resolved through
 * the application context when built or in setTitle, so the stored string stays fixed until
 * setTitle runs again. ItemView reads these getters to decide which child views to show.
 */
package com.valbenor.donation.widgets.MyAccountListView;

import android.view.View;

import com.valbenor.donation.CnvApplication;

public class Item{
    private String mTitle;
    private String mContent;
    private boolean mSeparator;
    private long imageId;
    private View.OnClickListener mImageListener;

    public Item(int titleres){
        this.mTitle = CnvApplication.getContext().getString(titleres);
        this.mContent = "";
        this.mSeparator = false;
    }
    public Item(int titleres, String content){
        this.mTitle = CnvApplication.getContext().getString(titleres);
        this.mContent = content;
        this.mSeparator = false;
    }
    /**
     * Only this constructor sets imageId; the others leave it at 0, which ItemView treats as
     * having no image.
     */
    public Item(long imageId, int titleres, View.OnClickListener listener){
        this.imageId = imageId;
        this.mTitle = CnvApplication.getContext().getString(titleres);
        this.mContent = "";
        this.mSeparator = false;
        this.mImageListener = listener;
    }
    public Item(boolean separator){
        this.mTitle = "";
        this.mContent = "";
        this.mSeparator = separator;
    }

    public long getImageId(){
        return imageId;
    }

    public String getTitle(){
        return mTitle;
    }

    public void setTitle(int titleres){
        this.mTitle = CnvApplication.getContext().getString(titleres);
    }

    public String getContent(){
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public boolean isSeparator(){
        return mSeparator;
    }

    public View.OnClickListener getListener() {
        return mImageListener;
    }
}
