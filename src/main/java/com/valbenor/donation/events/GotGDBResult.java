/*
 * Carries a list of ranking items, a total ranker count, the score and rank as text, and the
 * booleans emptyResult, hasMore and freshUpdate, all fixed at construction.
 */
package com.valbenor.donation.events;

import com.valbenor.donation.utils.StringLib;
import com.valbenor.donation.widgets.GongDeBangListView.GDBItem;

import java.util.ArrayList;

public class GotGDBResult {
    public final ArrayList<GDBItem> items;
    public final int totalRankers;
    public final String myScore, myRank;
    public final boolean emptyResult, hasMore, freshUpdate;

    public GotGDBResult(ArrayList<GDBItem> items, int totalRankers, int myScore, int myRank, boolean emptyResult, boolean hasMore, boolean freshUpdate) {
        this.items = items;
        this.totalRankers = totalRankers;
        // Score and rank arrive as ints but are stored as Strings, converted once here through
        // StringLib, so readers never convert them.
        this.myScore = StringLib.toString(myScore);
        this.myRank = StringLib.toString(myRank);
        this.emptyResult = emptyResult;
        this.hasMore = hasMore;
        this.freshUpdate = freshUpdate;
    }
}
