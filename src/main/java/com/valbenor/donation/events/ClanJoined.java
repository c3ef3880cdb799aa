/*
 * Fieldless marker type; holders learn nothing from an instance but its class.
 */
package com.valbenor.donation.events;

public class ClanJoined {
    public ClanJoined() {
    }
}
