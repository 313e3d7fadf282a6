/*
 * Handles the in-app document viewing message. It needs an SD card and a non-empty "url" in the
 * message content; if either is missing, it shows a long toast and returns code 0 with the same
 * text. Otherwise it starts a DocViewerHelper for the url with an unknown document type and
 * returns code 1.
 */
package com.alneto.adf.message.handler;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.alneto.adf.tools.Utilities;
import com.alneto.mobile.account.tools.pdf.DocViewerHelper;

import org.json.JSONObject;

/**
 * @Desc app内查看文档
 */
public class Message50240 implements IMessageHandler {
    @Override
    public String handlerMessage(Context context, AppMessage appMessage) {

        if (!Utilities.hasSDCard()) {
            Toast.makeText(context, "无法读取您的SD卡", Toast.LENGTH_LONG).show();
            return MessageManager.getInstance(context).buildMessageReturn(0, "无法读取您的SD卡", null);
        }

        JSONObject jsonObject = appMessage.getContent();
        // optString returns an empty string when "url" is absent, and the isEmpty check below
        // rejects that.
        String url = jsonObject.optString("url");

        if (TextUtils.isEmpty(url)) {
            Toast.makeText(context, "url不能为空", Toast.LENGTH_LONG).show();
            return MessageManager.getInstance(context).buildMessageReturn(0, "url不能为空", null);
        } else {
            DocViewerHelper helper = new DocViewerHelper(context, "", url,
                    DocViewerHelper.DocType.unknow);
            helper.start();
        }
        return MessageManager.getInstance(context).buildMessageReturn(1, null ,null);
    }
}
