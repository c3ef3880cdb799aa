/*
 * Fieldless marker type with no state; its class is the signal.
 */
package com.valbenor.donation.events;

public class SearchClanComplete {
    public SearchClanComplete() {
    }
}
