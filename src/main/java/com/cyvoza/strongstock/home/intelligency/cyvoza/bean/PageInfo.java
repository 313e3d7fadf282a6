/*
 * Holds a single Number totalNum field with no accessors or logic.
 */
package com.cyvoza.strongstock.home.intelligency.cyvoza.bean;

public class PageInfo {
    Number totalNum;
}
