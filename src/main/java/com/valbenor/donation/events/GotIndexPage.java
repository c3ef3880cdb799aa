/*
 * Holds a single boolean result, assigned once in the constructor.
 */
package com.valbenor.donation.events;

public class GotIndexPage {
    public final boolean result;

    public GotIndexPage(boolean result) {
        this.result = result;
    }
}
