/*
 * Result subtype whose payload is a list of DistributionPayload entries.
 */
package com.cyvoza.strongstock.home.intelligency.cyvoza.bean;

import java.util.List;

public class Distribution extends Result{
	List<DistributionPayload> payload;

	public List<DistributionPayload> getPayload() {
		return payload;
	}

	public void setPayload(List<DistributionPayload> payload) {
		this.payload = payload;
	}
}
