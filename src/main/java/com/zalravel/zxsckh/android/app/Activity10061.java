/*
 * Shows a web page under a custom title bar, taking the address from the launching intent's "url"
 * extra. onCreate picks a layout and reads the extras. It then adds the title bar at index 0 and
 * the web view at index 1 of the "tztinfoview" container. Back requests go through onKeyDown,
 * which steps back in web history or closes the activity; they come from the hardware key, the
 * title bar's left button or a page's return action. A page asking for another 10061 page opens a
 * new instance of this activity, and load-progress callbacks drive the title bar's spinner and
 * title.
 */
package com.zalravel.zxsckh.android.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalravel.tzt.android.base.BaseActivity;
import com.zalravel.tzt.android.widget.struct.deal.TztDealSystemView;
import com.zalravel.tzt.android.widget.struct.deal.tztKHActivityManager;
import com.zalravel.tzt.android.widget.title.TztTitleBarLayoutView;
import com.zalravel.tzt.android.widget.title.TztTitleBarLeftViewClickListener;
import com.zalravel.tzt.android.widget.webview.TztWebView;
import com.zalravel.tzt.android.widget.webview.TztWebViewClientUrlDealListener;
import com.zalravel.tzt.android.widget.webview.TztWebViewProgressListener;

import java.util.HashMap;
import java.util.Map;

