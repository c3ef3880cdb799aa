/*
 * Wraps one Jackson ArrayNode, kept by reference and set once at construction.
 */
package com.valbenor.donation.events;

import com.fasterxml.jackson.databind.node.ArrayNode;

public class SpouseListReturned {
    public final ArrayNode spouse;

    public SpouseListReturned(ArrayNode spouse) {
        this.spouse = spouse;
    }
}
