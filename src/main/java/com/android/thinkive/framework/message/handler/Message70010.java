/*
 * Reads the WebView cookies for the message's login_url and caches them in a static map keyed by
 * that URL. From there, getUrlCookie can read them anywhere in the process after a 70010 message
 * has been handled.
 */
package com.android.thinkive.framework.message.handler;

import android.content.Context;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.util.CommonUtil;
import com.android.thinkive.framework.util.Log;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 获取cookies
 */

public class Message70010 implements IMessageHandler {
    /**
     * One map is shared by all instances for the life of the class. An entry is overwritten when
     * the same URL arrives again.
     */
    private static HashMap<String, String> urlCookies = new HashMap<String, String
            > ();

    @Override
    public String handlerMessage(Context context, AppMessage appMessage) {
        JSONObject msg            = appMessage.getContent();
        // When login_url is absent, optString returns its default, so the cookie is fetched and
        // stored under that default key.
        String     loginUrl       = msg.optString("login_url");
        String     type           = msg.optString("type");
        // type and moduleName are only logged; they do not affect what is stored.
        String     moduleName     = msg.optString("moduleName");
        String     cookie         = CommonUtil.getWebviewCookies(context, loginUrl);
        Log.d("70010 msg loginUrl = " + loginUrl + " type = " + type +
                      " moduleName = " + moduleName);
        urlCookies.put(loginUrl, cookie);
        return MessageManager.getInstance(context)
                .buildMessageReturn(1, null, null);
    }

    /**
     * Returns null for a URL that no 70010 message has cached yet.
     */
    public static String getUrlCookie(String url){
        return urlCookies.get(url);
    }


}
