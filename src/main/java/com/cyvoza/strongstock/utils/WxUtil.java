/*
 * Runs a WeChat login through ShareSDK and hands the resulting account data to a CallBack. The
 * listener is set before showUser starts authorisation, SSO is enabled, and any saved
 * authorisation is removed first. Success is posted through UIHandler, and its callback fills a
 * WxBean from the platform's stored token, user id, name and icon. Errors and cancellation show a
 * toast and call fail.
 */
package com.cyvoza.strongstock.utils;

import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.mob.tools.utils.UIHandler;
import com.cyvoza.strongstock.bean.WxBean;

import java.util.HashMap;

public class WxUtil {
    public interface CallBack {
        void getWxInfo(WxBean wxBean);
        void fail();
    }

    /**
     * If WeChat is not installed, a toast says so and fail is called.
     */
    public static void login(final CallBack callBack) {
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        if (!wechat.isClientValid()) {
            ToastUtil.show("请安装微信");
            callBack.fail();
        } else {
            wechat.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    // The Platform travels in msg.obj, which is the only message field the handler
                    // callback reads.
                    Message m = new Message();
                    m.arg1 = 1;
                    m.arg2 = android.R.attr.action;
                    m.obj = platform;
                    UIHandler.sendMessage(m, msg -> {
                        Platform p = (Platform) msg.obj;
                        WxBean wxBean = new WxBean();
                        wxBean.setToken(p.getDb().getToken());
                        wxBean.setUserId(p.getDb().getUserId());
                        wxBean.setUserName(p.getDb().getUserName());
                        wxBean.setUserIcon(p.getDb().getUserIcon());
                        callBack.getWxInfo(wxBean);
                        return false;
                    });
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    ToastUtil.show("授权登陆失败");
                    callBack.fail();
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    ToastUtil.show("授权登陆取消");
                    callBack.fail();
                }
            });
            wechat.SSOSetting(true);
            if (wechat.isAuthValid())
                wechat.removeAccount(true);
            // This starts authorisation and the user-information request, and the outcome arrives
            // in one of the listener methods above.
            wechat.showUser(null);
        }
    }
}
