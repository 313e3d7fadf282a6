/*
 * Plain holder for an int named hidden and a domain string.
 */
package com.cyvoza.strongstock.home.intelligency.cyvoza.bean;

public class AppConfigInfo {

    public int hidden;

    public String dzhDomain;

}
