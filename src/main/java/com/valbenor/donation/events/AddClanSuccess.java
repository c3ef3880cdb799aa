/*
 * Holds a single boolean result, set once at construction and never changed.
 */
package com.valbenor.donation.events;

public class AddClanSuccess {
    public final boolean result;

    public AddClanSuccess(boolean result) {
        this.result = result;
    }
}
