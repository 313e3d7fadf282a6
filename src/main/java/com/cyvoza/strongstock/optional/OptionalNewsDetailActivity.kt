/*
 * Shows one news item, passed in through an Intent, as HTML built on the device inside a WebView.
 * The companion `invoke` stores the item under the extra key "infos". `initView` reads it back and
 * sets up the WebView. `initData` renders `htmlData`, and `bindListener` shows a loading indicator
 * while a page loads. Both the hardware back key and the toolbar back button step back through
 * WebView history before leaving. `webView` is set only in `initChildView`, so `initData`,
 * `bindListener` and `onKeyDown` rely on `initView` having run first.
 */
package com.cyvoza.strongstock.optional

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.KeyEvent
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.cyvoza.strongstock.R
import com.cyvoza.strongstock.base.BaseActivity
import com.cyvoza.strongstock.optional.bean.OptionalNews

class OptionalNewsDetailActivity : BaseActivity() {
    internal val fontSize = 16//内容详情字体大小
    private var infos: OptionalNews.RepDataMobileNews? = null
    private var webView: WebView? = null

    override fun initView() {
        setView(R.layout.activity_stock_news)
        val intent = intent
        // The key must match the one used in `invoke`. If the extra is missing, the cast to a
        // non-null type throws instead of leaving `infos` null.
        infos = intent.getSerializableExtra("infos") as OptionalNews.RepDataMobileNews

        initChildView()
    }

    private fun initChildView() {
        setTitle(infos!!.stockname)
        setCanRightSwipe(true)
        webView = findViewById(R.id.wv_content) as WebView
        val webSettings = webView!!.settings
        // JavaScript, DOM storage and database storage are enabled. The wide viewport with
        // overview mode lets the page's own viewport meta tag control scaling.
        webSettings.databaseEnabled = true
        webSettings.javaScriptEnabled = true
        webSettings.builtInZoomControls = false
        webSettings.useWideViewPort = true
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        webSettings.domStorageEnabled = true
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        webSettings.loadWithOverviewMode = true


    }

    override fun initData() {
        val html = htmlData
        // The HTML is loaded as inline data with a base URL of about:blank, so relative links in
        // the content have no real origin to resolve against.
        webView!!.loadDataWithBaseURL("about:blank", html, "text/html", "utf-8", null)
    }

    /**
     * Returns an empty page when `infos` is null. Otherwise it builds a full document: the title
     * at 20px, a grey line with time and source, then the summary. Paragraphs are forced to
     * `fontSize` px via the reduce-font class and `!important`.
     */
    private val htmlData: String
        get() {
            var html = ""
            if (infos != null) {
                val meta = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;} .reduce-font p{font-size:" + fontSize + "px!important;}</style></head>"
                val title = infos!!.title
                var summary = infos!!.summary
                val source = infos!!.source
                val sName = infos!!.stockname
                val sCode = infos!!.stockcode
                val time = infos!!.otime
                // Every occurrence of the stock name and then the stock code is wrapped in an
                // orange span, in both summary and title. For example, with code 600000, "600000
                // rose" becomes "<span style='color:#ff942e'>600000</span> rose".
                summary = summary.replace(sName, "<span style='color:#ff942e'>$sName</span>")
                summary = summary.replace(sCode, "<span style='color:#ff942e'>$sCode</span>")
                var rTitle = title.replace(sName, "<span style='color:#ff942e'>$sName</span>")
                rTitle = rTitle.replace(sCode, "<span style='color:#ff942e'>$sCode</span>")
                html = "<html>" + meta + "<body class='reduce-font'>" + "<br><br><span style='font-size:20px'>" + rTitle + "</span>" +
                        "<br><br><span style='font-size:13px;color:#a0a0a0;'>" + time + " 来源：" + source + "</span>" +
                        "<br><span style='line-height:30px;'>" + summary + "</span>" +
                        "</body></html>"
            }
            return html
        }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The back key is consumed only when the WebView has history to return to; otherwise the
        // normal activity handling runs.
        return if (webView!!.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            webView!!.goBack()//返回上一页
            true
        } else super.onKeyDown(keyCode, event)
    }

    override fun bindListener() {
        // `setLoadding` and `clearLoadding` bracket each page load, including the initial inline
        // HTML.
        webView!!.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                setLoadding()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                clearLoadding()
            }
        }
        setBackOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (webView!!.canGoBack()) {
                    webView!!.goBack()//返回上一页面
                } else {
                    onBackPressed()
                }
            }
        })
    }

    companion object {
        /**
         * `operator invoke` lets callers write `OptionalNewsDetailActivity(context, item)`. A
         * non-Activity context needs `FLAG_ACTIVITY_NEW_TASK` to start an activity, and the
         * slide-in transition is applied only when the context is an Activity.
         */
        operator fun invoke(context: Context, infos: OptionalNews.RepDataMobileNews) {
            val intent = Intent(context, OptionalNewsDetailActivity::class.java)
            intent.putExtra("infos", infos)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
            (context as? Activity)?.overridePendingTransition(R.anim.left_in, R.anim.left_out)
        }
    }
}
