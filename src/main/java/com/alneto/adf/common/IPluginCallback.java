/*
 * Callback that IfaasPluginManager keeps so plugin code can notify its caller.
 */
package com.alneto.adf.common;

public interface IPluginCallback {

    /**
     * 开户插件回调通知
     */
    void onNeedCallback();
}
