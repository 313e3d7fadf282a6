/*
 * Serves as the base class for socket response parsers. A subclass such as TKSocketPacketHandler
 * stores the fields of the most recent packet header (function number, flow number, response code
 * and lengths) while parsing the header. After decoding the body, it calls responseCallBack to
 * give the request's listener either the JSON result or a SocketException, and it calls cacheData
 * to store successful results. The fields describe one packet at a time, so each packet's header
 * must be parsed before its body.
 */
package com.android.thinkive.framework.network.packet.handler;

import android.text.TextUtils;

import com.android.thinkive.framework.cache.Cache;
import com.android.thinkive.framework.config.ConfigManager;
import com.android.thinkive.framework.network.NetWorkService;
import com.android.thinkive.framework.network.socket.SocketException;
import com.android.thinkive.framework.network.socket.SocketRequestBean;

import org.json.JSONObject;

public abstract class ResponsePacketHandler implements IPacketHandler {

    protected int funcNo;
    protected int flowNo;
    protected int responseCode;
    protected int dataLen;
    protected int origDataLen;
    protected int msgType;


    /**
     * 请求响应的数据解析完成后，回调请求的 Listener
     *
     * @param socketRequestBean
     * @param response
     */
    public void responseCallBack(SocketRequestBean socketRequestBean,
                                 final JSONObject response, int responseCode) {
        // A null request bean drops the response without any callback.
        if (socketRequestBean != null) {
            // Code 0 means success. If the JSON is still null, dataLen decides which message is
            // used: a positive length means a body arrived but failed to decode, and zero or less
            // means the server sent nothing. Either exception carries code 0.
            if (responseCode == 0) {
                if (response != null) {
                    socketRequestBean.getListener().onResponse(response);
                } else {
                    SocketException exception;
                    if (dataLen > 0) {
                        exception = new SocketException("\u54cd\u5e94\u6570\u636e\u89e3\u6790\u5931\u8d25\uff01");
                    } else {
                        exception = new SocketException("\u670d\u52a1\u7aef\u8fd4\u56de\u6570\u636e\u4e3a\u7a7a\uff01");
                    }
                    exception.setResponseCode(0);
                    socketRequestBean.getListener().onErrorResponse(exception);
                }
            } else {
                String errorInfo = null;
                if (response != null) {
                    // optString gives an empty string when the key is absent, so the isEmpty check
                    // below handles both a missing key and a null response.
                    errorInfo = response.optString("error_info");
                }
                SocketException exception;
                if (TextUtils.isEmpty(errorInfo)) {
                    exception = new SocketException("\u54cd\u5e94\u6570\u636e\u83b7\u53d6\u5931\u8d25\uff01");
                } else {
                    exception = new SocketException(errorInfo);
                }
                // The server's nonzero code is kept on the exception, so listeners can tell
                // failures apart.
                exception.setResponseCode(responseCode);
                socketRequestBean.getListener().onErrorResponse(exception);
            }
        }
    }

    /**
     * 响应的数据缓存
     *
     * @param response
     * @param socketRequestBean
     */
    protected void cacheData(JSONObject response, SocketRequestBean socketRequestBean) {
        // Only successful, non-null replies to real requests are cached. Pushes use flowNo -1 and
        // are excluded.
        if (flowNo >= 0 && responseCode == 0 && response != null && socketRequestBean != null) {

            String urlName = socketRequestBean.getUrlName();
            String configPath = ConfigManager.getInstance().getAddressConfigValue(urlName);
            if (socketRequestBean.shouldCache()) {
                // The key combines the configured address for the URL name with the request
                // parameters, so repeating a request with the same parameters maps to the same
                // entry.
                final String cacheKey = NetWorkService.getInstance().buildCacheKey(
                        configPath,
                        socketRequestBean.getParam());
                Cache.Entry entry = new Cache.Entry();
                entry.data = response.toString().getBytes();
                // ttl is an absolute expiry time, not a duration. For example, a current time of
                // 1,000,000 ms plus a timeout of 60,000 gives 1,060,000.
                entry.ttl = System.currentTimeMillis() + socketRequestBean.getCacheTimeout();
                NetWorkService.getInstance().putCache(cacheKey, entry, socketRequestBean.getCacheType());
            }
        }
    }

    /**
     * 获取响应的功能号
     *
     * @return
     */
    public int getFuncNo() {
        return funcNo;
    }

    /**
     * 获取响应的数据流水号
     *
     * @return
     */
    public int getFlowNo() {
        return flowNo;
    }

    /**
     * 响应的状态码
     *
     * @return
     */
    public int getResponseCode() {
        return responseCode;
    }

    /**
     * This is the body length read from the last parsed header.
     */
    public int returnDataLength() {
        return dataLen;
    }

}
