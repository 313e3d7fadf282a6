/*
 * Signs a text with a stored certificate. It validates medid, content, userId and type from the
 * message, picks a certificate identity from userId and type, and returns the attached signature
 * together with medid in a results array. Validation failures and signing exceptions both return
 * status -1.
 */
package com.alneto.adf.message.handler;

import android.content.Context;
import android.text.TextUtils;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.alneto.adf.tools.ConfigStore;
import com.alneto.mobile.account.certificate.CertificateManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * @Title: Message70009.java 
 * @Description: getSign原文签名
 */
public class Message70009 implements IMessageHandler {

	@Override
	public String handlerMessage(Context context,final AppMessage message) {
		
		JSONArray results = new JSONArray();
		JSONObject temp = new JSONObject();
		JSONObject jsonObj = message.getContent();
		String medid = "";
		String content = "";
		String userId = "";
		String type = "";
		String userFlag = "";
		try{
			medid = jsonObj.optString("medid");
			content = jsonObj.optString("content");
			userId = jsonObj.optString("userId");
			type = jsonObj.optString("type");
			
			// Each failed check overwrites errorInfo, so with several empty fields the reply
			// reports only the last one; for example, empty medid and empty type yield the type
			// message.
			if(TextUtils.isEmpty(medid)){
				temp.put("errorNo", -1);
				temp.put("errorInfo", "协议编号[medid]不能为空");
			};
			
			if(TextUtils.isEmpty(content)){
				temp.put("errorNo", -1);
				temp.put("errorInfo", "原文不能[content]为空");
			};
			
			if(TextUtils.isEmpty(userId)){
				temp.put("errorNo", -1);
				temp.put("errorInfo", "用户编号[userId]不能为空");
			}
			
			if(TextUtils.isEmpty(type)){
				temp.put("errorNo", -1);
				temp.put("errorInfo", "参数[2]:证书类型[type]不能为空");
			}
			
			if(temp.has("errorNo")){
				results.put(temp);
				return MessageManager.getInstance(context).buildMessageReturn(-1, temp.optString("errorInfo"), results);
			}
			
			// Type tw turns userId 42 into 42_tw and zd turns it into 42_zd; any other non-empty
			// type leaves userId unchanged.
			if(type.equals("tw")){
				userId = userId+"_tw";
			}else if(type.equals("zd")){
				userId = userId+"_zd";
			}

			// 证书密码
			if(TextUtils.isEmpty(userFlag)){
				userFlag = "CERT_PASSWORD_PLACEHOLDER";
			};
			
			String strLicense = ConfigStore.getConfigValue("business", "LICENSE");
			CertificateManager ctfManager = CertificateManager.getInstance(context, strLicense);
			// getBytes uses the platform default charset, so the signed bytes depend on the
			// device's encoding.
			String  ciphertext = ctfManager.attachedSign(context, userId, content.getBytes(), userFlag);
			temp.put("errorNo", 0);
			temp.put("ciphertext", ciphertext);
			temp.put("medid", medid);

		}catch(Exception ex){
			ex.printStackTrace();
			return MessageManager.getInstance(context).buildMessageReturn(-1, "原文签名失败", results);
		}
		results.put(temp);
		return MessageManager.getInstance(context).buildMessageReturn(1, (String) null, results);
	}
}
