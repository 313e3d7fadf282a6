/*
 * Saves a base64 image (a QR code, per its messages) to the device gallery. It keeps the part of
 * "base64" after the first comma and requires that part and fileName. It then decodes the data to
 * a Bitmap, inserts it through MediaStore, broadcasts a media scan for a directory on external
 * storage, shows a toast and replies code 1. Missing input gets its own negative code, and a
 * failed save gets code 0.
 */
package com.alneto.adf.message.handler;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.alneto.mobile.account.base.utils.DirectoryLoader;
import com.alneto.mobile.account.tools.ImageUtil;

import java.io.File;

import org.json.JSONObject;

public class Message60014 implements IMessageHandler{

	@Override
	public String handlerMessage(Context context, AppMessage appMessage) {
		String result = null;
		JSONObject params = appMessage.getContent();
		String qrcodeData = params.optString("base64");
		// "data:image/png;base64,<payload>" splits into the prefix and <payload>. A string with no
		// comma gives length 1, so qrcodeData becomes "" and -6001401 is returned. With several
		// commas, only the second piece is kept.
		String[] qrData = qrcodeData.split(",");
		// data 前缀后面的部分才是 base64 数据
		qrcodeData = qrData.length > 1 ? qrData[1] : "";
		String qrcodeFileName = params.optString("fileName");
		if(qrcodeData.isEmpty()){
			result  = MessageManager.getInstance(context).buildMessageReturn(-6001401, "二维码数据不能为空", null);
		}else if(qrcodeFileName.isEmpty()){
			result  = MessageManager.getInstance(context).buildMessageReturn(-6001402, "二维码图片名称不能为空", null);
		}else{
			
			Bitmap qrcodeBitmap = ImageUtil.base64ToBitmap(qrcodeData);
			// The first entry from DirectoryLoader.getExtSDCardPaths, with "/zszq" appended,
			// becomes the directory passed to the scan broadcast.
			String apkPath = (String) DirectoryLoader.getExtSDCardPaths().get(0) +"/zszq";
			if (!TextUtils.isEmpty(apkPath)) {
				File destDir = new File(apkPath);
				String imageUrl = null;
				try {
					// If the insert fails, the failure reply is returned instead of the success reply.
					imageUrl = MediaStore.Images.Media.insertImage(context.getContentResolver(), qrcodeBitmap, qrcodeFileName, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// insertImage returns null, or leaves imageUrl null by throwing, when it fails; in
				// either case the reply is code 0.
				if (imageUrl == null) {
					return MessageManager.getInstance(context).buildMessageReturn(0, "二维码图片保存失败", null);
				}
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				// The scan broadcast is given the directory's file URI, not the image URI that
				// insertImage returned.
				Uri uri = Uri.fromFile(destDir);
				intent.setData(uri);
				context.sendBroadcast(intent);
				Toast.makeText(context,"二维码图片保存成功",Toast.LENGTH_SHORT).show();
				result = MessageManager.getInstance(context).buildMessageReturn(1, null, null);
			}else {
				result = MessageManager.getInstance(context).buildMessageReturn(0, "二维码图片保存失败", null);
			}
		}
		return result;
	}

}
