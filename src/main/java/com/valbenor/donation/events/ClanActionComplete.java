/*
 * Fieldless marker type with no state; its class is the whole signal.
 */
package com.valbenor.donation.events;

public class ClanActionComplete {
    public ClanActionComplete() {
    }
}
