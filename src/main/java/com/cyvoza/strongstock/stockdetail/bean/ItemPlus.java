/*
 * Two independent boolean flags with plain getters and setters, both false on creation; KbSpirit's
 * ShuJu rows extend this class to carry them.
 */
package com.cyvoza.strongstock.stockdetail.bean;

public class ItemPlus {
    boolean selected;
    private boolean isCacheSearch = false;

    public boolean isCacheSearch() {
        return isCacheSearch;
    }

    public void setCacheSearch(boolean cacheSearch) {
        isCacheSearch = cacheSearch;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
