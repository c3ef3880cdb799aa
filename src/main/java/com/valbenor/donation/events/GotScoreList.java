package com.valbenor.donation.events;

import com.valbenor.donation.widgets.ScoreListView.ScoreListItem;

import java.util.ArrayList;

/**
 * Carries a list of score items with three booleans, emptyResult, hasMore and freshUpdate, all
 * fixed at construction; the list is kept by reference.
 */
public class GotScoreList {
    public final ArrayList<ScoreListItem> items;
    public final boolean emptyResult, hasMore, freshUpdate;

    public GotScoreList(ArrayList<ScoreListItem> items, boolean emptyResult, boolean hasMore, boolean freshUpdate) {
        this.items = items;
        this.emptyResult = emptyResult;
        this.hasMore = hasMore;
        this.freshUpdate = freshUpdate;
    }
}
