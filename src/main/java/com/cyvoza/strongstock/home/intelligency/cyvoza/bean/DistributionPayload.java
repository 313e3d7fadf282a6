/*
 * Serializable distribution entry with a source type, a name and a count.
 */
package com.cyvoza.strongstock.home.intelligency.cyvoza.bean;

import java.io.Serializable;

public class DistributionPayload implements Serializable{
	public String sourceType;
	public String name;
	public int count;

}
