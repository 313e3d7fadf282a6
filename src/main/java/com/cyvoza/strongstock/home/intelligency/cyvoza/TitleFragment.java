/*
 * Adds a title id hook that returns 0 unless overridden.
 */
package com.cyvoza.strongstock.home.intelligency.cyvoza;

public abstract class TitleFragment extends BaseFragment {
    public int getTitleId() {
        return 0;
    }
}
