/*
 * One entry of the feats list: an image id, the image URL derived from that id when the item is
 * created, a date and remarks. Only the date can be changed later.
 */
package com.valbenor.donation.widgets.FeatsListView;

import com.valbenor.donation.utils.HttpLib;

public class FeatsItem {

    private String mImageUrl;
    private long imageId;
    private String mDate;
    private String mRemarks;

    public FeatsItem(long imageId, String date, String remarks) {
        this.imageId = imageId;
        // The URL is computed once, here, through HttpLib. imageId has no setter, so the id and
        // URL cannot drift apart.
        this.mImageUrl = HttpLib.getImageUrl(imageId);
        this.mDate = date;
        this.mRemarks = remarks;
    }

    public long getImageId() {
        return imageId;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) { mDate = date; }

    public String getRemarks() {
        return mRemarks;
    }
}
