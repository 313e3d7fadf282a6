package com.alneto.adf.common;

/**
 * Title:Function
 * Description: 功能号管理类，存放功能号静态变量
 */
public class Function {

    /**
     * 功能号key
     */
    public static final String FUNC_NO = "funcNo";
    /**
     * 查询用户证件照片
     */
    public static final String funcNo_501302 = "501302";
    /**
     * 查询证件照片
     */
    public static final String funcNo_501932 = "501932";
    /**
     * 证件照片变动
     */
    public static final String funcNo_501933 = "501933";
    /**
     * 用户信息查询
     */
    public static final String funcNo_501301 = "501301";
    /**
     * 用户信息变动
     */
    public static final String funcNo_501303 = "501303";
    /**
     * 查询佣金帐户--银行关系
     */
    public static final String funcNo_501525 = "501525";

}
