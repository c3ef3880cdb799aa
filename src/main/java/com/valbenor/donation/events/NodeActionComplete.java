/*
 * Fieldless marker type whose class alone carries meaning.
 */
package com.valbenor.donation.events;

public class NodeActionComplete {
    public NodeActionComplete() {
    }
}
