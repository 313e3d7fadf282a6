/*
 * Sends an error report with function number 600013 to the URL held in ApplyVideoActivityNew's
 * static url field, then parses the JSON reply and logs any nonzero error code. The reply is
 * decoded with the system/CHARSET charset. The error code and message are read under snake_case
 * keys first, then camelCase keys. No result is given to the MessageAction, so callers learn
 * nothing of the outcome.
 */
package com.alneto.mobile.video.requests;

import com.android.thinkive.framework.compatible.CallBack;
import com.android.thinkive.framework.compatible.MessageAction;
import com.android.thinkive.framework.compatible.Parameter;
import com.alneto.adf.core.cache.DataCache;
import com.alneto.adf.core.cache.MemberCache;
import com.alneto.adf.log.Logger;
import com.alneto.adf.tools.ConfigStore;
import com.alneto.mobile.video.activities.ApplyVideoActivityNew;

import org.json.JSONObject;

public class UploadErrorRequest implements CallBack.SchedulerCallBack {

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
     * Starts at 0, so if parsing never assigns it, no server error is logged.
     */
    private int errorCode;
    private String errorMessage;

    public UploadErrorRequest(Parameter param) {
        this.mParam = param;
    }

    @Override
    public void handler(MessageAction messageAction) {
        // Read when the handler runs, not at construction, so the static url must be set before
        // the request is scheduled.
        mUrl = ApplyVideoActivityNew.url;
        mParam.addParameter("funcNo", "600013");

        try {
            // 向服务状态器发送请求
            HttpRequest mHttp = new HttpRequest();
            mBuff = mHttp.post(mUrl, mParam);
            if (mBuff != null) { // 获取到数据
                byte[] data = mBuff;
                mResult = new String(data,
                        ConfigStore.getConfigValue("system", "CHARSET"));
                JSONObject jsonObject = new JSONObject(mResult);
                // If neither key pair exists, the exception from this catch goes to the outer
                // catch and is logged as an exception.
                try {
                    errorCode = jsonObject.getInt("error_no");
                    errorMessage = jsonObject.getString("error_info");
                } catch (Exception e) {
                    errorCode = jsonObject.getInt("errorNo");
                    errorMessage = jsonObject.getString("errorInfo");
                }

                if(errorCode != 0)
                {
                    // These two codes are logged with the same generic failure text as a missing
                    // response, without the server's message; other nonzero codes log "code
                    // message", for example "-5 timeout".
                    if(-110==errorCode||-111==errorCode)
                    {
                        Logger.info(UploadErrorRequest.class, "获取数据失败");
                    }
                    else {
                        Logger.info(UploadErrorRequest.class, errorCode +" "+errorMessage);
                    }
                }
            }
            else { // 发送失败
                Logger.info(UploadErrorRequest.class, "获取数据失败");
            }
        } catch (Exception e) {
            Logger.info(UploadErrorRequest.class, "异常", e);
        }
    }
}
