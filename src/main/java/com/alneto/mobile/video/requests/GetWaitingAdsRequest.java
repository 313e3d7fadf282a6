/*
 * Fetches one image URL: posts the caller's parameters with function number 501937 to the URL they
 * carry, parses the reply, and takes small_img from the first entry of its results array. Only
 * code 0 calls the MessageAction, with status 0 and a bundle of code, message and image URL; a
 * nonzero code, a null body or any exception passes nothing on.
 */
package com.alneto.mobile.video.requests;

import android.os.Bundle;

import com.android.thinkive.framework.compatible.CallBack;
import com.android.thinkive.framework.compatible.MessageAction;
import com.android.thinkive.framework.compatible.Parameter;
import com.alneto.adf.log.Logger;
import com.alneto.adf.tools.ConfigStore;
import com.alneto.mobile.video.actions.GetWaitingAdsAction;
import com.alneto.mobile.video.constants.Function;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetWaitingAdsRequest implements CallBack.SchedulerCallBack {
    private Parameter mParam;

    private String mUrl = null;
    private byte[] mBuff = null;
    private String mResult;
    private String errorMessage;
    public int errorCode = -1;
    private String imgUrl = "";


    public GetWaitingAdsRequest(Parameter parameter) {
        mParam = parameter;


    }

    public void handler(MessageAction messageAction) {

        mUrl = mParam.getString("url");

        mParam.addParameter(Function.FUNC_NO, "501937");
        GetWaitingAdsAction action = new GetWaitingAdsAction();
        try {
            HttpRequest request = new HttpRequest();
            mBuff = request.post(mUrl, mParam);

            if (mBuff != null) {
                mResult = new String(mBuff, ConfigStore.getConfigValue("system", "CHARSET"));
                JSONObject json = new JSONObject(mResult);

                // Any failure in this block, including a missing or empty results array, switches
                // to the camelCase error keys and skips the image, so imgUrl keeps its previous
                // value, an empty string on the first call.
                try {
                    errorCode = json.getInt("error_no");
                    errorMessage = json.getString("error_info");
                    JSONArray results = json.getJSONArray("results");
                    JSONObject small_img = results.getJSONObject(0);

                    imgUrl = small_img.getString("small_img");

                } catch (Exception e) {
                    errorCode = json.getInt("errorNo");
                    errorMessage = json.getString("errorInfo");

                }


                if (errorCode ==0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("error_code", String.valueOf(errorCode));
                    bundle.putString("msg", errorMessage);
                    bundle.putString("small_img", imgUrl);
                    messageAction.transferAction(0, bundle, action.update());
                }


            } else {
                Logger.info(GetWaitingAdsRequest.class, "获取数据失败");
            }
        } catch (Exception e) {

            // Exceptions here are only printed, not logged through Logger or reported to the
            // caller.
            e.printStackTrace();
        }


    }
}
