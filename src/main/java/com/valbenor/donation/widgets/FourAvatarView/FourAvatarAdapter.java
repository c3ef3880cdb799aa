/*
 * Supplies a fixed number of pages to a pager, each one a FourAvatarFragment built from its
 * position plus the shared type and data string. Because getItemPosition returns POSITION_NONE,
 * notifyDataSetChanged makes the pager drop and rebuild every page.
 */
package com.valbenor.donation.widgets.FourAvatarView;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class FourAvatarAdapter extends FragmentStatePagerAdapter {
    private int pages;
    private int type;
    private String data;

    public FourAvatarAdapter(FragmentManager fm, int pages,int type,String data) {
        super(fm);
        this.type = type;
        this.pages = pages;
        this.data = data;
    }

    @Override
    public int getCount() {
        return pages;
    }

    @Override
    public Fragment getItem(int position) {
        return FourAvatarFragment.init(position,type,data);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
