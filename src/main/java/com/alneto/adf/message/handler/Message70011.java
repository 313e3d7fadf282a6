/*
 * Fetches the home-page floating ad and caches its image on external storage. handlerMessage posts
 * a request to the given url through getAdsUrl, which parses the reply into instance fields and
 * returns the small_img address on success. A non-empty address is downloaded on a new thread by
 * downloadAds and saved as ekh.jpg under ALBUM_PATH; an empty one deletes any cached ekh.jpg. The
 * reply is always status 1 and is sent before the download finishes.
 */
package com.alneto.adf.message.handler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.alneto.adf.tools.ConfigStore;
import com.alneto.mobile.video.requests.HttpRequest;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/** 
 * @Title: Message70011.java
 * @Description: 获取首页浮动广告
 */
public class Message70011 implements IMessageHandler {
	
	private String mUrl = null;
	private byte buff[] = null;
	private String mResult;
	public int errorCode = -1;
	private String errorMessage;
	private String imgUrl = "";
	public static final String ALBUM_PATH =  Environment.getExternalStorageDirectory() + "/mobileads/";   
	
	
	/**
	 * 获取广告图片地址并下载到本地，无广告时删除本地缓存图片
	 */
	@Override
	public String handlerMessage(Context context, AppMessage message) {
		JSONObject content = message.getContent();
		String  url = content.optString("url");
		
		try {
			// The local mUrl shadows the field so the thread captures an effectively final copy.
			final String mUrl = getAdsUrl(url);
			if(!TextUtils.isEmpty(mUrl)){
				new Thread(new Runnable(){
					public void run(){
						downloadAds(mUrl);
					}
				}).start();
			}else{
			    File deLogoFile = new File(ALBUM_PATH + "/ekh.jpg");
			    if(deLogoFile.exists()){
			    	deLogoFile.delete();
			    }
			}
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	
		return MessageManager.getInstance(context).buildMessageReturn(1, null, null);
	}
	
	/**
	 * 请求图片广告资源
	 * @param url
	 * @return
	 */
	private String getAdsUrl(String url) {
		Parameter parameter = new Parameter();
		mUrl = url;
		parameter.addParameter("funcNo","501937");
		parameter.addParameter("platform","0");
		try {
			HttpRequest req = new HttpRequest();
			buff = req.post(mUrl, parameter);
		    if (buff != null) {
		         // The body is decoded with the charset configured under system/CHARSET.
		         mResult = new String(buff, ConfigStore.getConfigValue("system", "CHARSET"));
		         JSONObject jsonobject = new JSONObject(mResult);
			     try{
					   // The reply is first read in the error_no, error_info and results form; if
					   // any of those keys or the first result is missing, it is read again with
					   // errorNo and errorInfo, and a failure there falls to the outer catch and
					   // an empty return.
					   errorCode = jsonobject.getInt("error_no");
					   errorMessage = jsonobject.getString("error_info");
					   JSONArray jsonArray = jsonobject.getJSONArray("results");
					   JSONObject jsonObject = jsonArray.getJSONObject(0);
					   imgUrl = jsonObject.getString("small_img");
				  }catch(Exception e){
					   errorCode = jsonobject.getInt("errorNo");
					   errorMessage = jsonobject.getString("errorInfo");
			      }
				  // Only error code 0 returns the image address; any other code, a null body or an
				  // exception yields an empty string, which makes handlerMessage delete the cached
				  // image.
				  if(errorCode == 0){
						Bundle bundle = new Bundle();
						bundle.putString("error_code", String.valueOf(errorCode));
						bundle.putString("msg", errorMessage);
						bundle.putString("small_img", imgUrl);
						return imgUrl;
				 }
		    }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
  public void downloadAds(String imgurl){
		URL myFileUrl = null;
		try {
			myFileUrl = new URL(imgurl);   
		} catch (MalformedURLException e) {
		    return;
		}
		HttpURLConnection conn = null;
		InputStream is = null;
		BufferedOutputStream bos = null;
		try {
			conn = (HttpURLConnection) myFileUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			is = conn.getInputStream();
			// decodeStream returns null for data that is not an image; the file is then still
			// created but left empty.
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			File dirFile = new File(ALBUM_PATH);   
			// 目录不存在则创建
			if(!dirFile.exists()){   
				dirFile.mkdir();
			}
			File myCaptureFile = new File(ALBUM_PATH + "/ekh.jpg");
			if (myCaptureFile != null) {
				bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
				if(bos!= null && bitmap != null){
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);	
				}
				bos.flush();
				bos.close();
			}
			is.close();
		    if(bitmap != null){
		    	bitmap.recycle();
		    }
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The finally block closes the streams again on the error path, where the earlier
			// close calls were skipped.
			if (bos != null) {
				try { bos.close(); } catch (IOException ignored) { }
			}
			if (is != null) {
				try { is.close(); } catch (IOException ignored) { }
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
