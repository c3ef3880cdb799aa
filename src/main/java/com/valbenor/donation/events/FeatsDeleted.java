package com.valbenor.donation.events;

/**
 * Only the image id is carried, and it is fixed at construction.
 */
public class FeatsDeleted {
    public final long imageId;

    public FeatsDeleted(long imageId) {
        this.imageId = imageId;
    }
}
