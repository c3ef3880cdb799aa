/*
 * Carries a list of GDWY items with three booleans, emptyResult, hasMore and freshUpdate, all
 * fixed at construction; the list is held by reference.
 */
package com.valbenor.donation.events;

import com.valbenor.donation.widgets.GongDeWeiYuanListView.GDWYItem;

import java.util.ArrayList;

public class GotGDWYResult {
    public final ArrayList<GDWYItem> items;
    public final boolean emptyResult, hasMore, freshUpdate;

    public GotGDWYResult(ArrayList<GDWYItem> items, boolean emptyResult, boolean hasMore, boolean freshUpdate) {
        this.items = items;
        this.emptyResult = emptyResult;
        this.hasMore = hasMore;
        this.freshUpdate = freshUpdate;
    }
}