public class Activity10061 extends BaseActivity {
	/**
	 * Set from the "url" extra and loaded once in onInitWebView; it is null when the extra is
	 * absent, since getStringExtra returns null for a missing key.
	 */
	private String m_sNextStepUrl;
	/**
	 * Page type parsed from the "pageType" string extra through TztDealSystemView.parseInt.
	 */
	int m_nPageType;
	/**
	 * Spinner built inside the title bar's onInitView and placed between the centre title and the
	 * right button.
	 */
	ProgressBar m_vProgressBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Prefers the "tztinfo10061" layout and falls back to "tztmain_htsc" when the first lookup
		// gives no positive id.
		int rsid = TztDealSystemView.getLayoutID(this, "tztinfo10061");
		if(rsid <= 0)
		{
			rsid = TztDealSystemView.getLayoutID(this, "tztmain_htsc");
		}
		setContentView(rsid);
		Intent intent = getIntent();
		m_sNextStepUrl = intent.getStringExtra("url");
		m_nPageType = TztDealSystemView.parseInt(intent.getStringExtra("pageType"));
		// Views are built only when no title bar exists yet. The title must be added before the
		// web view: addView at index 1 needs at least one child already in the container.
		if (m_vTitleBarView == null) {
			LinearLayout layout = (LinearLayout) findViewById(TztDealSystemView
					.getViewID(this, "tztinfoview"));
			onInitTitle(layout);
			onInitWebView(layout);
		}
	}
    private void onInitWebView(LinearLayout layout) {
        
        // Weight 1 with a WRAP_CONTENT height lets the web view take whatever space the container
        // has left after the 50 dp title bar.
        m_vTztWebView = new TztWebView(layout.getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        // Both listeners are registered before loadUrl, so callbacks from the first load already
        // reach this activity.
        m_vTztWebView.setTztWebViewProgressListener(pTztWebViewProgressListener);
        m_vTztWebView.setTztWebViewClientUrlDealListener(pTztWebViewClientUrlDealListener);
        m_vTztWebView.setLayoutParams(layoutParams);
        m_vTztWebView.loadUrl(m_sNextStepUrl);
        layout.addView(m_vTztWebView, 1);
    }
	@Override
	public void onInitTitle(LinearLayout layout) {
		// Subclasses the title bar so it lays out its own children: left button, centre title,
		// spinner, right button, in that order.
		m_vTitleBarView = new TztTitleBarLayoutView(layout.getContext()) {
			@Override
			protected void onInitView(final Context context) {
				setGravity(Gravity.CENTER_VERTICAL);
				setBackgroundResource(TztDealSystemView.getDrawabelID(
						getContext(), "tzt_titlebarbackground"));

				// The left button is 69 dp wide with 20 dp of left padding;
				// setBackgroundResource(0) leaves it with no background drawable.
				m_vTitleLeftView = new Button(getContext());
				LinearLayout.LayoutParams leftView = new LinearLayout.LayoutParams(
						TztDealSystemView.castToDip(getContext(), 69),
						LinearLayout.LayoutParams.WRAP_CONTENT);
				m_vTitleLeftView.setBackgroundColor(0xffffffff);
				m_vTitleLeftView.setLayoutParams(leftView);
				m_vTitleLeftView.setGravity(Gravity.CENTER);
				m_vTitleLeftView.setPadding(
						TztDealSystemView.castToDip(getContext(), 20), 0, 0, 0);
				m_vTitleLeftView.setBackgroundResource(0);
				// Both buttons share the inherited mViewClkLis handler, which is what later
				// reaches the left and right title listeners set below.
				m_vTitleLeftView.setOnClickListener(mViewClkLis);

				m_vTitleRightView = new Button(getContext());
				LinearLayout.LayoutParams rightView = new LinearLayout.LayoutParams(
						TztDealSystemView.castToDip(getContext(), 69),
						LinearLayout.LayoutParams.WRAP_CONTENT);
				m_vTitleRightView.setLayoutParams(rightView);
				m_vTitleRightView.setGravity(Gravity.CENTER);
				m_vTitleRightView.setBackgroundResource(0);
				m_vTitleRightView.setOnClickListener(mViewClkLis);

				m_vTitleCenterView = new TextView(getContext());
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.weight = 1;
				layoutParams.gravity = Gravity.CENTER;
				m_vTitleCenterView.setLayoutParams(layoutParams);

				m_vProgressBar = new ProgressBar(getContext());
				m_vProgressBar.setLayoutParams(new LinearLayout.LayoutParams(
						TztDealSystemView.castToDip(getContext(), 25),
						TztDealSystemView.castToDip(getContext(), 25)));

				// INVISIBLE rather than GONE keeps the 25 dp slot reserved, so the title does not
				// shift when the spinner is shown.
				m_vProgressBar.setVisibility(View.INVISIBLE);
				// Copies the stored view types and params onto the new buttons and the centre
				// title before they are added.
				setRightViewType(getRightViewParams().getViewType());
				setLeftViewType(getLeftViewParams().getViewType());
				setRightViewParam(getRightViewParams());
				setLeftViewParam(getLeftViewParams());
				setTitleViewParam(getTitleViewParam());
				addView(m_vTitleLeftView);
				addView(m_vTitleCenterView);
				addView(m_vProgressBar);
				addView(m_vTitleRightView);
			}

			@Override
			public void setLeftViewType(int nViewType) {
				// Only type 11 is handled: it stores the short button background and the "返回"
				// label in the left params. Any other type leaves the params unchanged.
				switch (nViewType) {
				case 11:
					int nViewBackGroundID = TztDealSystemView.getDrawabelID(
							getContext(), "tzt_titlebarbtnbackgroundshort");
					String strText = "返回";
					getLeftViewParams().setViewType(nViewType);
					getLeftViewParams().setViewBackGroundID(nViewBackGroundID);
					getLeftViewParams().setTextValue(strText);
					break;
				default:

					break;
				}

			}

		};
		// Type 11 is applied after construction, making the left button the back button before
		// show() is called.
		m_vTitleBarView.setLeftViewType(11);
		m_vTitleBarView.show();

		m_vTitleBarView
				.setTztTitleBarLeftViewClickListener(pTitleBarLeftViewClickListener);
		m_vTitleBarView
				.setTztTitleBarRightViewClickListener(pTitleBarRightViewClickListener);
		// Height 50 dp is converted by hand; at density 2.0 this gives (int)(50*2.0)=100 px, and
		// at 1.33 the cast truncates 66.5 to 66.
		DisplayMetrics dm = getApplicationContext().getResources()
				.getDisplayMetrics();
		float m_nDensity = dm.density;
		m_vTitleBarView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, (int) (50 * m_nDensity)));
		layout.addView(m_vTitleBarView, 0);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	

	 @Override
	public boolean onKeyDown(int keyEventCode, KeyEvent event) {
	        boolean bReturn = false;
	        switch (keyEventCode) {
	        case KeyEvent.KEYCODE_BACK:
	        	if(m_vTztWebView.canGoBack())
	        	{
	        		m_vTztWebView.goBack();
	        		SetTitle(m_vTztWebView.getTitle());
	        	}
	        	else
	        	{
	        		finish();
	        	}
	        	bReturn = true;
	        break;
	        default:
	            break;
	        }
	        return bReturn;
	 }
	   //webView处理返回数据内容
		private TztWebViewClientUrlDealListener pTztWebViewClientUrlDealListener = new TztWebViewClientUrlDealListener() {
	        // Callbacks returning false do not claim the action for this listener.
	        @Override
	        public boolean OnActionCall(String action, Map<String, String> map) {
	            return false;
	        }
	        @Override
	        public boolean OnActionStock(String action, String stock) {
	            return false;
	        }
	        @Override
			public boolean OnLoad10060(String url,Map<String, String> urlParamMap) {
	        	return false;
		    }
			// Returning true marks the URL as handled here, so the current view stays put while a
			// new Activity10061 opens with the URL under the "url" key.
			@Override
			public boolean OnLoad10061(String url,Map<String, String> mapParams) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("url", url);
				tztKHActivityManager.getInstance().startNextActivity(Activity10061.class, map, true);
				return true;
		    }

	        @Override
	        public boolean OnLoadingUrl(String url, Map<String, String> map) {
	            return false;
	        }

	        // A page's return request behaves exactly like the hardware back key.
	        @Override
			public boolean OnReturenBack(Map<String, String> map) {
				onKeyDown(KeyEvent.KEYCODE_BACK, null);
				return true;
		    }

	        @Override
			public boolean OnFinishCurrentView() {
				return false;
		    }
	        @Override
	        public boolean OnActionPageType(int nPageType, String action, Map<String, String> map) {
	            return false;
	        }
	};
    /**
     * The title bar's back action maps to the back key; the click and back-page callbacks do
     * nothing.
     */
    public TztTitleBarLeftViewClickListener pTitleBarLeftViewClickListener = new TztTitleBarLeftViewClickListener() {
        @Override
        public void onViewReturnBack(View view, int nViewType) {
        	onKeyDown(KeyEvent.KEYCODE_BACK, null);
        }

        @Override
        public void onViewClick(View view, int nViewType) {
            
        }

        @Override
        public void onViewBackPage(View view, int nViewType) {
        }

};
private TztWebViewProgressListener pTztWebViewProgressListener = new TztWebViewProgressListener() {

    @Override
    public void StopProgress() {
        // Posting through runOnUiThread keeps the view updates on the main thread; when the caller
        // is already there, the Runnable runs at once.
        Activity10061.this.runOnUiThread(new Runnable(){

            @Override
            public void run() {
                if(m_vTitleBarView != null)
                    m_vTitleBarView.stopProgressBar();
                // The title is taken from the page that just finished loading.
                SetTitle(m_vTztWebView.getTitle());
                checkfinish();
            }
            
        });
    }

    @Override
    public void StopPageProgress() {
        Activity10061.this.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                if(m_vTitleBarView != null)
                    m_vTitleBarView.stopProgressBar();
                SetTitle(m_vTztWebView.getTitle());
                checkfinish();
            }
            
        });
    }

    // Unlike the stop callbacks, the start callbacks call the title bar directly without posting
    // to the UI thread.
    @Override
    public void StartProgress() {
        if(m_vTitleBarView != null)
            m_vTitleBarView.startProgressBar();
    }

    @Override
    public void StartPageProgress() {
        if(m_vTitleBarView != null)
            m_vTitleBarView.startProgressBar();
    }
    public void checkfinish()
    {

    }
    
};
    private Runnable runnable_AfterReq = new Runnable() {

        @Override
        public void run() {
            if(m_sNextStepUrl.startsWith("http://127.0.0.1"))
                m_vTztWebView.closeCurrWebView();
            m_vTztWebView.loadUrl(m_sNextStepUrl);
        }
    };
}
