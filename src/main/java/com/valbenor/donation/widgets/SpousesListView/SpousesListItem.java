/*
 * Holds one spouse's photo id, name, relationship, deceased flag and introduction, read by
 * SpousesListView to fill a row and turned into a JSON object by getObjectNode.
 */
package com.valbenor.donation.widgets.SpousesListView;

import com.valbenor.donation.utils.HttpLib;
import com.valbenor.donation.utils.JsonLib;
import com.fasterxml.jackson.databind.node.ObjectNode;

public class SpousesListItem {

    /**
     * A value of zero or less means no photo, so SpousesListView shows the default avatar instead
     * of loading getImageUrl.
     */
    private long imageId = 0;
    private String mName;
    private String mRelationship;
    private boolean isDead;
    private String mIntro;

    public SpousesListItem(long imageId, String name, String relationship, boolean isDead, String intro) {
        this.imageId = imageId;
        mName = name;
        mRelationship = relationship;
        this.isDead = isDead;
        mIntro = intro;
    }

    public long getImageId() { return imageId; }

    public String getImageUrl() { return HttpLib.getImageUrl(imageId); }

    public String getName() { return mName; }

    public String getRelationship() { return mRelationship; }

    public boolean isDead() { return isDead; }

    public String getIntro() { return mIntro; }

    /**
     * Keys differ from field names: relationship goes under relation, the flag under dead and the
     * introduction under remarks.
     */
    public ObjectNode getObjectNode() {
        ObjectNode data = JsonLib.createObjNode();
        data.put("image_id", imageId);
        data.put("name", mName);
        data.put("relation", mRelationship);
        data.put("dead", isDead);
        data.put("remarks", mIntro);
        return data;
    }
}
