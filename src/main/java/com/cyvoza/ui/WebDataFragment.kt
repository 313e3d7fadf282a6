/*
 * Shows one news or event article in a WebView, as an HTML page built in code. One of three
 * factory methods puts a different bean into the arguments, and onViewCreated checks which key is
 * present. For event details and top news it fetches the full content from the server; for stock
 * news it renders the passed bean directly. Each of the three getHtmlData overloads wraps a bean's
 * title, source, time and body in the same head, which sets a viewport and an image-width style.
 * The request methods show progress, call the service on an IO thread and load the page on the
 * main thread, and all of them share the DF format for times.
 */
package com.cyvoza.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Toast

import com.cyvoza.comm.util.Trace
import com.cyvoza.strongstock.R
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.EffectDetailBean
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.StockNewsBean
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.TopInfoBean
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.TopNews
import com.cyvoza.strongstock.net.Http
import com.cyvoza.strongstock.view.ProgressLayout

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.subscribeBy
import rx.schedulers.Schedulers

class WebDataFragment : AbsFragment() {

    companion object {
        /**
         * onViewCreated tests the keys in the order EffectDetailBean, TopNews, StockNewsBean and
         * acts on the first one present.
         */
        fun newInstance(bean: EffectDetailBean): WebDataFragment {
            val fragment = WebDataFragment()
            val intent = Bundle()
            intent.putSerializable("EffectDetailBean", bean)
            fragment.arguments = intent
            return fragment
        }
        /**
         * name is stored with putSerializable, which a String satisfies, and onViewCreated reads
         * it back with getString as the title.
         */
        fun newInstance(bean: TopNews, name:String, obj:String): WebDataFragment {
            val fragment = WebDataFragment()
            val intent = Bundle()
            intent.putSerializable("TopNews", bean)
            intent.putSerializable("name", name)
            intent.putString("obj", obj)
            fragment.arguments = intent
            return fragment
        }
        fun newInstance(bean: StockNewsBean, name:String, obj:String): WebDataFragment {
            val fragment = WebDataFragment()
            val intent = Bundle()
            intent.putSerializable("StockNewsBean", bean)
            intent.putSerializable("name", name)
            intent.putString("obj", obj)
            fragment.arguments = intent
            return fragment
        }
    }

    override val containerViewId = R.layout.sogu_fragment_webdata
    lateinit var webView: WebView
    lateinit var progressLayout: ProgressLayout
    /**
     * webView and progressLayout are lateinit and assigned only here, so every request method must
     * run after this; an earlier call throws UninitializedPropertyAccessException.
     */
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setBack(true)
        webView = findViewById(R.id.webView) as WebView
        val webSettings = webView.settings
        // The wide viewport, together with the viewport meta tag from getHtmlData, makes the page
        // fit the device width.
        webSettings.javaScriptEnabled = true
        webSettings.setSavePassword(false)
        webSettings.setBuiltInZoomControls(false)
        webSettings.useWideViewPort = true
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        progressLayout = findViewById(R.id.progressLayout) as ProgressLayout

