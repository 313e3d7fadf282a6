/*
 * Posts the given parameters to the URL configured under system/URL_HTTP and reports the result to
 * the MessageAction as a status code. The codes are 0 for success, 1 for a server error with a
 * Bundle carrying error_code and msg, 2 when no data came back, and 5 for any exception. Every
 * transfer also carries ActionTemplate's update() result.
 */
package com.alneto.mobile.video.requests;

import android.os.Bundle;

import com.android.thinkive.framework.compatible.CallBack;
import com.android.thinkive.framework.compatible.MessageAction;
import com.android.thinkive.framework.compatible.Parameter;
import com.alneto.adf.core.cache.DataCache;
import com.alneto.adf.core.cache.MemberCache;
import com.alneto.adf.log.Logger;
import com.alneto.adf.tools.ConfigStore;
import com.alneto.mobile.video.actions.ActionTemplate;

import org.json.JSONObject;

public class RequestTemplate implements CallBack.SchedulerCallBack {
	
	//数据缓存
	private MemberCache mCache = DataCache.getInstance().getCache();

	// postUrl值
	private String mUrl = null;
	// 组装好的字节数组数据
	private byte[] mBuff = null;
	// 返回字符串
	private String mResult;
	// 请求参数
	private Parameter mParam;
	
	public RequestTemplate(Parameter param) {
		this.mParam = param;
	}
	
	@Override
	public void handler(MessageAction messageAction) {

		// 获取url地址
		mUrl = ConfigStore.getConfigValue("system", "URL_HTTP");

		// 实例化柜台操作类
		ActionTemplate mAction = new ActionTemplate();
		try {
			// 向服务状态器发送请求
			HttpRequest mHttp = new HttpRequest();
			
			mBuff = mHttp.post(mUrl, mParam);
			
			if (mBuff != null) { // 获取到数据
				byte[] data = mBuff;
				mResult = new String(data,
						ConfigStore.getConfigValue("system", "CHARSET"));
				JSONObject jsonObject = new JSONObject(mResult);
				
				// Only the snake_case keys are read here; a reply without them throws and ends as
				// status 5, not 1.
				int error_no  = jsonObject.getInt("error_no");
				String error_info  = jsonObject.getString("error_info");
				
				// 请求成功
				if (error_no == 0) {
					messageAction.transferAction(0, null, mAction.update());
				} else {
					Bundle bundle = new Bundle();
					// Stored as text, so a server code of -3 arrives as "-3".
					bundle.putString("error_code", String.valueOf(error_no));
					bundle.putString("msg", error_info);
					messageAction.transferAction(1,
							bundle, mAction.update());
				}
			} else { // 发送失败
				Logger.info(RequestTemplate.class, "获取数据失败");
				messageAction.transferAction(2,
						null, mAction.update());
			}
		} catch (Exception e) {
			Logger.info(RequestTemplate.class, "异常", e);
			// Catches parse and decode failures as well as network errors, so a malformed reply
			// and a dropped connection both report 5.
			messageAction.transferAction(5,
					null, mAction.update());
		}
	}
}
