/*
 * Posts the caller's parameters with function number 501302 to the URL they carry, decodes the
 * reply in the configured charset, logs it, and stores the reply's error code and message. It
 * never calls the MessageAction, so no outcome is passed on. The public errorCode starts at -1 and
 * only changes once a reply's code is read, so a null body or an exception before that leaves it
 * unchanged.
 */
package com.alneto.mobile.video.requests;

import android.util.Log;

import com.android.thinkive.framework.compatible.CallBack;
import com.android.thinkive.framework.compatible.MessageAction;
import com.android.thinkive.framework.compatible.Parameter;
import com.alneto.adf.core.cache.DataCache;
import com.alneto.adf.core.cache.MemberCache;
import com.alneto.adf.log.Logger;
import com.alneto.adf.tools.ConfigStore;
import com.alneto.mobile.video.actions.ApplyVideoActionNew;
import com.alneto.mobile.video.constants.Function;

import org.json.JSONObject;

public class CancelQueueRequestNew implements CallBack.SchedulerCallBack {
    private Parameter mParam;
    private MemberCache mCache = DataCache.getInstance().getCache();

    private String mUrl = null;
    private byte[] mBuff = null;
    private String mResult;

    private String errorMessage;
    public int errorCode = -1;

    public CancelQueueRequestNew(Parameter parameter) {
        mParam = parameter;
    }

    public void handler(MessageAction messageAction) {
    	Log.e("CancelQueueRequestNew", "CancelQueueRequestNew被请求");
        mUrl = mParam.getString("url");
        mParam.addParameter(Function.FUNC_NO, "501302");
        new ApplyVideoActionNew();
        try {
            HttpRequest request = new HttpRequest();
            mBuff = request.post(mUrl, mParam);
            if (mBuff != null) {
                mResult = new String(mBuff, ConfigStore.getConfigValue("system", "CHARSET"));
                JSONObject json = new JSONObject(mResult);
                Log.e("CancelQueueRequestNew", mResult);

                // Same key fallback as the other requests: any failure reading error_no or
                // error_info switches both reads to errorNo and errorInfo; a failure there is only
                // logged.
                try {
                    errorCode = json.getInt("error_no");
                    errorMessage = json.getString("error_info");
                } catch (Exception e) {
                    errorCode = json.getInt("errorNo");
                    errorMessage = json.getString("errorInfo");
                }

            } else {
                Logger.info(CancelQueueRequestNew.class, "获取数据失败");
            }

        } catch (Exception e) {
            Logger.info(CancelQueueRequestNew.class, "异常", e);
        }

    }
}
