/*
 * Wraps one String value, set once in the constructor.
 */
package com.valbenor.donation.events;

public class LongString {
    public final String value;

    public LongString(String value) {
        this.value = value;
    }
}
