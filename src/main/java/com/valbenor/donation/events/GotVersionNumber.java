/*
 * Fieldless marker type; an instance carries nothing but its class.
 */
package com.valbenor.donation.events;

public class GotVersionNumber {
    public GotVersionNumber() {
    }
}
