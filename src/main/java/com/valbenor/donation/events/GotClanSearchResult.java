/*
 * Carries a list of clan items with three booleans, emptyResult, hasMore and freshUpdate, all
 * fixed at construction; the list is kept by reference, not copied.
 */
package com.valbenor.donation.events;

import com.valbenor.donation.widgets.ClanListView.ClanListItem;

import java.util.ArrayList;

public class GotClanSearchResult {
    public final ArrayList<ClanListItem> items;
    public final boolean emptyResult, hasMore, freshUpdate;

    public GotClanSearchResult(ArrayList<ClanListItem> items, boolean emptyResult, boolean hasMore, boolean freshUpdate) {
        this.items = items;
        this.emptyResult = emptyResult;
        this.hasMore = hasMore;
        this.freshUpdate = freshUpdate;
    }
}
