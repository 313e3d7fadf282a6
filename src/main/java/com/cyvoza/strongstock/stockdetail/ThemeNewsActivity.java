/*
 * Shows one theme news article in a WebView, built from a TopNews passed in by start() plus a
 * detail fetch. initChildView reads the TopNews, name, code and title, shows the share area and
 * configures the WebView. It then requests the detail by topNews.getId() and keeps only the
 * response's content. getHtmlData combines that content with the title, source, image key and
 * timestamp of the TopNews that was passed in, highlighting the stock name and code. The font
 * buttons step fontSize among 16, 20 and 24 and re-render through setHtmlData, which waits for
 * content; the back key walks the WebView history first.
 */
package com.cyvoza.strongstock.stockdetail;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyvoza.comm.util.Trace;
import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.base.BaseActivity;
import com.cyvoza.strongstock.bean.Payload;
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.TopNews;
import com.cyvoza.strongstock.net.Http;
import com.cyvoza.strongstock.net.PayloadCallback;

import java.text.SimpleDateFormat;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ThemeNewsActivity extends BaseActivity {

    /**
     * Pixel sizes injected into the paragraph CSS; fontSize starts at SMALL and only the two
     * button listeners change it.
     */
    final int BIG = 24;
    final int NORMAL = 20;
    final int SMALL = 16;
    int fontSize = SMALL;
    private static String[] PERMISSIONS_STORAGE = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private WebView webView;
    private ImageView iv_small, iv_big;
    private RelativeLayout rl_share;
    private TopNews topNews;
    private String sCode;
    private String sName;
    private String content;
    private String title;

    /**
     * The extras travel under the keys "topNews", "name", "code" and "title", which initChildView
     * reads back; TopNews goes in as a Serializable. A non-Activity context needs
     * FLAG_ACTIVITY_NEW_TASK, and the slide animation applies only for an Activity context.
     */
    public static void start(Context context, TopNews topNews, String sName, String sCode, String title) {
        Intent intent = new Intent(context, ThemeNewsActivity.class);
        intent.putExtra("topNews", topNews);
        intent.putExtra("name", sName);
        intent.putExtra("code", sCode);
        intent.putExtra("title", title);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
    }

    /**
     * Sets the layout first, because initChildView looks up its views with findViewById.
     */
    @Override
    public void initView() {
        setView(R.layout.activity_stock_news);
        initChildView();
    }

    private void initChildView() {
        // Must be present, because getId() and getHtmlData dereference it.
        topNews = (TopNews) getIntent().getSerializableExtra("topNews");
        String code = getIntent().getStringExtra("code");
        // Codes of 8 or more characters keep characters 2 to 7, e.g. "AB123456" becomes "123456",
        // while shorter codes are used as they are; a null code throws.
        sCode = code.length() >= 8 ? code.substring(2, 8) : code;
        sName = getIntent().getStringExtra("name");
        title = getIntent().getStringExtra("title");
        setTitle(title);
        webView = findViewById(R.id.wv_content);
        rl_share = findViewById(R.id.rl_share);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setJavaScriptEnabled(true);
        // The shared layout hides this area by default in the other screen that uses it, so it is
        // shown here.
        rl_share.setVisibility(View.VISIBLE);
        // TEXT_AUTOSIZING exists only from API 19.
        if (Build.VERSION.SDK_INT >= 19) {
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }

        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        //是否可以缩放
        webView.getSettings().setBuiltInZoomControls(false);
        webView.setWebViewClient(new CustomWebViewClient());

        iv_small = findViewById(R.id.iv_small);
        iv_big = findViewById(R.id.iv_big);

        // Shrink button: BIG goes to NORMAL and NORMAL goes to SMALL, while SMALL stays SMALL;
        // then the page is re-rendered.
        iv_small.setOnClickListener(v -> {
            switch (fontSize) {
                case SMALL:
                    fontSize = SMALL;
                    iv_big.setImageResource(R.drawable.ic_news_font_big_0);
                    break;
                case NORMAL:
                    fontSize = SMALL;
                    iv_small.setImageResource(R.drawable.ic_news_font_small_1);
                    break;
                case BIG:
                    fontSize = NORMAL;
                    iv_big.setImageResource(R.drawable.ic_news_font_big_0);
                    break;
            }
            setHtmlData();
        });
        // Enlarge button: SMALL goes to NORMAL and NORMAL goes to BIG, while BIG stays BIG; then
        // the page is re-rendered.
        iv_big.setOnClickListener(v -> {
            switch (fontSize) {
                case SMALL:
                    fontSize = NORMAL;
                    iv_small.setImageResource(R.drawable.ic_news_font_small_0);
                    break;
                case NORMAL:
                    fontSize = BIG;
                    iv_big.setImageResource(R.drawable.ic_news_font_big_1);
                    break;
                case BIG:
                    fontSize = BIG;
                    iv_small.setImageResource(R.drawable.ic_news_font_small_0);
                    break;
            }
            setHtmlData();
        });

        // Fetches on the io scheduler and delivers on the main thread, so onResult can update
        // webView.
        Http.Companion.getService(this).getThemeNewsDetail(topNews.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PayloadCallback<TopNews>(getContext()) {
                    @Override
                    public void onResult(Payload<TopNews> result) {
                        if (result.isOk()) {
                            // Only the body text is taken from the response. If it is null, the
                            // page stays blank and the font buttons have no effect.
                            content = result.getPayload().getContent();
                            if (content != null) {
                                String html = getHtmlData(content, sName, sCode, fontSize);
                                webView.loadDataWithBaseURL("about:blank", html, "text/html", "utf-8", null);
                            }
                        } else {
                            showToast("请求失败！");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Trace.e("StockNewsActivity", e.getMessage());
                    }
                });
        // Called right after subscribing, without waiting for the detail.
        verifyStoragePermissions(this);
    }

    /**
     * 通过html标记将字体颜色改为橙色
     */
    private String getHtmlData(String bodyHTML, String sName, String sCode, int fontSize) {
        // The title, source, image key and timestamp all come from the TopNews passed in, not from
        // the response. SimpleDateFormat.format accepts a Date or a millisecond Number, printed as
        // "yyyy-MM-dd HH:mm". Every exact occurrence of the name, then the code, is wrapped in a
        // colored span in both the title and the body.
        String head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                "<style>img{max-width: 100%; width:auto; height:auto;} .reduce-font p{font-size:" + fontSize + "px!important;}</style></head>";
        String title = topNews.getTitle();
        String result = bodyHTML;
        String source = topNews.getSource();
        result = result.replace(sName, "<span style='color:#ff942e'>" + sName + "</span>");
        result = result.replace(sCode, "<span style='color:#ff942e'>" + sCode + "</span>");
        title = title.replace(sName, "<span style='color:#ff942e'>" + sName + "</span>");
        title = title.replace(sCode, "<span style='color:#ff942e'>" + sCode + "</span>");
        return "<html>" + head + "<body class='reduce-font'><img src='http://img.newsimages.example/" + topNews.getImgKey() + "'/>" +
                "<br><br><span style='font-size:20px'>" + title + "</span>" +
                "<br><br><span style='font-size:13px;color:#a0a0a0;'>" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(topNews.getTimestamp()) +
                " 来源：" + source + "</span><br>" +
                "<span style='line-height:30px;'>" + result + "</span></body></html>";
    }

    //调整字体
    private void setHtmlData() {
        // content has not been loaded yet
        if (content == null) {
            // Taps before content arrives only change fontSize and the icons, and the render picks
            // up that size later.
            return;
        }
        String html = getHtmlData(content, sName, sCode, fontSize);
        webView.loadDataWithBaseURL("about:blank", html, "text/html", "utf-8", null);
    }

    /**
     * 通过包名判断是否有某个应用
     */
    public boolean isAppInstalled(Context context, String appPackageName) {
        // An unknown package makes getPackageInfo throw NameNotFoundException, which yields false.
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(appPackageName, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Checks if the app has permission to write to device storage
     * <p>
     * If the app does not has permission then the user will be prompted to grant permissions
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The request is made only when write access is missing, and read access is asked for
        // together with it.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first returns to the previous page opened inside the WebView, and only falls
        // through to the superclass when there is no history left.
        if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    class CustomWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Every link loads into this same view, and returning true marks it as handled.
            view.loadUrl(request.getUrl().toString());
            return true;
        }
    }
}
