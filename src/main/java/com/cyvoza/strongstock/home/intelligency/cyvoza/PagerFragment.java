/*
 * Titled fragment with an icon, exempt from stack registration in onStart.
 */
package com.cyvoza.strongstock.home.intelligency.cyvoza;

public abstract class PagerFragment extends TitleFragment {
    public abstract int getIcon();
}
