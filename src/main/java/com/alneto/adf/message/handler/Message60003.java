/*
 * Checks that rodam, key and userId are present and then has a CertificateManager create a PKCS#10
 * request for userId using SHA256WithRSA and a 2048-bit modulus. The CertificateManager is built
 * from the LICENSE system config value. On success it replies with code 1 and a one-element JSON
 * array. That element holds the value EncrUtil.encode returns for rodam and key, the request, and
 * rodam itself. A missing input and a failed request each get their own negative code.
 */
package com.alneto.adf.message.handler;

import android.content.Context;
import android.text.TextUtils;

import com.android.thinkive.framework.config.ConfigManager;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.util.Log;
import com.alneto.mobile.account.base.utils.EncrUtil;
import com.alneto.mobile.account.certificate.CertificateManager;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Message60003 implements IMessageHandler {
    @Override
    public String handlerMessage(Context context, AppMessage appMessage) {
        JSONObject params = appMessage.getContent();
        String result=null;
        String algrithm="SHA256WithRSA";
        int modulusLength=2048;
        String rodam = params.optString("rodam");
        String key = params.optString("key");
        String userId = params.optString("userId");
        // The checks run in this order, so only the first empty field is reported. optString
        // returns "" for an absent key, so a missing key and an empty string both fail here.
        if(TextUtils.isEmpty(rodam)){
            result = MessageManager.getInstance(context).buildMessageReturn(-6000301, "rodam不能为空", null);
        }else if(TextUtils.isEmpty(key)){
            result = MessageManager.getInstance(context).buildMessageReturn(-6000302, "key不能为空", null);
        }else if(TextUtils.isEmpty(userId)){
            result = MessageManager.getInstance(context).buildMessageReturn(-6000303, "userId不能为空", null);
        }else{
            // The license string from system config is what CertificateManager.getInstance is
            // given, together with the context.
            String	strLicense	=	ConfigManager.getInstance(context).getSystemConfigValue("LICENSE");
            CertificateManager ctfManager = CertificateManager.getInstance(context, strLicense);
            String strPKCS10Request = null;
            // If createP10 throws any of the four caught exceptions, strPKCS10Request stays null
            // and an error code is returned instead of code 1.
            try {
                strPKCS10Request = ctfManager.createP10(context,userId,algrithm,modulusLength);
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (NoSuchProviderException e) {
                e.printStackTrace();
            } catch (SignatureException e) {
                e.printStackTrace();
            }
            // This returns early, so the shared return at the end is skipped for this case only.
            if (strPKCS10Request == null) {
                return MessageManager.getInstance(context).buildMessageReturn(-6000304, "pkcs10创建失败", null);
            }
            JSONArray array = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            // If a put throws JSONException, it is only logged and the reply below still carries
            // code 1. Because array.put is the last step, the array is then empty.
            try {
                Log.i("PKCS10====="+strPKCS10Request);
                jsonObject.put("code", EncrUtil.encode(rodam, key));
                jsonObject.put("pkcs10", strPKCS10Request);
                jsonObject.put("r", rodam);
                array.put(jsonObject);
            } catch (JSONException e){
                Log.d("创建公私钥调用结果异常");
            }
            // Code 1 with a null message marks success, and the array becomes the reply's data.
            result = MessageManager.getInstance(context).buildMessageReturn(1, null, array);
        }
        return  result;
    }
}
