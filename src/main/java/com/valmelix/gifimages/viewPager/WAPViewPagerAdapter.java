/*
 * Supplies a ViewPager with one WAPPageFragment per image name in the list.
 * FragmentStatePagerAdapter calls getItem each time a page has to be created, and getCount sets
 * the number of pages. The total shown on each page comes from sizeArray, which is passed in
 * separately from the list's size.
 */
package com.valmelix.gifimages.viewPager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class WAPViewPagerAdapter extends FragmentStatePagerAdapter {

    private List<String> images;
    private int positionId;
    private String folderName;
    int sizeArray;

    public WAPViewPagerAdapter(FragmentManager fm, List<String> images,String folderName,int pos,int sizeArray) {
        super(fm);
        this.images = images;
        this.folderName = folderName;
        this.positionId = pos;
        this.sizeArray = sizeArray;
    }

    @Override
    public Fragment getItem(int position) {
        // Passes the zero-based position through unchanged; the fragment adds one for its label.
        return WAPPageFragment.getInstance(images.get(position), position,folderName,sizeArray);
    }

    @Override
    public int getCount() {
        return images.size();
    }
}
