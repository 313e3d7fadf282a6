/*
 * Serializable detail record with id, title and summary, plus theme and stock lists whose entries
 * carry a numeric effect.
 */
package com.cyvoza.strongstock.home.intelligency.cyvoza.bean;

import java.io.Serializable;
import java.util.List;

public class EffectDetailBean implements Serializable{
	public String _id;
	public String title;
	public String summary;
	public List<EffectVal> themes;
	public List<EffectVal> stocks;
}
