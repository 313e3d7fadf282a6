/*
 * Base fragment that builds a TabHost from fragment classes, indicator views and argument bundles
 * supplied by a subclass. Tab switching and its saved state are handled by TabManager. The manager
 * is created in onViewCreated, and the save, restore and destroy-view callbacks forward to it, so
 * they rely on that method having run first.
 */
package com.cyvoza.strongstock.stockdetail.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TabHost;

import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.stockdetail.manage.TabManager;

import java.util.List;

public abstract class TabFragment extends Fragment {
    private TabManager mTabManager;

    public abstract List<Class<?>> getFragments();

    public abstract List<Bundle> getBundles();

    public abstract View getIndicator(int index);

    public abstract FragmentManager getTabFragmentManager();

    public TabManager getTabManager() {
        return mTabManager;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tab content fragments are placed in the container with id tabcontent, using whichever
        // FragmentManager the subclass returns.
        mTabManager = new TabManager(getActivity(), getTabFragmentManager(), R.id.tabcontent);
        TabHost tabHost = mTabManager.handleCreateView(view);
        List<Class<?>> fragments = getFragments();
        int index = 0;
        for (Class<?> cls : fragments) {
            // Each tab's tag is its position as a string, and it receives the bundle at the same
            // index. When the bundle list is null or shorter than the class list, the remaining
            // tabs get null arguments.
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(String.valueOf(index)).setIndicator(getIndicator(index));
            mTabManager.addTab(tabSpec, cls, getBundles() != null && index < getBundles().size() ? getBundles().get(index) : null);
            index++;
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mTabManager.handleSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        mTabManager.handleViewStateRestored(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mTabManager.handleDestroyView();
    }
}
