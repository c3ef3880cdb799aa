/*
 * Holds one int position, fixed at construction and never changed.
 */
package com.valbenor.donation.events;

public class SpouseDeleted {
    public final int position;

    public SpouseDeleted(int position) {
        this.position = position;
    }
}
