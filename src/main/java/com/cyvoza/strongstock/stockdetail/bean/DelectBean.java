/*
 * Collects, in iteration order, the codes returned by geteCode() from stocks or from each
 * payload's theme into one list of keys; duplicates are kept, and an empty input gives an empty
 * list.
 */
package com.cyvoza.strongstock.stockdetail.bean;

import com.cyvoza.strongstock.bean.Stock;
import com.cyvoza.strongstock.net.bean.ThemePayload;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DelectBean {
    List<String> associatedKeys = new ArrayList<>();

    public DelectBean(Collection<Stock> del) {
        for (Stock s : del) {
            associatedKeys.add(s.geteCode());
        }
    }

    public DelectBean(List<ThemePayload> del, boolean f) {
        for (ThemePayload t : del) {
            associatedKeys.add(t.getTheme().geteCode());
        }
    }

    public List<String> getAssociatedKeys() {
        return associatedKeys;
    }

    public void setAssociatedKeys(List<String> associatedKeys) {
        this.associatedKeys = associatedKeys;
    }
}
