/*
 * Serializable entry pairing a numeric effect with a code and a name.
 */
package com.cyvoza.strongstock.home.intelligency.cyvoza.bean;

import java.io.Serializable;

public class EffectVal implements Serializable {
	public double effect;
	public String eCode;
	public String name;
}
