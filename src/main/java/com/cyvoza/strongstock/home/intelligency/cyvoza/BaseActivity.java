package com.cyvoza.strongstock.home.intelligency.cyvoza;

import android.support.v4.app.FragmentActivity;

/**
 * Host of the AI module's screens; keeps the fragment shown on top (its BaseFragments report
 * themselves when they start).
 */
public class BaseActivity extends FragmentActivity {
    private BaseFragment stackFragment;

    public void setStackFragment(BaseFragment fragment) {
        stackFragment = fragment;
    }
}
