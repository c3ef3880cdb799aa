/*
 * Carries a list of record items with three booleans, emptyResult, hasMore and freshUpdate, all
 * fixed at construction; the caller's list is kept by reference.
 */
package com.valbenor.donation.events;

import com.valbenor.donation.widgets.MianHuaiRecordListView.MHRecordItem;

import java.util.ArrayList;

public class GotMianHuaiRecord {
    public final ArrayList<MHRecordItem> items;
    public final boolean emptyResult, hasMore, freshUpdate;

    public GotMianHuaiRecord(ArrayList<MHRecordItem> items, boolean emptyResult, boolean hasMore, boolean freshUpdate) {
        this.items = items;
        this.emptyResult = emptyResult;
        this.hasMore = hasMore;
        this.freshUpdate = freshUpdate;
    }
}
