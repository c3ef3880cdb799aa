/*
 * Holds a node id, a name and a long image id, all fixed at construction.
 */
package com.valbenor.donation.events;

public class MissTargetSelected {
    public final int nodeId;
    public final String name;
    public final long imageId;

    public MissTargetSelected(int nodeId, String name, long imageId) {
        this.nodeId = nodeId;
        this.name = name;
        this.imageId = imageId;
    }
}
