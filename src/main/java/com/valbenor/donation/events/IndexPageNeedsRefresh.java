/*
 * Fieldless marker type; only its class carries the signal.
 */
package com.valbenor.donation.events;

public class IndexPageNeedsRefresh {
    public IndexPageNeedsRefresh() {
    }
}
