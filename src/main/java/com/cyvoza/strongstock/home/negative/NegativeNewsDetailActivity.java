/*
 * Shows one negative-news article as HTML in a WebView. It is opened through invoke or the list
 * screen with "title", "code" and "id" extras. initViewData reads those extras, configures the
 * WebView and fetches the article by id. The response is handled on the main thread: its first
 * item becomes news, getHtmlData wraps it in a page with the stock name and code highlighted in
 * orange, and the WebView loads the result.
 */
package com.cyvoza.strongstock.home.negative;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.base.ToolbarBaseActivity;
import com.cyvoza.strongstock.bean.Payload;
import com.cyvoza.strongstock.home.bean.NegativeNewsInfo;
import com.cyvoza.strongstock.net.Http;
import com.cyvoza.strongstock.net.PayloadCallback;
import com.cyvoza.strongstock.utils.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@SuppressWarnings("ALL")
public class NegativeNewsDetailActivity extends ToolbarBaseActivity {
    private WebView webView;
    private NegativeNewsInfo news;
    private String title;
    private String code;
    private String id;
    /**
     * Used as the CSS pixel size for paragraphs in the generated page.
     */
    private int fontSize = 16;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_negative_news_detail;
    }

    @Override
    protected void findView() {
        super.findView();
        webView = findViewById(R.id.web_view);
    }

    /**
     * The extra keys here must match those read in initViewData. A context that is not an Activity
     * needs FLAG_ACTIVITY_NEW_TASK to start an activity, and only an Activity can override the
     * transition animation.
     */
    public static void invoke(Context context, String id, String code, String title) {
        Intent intent = new Intent(context, NegativeNewsDetailActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("code", code);
        intent.putExtra("id", id);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
    }

    @Override
    protected void initViewData() {
        super.initViewData();
        title = getIntent().getStringExtra("title");
        // The fallback "详情" also becomes the name that getHtmlData highlights.
        title = title != null ? title : "详情";
        tvTitle.setText(title);
        id = getIntent().getStringExtra("id");
        code = getIntent().getStringExtra("code");
        // Gives news a value before the response arrives.
        news = new NegativeNewsInfo();
        initWebView();
        getNegativeNewsDetail();
    }

    public void initWebView() {
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setJavaScriptEnabled(true);
        // Single-column layout together with a wide viewport and overview mode fits the article to
        // the screen width. Zoom is allowed, but the on-screen zoom buttons are hidden.
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(false);
    }

    public void getNegativeNewsDetail() {
        // The request runs on the io scheduler and the result is delivered on the main thread,
        // which is required because the WebView is touched there.
        Http.Companion.getService(this).getNegativeNewsDetail(id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new PayloadCallback<List<NegativeNewsInfo>>(this) {
            @Override
            public void onResult(Payload<List<NegativeNewsInfo>> result) {
                if (result.isOk()) {
                    // Only the first element of the payload is shown. It must be stored in news
                    // before getHtmlData runs, because that method reads title, mediaName and
                    // releaseDate from the field.
                    news = result.getPayload().get(0);    //详情对象
                    if (news != null) {
                        //转换成自己所需标签,连接,字号
                        String html = getHtmlData(news.content, title, code, fontSize);
                        // Loads the built string instead of a URL, with "about:blank" as its base.
                        // The utf-8 charset matches the default encoding set in initWebView.
                        webView.loadDataWithBaseURL("about:blank", html, "text/html", "utf-8", null);
                    }
                } else {
                    ToastUtil.show(NegativeNewsDetailActivity.this, "请求失败");
                }
            }

            @Override
            public void onError(Throwable e) {
                // Only delegates to PayloadCallback's error handling, so no toast is shown here.
                super.onError(e);
            }
        });
    }

    /*
        转换成自己所需标签,连接,字号
     */
    private String getHtmlData(String bodyHTML, String sName, String sCode, int fontSize) {
        // The viewport fits the page to the device width, images shrink to that width, and the
        // !important rule forces paragraphs inside the reduce-font body to fontSize px.
        String head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;} " +
                ".reduce-font p{font-size:" + fontSize + "px!important;}</style></head>";
        // Name and code are escaped so they match the entity form they take in HTML text.
        // news.title is escaped so any tags in it show as text, while bodyHTML is inserted as
        // markup. replace wraps every occurrence; for example, each "000001" in the body becomes
        // an orange span.
        String name = TextUtils.htmlEncode(sName);
        String codeText = TextUtils.htmlEncode(sCode);
        String title = TextUtils.htmlEncode(news.title);
        String body = bodyHTML.replace(name, "<span style='color:#ff8500'>" + name + "</span>");
        body = body.replace(codeText, "<span style='color:#ff8500'>" + codeText + "</span>");
        title = title.replace(name, "<span style='color:#ff8500'>" + name + "</span>");
        title = title.replace(codeText, "<span style='color:#ff8500'>" + codeText + "</span>");
        // String.valueOf turns a null mediaName into the text "null" rather than throwing.
        String mediaName = TextUtils.htmlEncode(String.valueOf(news.mediaName));
        String date = TextUtils.htmlEncode(getDate(news.releaseDate));

        // The page has the title at 20px, then a "code|name" line, then the source with the date
        // floated right, then the body.
        String html = "<html>" + head + "<body class='reduce-font'>" + "<span style='font-size:20px'>" + title + "</span><br><br><span style='color:#ff8500'>" + codeText + "</span><span style='color:#6e6e6e'>" + "|</span><span style='color:#ff8500'>" + name + "</span>" + "<br><span style='font-size:13px;color:#6e6e6e;'>" + "来源：" + mediaName + "<span style='float:right;'>" + date + "</span></span>" + "<br><span style='line-height:30px;'>" + body + "</span>" + "</body></html>";
        return html;
    }

    //获取时间
    public static String getDate(String strDate) {
        SimpleDateFormat DF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        strDate = strDate.replace("T", " ");
        strDate = strDate.substring(0, Math.min(19, strDate.length()));
        String s1 = "";
        try {
            Date date = DF.parse(strDate);
            long t = date.getTime();
            long now = t + 3600 * 8 * 1000;//转成中国时区,东八区
            s1 = DF.format(now);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return s1;
    }

}
