/*
 * Wraps one Jackson ObjectNode, held by reference and fixed at construction.
 */
package com.valbenor.donation.events;

import com.fasterxml.jackson.databind.node.ObjectNode;

public class SetNodeAddress {
    public final ObjectNode data;

    public SetNodeAddress(ObjectNode data) {
        this.data = data;
    }
}
