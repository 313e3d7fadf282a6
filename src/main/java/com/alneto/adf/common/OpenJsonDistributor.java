package com.alneto.adf.common;

/**
 * 插件分发功能
 */
public class OpenJsonDistributor {
}
