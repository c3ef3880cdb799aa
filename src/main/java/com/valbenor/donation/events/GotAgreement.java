/*
 * Wraps one agreement text string, assigned once in the constructor.
 */
package com.valbenor.donation.events;

public class GotAgreement {
    public final String text;

    public GotAgreement(String text) {
        this.text = text;
    }
}
