/*
 * Uploads a multipart form built from a Parameter to a URL and routes the outcome back to the
 * camera screen. uploadImage returns a scheduler callback that reads the "url" entry, calls
 * uploadTo with no response callback, puts the "wrapped" and "source" strings into a Bundle, and
 * passes it with the callback from uploadMessage to MessageAction.transferAction. uploadTo sends
 * the request through a client from getHttpClient and returns both a JSON wrapper around the raw
 * reply and the reply enriched with CameraActivity.base64Str and form fields. uploadMessage then
 * either forwards the enriched JSON as an app message and closes the activity, or shows an error
 * alert.
 */
package com.alneto.mobile.account.media.callback;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.android.thinkive.framework.compatible.CallBack;
import com.android.thinkive.framework.compatible.MessageAction;
import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageManager;
import com.alneto.mobile.video.requests.HttpRequest;
import com.alneto.adf.invocation.http.ResponseCallBack;
import com.alneto.adf.invocation.results.DefaultResults;
import com.alneto.adf.log.Logger;
import com.alneto.adf.ui.DialogFrame;
import com.alneto.mobile.account.activitys.CameraActivity;


import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class NetCallBack{
	private InputStream inStream = null;

	/**
	 * Used as the content charset of each client built below; the reply bytes are decoded with a
	 * literal utf-8 regardless of this field.
	 */
	String charSet = "utf-8" ;

	/**
	 * Builds a new client on each call: HTTP 1.1, a 1 second wait for a pooled connection, 10
	 * seconds to connect and 50 seconds of socket read timeout, with http on port 80 and https on
	 * 443 behind a thread-safe connection manager.
	 */
	public HttpClient getHttpClient() {
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, charSet);
		HttpProtocolParams.setUseExpectContinue(params, true);
		HttpProtocolParams.setUserAgent(
				params,
				"Mozilla/5.0(Linux;U;Android 2.2.1;en-us;Nexus One Build.FRG83) AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");
		ConnManagerParams.setTimeout(params, 1000);
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		HttpConnectionParams.setSoTimeout(params, 50000);

		SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
				params, schReg);

		HttpClient customerHttpClient = new DefaultHttpClient(conMgr, params);// 打开自定义的HttpCLient
		return customerHttpClient;
	}

	/**
	 * The returned map gets "wrapped" and "source" keys in both paths. On success "wrapped" is
	 * {errorInfo, errorNo "0", data: reply text} and "source" is the reply parsed as JSON plus
	 * extra fields. Any exception, including a reply body that is not a JSON object, sets errorNo
	 * "-119" and an empty source. The status code only decides which callback method runs, so a
	 * non-200 reply with a JSON body still yields errorNo "0".
	 */
	public HashMap<String, String> uploadTo(String url, Parameter param,ResponseCallBack callback){
		HttpPost httpPost=null;
		HashMap<String, String> resultMap=new HashMap<String, String>();
		String result="";
		try {
			JSONObject object = new JSONObject();
			object.put("errorInfo", "文件上传成功");
			object.put("errorNo", "0");
			HttpClient httpclient = getHttpClient();
			// 会话 id 和客户端信息通过 cookie 传给服务端
			StringBuilder sbCookie=new StringBuilder();
			sbCookie.append("JSESSIONID=").append(param.getString("jsessionid"));
			sbCookie.append(";");
			sbCookie.append("clientinfo=").append(param.getString("clientinfo"));
			httpPost = new HttpPost(url);
			
			httpPost.addHeader(new BasicHeader("Cookie", sbCookie.toString()));
			
		      
			MultipartEntity mulentity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);

			// 字符串参数作为文本部分，其余非空参数作为文件部分
			String key = "";
			// Each key becomes one part. String values become trimmed text parts and null values
			// are skipped. Any other value must be a FileBody, or the cast throws
			// ClassCastException, which lands in the catch and fails the whole upload.
			for(Iterator itera = param.keys();itera.hasNext();){
				key = (String) itera.next();
				Object value = param.getObject(key);
				if (value instanceof String) {
					mulentity.addPart(key, new StringBody(value.toString()
							.trim()));
				} else {
					if (value == null) {
						continue;
					}
					FileBody filebody = (FileBody) value;
					mulentity.addPart(key, filebody);
				}
			}
			// 设置请求 entity
			httpPost.setEntity(mulentity);
			HttpResponse response = httpclient.execute(httpPost);
			int code = response.getStatusLine().getStatusCode();

			// The body is read fully before the callback runs, so handler and exception receive
			// the same byte array, which is then decoded twice below as UTF-8.
			byte[] buffer = EntityUtils.toByteArray(response.getEntity());
			if (callback != null) {

				if (code == 200) {
					callback.handler(new Object[] { buffer });
				} else {
					callback.exception(code, new Object[] { buffer });
				}
			}
			// 释放连接
			httpPost.abort();
			
			object.put("data", new String(buffer, "utf-8"));
			result= object.toString();
			resultMap.put("wrapped", result);
			
			JSONObject sourceObj = new JSONObject(new String(buffer, "utf-8"));
			// base64Str is a static field on CameraActivity, so the value attached is whatever the
			// camera screen last stored there, not anything read from this request or reply.
			sourceObj.put("base64", CameraActivity.base64Str);
			String img_Type = param.getString("img_type");
			// For img_type "4", six identity fields are copied from the parameters, and for "5",
			// three validity fields; any other value, including null, adds nothing.
			if("4".equals(img_Type)) {
				sourceObj.put("idNo", param.getString("idno"));
				sourceObj.put("custName", param.getString("custname"));
				sourceObj.put("userSex", param.getString("usersex"));
				sourceObj.put("birthday", param.getString("birthday"));
				sourceObj.put("native", param.getString("native"));
				sourceObj.put("ethnicName", param.getString("ethnicname"));
			} else if("5".equals(img_Type)) {
				sourceObj.put("idBeginDate", param.getString("idbegindate"));
				sourceObj.put("idEndDate", param.getString("idenddate"));
				sourceObj.put("policeOrg", param.getString("policeorg"));
			}
			resultMap.put("source", sourceObj.toString());
			
		} catch (Exception ex) {
			// On failure the wrapped result carries errorNo "-119" with the stack trace as
			// errorInfo, and the abort below runs only if the request object had already been
			// created.
			result = "{\"errorInfo\":\""+Log.getStackTraceString(ex)+"\",\"errorNo\":\"-119\"}";
			Logger.info(HttpRequest.class, "HttpFactory.uploadFile", ex);
			// 释放连接
			if (httpPost != null) {
				httpPost.abort();
			}
			
			resultMap.put("wrapped", result);
			resultMap.put("source", "");
			
		}
		return resultMap;
	}
	
	public CallBack.MessageCallBack uploadMessage(){
		return new CallBack.MessageCallBack() {
			
			@SuppressWarnings("unused")
			@Override
			public void handler(Context context, int msgId, Bundle bundle) {
				// Only a CameraActivity gets result handling; any other context is simply
				// finished, and the cast assumes it is an Activity.
				if(context instanceof CameraActivity){
					DialogFrame dialog=new DialogFrame(context);
					String resultStr=bundle.getString("result");
					DefaultResults result=new DefaultResults(resultStr);
					CameraActivity activity=(CameraActivity)context;
					// A zero error code means uploadTo reported success. The source JSON is then
					// sent as an "open" message with id 60050, and the picture is deleted and the
					// activity finished even if parsing source throws.
					if(result.errorCode()==0){
						try {
							JSONObject jsonObject = new JSONObject();
							String img_type = activity.getParameter().getString("img_type");
							
							jsonObject = new JSONObject(bundle.getString("source"));
							AppMessage message = new AppMessage("open", 60050, jsonObject);
							MessageManager.getInstance(context).sendMessage(message);
							
							
							dialog.unWaitDialog();
						} catch(Exception e) {
							e.printStackTrace();
						}
						
						activity.detletPicture();
						activity.finish();
					}else{
						// On failure the activity stays open and an alert asks the user to upload
						// again.
						try {
							dialog.unWaitDialog();
							dialog.alert("错误", "网络连接超时，请重新上传", null);	
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}else{
					Activity activity=(Activity)context;
					activity.finish();
				
				}
			}
		};
	}
	public CallBack.SchedulerCallBack uploadImage(final Parameter param) {
		return new CallBack.SchedulerCallBack() {
			@Override
			public void handler(final MessageAction messageAction) {
				// transferAction with id 1 hands this bundle to the message callback, which reads
				// the same "result" and "source" keys set here.
				String url=param.getString("url");
				HashMap<String, String> resultMap=uploadTo(url, param, null);
				Bundle bundle=new Bundle();
				bundle.putString("result", resultMap.get("wrapped"));
				bundle.putString("source", resultMap.get("source"));
				messageAction.transferAction(1, bundle, uploadMessage());
			}
		};
	}
}
