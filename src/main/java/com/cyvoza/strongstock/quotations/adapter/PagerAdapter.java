/*
 * Serves fragments straight from a list: getItem returns the fragment at that position and
 * getCount returns the list size. The list is held by reference, so later changes to it, or a new
 * list from setFragments, show up in what the pager asks for next; no change notification is sent
 * here.
 */
package com.cyvoza.strongstock.quotations.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of fragments, one per tab, in list order.
 */
public class PagerAdapter extends FragmentPagerAdapter {
    /**
     * The default empty list lets the one-argument constructor report zero pages.
     */
    private List<Fragment> fragments = new ArrayList<>();

    public PagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * fragments must not be null, or getCount throws.
     */
    public PagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
