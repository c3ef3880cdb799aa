/*
 * Holds a node id, its name and a list of spouse names, all fixed at construction.
 */
package com.valbenor.donation.events;

import java.util.ArrayList;

public class FilterNodeSelected {
    public final int nodeId;
    public final String name;
    public final ArrayList<String> spouses;

    public FilterNodeSelected(int nodeId, String name, ArrayList<String> spouses) {
        this.nodeId = nodeId;
        this.name = name;
        // Keeps the caller's list itself, so later edits to that list show through here.
        this.spouses = spouses;
    }
}
