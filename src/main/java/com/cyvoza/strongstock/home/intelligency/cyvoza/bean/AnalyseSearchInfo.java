/*
 * Serializable search entry holding a word, a result type and an id; rtype tells analyst entries
 * from stock entries. equals and hashCode use all three fields and accept nulls, so equal entries
 * collapse in hash sets.
 */
package com.cyvoza.strongstock.home.intelligency.cyvoza.bean;

import java.io.Serializable;

public class AnalyseSearchInfo implements Serializable{
	public static final  String  TYPE_ANALYSE="analyst";
	public static final  String  TYPE_STOCK="stock";
	/**
	 * Requires rtype to be non-null.
	 */
	public boolean isStock(){
		return rtype.equals(TYPE_STOCK);
	}

	public String word;
	public String rtype;
	public String rid;

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		AnalyseSearchInfo info = (AnalyseSearchInfo) o;

		if (word != null ? !word.equals(info.word) : info.word != null)
			return false;
		if (rtype != null ? !rtype.equals(info.rtype) : info.rtype != null)
			return false;
		return rid != null ? rid.equals(info.rid) : info.rid == null;

	}

	@Override
	public int hashCode() {
		int result = word != null ? word.hashCode() : 0;
		result = 31 * result + (rtype != null ? rtype.hashCode() : 0);
		result = 31 * result + (rid != null ? rid.hashCode() : 0);
		return result;
	}
}
