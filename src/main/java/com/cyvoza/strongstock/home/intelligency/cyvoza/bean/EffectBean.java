/*
 * Serializable record of one item with its effect, title, publish time, stock and id, all kept as
 * strings.
 */
package com.cyvoza.strongstock.home.intelligency.cyvoza.bean;

import java.io.Serializable;

public class EffectBean implements Serializable {
	public String effect;
	public String title;
	public String publishedAt;
	public String stock;
	public String _id;
}
