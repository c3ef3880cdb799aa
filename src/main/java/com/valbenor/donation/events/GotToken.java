/*
 * Holds a single boolean result, set once and never changed.
 */
package com.valbenor.donation.events;

public class GotToken {
    public final boolean result;

    public GotToken(boolean result) {
        this.result = result;
    }
}
