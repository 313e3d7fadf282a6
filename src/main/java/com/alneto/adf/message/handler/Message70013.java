/*
 * Answers whether a media item exists for a user, returning a one-element array whose object holds
 * mediaId. That value is the requested mediaid when the item is found, or an empty string when it
 * is not. Certificates are looked up through CertificateManager and other media by a JPEG file on
 * external storage. Missing inputs and exceptions return code 0 with a message, while a completed
 * lookup returns code 1.
 */
package com.alneto.adf.message.handler;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.alneto.adf.tools.ConfigStore;
import com.alneto.mobile.account.base.utils.FileHelper;
import com.alneto.mobile.account.certificate.CertificateInfo;
import com.alneto.mobile.account.certificate.CertificateManager;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class Message70013 implements IMessageHandler {
	@Override
	public String handlerMessage(Context context, AppMessage appMessage) {
		JSONArray retJsonArray = new JSONArray();
		JSONObject returnObject = new JSONObject();
		JSONObject jsonObject = appMessage.getContent();
		String message = "";
		// optString yields an empty string for a missing key, so an absent field and an empty one
		// both fail the checks below.
		String userId = jsonObject.optString("userId");
		String mediaid = jsonObject.optString("mediaid");
		if (TextUtils.isEmpty(userId)) {
			message = MessageManager.getInstance(context).buildMessageReturn(0, "参数[0]:用户ID不能为空",
					(JSONArray) null);
		} else if (TextUtils.isEmpty(mediaid)) {
			message = MessageManager.getInstance(context).buildMessageReturn(0, "参数[1]:媒体类型不能为空",
					(JSONArray) null);
		} else {
			try {
				JSONObject returnJson = new JSONObject();
				File dir = Environment.getExternalStorageDirectory();
				StringBuilder sbFilePath = new StringBuilder();
				if (mediaid.equals("certificate")) {
					String pwd = "CERTIFICATE_PASSWORD_PLACEHOLDER";
					String type = jsonObject.optString("type");
					if (TextUtils.isEmpty(type)) {
						return MessageManager.getInstance(context).buildMessageReturn(0,
								"参数[2]:证书类型[type]不能为空", (JSONArray) null);
					}
					// The certificate is looked up under a suffixed user id for tw and zd; any
					// other non-empty type uses the plain user id.
					if (type.equals("tw")) {
						userId = userId + "_tw";
					} else if (type.equals("zd")) {
						userId = userId + "_zd";
					}
					String strLicense = ConfigStore.getConfigValue("business", "LICENSE");
					CertificateManager ctfManager = CertificateManager
							.getInstance(context, strLicense);
					CertificateInfo certificate = ctfManager.getCertificateInfo(context, userId,
							pwd);
					if (certificate == null) {
						returnObject.put("mediaId", "");
					} else {
						returnObject.put("mediaId", mediaid);
					}
				} else {
				// The path is the external storage directory plus
				// /mobiletrader/<userId>_<mediaid>.jpg, e.g. user u1 and media front give
				// .../mobiletrader/u1_front.jpg.
				sbFilePath.append(dir.getAbsolutePath()).append("/mobiletrader/");
				sbFilePath.append(userId).append("_").append(mediaid).append(".jpg");
				boolean bol = FileHelper.fileIsExists(sbFilePath.toString());
				if (bol) {
					returnObject.put("mediaId", mediaid);
				} else {
					returnObject.put("mediaId", "");
				}
				}

			} catch (Exception e) {
				e.printStackTrace();
				// Returns early, so no result array is built when the lookup throws.
				return MessageManager.getInstance(context).buildMessageReturn(0, e.getMessage(), null);
			}
			retJsonArray.put(returnObject);
			message = MessageManager.getInstance(context).buildMessageReturn(1, (String) null,
					retJsonArray);
		}
		return message;
	}

}
