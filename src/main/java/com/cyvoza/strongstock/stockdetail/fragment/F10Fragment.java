package com.cyvoza.strongstock.stockdetail.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.cyvoza.strongstock.R;

/**
 * The F10 tab of the stock page: company profile (BriefFragment), shareholders (EquityFragment)
 * and financials (FinanceFragment) of the stock in the "obj" argument, one at a time.
 */
public class F10Fragment extends Fragment {
    private static final String[] TAGS = {"f10_brief", "f10_equity", "f10_finance"};
    private String obj;
    private int shown = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        obj = getArguments() == null ? null : getArguments().getString("obj");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mainapp_f10, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RadioGroup tabs = (RadioGroup) view.findViewById(R.id.rg_mainapp_f10);
        tabs.setOnCheckedChangeListener((group, checkedId) -> show(checkedId == R.id.rb_mainapp_f10_equity ? 1
                : checkedId == R.id.rb_mainapp_f10_finance ? 2 : 0));
        if (tabs.getCheckedRadioButtonId() == -1) {
            tabs.check(R.id.rb_mainapp_f10_brief);
        }
    }

    private void show(int index) {
        if (index == shown) {
            return;     // RadioGroup.check tells its listener twice
        }
        shown = index;
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < TAGS.length; i++) {
            Fragment page = fm.findFragmentByTag(TAGS[i]);
            if (i == index) {
                if (page == null) {
                    ft.add(R.id.fl_mainapp_f10_content, create(i), TAGS[i]);
                } else {
                    ft.show(page);
                }
            } else if (page != null) {
                ft.hide(page);
            }
        }
        ft.commitAllowingStateLoss();
    }

    private Fragment create(int index) {
        switch (index) {
            case 1:
                return EquityFragment.newInstance(obj);
            case 2:
                return FinanceFragment.newInstance(obj);
            default:
                return BriefFragment.newInstance(obj);
        }
    }
}
