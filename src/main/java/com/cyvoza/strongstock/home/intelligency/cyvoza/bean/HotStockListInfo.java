/*
 * Data holder for one row of a stock list: name and code, counts and ranks, a target price range,
 * linked analyst and report ids, change, price, a force index and a suspension flag. Only
 * suspension, chg and price have accessors; the other fields are read and written directly.
 */
package com.cyvoza.strongstock.home.intelligency.cyvoza.bean;

public class HotStockListInfo{
	public  String sName;
	public  String sCode;
	public int count;
	public String createdAt;
	public String _id;
	public String updatedAt;
	public float maxFTargetPriceH;
	public float minFTargetPriceL;
	public String[] analystIds;
	public String[] reportIds;
	public int rank;
	public int countRank;
	public float chg;
	public float price;
	public double forceIndex;
	public int suspension;
	
	public int getSuspension() {
		return suspension;
	}
	public void setSuspension(int suspension) {
		this.suspension = suspension;
	}
	public float getChg() {
		return chg;
	}
	public void setChg(float chg) {
		this.chg = chg;
	}
	public float getPrice() {
		return price;
	}
	public void setPrice(float price) {
		this.price = price;
	}
	
	
}
