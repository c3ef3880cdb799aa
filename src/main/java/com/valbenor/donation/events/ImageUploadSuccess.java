/*
 * Holds a boolean result and a long image id, both fixed at construction.
 */
package com.valbenor.donation.events;

public class ImageUploadSuccess {
    public final boolean result;
    public final long imageId;

    public ImageUploadSuccess(boolean result) {
        this.result = result;
        // With no id given, imageId is set to 0, marking that the caller passed none.
        this.imageId = 0;
    }

    public ImageUploadSuccess(boolean result, long imageId) {
        this.result = result;
        this.imageId = imageId;
    }
}
