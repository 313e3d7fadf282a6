/*
 * Routes an inter-module message and normalizes the JSON reply. handlerMessage delivers the
 * message to the named target module. When no target is named, it goes to every registered module
 * except the sender, through sendToOtherModules. An empty reply is replaced by a built reply with
 * code -1, and an error_no of "1" is rewritten to "0" before the string is returned. One instance
 * is kept in a static field, created by the first getInstance call with that call's context, and
 * later contexts are ignored.
 */
package com.android.thinkive.framework.message;

import android.content.Context;
import android.text.TextUtils;

import com.android.thinkive.framework.module.IModule;
import com.android.thinkive.framework.module.ModuleManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息服务处理类.
 * 
 */
public class MessageService {

	/**
	 * Context from the first getInstance call, used here only to reach MessageManager for the
	 * fallback reply.
	 */
	private Context context;

	private static MessageService instance;

	private MessageService(Context context) {
		this.context = context;
	}

	public static MessageService getInstance(Context context) {
		if (instance == null) {
			instance = new MessageService(context);
		}
		return instance;
	}

	/***
	 * 
	 * 模块间消息通道.
	 * 
	 * @param appMessage
	 */
	protected String handlerMessage(AppMessage appMessage) {
		
		final String targetModule = appMessage.getTargetModule();
		final String sourceModule = appMessage.getSourceModule();
		String msgReturn = null;

		// A null or empty target means the message goes out to all other modules.
		if (TextUtils.isEmpty(targetModule)) {
			msgReturn = sendToOtherModules(appMessage, sourceModule);

		} else {

			// 根据目标模块名，获取模块.
			IModule module = ModuleManager.getInstance().getModule(targetModule);
			// An unknown target leaves msgReturn null, which falls through to the -1 reply below.
			if (module != null) {
				msgReturn = module.onMessageReceive(appMessage);
			}
		}

		if (TextUtils.isEmpty(msgReturn)) {
			msgReturn = MessageManager.getInstance(context).buildMessageReturn(-1, null, null);
		}

		// A reply that is not valid JSON is returned unchanged after the stack trace is printed.
		// Example: {"error_no":"1"} goes out as {"error_no":"0"}.
		try {
			JSONObject json = new JSONObject(msgReturn);
			String errorNo = json.optString("error_no");
			if ("1".equals(errorNo)) {
				json.put("error_no", "0");
			}
			msgReturn = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return msgReturn;
	}

	/**
	 * 分发消息到各个模块.
	 * 
	 * @param appMessage
	 * @param sourceModule
	 * @return
	 */
	private static String sendToOtherModules(AppMessage appMessage, String sourceModule) {
		
		ArrayList<IModule> list = ModuleManager.getInstance().getAllModule();
		IModule module = null;
		String ret = "";
		for (int i = 0; i < list.size(); i++) {
			module = list.get(i);
			
			String tempResultOfEachModule = null;
			
			// Modules are compared by reference, so only the exact instance registered under the
			// source name is skipped.
			if (ModuleManager.getInstance().getModule(sourceModule) != module) {
				tempResultOfEachModule = module.onMessageReceive(appMessage);

				//该处代码逻辑意图：
				//模块若返回值error_no为"0"都记录下来，然后等待循环遍历完所有模块后再返回一个最终结果给调用者。
				//若返回值error_no为"1"说明该模块已将该消息处理完毕，则不需再执行之后模块相同的功能，提高效率。
				if(!TextUtils.isEmpty(tempResultOfEachModule)){
                    try {
                    	JSONObject tempJsonOfEachModule = new JSONObject(tempResultOfEachModule);
                    	String error_no = tempJsonOfEachModule.optString("error_no");
                    	// The first "1" reply ends the loop and wins. Each "0" reply overwrites
                    	// ret, so the last one is kept. Other codes and unparsable replies leave
                    	// ret as it was, and if nothing qualifies the caller receives "" and turns
                    	// it into the -1 reply.
                    	if("1".equals(error_no)){
                    		ret = tempResultOfEachModule;
                    		break;
                    	} else if ("0".equals(error_no)){
                    		ret = tempResultOfEachModule;
                    	} 
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			}
		}
		
		return ret;
	}
}
