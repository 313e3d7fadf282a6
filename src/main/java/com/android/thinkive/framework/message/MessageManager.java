/*
 * Keeps a registry of handlers by message number, builds the JSON result strings that handlers
 * return, and routes messages through MessageService. callMessage picks the target module by
 * whether a handler is registered, then sendMessage passes the message on. When this manager's own
 * onMessageReceive is reached, it looks up the handler and runs it. One shared instance holds the
 * application context, and every registry read and write locks on the handler array.
 */
package com.android.thinkive.framework.message;

import android.content.Context;
import android.util.SparseArray;

import com.android.thinkive.framework.module.IModule;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息管理: 构造消息返回结果, 发送消息, 并登记按消息号注册的处理器.
 * 登记表作为模块 {@link #MODULE_NAME} 注册到ModuleManager; 页面的消息交给登记了该消息号的处理器,
 * 其余交给框架的通用模块.
 */
public class MessageManager implements IModule {
    public static final String MODULE_NAME = "message";
    public static final String COMMON_MODULE_NAME = "common";

    private static MessageManager sInstance;

    private final Context mContext;
    /**
     * Keyed by message number; registering the same number again replaces the earlier handler.
     */
    private final SparseArray<IMessageHandler> mHandlers = new SparseArray<IMessageHandler>();

    private MessageManager(Context context) {
        mContext = context;
    }

    public static synchronized MessageManager getInstance(Context context) {
        if (sInstance == null) {
            // The application context is kept so the singleton does not hold on to an Activity;
            // the passed context is used only if that is null.
            Context app = context.getApplicationContext();
            sInstance = new MessageManager(app != null ? app : context);
        }
        return sInstance;
    }

    public void registerMessageHandler(int msgId, IMessageHandler handler) {
        synchronized (mHandlers) {
            mHandlers.put(msgId, handler);
        }
    }

    /**
     * @param errorNo 1 成功(返回调用方时改为0), 其他为错误号
     */
    public String buildMessageReturn(int errorNo, String errorInfo, JSONArray results) {
        // For example, errorNo -1, info "x" and null results give error_no "-1", error_info "x"
        // and an empty results array; error_no is always written as a string.
        JSONObject json = new JSONObject();
        try {
            json.put("error_no", String.valueOf(errorNo));
            json.put("error_info", errorInfo == null ? "" : errorInfo);
            json.put("results", results == null ? new JSONArray() : results);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 发送消息: 有目标模块的交给该模块, 否则交给来源以外的各模块; 返回处理结果.
     */
    public String sendMessage(AppMessage appMessage) {
        // Routing is left to MessageService, and its result is returned unchanged.
        return MessageService.getInstance(mContext).handlerMessage(appMessage);
    }

    /** 页面发来的消息: 按消息号找到处理器, 返回其结果. */
    public String callMessage(AppMessage appMessage) {
        boolean registered;
        synchronized (mHandlers) {
            // Only the handler's presence is checked here; the handler itself is looked up again
            // in onMessageReceive.
            registered = mHandlers.get(appMessage.getMsgId()) != null;
        }
        // A number with a registered handler is sent to this manager's own module name; any other
        // number goes to the common module.
        appMessage.setTargetModule(registered ? MODULE_NAME : COMMON_MODULE_NAME);
        return sendMessage(appMessage);
    }

    /** 按消息号找到登记的处理器; 消息来自页面时以页面所在的Activity为上下文. */
    @Override
    public String onMessageReceive(AppMessage appMessage) {
        IMessageHandler handler;
        synchronized (mHandlers) {
            handler = mHandlers.get(appMessage.getMsgId());
        }
        if (handler == null) {
            // Null means this module does not handle the message, per the IModule contract.
            return null;
        }
        // A page message carries its web view, so the handler gets that view's context; otherwise
        // it gets the application context.
        Context context = appMessage.getWebView() != null ? appMessage.getWebView().getContext() : mContext;
        return handler.handlerMessage(context, appMessage);
    }
}
