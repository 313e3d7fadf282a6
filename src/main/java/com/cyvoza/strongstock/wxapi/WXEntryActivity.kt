package com.cyvoza.strongstock.wxapi

import android.widget.Toast
import cn.sharesdk.wechat.utils.WXAppExtendObject
import cn.sharesdk.wechat.utils.WXMediaMessage
import cn.sharesdk.wechat.utils.WechatHandlerActivity

/**
 * Handles WeChat callbacks through ShareSDK's WechatHandlerActivity. A request from WeChat to open
 * the app relaunches its launcher activity, and a show-message request toasts the extInfo of a
 * WXAppExtendObject. Other payloads are ignored.
 */
class WXEntryActivity : WechatHandlerActivity() {

    override fun onGetMessageFromWXReq(msg: WXMediaMessage?) {
        val iLaunchMyself= packageManager.getLaunchIntentForPackage(packageName)
        startActivity(iLaunchMyself)
    }

    override fun onShowMessageFromWXReq(msg: WXMediaMessage?) {
        if (msg != null && msg.mediaObject != null
                && msg.mediaObject is WXAppExtendObject) {
            val obj = msg.mediaObject as WXAppExtendObject
            Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show()
        }

    }

}
