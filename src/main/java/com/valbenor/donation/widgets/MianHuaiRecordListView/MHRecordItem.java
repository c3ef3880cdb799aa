/*
 * Holds one record row: a clan name and a date string shown by MHRecordView, plus a missId that
 * the code here only exposes through getMissId.
 */
package com.valbenor.donation.widgets.MianHuaiRecordListView;

public class MHRecordItem {
    private String mClanName;
    private String mDate;
    private int missId;

    public MHRecordItem(String clanname, String date, int missId) {
        mClanName = clanname;
        mDate = date;
        this.missId = missId;
    }

    public String getClanName() {
        return mClanName;
    }

    public String getDate() {
        return mDate;
    }

    public int getMissId() {
        return missId;
    }
}
