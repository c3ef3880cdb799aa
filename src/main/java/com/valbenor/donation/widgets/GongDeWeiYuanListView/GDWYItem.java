/*
 * Holds one member row: an avatar image URL, a name, a node id and a status flag, all set once in
 * the constructor with no setters. GDWYView displays the URL, the name and the flag.
 */
package com.valbenor.donation.widgets.GongDeWeiYuanListView;

public class GDWYItem {
    private String mImageUrl;
    private String mName;
    private int nodeId;
    private boolean mStatus;

    public GDWYItem(String imageUrl, String name, int nodeId, boolean status) {
        mImageUrl = imageUrl;
        mName = name;
        this.nodeId = nodeId;
        mStatus = status;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getName() {
        return mName;
    }

    public boolean getStatus() {
        return mStatus;
    }

    public int getNodeId() {
        return nodeId;
    }
}
