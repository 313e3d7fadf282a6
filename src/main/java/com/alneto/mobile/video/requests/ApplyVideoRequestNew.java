/*
 * Runs a video request: it posts the caller's parameters with function number 501301 to the URL
 * taken from those same parameters, decodes the reply in the configured charset and reads its
 * error code and message. It reports through the MessageAction with status 0 and the raw JSON on
 * success, 1 with code, message and parameters on a server-reported error, or 2 with no bundle
 * when no body arrives or any step throws.
 */
package com.alneto.mobile.video.requests;

import android.os.Bundle;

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

public class ApplyVideoRequestNew implements CallBack.SchedulerCallBack {
    private Parameter mParam;
    private MemberCache mCache = DataCache.getInstance().getCache();

    private String mUrl = null;
    private byte[] mBuff = null;
    private String mResult;

    private String errorMessage;
    private int errorCode;

    public ApplyVideoRequestNew(Parameter parameter) {
        mParam = parameter;
    }

    public void handler(MessageAction messageAction) {
        mUrl = mParam.getString("url");
        mParam.addParameter(Function.FUNC_NO, "501301");
        ApplyVideoActionNew action = new ApplyVideoActionNew();
        try {
            HttpRequest request = new HttpRequest();
            mBuff = request.post(mUrl, mParam);
            if (mBuff != null) {
                mResult = new String(mBuff, ConfigStore.getConfigValue("system", "CHARSET"));
                JSONObject json = new JSONObject(mResult);

                // Replies may use snake_case or camelCase keys; any failure reading the snake_case
                // pair switches both reads to errorNo and errorInfo, and a failure there reaches
                // the outer catch as status 2.
                try {
                    errorCode = json.getInt("error_no");
                    errorMessage = json.getString("error_info");
                } catch (Exception e) {
                    errorCode = json.getInt("errorNo");
                    errorMessage = json.getString("errorInfo");
                }

                // On code 0 the whole reply text is passed on under json_object for the receiver
                // to parse.
                if (errorCode ==0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("json_object", mResult);
                    messageAction.transferAction(0, bundle, action.update());

                } else if (-999 == errorCode) {
                    Bundle bundle = new Bundle();
                    bundle.putString("error_code", String
                            .valueOf(errorCode));
                    bundle.putString("msg", errorMessage);
                    bundle.putString("param", mParam.toString());
                    messageAction.transferAction(1, bundle, action.update());
                } else {// 其他异常返回
                    Bundle bundle = new Bundle();
                    bundle.putString("error_code", String.valueOf(errorCode));
                    bundle.putString("msg", errorMessage);
                    bundle.putString("param", mParam.toString());
                    messageAction.transferAction(1, bundle, action.update());
                }

            } else {
                // A null body from post counts as a failed fetch and is reported as status 2 with
                // no bundle.
                Logger.info(ApplyVideoRequestNew.class, "获取数据失败");
                messageAction.transferAction(2, null, action.update());
            }

        } catch (Exception e) {
            Logger.info(ApplyVideoRequestNew.class, "异常", e);
            messageAction.transferAction(2, null, action.update());

        }

    }
}
