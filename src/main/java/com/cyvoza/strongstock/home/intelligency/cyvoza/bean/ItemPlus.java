/*
 * Item state with a selection flag and a flag marking a cached-search item, both false until set.
 */
package com.cyvoza.strongstock.home.intelligency.cyvoza.bean;

public class ItemPlus {

	/**
	 * Package-private, so same-package code can also set it directly.
	 */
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
	public void setSelected(boolean select) {
		this.selected = select;
	}
}
