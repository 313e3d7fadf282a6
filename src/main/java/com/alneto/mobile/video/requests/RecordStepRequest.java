/*
 * Posts a step-recording request to the URL given in the caller's parameters, tagged with function
 * number 501303, and keeps the server's error code and message from the JSON reply. The scheduler
 * calls handler. The response bytes are decoded with the charset configured under system/CHARSET.
 * The error fields are read first under snake_case keys, then under camelCase keys. Nothing is
 * passed back through the MessageAction, so the outcome is only visible in the public errorCode
 * and in the logs.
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

import org.json.JSONObject;

public class RecordStepRequest implements CallBack.SchedulerCallBack {

    //数据缓存
    private MemberCache mCache = DataCache.getInstance().getCache();

    // postUrl值
    private String mUrl = null;
    // 组装好的字节数组数据
    private byte[] mBuff = null;
    // 返回字符串
    private String mResult;
    // 请求参数
    private Parameter mParam;

    /**
     * Stays -1 until a reply is parsed, so it remains -1 when the post returns null or an
     * exception occurs first.
     */
    public int errorCode = -1;
    private String errorMessage;

    public RecordStepRequest(Parameter param) {
        this.mParam = param;
    }

    @Override
    public void handler(MessageAction messageAction) {
        Log.e("RecordStepRequest", "RecordStepRequest被请求");
        mUrl = mParam.getString("url");
        // Added to the same Parameter object that is posted, so the function number travels with
        // the caller's fields.
        mParam.addParameter("funcNo", "501303");

        // 实例化申请视频柜台操作类
        ApplyVideoActionNew mAction = new ApplyVideoActionNew();
        try {
            // 向服务状态器发送请求
            HttpRequest mHttp = new HttpRequest();
            mBuff = mHttp.post(mUrl, mParam);
            if (mBuff != null) { // 获取到数据
                byte[] data = mBuff;
                mResult = new String(data,
                        ConfigStore.getConfigValue("system", "CHARSET"));
                JSONObject jsonObject = new JSONObject(mResult);
                Log.e("RecordStepRequest",mResult);
                // Servers may answer with either key style; if neither pair is present, the
                // exception raised inside this catch reaches the outer catch and is only logged.
                try {
                    errorCode = jsonObject.getInt("error_no");
                    errorMessage = jsonObject.getString("error_info");
                } catch (Exception e) {
                    errorCode = jsonObject.getInt("errorNo");
                    errorMessage = jsonObject.getString("errorInfo");
                }
            } else { // 发送失败
                Logger.info(RecordStepRequest.class, "获取数据失败");
            }
        } catch (Exception e) {
            Logger.info(RecordStepRequest.class, "异常", e);
        }
    }
}
