/*
 * Wraps the clan list as a single String, fixed at construction.
 */
package com.valbenor.donation.events;

public class SetFilterClanList {
    public final String clanList;

    public SetFilterClanList(String clanList) {
        this.clanList = clanList;
    }
}
