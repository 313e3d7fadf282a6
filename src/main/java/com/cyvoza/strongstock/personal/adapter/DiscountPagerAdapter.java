/*
 * Behaves exactly like PagerAdapter with its list supplied at construction; page count and order
 * are those of that list.
 */
package com.cyvoza.strongstock.personal.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.cyvoza.strongstock.quotations.adapter.PagerAdapter;

import java.util.List;

/**
 * The unused and used coupon pages.
 */
public class DiscountPagerAdapter extends PagerAdapter {

    /**
     * The list is passed on by reference, not copied.
     */
    public DiscountPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
