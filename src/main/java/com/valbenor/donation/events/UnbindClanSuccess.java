/*
 * Fieldless marker type with no data beyond its class.
 */
package com.valbenor.donation.events;

public class UnbindClanSuccess {
    public UnbindClanSuccess() {
    }
}
