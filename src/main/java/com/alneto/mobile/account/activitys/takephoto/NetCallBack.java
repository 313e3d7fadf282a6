/*
 * Uploads a captured image as a multipart HTTP POST and turns the server reply into app messages.
 * uploadImage builds a scheduler task that calls uploadTo with the parameter set, packs its
 * "wrapped" and "source" strings into a Bundle, and transfers that Bundle together with the
 * callback from uploadMessage. uploadTo builds its request with a client from getHttpClient, sends
 * session cookies and reshapes the first entry of the reply's "results" array. uploadMessage then
 * forwards that entry as an app message on success, or shows an error alert.
 */
package com.alneto.mobile.account.activitys.takephoto;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alneto.mobile.account.activitys.CameraActivity;
import com.android.thinkive.framework.compatible.CallBack;
import com.android.thinkive.framework.compatible.MessageAction;
import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageManager;
import com.alneto.adf.invocation.http.ResponseCallBack;
import com.alneto.adf.invocation.results.DefaultResults;
import com.alneto.adf.ui.DialogFrame;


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
import org.json.JSONArray;
import org.json.JSONObject;

public class NetCallBack {

	private InputStream inStream = null;
	/**
	 * Used as the request content charset; reply bytes are decoded separately with a literal
	 * "utf-8".
	 */
	String charSet = "utf-8";

	/**
	 * Each call builds a new client with its own thread-safe connection manager. It waits up to 1
	 * s for a pooled connection, 10 s to connect and 50 s between socket reads.
	 */
	public HttpClient getHttpClient() {
		HttpParams params = new BasicHttpParams();
		// 设置http 版本
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, charSet);
		// 启用 Expect: 100-continue
		HttpProtocolParams.setUseExpectContinue(params, true);
		// 设置userAgent
		HttpProtocolParams.setUserAgent(params,
				"Mozilla/5.0(Linux;U;Android 2.2.1;en-us;Nexus One Build.FRG83) "
						+ "AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");
		// 设置从连接池获取连接的超时时间
		ConnManagerParams.setTimeout(params, 1000);
		// 设置连接超时时间
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		// 设置socket超时时间
		HttpConnectionParams.setSoTimeout(params, 50000);

