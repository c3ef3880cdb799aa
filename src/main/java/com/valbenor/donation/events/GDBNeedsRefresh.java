/*
 * Fieldless marker type whose class alone is the signal it carries.
 */
package com.valbenor.donation.events;

public class GDBNeedsRefresh {
    public GDBNeedsRefresh() {
    }
}
