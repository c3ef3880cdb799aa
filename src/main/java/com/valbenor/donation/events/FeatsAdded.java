/*
 * Holds an image id and remarks, plus a creation date stamped when the object is built.
 */
package com.valbenor.donation.events;

import com.valbenor.donation.utils.DateLib;

public class FeatsAdded {
    public final long imageId;
    public final String remarks;
    public final String createDate;

    public FeatsAdded(long imageId, String remarks) {
        this.imageId = imageId;
        this.remarks = remarks;
        // The date comes from DateLib at construction time, using its second parse pattern, not
        // from the caller.
        this.createDate = DateLib.getDate(DateLib.parsePatterns[1]);
    }
}
