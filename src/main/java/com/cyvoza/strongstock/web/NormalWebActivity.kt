/*
 * Shows a titled page in a Tencent X5 WebView, with the title and URL passed as intent extras by
 * the companion invoke. initView inflates the layout and configures the WebView, initData loads
 * the URL, and bindListener ties the loading indicator to page start and finish. Because webView
 * is lateinit, initView has to run before the other two. Pages call androidClick through the
 * "click" JavaScript object to open payment or a share dialog, but only while the current URL
 * starts with Consts.mh5Host. Back navigation walks the WebView history first.
 */
package com.cyvoza.strongstock.web

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.KeyEvent
import android.view.View
import android.webkit.JavascriptInterface
import com.cyvoza.strongstock.R
import com.cyvoza.strongstock.net.Consts
import com.cyvoza.strongstock.base.BaseActivity
import com.cyvoza.strongstock.manage.ShareManage
import com.cyvoza.strongstock.payment.PaymentActivity
import com.cyvoza.strongstock.utils.Store
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

class NormalWebActivity : BaseActivity() {
    companion object {
        /**
         * Called as NormalWebActivity(ctx, title, url); a non-Activity context has no task to
         * join, so FLAG_ACTIVITY_NEW_TASK is added, and the slide animation is applied only when
         * ctx is an Activity.
         */
        operator fun invoke(ctx: Context, title: String, url: String) {
            val intent = Intent(ctx, NormalWebActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("url", url)
            if (ctx !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            ctx.startActivity(intent)
            (ctx as? Activity)?.overridePendingTransition(R.anim.left_in, R.anim.left_out)
        }
    }
    override fun initView() {
        setView(R.layout.activity_normal_web)
        initChildView()
    }

    lateinit var webView: WebView
    @SuppressLint("JavascriptInterface")
    private fun initChildView() {
        val title = intent.getStringExtra("title")
        setTitle(title)
        setCanRightSwipe(true)
        webView = findViewById(R.id.webView) as WebView
        val webSettings = webView.settings
        webSettings.databaseEnabled = true
        webSettings.javaScriptEnabled = true
        webSettings.builtInZoomControls = false
        webSettings.useWideViewPort = true
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        webSettings.domStorageEnabled = true
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        webSettings.loadWithOverviewMode = true
        // Exposes this activity's @JavascriptInterface methods to page scripts as the object
        // click, e.g. click.androidClick("pay").
        webView.addJavascriptInterface(this, "click")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any RESULT_OK closes this screen, including one from PaymentActivity started with
        // request code 0; the request code itself is not checked.
        if (resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    override fun initData() {
        val url = intent.getStringExtra("url")
        webView.loadUrl(url)
    }

    override fun bindListener() {
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                clearLoadding()
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                setLoadding()
            }
        }
        setBackOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Toolbar back behaves like the hardware back key in onKeyDown: it steps through
                // page history and leaves the screen only when none is left.
                if (webView.canGoBack())
                    webView.goBack()
                else
                    onBackPressed()
            }
        })
    }

    @JavascriptInterface
    fun androidClick(text: String) {
        runOnUiThread {
            // JavaScript-interface calls are not made on the UI thread, so the work is posted
            // there before webView.url is read; a null URL, or one outside Consts.mh5Host, ignores
            // the call.
            if (webView.url?.startsWith(Consts.mh5Host) != true) return@runOnUiThread
            // Any other text value does nothing.
            when(text){
                "pay"->{
                    val intent = Intent(context, PaymentActivity::class.java)
                    intent.putExtra("couponId", "")
                    intent.putExtra("discount", "")
                    startActivityForResult(intent, 0)
                }
                "gift"->{
                    // The invite link carries the stored user's id as uid; with no stored user
                    // info the !! throws.
                    ShareManage(this,"").showShareDialog("邀请好友", "", "${Consts.mh5Host}question/index.html?type=invite&uid=${Store.store.getUserInfo(this)!!.userId}")
                }
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            webView.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
    }



}
