/*
 * Shows a splash screen that hosts the framework's fixed WebViews, preloads the H5 page named by
 * the "url" extra and, one second later, opens OpenMainActivity with the same url and finishes.
 * When H5 upgrade is supported, the preload and timer start only once unzipping has finished,
 * either already in onCreate or when the unzip-complete broadcast arrives. The LAUNCHER_FLAG
 * handler message is the only path to the next screen, and back removes it before exiting the
 * framework.
 */
package com.alneto.adf.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.thinkive.framework.ThinkiveInitializer;
import com.android.thinkive.framework.WebViewManager;
import com.android.thinkive.framework.util.Log;
import com.android.thinkive.framework.util.PreferencesUtil;
import com.android.thinkive.framework.util.ResourceUtil;
import com.android.thinkive.framework.view.MyWebView;

import java.util.List;

public class LauncherActivity extends Activity {
    private FrameLayout mContainer;
    private static final int LAUNCHER_FLAG = 0x1000;
    /**
     * Static so the handler and receiver read the url given to the latest onCreate; it is null
     * when the intent has no "url" extra.
     */
    public static String url = "";
    public static final String IS_FIRST_LAUNCHER = "is_first_launcher";
    /**
     * Delay in milliseconds between starting the preload and starting the main activity.
     */
    private static final int LAUNCHER_TIME = 1000;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra("url");
        setContentView(ResourceUtil.getResourceID(this, "layout","cj_activity_launcher"));
        mContainer = (FrameLayout) findViewById(ResourceUtil.getResourceID(this,"id", "fv_webview_container"));

        List<MyWebView> webViews = WebViewManager.getInstance().getFixedWebViewList();
        for(MyWebView webView : webViews) {
            // A view can have only one parent, so each WebView is detached from its previous
            // container before being added here.
            ViewGroup parent = (ViewGroup)webView.getParent();
            if(parent!=null) {
                parent.removeView(webView);
            }
            mContainer.addView(webView);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.thinkive.android.h5.unzip.complete");
        registerReceiver(mReceiver, intentFilter);
        Log.i("isSupportH5Upgrade = " + WebViewManager.getInstance().isSupportH5Upgrade() + url);

        if(WebViewManager.getInstance().isSupportH5Upgrade()){
            WebViewManager.unZipState unZipState = WebViewManager.getInstance().getH5UnZipState();
            // Any other unzip state schedules nothing here, and the launch then waits for the
            // unzip-complete broadcast.
            if(unZipState == WebViewManager.unZipState.STATUS_FINISHED){
                WebViewManager.getInstance().preLoad(url, "open", true);
                mHandler.sendEmptyMessageDelayed(LAUNCHER_FLAG, LAUNCHER_TIME);
            }
            Log.e("unZipState = " + unZipState.ordinal());
        }else{
            WebViewManager.getInstance().preLoad(url, "open", true);
            mHandler.sendEmptyMessageDelayed(LAUNCHER_FLAG, LAUNCHER_TIME);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Dropping the pending message keeps the main activity from starting after the framework
        // has exited.
        if (mHandler.hasMessages(LAUNCHER_FLAG)) {
            mHandler.removeMessages(LAUNCHER_FLAG);
        }
        ThinkiveInitializer.getInstance().exit();
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LAUNCHER_FLAG:
                    startMainActivity();
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * The WebViews are removed from this container before finishing, leaving them without a parent
     * so another container can add them.
     */
    private void startMainActivity(){
        Intent it = new Intent(LauncherActivity.this, OpenMainActivity.class);
        it.putExtra("url", url);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(it);
        // index stays at 0: each removal shifts the remaining children down
        for(int i=0;i<mContainer.getChildCount();){
            mContainer.removeViewAt(i);
        }
        finish();
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("com.thinkive.android.h5.unzip.complete")){
                WebViewManager.getInstance().preLoad(url, "open", true);
                mHandler.sendEmptyMessageDelayed(LAUNCHER_FLAG, LAUNCHER_TIME);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    public static boolean isFirstLauncher(Context paramContext) {
        // Reads the same key as IS_FIRST_LAUNCHER and returns true when nothing has been stored
        // yet.
        return PreferencesUtil.getBoolean(paramContext, "is_first_launcher", true);
    }
}
