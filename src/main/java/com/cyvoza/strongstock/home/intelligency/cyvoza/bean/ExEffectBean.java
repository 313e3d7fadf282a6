/*
 * Plain record of a time string with temperature and effect values.
 */
package com.cyvoza.strongstock.home.intelligency.cyvoza.bean;

public class ExEffectBean {
	public String time;
	public double temperature;
	public double effect;
}
