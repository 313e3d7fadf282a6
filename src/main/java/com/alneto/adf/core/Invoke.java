package com.alneto.adf.core;

import com.android.thinkive.framework.compatible.CallBack;
import com.android.thinkive.framework.compatible.Parameter;

/**
 * 调用服务基础接口
 */
public interface Invoke {

    /**
     * 同步方式调用
     *
     * @param name       功能号或服务名
     * @param parameter  参数对象
     * @param invokeMode 调用方式
     * @return Results 服务返回数据
     */
    Results invoke(String name, Parameter parameter, int invokeMode);

    /**
     * 异步方式方法调用
     *
     * @param name       功能号或服务名
     * @param parameter
     * @param invokeMode
     * @param callback
     */
    void invoke(String name, Parameter parameter, int invokeMode, CallBack callback);
}
