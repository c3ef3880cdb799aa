/*
 * Holds a clan's image id and its intro text, both set at construction.
 */
package com.valbenor.donation.events;

public class GotClanDetail {
    public final long imageId;
    public final String intro;

    public GotClanDetail(long imageId, String intro) {
        this.imageId = imageId;
        this.intro = intro;
    }
}
