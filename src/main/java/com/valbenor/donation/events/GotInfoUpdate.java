/*
 * Pairs a string key with a boolean result, both fixed at construction.
 */
package com.valbenor.donation.events;

public class GotInfoUpdate {
    public final String key;
    public final boolean result;

    public GotInfoUpdate(String key, boolean result) {
        this.key = key;
        this.result = result;
    }
}
