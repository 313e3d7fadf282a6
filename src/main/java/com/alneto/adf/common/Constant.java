package com.alneto.adf.common;

/**
 * 常量值存放类
 *
 * @文件名称：Constant.java
 */
public class Constant {


    /**
     * 开户模块的名字
     */
    public static String OPEN_MODEL_NAME = "open";
    /**
     * 消息传参
     */
    public static String INTENT_TRANS_PARAMS = "intent_trans_params";

    /**功能入口*/
    //入口url
    public static int FUNCTION_60050 = 60050;
    //入口key
    public static int FUNCTION_60051 = 60051;
    //入口配置参数名称
    public static int FUNCTION_60054 = 60054;
    //生物识别活体检测后的服务器地址
    public static int FUNCTION_60052 = 60052;
    //上传录制视频
    public static int FUNCTION_60053 = 60053;
}
