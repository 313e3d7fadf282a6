package com.cyvoza.strongstock.stockdetail.bean;

/**
 * One row of the diagnosis rating table: a dimension's stars and rank; the first row also holds
 * the totals the ranks are out of.
 */
public class DiaTopInfo {
    private String name;
    private int start;
    private int rank;
    private int ranking;
    private int countAll;
    private int countCategory;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getRanking() {
        return ranking;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public int getCountAll() {
        return countAll;
    }

    public void setCountAll(int countAll) {
        this.countAll = countAll;
    }

    public int getCountCategory() {
        return countCategory;
    }

    public void setCountCategory(int countCategory) {
        this.countCategory = countCategory;
    }
}
