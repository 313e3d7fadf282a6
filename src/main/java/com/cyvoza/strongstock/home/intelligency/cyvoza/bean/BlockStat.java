/*
 * Data holder for a series of timed amounts plus one summary amount. BlockStatBean fills the
 * series and sets the summary to the largest absolute amount in it.
 */
package com.cyvoza.strongstock.home.intelligency.cyvoza.bean;

import java.util.List;

public class BlockStat {
	/**
	 * Package-private, so BlockStatBean can set Data directly.
	 */
	long Id;
	List<StatData> Data;
	long ZiJinJingE;
	public  BlockStat(){

	}
	
	
	public long getId() {
		return Id;
	}


	public void setId(long id) {
		Id = id;
	}


	public List<StatData> getData() {
		return Data;
	}

	public void setData(List<StatData> data) {
		Data = data;
	}


	public long getZiJinJingE() {
		return ZiJinJingE;
	}


	public void setZiJinJingE(long ziJinJingE) {
		ZiJinJingE = ziJinJingE;
	}


	/**
	 * One point of the series: a time value and the amount at that time.
	 */
	public static class StatData{


		long ShiJian;
		long ZiJinJingE;
		
		
		public long getShiJian() {
			return ShiJian;
		}
		public void setShiJian(long shiJian) {
			ShiJian = shiJian;
		}
		public long getZiJinJingE() {
			return ZiJinJingE;
		}
		public void setZiJinJingE(long ziJinJingE) {
			ZiJinJingE = ziJinJingE;
		}
	}
}
