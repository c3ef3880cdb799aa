/*
 * Fieldless marker type; only its class carries meaning.
 */
package com.valbenor.donation.events;

public class TargetMissed {
    public TargetMissed() {
    }
}
