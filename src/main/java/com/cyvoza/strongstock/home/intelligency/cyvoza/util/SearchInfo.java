package com.cyvoza.strongstock.home.intelligency.cyvoza.util;

/**
 * One paged request: the search key and the page asked for.
 */
public class SearchInfo {
    private final String search;
    private int pageNum = 1;

    public SearchInfo(String search) {
        this.search = search;
    }

    public String getSearch() {
        return search;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }
}
