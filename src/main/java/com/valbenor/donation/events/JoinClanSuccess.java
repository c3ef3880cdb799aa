/*
 * Fieldless marker type with no state beyond its class.
 */
package com.valbenor.donation.events;

public class JoinClanSuccess {
    public JoinClanSuccess() {
    }
}
