package com.valbenor.donation.events;

import com.valbenor.donation.widgets.NodeListView.NodeListItem;

import java.util.ArrayList;

/**
 * Carries a list of node items with three booleans, emptyResult, hasMore and freshUpdate, each
 * declared on its own line and all fixed at construction; the list is stored by reference.
 */
public class GotNodeSearchResult {
    public final ArrayList<NodeListItem> items;
    public final boolean emptyResult;
    public final boolean hasMore;
    public final boolean freshUpdate;

    public GotNodeSearchResult(ArrayList<NodeListItem> items, boolean emptyResult, boolean hasMore, boolean freshUpdate) {
        this.items = items;
        this.emptyResult = emptyResult;
        this.hasMore = hasMore;
        this.freshUpdate = freshUpdate;
    }
}
