package com.alneto.adf.invocation.http;

/**
 * HTTP应答回调: 成功时 handler, 否则 exception(状态码).
 */
public interface ResponseCallBack {
    void handler(Object[] result);

    void exception(int code, Object[] result);
}
