/*
 * Adds nothing to the project's PagerAdapter: the fragment manager and fragment list pass straight
 * to its constructor, so all paging behaviour lives there.
 */
package com.cyvoza.strongstock.home.intelligency.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.cyvoza.strongstock.quotations.adapter.PagerAdapter;

import java.util.List;

/**
 * The three ranking pages of the AI screen.
 */
public class IntelligentOpinionPageAdapter extends PagerAdapter {

    public IntelligentOpinionPageAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