        // Each cast is to a nullable type, so a missing key gives null rather than a cast
        // exception.
        val effectDetailBean = arguments.getSerializable("EffectDetailBean") as EffectDetailBean?
        val topNews = arguments.getSerializable("TopNews") as TopNews?
        val stockNewsBean = arguments.getSerializable("StockNewsBean") as StockNewsBean?
        if (effectDetailBean!=null) {
            setTitle("事件详情")
            // Only the id is used here; reqTopInfo fetches the full content.
            reqTopInfo(effectDetailBean._id)
        } else if (topNews!=null) {
            val name = arguments.getString("name")
            val obj = arguments.getString("obj")
            setTitle(name)
            // reqActionNews uses the passed item for its id and copies its timestamp onto the
            // fetched result.
            reqActionNews(topNews)
        } else if (stockNewsBean!=null){
            val name = arguments.getString("name")
            val obj = arguments.getString("obj")
            setTitle(name)
            // Stock news is rendered from the bean as passed, with no network request, and with
            // about:blank as the base URL for relative links.
            val html = getHtmlData(stockNewsBean, null, null, 18)
            webView.loadDataWithBaseURL("about:blank", html, "text/html", "utf-8", null);
        }
    }

    /**
     * sCode is indexed with sName's indices, so it must be at least as long as sName. Every
     * occurrence of each entry is wrapped in an orange span. Callers here pass null for both, so
     * the content goes in unchanged. fontSize only affects p elements under a .reduce-font class.
     */
    private fun getHtmlData(bean: TopInfoBean, sName: Array<String>?, sCode: Array<String>?, fontSize: Int):String{
        val head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                "<style>img{max-width: 100%; width:auto; height:auto;} " +
                ".reduce-font p{font-size:" + fontSize + "px!important;}</style></head>"
        var result = bean.content
        if (sName != null && sCode != null) {
            for (i in sName.indices) {
                result = result.replace(sName[i], "<span style='color:#ff942e'>" + sName[i] + "</span>")
                result = result.replace(sCode[i], "<span style='color:#ff942e'>" + sCode[i] + "</span>")
            }
        }

        // Server time is shifted by 8 hours before display
        var time = bean.publishedAt.substring(0, 16).replace('T', ' ')
        // The first 16 characters keep the ISO date through the minutes, and the 'T' becomes a
        // space to match DF's pattern. A string shorter than 16 characters throws from substring,
        // outside this try. The shift adds 8*60*60*1000 = 28,800,000 ms, so 23:30 becomes 07:30 on
        // the next day.
        try{
            var d = DF.parse(time)
            d = Date(d.time + (8*60*60*1000).toLong())
            time = DF.format(d)
        }catch (e: Exception){
            // If parsing fails, the trimmed but unshifted string is shown.
            Trace.e(TAG, "", e)
        }
        val body = "<body style='margin:0;'>" +
                "<div style='padding:10px;'><h1 style='color:#333;font-size:21px;'>"+htmlText(bean.title)+"</h1>" +
                "<h5 style='color:#999;font-size:12px;'>" + htmlText(bean.source) + "  " + htmlText(time) + "</h5>" +
                "<span style='color:#333;font-size:16px;line-height:30px;'>" + result + "</span></div>" +
                "</body>"
        // Title, source and time pass through htmlEncode, but the content is inserted raw, so its
        // markup renders.
        return "<html>" + head + body + "</html>"
    }

    /**
     * This variant adds a full-width header image built from getImgKey. It also formats timestamp
     * with DF directly, with no 8-hour shift.
     */
    private fun getHtmlData(bean: TopNews, sName: Array<String>?, sCode: Array<String>?, fontSize: Int):String{
        val head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                "<style>img{max-width: 100%; width:auto; height:auto;} " +
                ".reduce-font p{font-size:" + fontSize + "px!important;}</style></head>"
        var result = bean.getContent()
        if (sName != null && sCode != null) {
            for (i in sName.indices) {
                result = result.replace(sName[i], "<span style='color:#ff942e'>" + sName[i] + "</span>")
                result = result.replace(sCode[i], "<span style='color:#ff942e'>" + sCode[i] + "</span>")
            }
        }

        // Format.format accepts either a Date or a Number of epoch milliseconds here.
        val time = DF.format(bean.timestamp)
        val body = "<body style='margin:0;'>" +
                "<div style='margin:0;padding:0;'><img src='http://img.news-images.example/" + htmlText(bean.getImgKey()) + "' style='width:100%' /></div>" +
                "<div style='padding:10px;'><h1 style='color:#333;font-size:21px;'>"+htmlText(bean.getTitle())+"</h1>" +
                "<h5 style='color:#999;font-size:12px;'>" + htmlText(bean.getSource()) + "  " + htmlText(time) + "</h5>" +
                "<span style='color:#333;font-size:16px;line-height:30px;'>" + result + "</span></div>" +
                "</body>"
        return "<html>" + head + body + "</html>"
    }

    /**
     * The steps match the TopInfoBean variant but read pubAt and media. Only ParseException is
     * caught, so any other exception from parse propagates.
     */
    private fun getHtmlData(bean: StockNewsBean, sName: Array<String>?, sCode: Array<String>?, fontSize: Int):String{
        val head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                "<style>img{max-width: 100%; width:auto; height:auto;} " +
                ".reduce-font p{font-size:" + fontSize + "px!important;}</style></head>"
        var result = bean.content
        if (sName != null && sCode != null) {
            for (i in sName.indices) {
                result = result.replace(sName[i], "<span style='color:#ff942e'>" + sName[i] + "</span>")
                result = result.replace(sCode[i], "<span style='color:#ff942e'>" + sCode[i] + "</span>")
            }
        }

        var time = bean.pubAt.substring(0, 16).replace('T', ' ')
        try{
            var d = DF.parse(time)
            d = Date(d.time + (8*60*60*1000).toLong())
            time = DF.format(d)
        }catch (e: ParseException){
            e.printStackTrace()
        }
        val body = "<body style='margin:0;'>" +
                "<div style='padding:10px;'>" +
                "<h1 style='color:#333;font-size:21px;'>${htmlText(bean.title)}</h1>" +
                "<h5 style='color:#999;font-size:12px;'>" + htmlText(bean.media) + "  " + htmlText(time) + "</h5>"+
                "<span style='color:#333;font-size:16px;line-height:30px;'>${result}</span>" +
                "</div>" +
                "</body>"
        return "<html>" + head + body + "</html>"
    }

    /**
     * null.toString() gives "null", so a missing field shows as that word rather than blank.
     */
    private fun htmlText(value: Any?): String = TextUtils.htmlEncode(value.toString())

    /**
     * Fetches the full stock news by id and renders it at font size 18; errors are only logged.
     */
    private fun reqStockNews(stockNewsBean: StockNewsBean) {
        progressLayout.showProgress()
        Http.getService(application)
                .stockNewsDetail(stockNewsBean._id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy ( onNext = { payload ->
                    progressLayout.showContent()
                    if (payload.isOk){
                        val stockNewsBean = payload.payload
                        val html = getHtmlData(stockNewsBean, null, null, 18)
                        webView.loadDataWithBaseURL("about:blank", html, "text/html", "utf-8", null);
                    }
                }, onError = {
                    Trace.e(it)
                })
    }

    /**
     * When payload.isOk is false, the progress view is hidden and nothing is loaded. On error, a
     * short toast appears only while the fragment is attached to an activity.
     */
    internal fun reqActionNews(bean: TopNews){
        progressLayout.showProgress()
        Http.getService(application)
                .getNewsActionContent(bean.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy ( onNext = { payload ->
                    progressLayout.showContent()
                    if (payload.isOk){
                        val topNews = payload.payload
                        // The TopNews page prints timestamp, so the list item's value is copied
                        // onto the fetched one before rendering.
                        topNews.timestamp = bean.timestamp
                        val html = getHtmlData(topNews, null, null, 18)
                        webView.loadDataWithBaseURL("about:blank", html, "text/html", "utf-8", null);
                    }
                }, onError = {
                    Trace.e(it)
                    progressLayout.showContent()
                    activity?.let { ctx -> Toast.makeText(ctx, "加载失败", Toast.LENGTH_SHORT).show() }
                })
    }

    /**
     * DF uses the device's default locale and time zone for both parse and format.
     */
    internal var DF = SimpleDateFormat("yyyy-MM-dd HH:mm")
    /**
     * Follows the same flow as reqActionNews for an event id, without the timestamp copy.
     */
    private fun reqTopInfo(id: String) {
        progressLayout.showProgress()
        Http.getService(application).topInfo(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy ( onNext = { payload ->
                    progressLayout.showContent()
                    if (payload.isOk){
                        val topInfoBean = payload.payload
                        val html = getHtmlData(topInfoBean, null, null, 18)
                        webView.loadDataWithBaseURL("about:blank", html, "text/html", "utf-8", null);
                    }
                }, onError = {
                    Trace.e(it)
                    progressLayout.showContent()
                    activity?.let { ctx -> Toast.makeText(ctx, "加载失败", Toast.LENGTH_SHORT).show() }
                })
    }
}
