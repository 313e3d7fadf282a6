/*
 * Describes one server endpoint (ip, port, name) and a measured cost, and converts it to and from
 * the text form "ip:port:name". A new or reset Site carries TIME_OUT_COAST as its cost. isBetter
 * compares costs, so a lower cost ranks first.
 */
package com.alneto.mobile.account.tools;

public class Site {
	public static long TIME_OUT_COAST = 10000001;

	private static final String SEPARATOR = ":";
	private static final String SITE_SEPARATOR = "#";
	private static final String CHARSET_NAME = "utf-8";
	private long coast = TIME_OUT_COAST;
	private String ip;
	private String port;
	private String name;
	private float score;

	public void init(String ip, String port,String name) {
		this.ip = ip;
		this.port = port;
		this.name = name;
	}

	public void resetRet() {
		this.coast = TIME_OUT_COAST;
	}

	boolean parseSiteInfo(String savedsite) {
		boolean result = true;
		if (!"".equals(savedsite)) {
			try {
				String[] ss = savedsite.split(SEPARATOR);
				this.ip = ss[0];
				this.port = ss[1];
				this.name = ss[2];
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		} else {
			return false;
		}
		return result;
	}

	public void setCoast(long coast) {
		this.coast = coast;
	}

	public long getCoast() {
		return coast;
	}

	/**
	 * True when the other site is null or has a strictly higher cost. Equal costs give false.
	 */
	public boolean isBetter(Site site) {
		if (site == null || site.getCoast() > this.coast) {
			return true;
		}
		return false;
	}

	public String getIp() {
		return ip;
	}
	
	/**
	 * Returns 0 when the port text is not a valid integer.
	 */
	public int getIntPort()
	{
		int p = 0;
		try {
			p =  Integer.parseInt(port) ;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return p;
	}

	public String getUrl() {
		return "http://" + ip + ":" + port;
	}

	public boolean isSame(String ip, String port) {
		if (ip != null && ip.equals(this.ip)) {
			if (port != null && port.equals(this.port)) {
				return true;
			}
		}
		return false;
	}

	public String getName() {
		return name;
	}

	public String getSavedString() {
		return ip + SEPARATOR + port + SEPARATOR + name;
	}

	@Override
	public String toString() {
		return getSavedString();
	}

	public String getSiteResult() {
		return String.format("%s coast:%dms", getSavedString(), coast);
	}

}
