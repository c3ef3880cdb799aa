/*
 * Wraps one Jackson ObjectNode, held by reference rather than copied.
 */
package com.valbenor.donation.events;

import com.fasterxml.jackson.databind.node.ObjectNode;

public class GotNodeInfo {
    public final ObjectNode data;

    public GotNodeInfo(ObjectNode data) {
        this.data = data;
    }
}
