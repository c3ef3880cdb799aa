/*
 * Wraps one Jackson ObjectNode of criteria, kept by reference rather than copied.
 */
package com.valbenor.donation.events;

import com.fasterxml.jackson.databind.node.ObjectNode;

public class SetFilterCriteria {
    public final ObjectNode criteria;

    public SetFilterCriteria(ObjectNode criteria) {
        this.criteria = criteria;
    }
}
