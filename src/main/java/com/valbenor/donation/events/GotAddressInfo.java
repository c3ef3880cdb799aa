/*
 * Pairs a Jackson ArrayNode with an int index; both are fixed at construction and the array is
 * kept by reference.
 */
package com.valbenor.donation.events;

import com.fasterxml.jackson.databind.node.ArrayNode;

public class GotAddressInfo {
    public final ArrayNode data;
    public final int index;

    public GotAddressInfo(ArrayNode data, int index) {
        this.data = data;
        this.index = index;
    }
}
