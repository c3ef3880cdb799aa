/*
 * Wraps one Jackson ObjectNode, stored by reference when the object is built.
 */
package com.valbenor.donation.events;

import com.fasterxml.jackson.databind.node.ObjectNode;

public class SpouseAdded {
    public final ObjectNode data;

    public SpouseAdded(ObjectNode data) {
        this.data = data;
    }
}
