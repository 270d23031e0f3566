/*
 * Pages through a list of Ad, one AdvertisementFragment per entry, with zero pages while no list
 * is set.
 */
package com.mirito.jzsz.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.mirito.jzsz.bean.Ad;
import com.mirito.jzsz.ui.AdvertisementFragment;

import java.util.List;

/**
 * 广告用的PagerAdapter
 */
public class AdvertisementPagerAdapter extends FragmentPagerAdapter {

    private List<Ad> adList;

    public AdvertisementPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int location) {
        // FragmentPagerAdapter calls this only when the FragmentManager does not already hold the
        // fragment for that page.
        return AdvertisementFragment.newInstance(adList.get(location));
    }

    @Override
    public int getCount() {
        return adList != null ? adList.size() : 0;
    }

    public List<Ad> getAdList() {
        return adList;
    }

    public void setAdList(List<Ad> adList) {
        this.adList = adList;
    }
}
