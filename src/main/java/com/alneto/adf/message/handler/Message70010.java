/*
 * Shows or hides a digit keyboard as an overlay window at the bottom of OpenMainActivity. The
 * layout, window manager and layout params are created lazily and cached on the handler instance,
 * while the static isViewAdded records whether the overlay is attached. A show call rebuilds the
 * keyboard helper each time and adds the view at most once; a hide call removes it and drops the
 * cached objects so the next show builds them again. Either call replies with a fixed 220dp height
 * converted to pixels.
 */
package com.alneto.adf.message.handler;

import android.content.Context;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.alneto.adf.tools.Utilities;
import com.alneto.adf.ui.OpenMainActivity;
import com.alneto.mobile.account.tools.DigitalKeyBoardUtil;

import exocr.idcard.ViewfinderView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 调用自定义键盘
 * 
 * @Title: Message70010.java
 * @Description: 自定义键盘
 */
public class Message70010 implements IMessageHandler {

	/**
	 * 自定义键盘
	 */
	private DigitalKeyBoardUtil mUtil;
	private LinearLayout mInputLayout;
	private WindowManager mWinManager;
	private WindowManager.LayoutParams mParams;
	
	public static boolean isViewAdded = false;
	
	/**
	 * Set from eleName on every call from OpenMainActivity, even one then rejected for a missing
	 * isShow.
	 */
	public static String eleName;

	@Override
	public String handlerMessage(Context context, AppMessage message) {

		JSONArray results = new JSONArray();
		JSONObject temp = new JSONObject();
		if (context instanceof OpenMainActivity) {
			try {
				JSONObject jsonObj = message.getContent();
				String isShow = jsonObj.optString("isShow");
				String oldPwd = jsonObj.optString("oldPwd");
				String maxLength = jsonObj.optString("maxLength");
				eleName = jsonObj.optString("eleName");
				
				if(TextUtils.isEmpty(isShow)){
					return MessageManager.getInstance(context).buildMessageReturn(0, "参数[0]：是否显示键盘[isShow]不能为空", null);
				}
				
				if(mInputLayout == null){
					mInputLayout = (LinearLayout) LayoutInflater.from(context).inflate(Utilities.getResourceID(context, "layout", "cj_digital_key_board"), null);
				}
				if(mWinManager == null){
					// When the activity has a parent, the window manager is taken from the parent
					// activity.
					if(((OpenMainActivity) context).getParent() == null){
						mWinManager = (WindowManager)context.getSystemService(context.WINDOW_SERVICE);  
					}else{
						mWinManager = (WindowManager)((OpenMainActivity) context).getParent().getSystemService(context.WINDOW_SERVICE);  

					}
				}
				if(mParams == null){
				    /* FLAG_LAYOUT_NO_LIMITS 允许窗口超出屏幕范围
				     * FLAG_NOT_FOCUSABLE 键盘窗口不获取焦点
				      */
					mParams = new  WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, 
						    WindowManager.LayoutParams.WRAP_CONTENT,  
						    WindowManager.LayoutParams.TYPE_APPLICATION, 
						    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS  
						      | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,  
						    PixelFormat.TRANSLUCENT);
					//悬浮窗口位置
					mParams.gravity = Gravity.BOTTOM;
				}
				if(isShow.equals("true")){
						// Integer.valueOf throws on a missing or non-numeric maxLength, which the
						// catch turns into a status-0 reply before the view is added.
						mUtil = new DigitalKeyBoardUtil(context, mWinManager, mInputLayout, Integer.valueOf(maxLength), oldPwd);
						mUtil.init();
						if(!isViewAdded){
		                    mWinManager.addView(mInputLayout, mParams);
		                    isViewAdded = true;
						}
				}else if(isShow.equals("false")){
						// Hiding when nothing is attached skips removeView but still clears the
						// cached objects.
						if(isViewAdded && null != mInputLayout){
							mWinManager.removeView(mInputLayout);  
						}
						isViewAdded = false;
						mInputLayout = null;
						mParams = null;
						mWinManager = null;
				}
				
				// The height is reported for show, hide and any other isShow value that matches
				// neither branch.
				int dip2px = ViewfinderView.dip2px(context, 220.0F);
				temp.put("height", dip2px);
				results.put(temp);

			} catch (Exception ex) {
				return MessageManager.getInstance(context).buildMessageReturn(0, "调用自定义键盘失败：" + ex.getMessage(), null);
			}
		}
		return MessageManager.getInstance(context).buildMessageReturn(1, (String) null,
				results);
	}
}
