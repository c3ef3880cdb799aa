/*
 * Plain holder of a clan's name, address and numeric id; name and address can change after
 * creation, while the id has no setter and stays as constructed.
 */
package com.valbenor.donation.widgets.ClanListView;

public class ClanListItem {

    private String mClanName;
    private String mAddress;
    private int clanId;

    public ClanListItem(String clanname, String address, int id) {
        mClanName = clanname;
        mAddress = address;
        clanId = id;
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
    
    public void setAddress(String address) {
    	mAddress = address;
    }

    public int getClanId() { return clanId; }
}
