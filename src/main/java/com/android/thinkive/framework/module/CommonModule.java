/*
 * Routes each incoming app message to a handler chosen by its numeric message id. It creates a new
 * handler object per message and passes it the context given at construction. Ids with no handler,
 * whether listed with a null case or not listed at all, make onMessageReceive return null instead
 * of a reply string. Otherwise the handler's return value is passed back unchanged, so each
 * handler decides its own reply format.
 */
package com.android.thinkive.framework.module;

import android.content.Context;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.handler.Message50000;
import com.android.thinkive.framework.message.handler.Message50001;
import com.android.thinkive.framework.message.handler.Message50010;
import com.android.thinkive.framework.message.handler.Message50011;
import com.android.thinkive.framework.message.handler.Message50020;
import com.android.thinkive.framework.message.handler.Message50021;
import com.android.thinkive.framework.message.handler.Message50022;
import com.android.thinkive.framework.message.handler.Message50023;
import com.android.thinkive.framework.message.handler.Message50024;
import com.android.thinkive.framework.message.handler.Message50030;
import com.android.thinkive.framework.message.handler.Message50031;
import com.android.thinkive.framework.message.handler.Message50040;
import com.android.thinkive.framework.message.handler.Message50041;
import com.android.thinkive.framework.message.handler.Message50042;
import com.android.thinkive.framework.message.handler.Message50043;
import com.android.thinkive.framework.message.handler.Message50100;
import com.android.thinkive.framework.message.handler.Message50105;
import com.android.thinkive.framework.message.handler.Message50106;
import com.android.thinkive.framework.message.handler.Message50109;
import com.android.thinkive.framework.message.handler.Message50110;
import com.android.thinkive.framework.message.handler.Message50111;
import com.android.thinkive.framework.message.handler.Message50112;
import com.android.thinkive.framework.message.handler.Message50116;
import com.android.thinkive.framework.message.handler.Message50118;
import com.android.thinkive.framework.message.handler.Message50200;
import com.android.thinkive.framework.message.handler.Message50201;
import com.android.thinkive.framework.message.handler.Message50202;
import com.android.thinkive.framework.message.handler.Message50203;
import com.android.thinkive.framework.message.handler.Message50210;
import com.android.thinkive.framework.message.handler.Message50211;
import com.android.thinkive.framework.message.handler.Message50212;
import com.android.thinkive.framework.message.handler.Message50220;
import com.android.thinkive.framework.message.handler.Message50223;
import com.android.thinkive.framework.message.handler.Message50224;
import com.android.thinkive.framework.message.handler.Message50232;
import com.android.thinkive.framework.message.handler.Message50250;
import com.android.thinkive.framework.message.handler.Message50251;
import com.android.thinkive.framework.message.handler.Message50262;
import com.android.thinkive.framework.message.handler.Message50272;
import com.android.thinkive.framework.message.handler.Message60301;
import com.android.thinkive.framework.message.handler.Message70010;
import com.android.thinkive.framework.util.Log;

public class CommonModule implements IModule {
    /**
     * The context handed to every handler. It is set by the constructor but is public, so other
     * code can replace it between messages.
     */
    public Context mContext;

    public CommonModule(Context context) {
        mContext = context;
    }

    @Override
    public String onMessageReceive(AppMessage appMessage) {
        // Only the id drives the choice of handler; the content is logged here and read by the
        // handler itself.
        int                 msgID      = appMessage.getMsgId();
        // Stays null for ids this module does not serve, which later decides that the result is
        // null.
        IMessageHandler     handler    = null;
        // Null unless a handler runs, so unserved ids return null.
        String              result     = null;
        Log.d("common module receive message id = " + msgID + " content = " +
                      appMessage.getContent());
        // Each case constructs a fresh handler, so no handler keeps per-instance state between
        // messages. State that must persist, such as the cookie cache of Message70010, lives in
        // static fields. Adding an id needs a case here and an import of its handler class.
        switch (msgID) {
            case 50000:
                handler = new Message50000();
                break;
            case 50001:
                handler = new Message50001();
                break;
            case 50010:
                handler = new Message50010();
                break;
            case 50011:
                handler = new Message50011();
                break;
            case 50020:
                handler = new Message50020();
                break;
            case 50021:
                handler = new Message50021();
                break;
            case 50022:
                handler = new Message50022();
                break;
            case 50023:
                handler = new Message50023();
                break;
            case 50024:
                handler = new Message50024();
                break;
            case 50030:
                handler = new Message50030();
                break;
            case 50031:
                handler = new Message50031();
                break;
            case 50040:
                handler = new Message50040();
                break;
            case 50041:
                handler = new Message50041();
                break;
            case 50042:
                handler = new Message50042();
                break;
            case 50043:
                handler = new Message50043();
                break;
            case 50100:
                handler = new Message50100();
                break;
            case 50101://该模块不处理，无处理器
                handler = null;
                break;
            // Like 50101, this id names no handler and ends the same way as the default branch,
            // with a null result.
            case 50102:
                handler = null;
                break;
            // Same as 50102: listed only to show it is deliberately left without a handler.
            case 50103:
                handler = null;
                break;
            // Same as 50102: no handler, null result.
            case 50104:
                handler = null;
                break;
            case 50105:
                handler = new Message50105();
                break;
            case 50106:
                handler = new Message50106();
                break;
            // 50107 has no case and reaches default; 50108 is listed but also gets no handler.
            case 50108:
                handler = null;
                break;
            case 50109:
                handler = new Message50109();
                break;
            case 50110:
                handler = new Message50110();
                break;
            case 50111:
                handler = new Message50111();
                break;
            case 50112:
                handler = new Message50112();
                break;
            case 50116:
                handler = new Message50116();
                break;
            case 50118:
                handler = new Message50118();
                break;
            case 50200:
                handler = new Message50200();
                break;
            case 50201:
                handler = new Message50201();
                break;
            case 50202:
                handler = new Message50202();
                break;
            case 50203:
                handler = new Message50203();
                break;
            case 50210:
                handler = new Message50210();
                break;
            case 50211:
                handler = new Message50211();
                break;
            case 50212:
                handler = new Message50212();
                break;
            case 50220:
                handler = new Message50220();
                break;
            case 50223:
                handler = new Message50223();
                break;
            case 50224:
                handler = new Message50224();
                break;
            case 50232:
                handler = new Message50232();
                break;
            case 50250:
                handler = new Message50250();
                break;
            case 50251:
                handler = new Message50251();
                break;
            // This handler replies with success at once and delivers the content to web code
            // either through the module manager or through the message's WebView.
            case 50262:
                handler = new Message50262();
                break;
            case 50272:
                handler = new Message50272();
                break;
            case 60301:
                handler = new Message60301();
                break;
            // The handler stores the cookies for login_url in a static cache, which is later read
            // through Message70010.getUrlCookie.
            case 70010://获取cookies
                handler = new Message70010();
                break;
            // Ids not listed above, for example 50107 or 50113, fall here and leave handler null.
            default:
                break;
        }
        // This check turns an unserved id into a null return rather than a NullPointerException.
        if (handler != null) {
            // The handler receives this module's stored context, not one taken from the message.
            result = handler.handlerMessage(mContext, appMessage);
        }
        // For example, id 50262 returns whatever buildMessageReturn(1, null, null) builds, while
        // id 50101 returns null.
        return result;
    }
}
