/*
 * Sets up the application process: it publishes itself as a static instance, then initialises
 * speech, the Mob SDK, Umeng push and the TBS X5 web view, in that order. Push registration saves
 * the returned device token through Store. Incoming notifications with builder_id 1 get a custom
 * RemoteViews layout, and any other id falls back to the SDK default. Tapping a notification with
 * a custom action parses its JSON payload and opens the stock detail screen for "stockRemin"
 * payloads.
 */
package com.cyvoza.strongstock

import android.app.Notification
import android.content.Context
import android.support.multidex.MultiDexApplication
import android.util.Log
import android.widget.RemoteViews
import com.iflytek.cloud.SpeechUtility
import com.google.gson.JsonSyntaxException
import com.mob.MobSDK
import com.cyvoza.strongstock.home.bean.PushRecommendInfo
import com.cyvoza.strongstock.net.Consts
import com.cyvoza.strongstock.net.JsonBinder
import com.cyvoza.strongstock.stockdetail.StockActivity
import com.cyvoza.strongstock.utils.Store
import com.tencent.smtt.sdk.QbSdk
import com.umeng.message.IUmengRegisterCallback
import com.umeng.message.PushAgent
import com.umeng.message.UmengMessageHandler
import com.umeng.message.UmengNotificationClickHandler
import com.umeng.message.entity.UMessage

class App : MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()
        // Assigned first so that anything run after this point can read App.instance; reading it
        // before onCreate throws, because the property is lateinit.
        App.instance = this

        SpeechUtility.createUtility(this, "appid=YOUR_IFLYTEK_APP_ID")


        MobSDK.init(this, Consts.MOB_KEY, Consts.MOB_SECRET)

        // 加载 umeng 消息推送
        initUmengPush()
        // 加载 tbs webview
        initTBSWebView()
    }

    private fun initTBSWebView() {
        // Both callbacks are empty, so the outcome of X5 initialisation is neither checked nor
        // recorded.
        val cb = object : QbSdk.PreInitCallback {
            override fun onViewInitFinished(p0: Boolean) {

            }

            override fun onCoreInitFinished() {

            }
        }
        QbSdk.initX5Environment(this, cb)
    }

    private fun initUmengPush() {
        val mPushAgent = PushAgent.getInstance(this)
        mPushAgent.pushCheck = true
        //后台关闭debug模式
        mPushAgent.setDebugMode(false)
        // Both handlers are property initialisers, so they already exist when onCreate reaches
        // this assignment.
        mPushAgent.messageHandler = messageHandler  //自定义消息回调
        mPushAgent.notificationClickHandler = notificationClickHandler  //自定义点击消息回调
        mPushAgent.setDisplayNotificationNumber(5)
        // Registration is asynchronous, and the token only reaches Store once onSuccess fires.
        mPushAgent.register(object : IUmengRegisterCallback {
            override fun onSuccess(deviceToken: String) {
                Log.e("TAG", "device_token ====" + deviceToken)
                // 获取 deviceToken 值后保存到本地
                Store.store.setDeviceToken(applicationContext, deviceToken)
            }

            // Registration failure is ignored: nothing is stored, logged or retried.
            override fun onFailure(s: String, s1: String) {

            }
        })
    }

    override fun onTerminate() {
        super.onTerminate()
    }


    internal var messageHandler: UmengMessageHandler = object : UmengMessageHandler() {
        /**
         * 自定义通知栏样式的回调方法
         */
        override fun getNotification(context: Context?, uMessage: UMessage?): Notification {
            // The !! throws a NullPointerException if the SDK passes a null message.
            Log.e("TAG", "uMessage ---   builderId =="
                    + uMessage!!.builder_id
                    + "    title =="
                    + uMessage.title
                    + "   text =="
                    + uMessage!!.text
                    + "   custom =="
                    + uMessage!!.custom)
            // Only builder_id 1 takes the custom layout; for any other id the id is logged and the
            // message falls through to super.getNotification.
            when (uMessage.builder_id) {
                1 ->{
                    val builder = Notification.Builder(context)
                    val myNotificationView = RemoteViews(context!!.packageName, R.layout.notification_view)
                    myNotificationView.setTextViewText(R.id.notification_title, uMessage.title)
                    myNotificationView.setTextViewText(R.id.notification_text, uMessage.text)
                    // The large-icon slot reuses the small-icon resource id, so both show the same
                    // image.
                    myNotificationView.setImageViewResource(R.id.notification_large_icon,
                            getSmallIconId(context, uMessage))
                    builder.setContent(myNotificationView)
                            .setSmallIcon(getSmallIconId(context, uMessage))//设置小图标
                            .setTicker(uMessage!!.ticker)//设置状态栏的标题
                            .setAutoCancel(true)
                    // Returns early, so the custom notification replaces the SDK default.
                    return builder.build()
                }
                else ->{
                    Log.e("TAG", "builder_id ===" + uMessage.builder_id)
                }
            }
            return super.getNotification(context, uMessage)
        }

        override fun dealWithNotificationMessage(context: Context?, uMessage: UMessage?) {
            Log.e("TAG", "dealWithNotificationMessage ---")
            super.dealWithNotificationMessage(context, uMessage)
        }

        override fun dealWithCustomMessage(context: Context?, uMessage: UMessage?) {
            super.dealWithCustomMessage(context, uMessage)
        }
    }

    internal var notificationClickHandler: UmengNotificationClickHandler = object : UmengNotificationClickHandler() {
        /**
         * 自定义行为的回调处理
         */
        override fun dealWithCustomAction(context: Context?, uMessage: UMessage?) {
            // 这是自定义行为的回调,点击通知打开应用
            Log.e("TAG", "uMessage.custom  ====" + uMessage!!.custom)
            try {
                // Only JsonSyntaxException is caught below, so other exceptions from parsing or
                // from starting the activity propagate.
                val data = JsonBinder.fromJson(uMessage!!.custom, PushRecommendInfo::class.java)
                // A null type is normalised to an empty string, which matches no branch. Any type
                // other than "stockRemin" is silently ignored.
                if (data.type == null)
                    data.type = ""

                when (data.type) {
                    "stockRemin" -> {
                        // 打开股票详情
                        StockActivity.start(context, "", data.code)
                    }

                }

            } catch ( e : JsonSyntaxException ){
                e.printStackTrace()
            }

        }
    }

    companion object {
        /**
         * Because of the private setter, only App itself can set the instance.
         */
        lateinit var instance: App
            private set
    }
}
