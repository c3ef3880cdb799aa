/*
 * Holds one followed-clan row: a clan name and an address, both replaceable through setters, plus
 * a clan id fixed at construction. It carries no checked flag.
 */
package com.valbenor.donation.widgets.FollowedClanListView;

public class FollowedClanListItem {
    private String mClanName;
    private String mAddress;
    private int clanId;

    public FollowedClanListItem(String clanname,String address,int clanId){
        this.mClanName = clanname;
        this.mAddress = address;
        this.clanId = clanId;
    }

    public String getClanName() {
        return mClanName;
    }

    public void setClanName(String clanname) {
        mClanName = clanname;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address){
        mAddress = address;
    }

    public int getClanId() {
        return clanId;
    }
}
