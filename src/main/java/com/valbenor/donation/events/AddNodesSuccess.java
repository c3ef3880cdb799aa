/*
 * Fieldless marker type; an instance carries no data beyond its class.
 */
package com.valbenor.donation.events;

public class AddNodesSuccess {
    public AddNodesSuccess() {
    }
}