		// Only http on port 80 and https on 443 with the default SSL socket factory are
		// registered, so URLs with other schemes cannot be executed by this client.
		SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
				params, schReg);

		HttpClient customerHttpClient = new DefaultHttpClient(conMgr, params);
		return customerHttpClient;
	}

	/**
	 * Returns "wrapped", a JSON envelope with errorNo, errorInfo and the raw reply under "data",
	 * and "source", the reshaped first result or an empty string on any failure. callBack may be
	 * null, as uploadImage passes.
	 */
	public HashMap<String, String> uploadTo(String url, Parameter args,
			ResponseCallBack callBack) {
		HashMap<String, String> data = new HashMap<String, String>();
		HttpPost httpPost = null;

		JSONObject json = null;
		String result = null;
		try {
			// This success envelope is built before the request is sent; if any later step throws,
			// including parsing the reply, the catch block replaces it.
			json = new JSONObject();
			json.put("errorInfo", "文件上传成功");
			json.put("errorNo", "0");

			HttpClient httpclient = getHttpClient();

			// For example, jsessionid "abc" and clientinfo "x" give the header
			// "JSESSIONID=abc;clientinfo=x".
			StringBuilder sbCookie = new StringBuilder();
			sbCookie.append("JSESSIONID=").append(args.getString("jsessionid"));
			sbCookie.append(";");
			sbCookie.append("clientinfo=").append(args.getString("clientinfo"));
			httpPost = new HttpPost(url);
			httpPost.addHeader(new BasicHeader("Cookie", sbCookie.toString()));

			MultipartEntity mulentity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			// Every key in args becomes a form part, including url, jsessionid and clientinfo.
			// Strings are trimmed into text parts, non-string values are cast to FileBody and
			// skipped when null, and a value of any other type throws into the catch.
			Iterator<String> itera = args.keys();
			while (itera.hasNext()) {
				String key = itera.next();
				Object value = args.getObject(key);
				if (value instanceof String) {
					mulentity.addPart(key, new StringBody(value.toString()
							.trim()));
				} else {
					FileBody filebody = (FileBody) value;
					if (filebody != null) {
						mulentity.addPart(key, filebody);
					}
				}
			}

			httpPost.setEntity(mulentity);
			HttpResponse response = httpclient.execute(httpPost);
			// A non-200 status does not stop processing here: the body is still wrapped and parsed
			// below.
			int code = response.getStatusLine().getStatusCode();
			byte[] buffer = EntityUtils.toByteArray(response.getEntity());
			if (callBack != null) {
				if (code == 200) {
					callBack.handler(new Object[] { buffer });
				} else {
					callBack.exception(code, new Object[] { buffer });
				}
			}
			// The body has already been read into buffer, so aborting releases the connection
			// without losing data.
			httpPost.abort();
			json.put("data", new String(buffer, "utf-8"));
			result = json.toString();
			data.put("wrapped", result);
			
			// The reply must be a JSON object with a "results" array; if that array is missing,
			// getJSONArray throws and the catch result is returned.
			JSONObject jsonObject = new JSONObject(new String(buffer, "utf-8"));
			JSONArray js = jsonObject.getJSONArray("results");
			if (js != null && js.length() > 0) {
				JSONObject jsonArr = js.getJSONObject(0);
				jsonArr.put("base64", CameraActivity.base64Str);
			} else {
				js.put(0, new JSONObject());
			}
			
			JSONObject jsonResult = js.getJSONObject(0);
			// getString throws when a key is absent, so the else branch runs only when "idno" is
			// present but empty. For example, {"idno":"1","custname":"A",...} gains "idNo":"1" and
			// "custName":"A". Note that ethnicName is taken from args, not from the reply.
			if(!TextUtils.isEmpty(jsonResult.getString("idno"))){
				jsonResult.put("idNo", jsonResult.getString("idno"));
				jsonResult.put("custName", jsonResult.getString("custname"));
				jsonResult.put("userSex", jsonResult.getString("usersex"));
				jsonResult.put("birthday", jsonResult.getString("birthday"));
				jsonResult.put("native", jsonResult.getString("native"));
				jsonResult.put("ethnicName", args.getString("ethnicname"));
			}else if(!TextUtils.isEmpty(jsonResult.getString("idbegindate"))){
				jsonResult.put("idBeginDate", jsonResult.getString("idbegindate"));
				jsonResult.put("idEndDate", jsonResult.getString("idenddate"));
				jsonResult.put("policeOrg", jsonResult.getString("policeorg"));
			}
			
			data.put("source", jsonResult.toString());
		} catch (Exception e) {			
			// Any exception yields this fixed error JSON with errorNo -119 and an empty "source".
			result = "{\"errorInfo\":\"识别失败,请重新上传图片\",\"errorNo\":\"-119\"}";
			if (httpPost != null) {
				httpPost.abort();
			}
			data.put("wrapped", result);
			
			data.put("source","");
		}
		return data;
	}

	public CallBack.MessageCallBack uploadMessage() {
		return new CallBack.MessageCallBack() {
					// Reads the Bundle filled by uploadImage and treats errorCode() 0 from the
					// parsed "result" as success.
					public void handler(Context context, int action, Bundle data) {
						DialogFrame dialog = new DialogFrame(context);
						String resultStr = data.getString("result");
						DefaultResults result = new DefaultResults(resultStr);

						if (result.errorCode() == 0) {
							try {
								
								// The source entry is tagged with error_no 0 and sent as an "open"
								// app message with code 60050. The wait dialog is dismissed
								// whether or not this throws.
								JSONObject jsonObject = new JSONObject(data.getString("source"));
								jsonObject.put("error_no", 0);
								
								AppMessage appMessage = new AppMessage("open", 60050, jsonObject);
	                			MessageManager.getInstance(context).sendMessage(appMessage);	                				
	                			
	                			dialog.unWaitDialog();
							} catch (Exception e) {								
								dialog.unWaitDialog();
								e.printStackTrace();
							}

							// This sits outside the try, so the close broadcast is sent on every
							// success-code path, even if building or sending the message failed.
							Intent intent = new Intent("com.account.close");
							context.sendBroadcast(intent);
							
						} else {
							try {
								dialog.unWaitDialog();
								dialog.alert("错误", result.errorMessage(), null);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				};
	}

	/**
	 * The returned task runs uploadTo synchronously without a response callback. It reads the
	 * target URL from the same param map whose entries all become form parts.
	 */
	public CallBack.SchedulerCallBack uploadImage(final Parameter param) {
		return new CallBack.SchedulerCallBack() {
			@Override
			public void handler(MessageAction sourceAction) {
				String url = param.getString("url");
				HashMap<String, String> result = uploadTo(url, param, null);
				Bundle bundle = new Bundle();
				bundle.putString("result", result.get("wrapped"));
				bundle.putString("source", result.get("source"));
				sourceAction.transferAction(1, bundle, uploadMessage());
			}
		};
	}
}
