/*
 * Holds one row of the clan filter list: a clan name, an address, a numeric clan id and a checked
 * flag. The id is fixed at construction, while the name, the address and the flag can be changed
 * later; setChecked and getStatus write and read the same flag that FCFilterView copies into its
 * checkbox.
 */
package com.valbenor.donation.widgets.FollowedClanFilterListView;

public class FCFilterItem {
    private String mClanName;
    private String mAddress;
    private int clanId;
    private boolean mStatus;

    public FCFilterItem(String clanname,String address,boolean status,int clanId){
        this.mClanName = clanname;
        this.mAddress = address;
        this.mStatus = status;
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

    public void setChecked(boolean status) {
        mStatus = status;
    }

    public boolean getStatus() {
        return mStatus;
    }
}
