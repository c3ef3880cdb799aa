package com.valbenor.donation.events;

/**
 * The image id and the feat's position in the list screen (-1 when another screen opened it), fixed
 * at construction.
 */
public class FeatsDeleted {
    public final long imageId;
    public final int position;

    public FeatsDeleted(long imageId, int position) {
        this.imageId = imageId;
        this.position = position;
    }
}
