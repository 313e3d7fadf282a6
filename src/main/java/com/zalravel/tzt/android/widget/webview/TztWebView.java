/*
 * Hosts a stack of web pages in one layout, keeping one cached web view per address with its query
 * string removed. m_AyWebViewWithUrl holds those keys in visit order with the top page last,
 * m_AyWebViewList maps each key to its view, and child index 0 is treated as the current page.
 * loadUrl normalises an address and hands action addresses to TztWebViewDealUrlData. Other
 * addresses either get a new view through newWebView or bring back the cached one through
 * popWebViewWithUrl. goBack and closeCurrWebView pop the top entry, destroy its view and show the
 * one below, and a local proxy is set per view when getCurrNetState reports a system proxy.
 */
package com.zalravel.tzt.android.widget.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.zalravel.tzt.android.base.TztLog;
import com.zalravel.tzt.android.base.TztResourceInitData;
import com.zalravel.tzt.android.base.TztWebViewDealUrlData;
import com.zalravel.tzt.android.widget.struct.deal.TztDealSystemView;
import com.zalravel.tzt.android.widget.webserver.TztNewProxySetting;
import com.zalravel.tzt.android.widget.webserver.TztWebHttpServer;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * WebView控件封装类
 */
@SuppressLint("SetJavaScriptEnabled")
public class TztWebView extends RelativeLayout {
	/**上下文*/
	private Context pContext;
	/**缓存URL链表*/
	private LinkedList<String> m_AyWebViewWithUrl = new LinkedList<String>();//用来保存企图加载的链的列表
	/**WebView缓存集合*/
	private Map<String, TztWebViewEx> m_AyWebViewList = new HashMap<String, TztWebViewEx>();//用来保存缓冲WebView以提高速度，每次子窗口退回就放到这里面
	/**JS脚本回调对象2*/
	private TztWebViewJavaScriptCallBack pTztWebViewJavaScriptCallBack;
	/**JS脚本对象*/
	private TztWebViewJavaScript mTztWebViewJavaScript;
	/**JS返回上一页执行的脚本*/
	private String _DefGoBackOnLoadMethod = "GoBackOnLoad();";
	/**帐号是否更改*/
	private boolean m_bIsLoginChanged = false;
	/**是否需要滚动到顶部*/
	private boolean m_bIsScrollToTop = true;
	/**页面加载进度监听对象*/
	private TztWebViewProgressListener pTztWebViewProgressListener;
	/**页面事件监听对象*/
	private TztWebViewClientUrlDealListener pTztWebViewClientUrlDealListener;
	/**页面请求事件监听对象*/
	private TztWebViewRequestListener pTztWebViewRequestListener;
	/**音频监听回调对象*/
	private TztWebViewAudioListener pTztWebViewAudioListener;
	/**Url处理对象*/
	private TztWebViewDealUrlData pTztWebViewDealUrlData;
	/**证书请求监听对象*/
	private TztWebViewCERRequestListener pTztWebViewCERRequestListener;
	
	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 */
	public TztWebView(Context context) {
		super(context);
		pContext = context;
		m_AyWebViewList.clear();
		m_AyWebViewWithUrl.clear();
		pTztWebViewDealUrlData = new TztWebViewDealUrlData(getContext(), this);
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param attrs
	 *            属性集
	 */
	public TztWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pContext = context;
		m_AyWebViewList.clear();
		m_AyWebViewWithUrl.clear();
		pTztWebViewDealUrlData = new TztWebViewDealUrlData(getContext(), this);
	}

	public void setJavaScriptClass(TztWebViewJavaScript jsclass) {
		mTztWebViewJavaScript = jsclass;
	}

	public TztWebViewJavaScript getJavaScriptObject() {
		return mTztWebViewJavaScript;
	}

	/**
	 * 初始化WebView
	 * @param strUrl 要加载的页面地址
	 * @return  WebView
	 */
	@SuppressLint("NewApi")
	public WebView newWebView(final String strUrl) {
		// The bridge object is created on first page creation unless one was already supplied
		// through setJavaScriptClass.
		if (null == mTztWebViewJavaScript) {
			mTztWebViewJavaScript = new TztWebViewJavaScript(TztWebView.this);
		}
		// The single-argument loadUrl stores each non-javascript address as the view's tag, which
		// getCurrWebTag reads; javascript: calls leave the tag on the last real page.
		final TztWebViewEx vCurWebView = new TztWebViewEx(getContext(), this){
			public void loadUrl(String url) {
				if (null != url && url.length() > 0 && !url.toLowerCase().startsWith("javascript")) {
					setTag(url);
				}
				super.loadUrl(url);
			};
		};
		WebSettings webSettings = vCurWebView.getSettings();
		webSettings.setSavePassword(false);
		RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		vCurWebView.setLayoutParams(lParams);
		vCurWebView.setScrollbarFadingEnabled(false);
		vCurWebView.setVerticalScrollBarEnabled(false);
		vCurWebView.setHorizontalScrollBarEnabled(false);
		// On touch down or up, a view without focus takes it and calls setWebLayout again for its
		// address; returning false lets the WebView still handle the event itself.
		vCurWebView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (!v.hasFocus()) {
						v.setFocusable(true);
						v.setFocusableInTouchMode(true);
						v.requestFocus();
						v.requestFocusFromTouch();
						TztWebView.this.setWebLayout(strUrl);
					}
					break;
				case MotionEvent.ACTION_UP:
					if (!v.hasFocus()) {
						v.setFocusable(true);
						v.setFocusableInTouchMode(true);
						v.requestFocus();
						v.requestFocusFromTouch();
						TztWebView.this.setWebLayout(strUrl);
					}
					// On release, a view whose getCssJsFaildTouchReload flag is set clears the
					// flag before reloading, so one touch triggers one reload.
					if (null != vCurWebView && vCurWebView.getCssJsFaildTouchReload()) {
						vCurWebView.cancelCssJsFaildTouchReload();
						vCurWebView.reload();
					} 
					break;
				}
				return false;
			}
		});
		if (null == m_AyWebViewList) {
			m_AyWebViewList = new HashMap<String, TztWebViewEx>();
			m_AyWebViewList.clear();
		}
		String tempUrl = "";
		int nWenHaoPos = strUrl.indexOf("?");
		if (nWenHaoPos > 0) {
			tempUrl = strUrl.substring(0, nWenHaoPos);
		} else {
			tempUrl = strUrl;
		}
		if (null != tempUrl && tempUrl.length() > 0) {
			// Only one view is kept per key: an older view under the same key is destroyed before
			// the new one takes its place in the map.
			if (null != m_AyWebViewList.get(tempUrl)) {
				destroyWebView(m_AyWebViewList.get(tempUrl));
				m_AyWebViewList.remove(tempUrl);
			}
			m_AyWebViewList.put(tempUrl, vCurWebView);
		}
		TztLog.e("TztWebViewUrl", " newWebView:url=" + strUrl);
		
		if (getCurrNetState() == 1) {
			if (isUrlAjax(strUrl)) {
				TztNewProxySetting.setProxy(vCurWebView, "127.0.0.1",TztWebHttpServer.port);
			} else {
				TztNewProxySetting.setProxy(vCurWebView, "", 0);//字符串置为“”不为空
			}
			vCurWebView.post(new Runnable() {
				@Override
				public void run() {
					vCurWebView.loadUrl(strUrl, TztResourceInitData.getInstance().getHttpServer().getAdditionalHttpHeaders());
				}
			});
		} else {
			// Without a system proxy only non-local pages have their proxy cleared; both branches
			// load with the HTTP server's extra headers.
			if (!isUrlAjax(strUrl)) {
				TztNewProxySetting.setProxy(vCurWebView, "", 0);//字符串置为“”不为空
				vCurWebView.loadUrl(strUrl, TztResourceInitData.getInstance().getHttpServer().getAdditionalHttpHeaders());
			} else {
				vCurWebView.loadUrl(strUrl, TztResourceInitData.getInstance().getHttpServer().getAdditionalHttpHeaders());
			}
		}
		
		setWebLayout(strUrl);
		
		return vCurWebView;
	}

	/**
	 * 设置布局
	 * @param strUrl 某网页页面示例地址
	 */
	public void setWebLayout(String strUrl) {
		// Only addresses isUrlAjax counts as local, and not javascript: calls, make the local HTTP
		// server point at this layout; a null address makes isUrlAjax return false, so startsWith
		// is never reached with null.
		if (isUrlAjax(strUrl) && !strUrl.startsWith("javascript") && TztResourceInitData.getInstance().getHttpServer() != null) {
			TztResourceInitData.getInstance().getHttpServer().setWebLayout(TztWebView.this);
		}
	}
	
	/**
	 * 是否AJAX页面
	 * @param url 页面地址
	 * @return ture：是 | false：否
	 */
	public static boolean  isUrlAjax(String url) {
		boolean bIsAjax = false;
		if(null != url && url.length() > 0) {
			String m_defUrl = TztWebHttpServer.getServerAddrPort();
			int nPos = m_defUrl.indexOf(":", "http://".length());
			if (nPos > 0) {
				m_defUrl =m_defUrl.substring(0, nPos);
			}
			if (url.toLowerCase().startsWith(m_defUrl) || url.toLowerCase().startsWith("127.0.0.1") || url.toLowerCase().startsWith("/")) {
				bIsAjax = true;
			} else {
				bIsAjax = false;
			}
		}
		return bIsAjax;
	}
	
	/**
	 * 获取当前页面的Tag
	 * @return Tag字符串
	 */
	public String getCurrWebTag(){
		// Returns the tag set by the loadUrl override in newWebView, or an empty string when there
		// is no current view, no tag, or any exception.
		String s = "";
		try {
			if(null == getCurWebView()) {
				s = "";
			} else {
				if(null == getCurWebView().getTag()) {
					s = "";
				} else {
					s= (String) getCurWebView().getTag().toString();
				}
			}
		} catch (Exception e) {
		}
		return s;
	}


	public void setWebServer(TztWebHttpServer ajaxEngine) {
	}

	/**
	 * 加载地址页面
	 * @param strUrl 地址
	 */
	@SuppressLint("NewApi")
	public void loadUrl(String strUrl) {
		if (null != strUrl && strUrl.length() > 0) {
			if (strUrl.startsWith("reqaction:")) {
				strUrl = "http://action:" + strUrl.substring("reqaction:".length(), strUrl.length());
			}
			// Paths starting with "/" are made absolute against the local server address, so
			// isUrlAjax treats them as local below.
			if (!strUrl.startsWith("http://") && !strUrl.startsWith("https://") && strUrl.startsWith("/")) {
				strUrl = TztWebHttpServer.getServerAddrPort()+strUrl;
			}

			// The proxy is set on the current view before the address is dispatched; in state 1
			// with no current view nothing is set.
			if (getCurrNetState() == 1) {
				if (null != getCurWebView()) {
					if (isUrlAjax(strUrl)) {
						TztNewProxySetting.setProxy(getCurWebView(), "127.0.0.1", TztWebHttpServer.port);
					} else {
						TztNewProxySetting.setProxy(getCurWebView(), "", 0);
					}
				}
			} else if(!isUrlAjax(strUrl) && !strUrl.startsWith("javascript")) {
				TztNewProxySetting.setProxy(getCurWebView(), "", 0);
			}

			String tempUrl = strUrl;
			int nWenHaoPos = strUrl.indexOf("?");
			Map<String, String> valueMap = new HashMap<String, String>();
			// The query is parsed only when '?' is after index 0: the index moves past '?' and a
			// trailing '/' is dropped, so "p?a=1&&b=2/" hands "a=1&&b=2" to GetMapValue with the
			// "&&" separator.
			if (nWenHaoPos > 0) {
				nWenHaoPos++; 
				String urlParam = strUrl;
				if (urlParam.endsWith("/")) {
					urlParam = urlParam.substring(nWenHaoPos, urlParam.length() - 1);
				} else {
					urlParam = urlParam.substring(nWenHaoPos, urlParam.length());
				}
				TztDealSystemView.GetMapValue(urlParam,null, valueMap, "&&",true);
			}
			// Addresses that TztWebViewDealUrlData reports as an action page or action call go no
			// further here.
			if(!getTztWebViewDealUrlData().IsActionPageType(tempUrl, valueMap) && !getTztWebViewDealUrlData().IsActionCall(tempUrl, valueMap)) {
				try {
					// The address is percent-decoded before loading; a decoding error is printed
					// and the undecoded address is kept.
					strUrl = URLDecoder.decode(strUrl);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Full page addresses replace the displayed page: all children are removed, then
				// addRecentUrl decides between building a new view and restoring the cached one
				// for an address already in the stack.
				if(strUrl.startsWith("http://") || strUrl.startsWith("https://") || strUrl.startsWith("file:///android_asset/")) {
					removeAllViews();
					if (strUrl.startsWith("http://127.0.0.1:8888")) {
						strUrl = TztWebHttpServer.getServerAddrPort() + strUrl.substring("http://127.0.0.1:8888".length(), strUrl.length());
					}
					if(addRecentUrl(strUrl)) {
						addView(newWebView(strUrl), 0);
					} else {
						popWebViewWithUrl(strUrl);
					}
				} else {
					// Other addresses, such as javascript: calls, run in the current view;
					// javascript: calls are loaded without the extra headers.
					if (null != getCurWebView()) {
						if(!strUrl.startsWith("javascript")) {
							getCurWebView().loadUrl(strUrl, TztResourceInitData.getInstance().getHttpServer().getAdditionalHttpHeaders());
						} else {
							getCurWebView().loadUrl(strUrl);
						}
					}
				}
				
				setWebLayout(strUrl);
			}
		}
	}
	/**
	 * 清除WebView缓存
	 */
	public void ClearWebViewCache() {
		// Only the visit-order list is cleared; cached views stay in m_AyWebViewList and are not
		// destroyed.
		m_AyWebViewWithUrl.clear();
		
	}
	/**
	 * 设置网页文字大小
	 * @param nTextSize 大小
	 */
	public void setWebTextSize(WebSettings.TextSize nTextSize) {
		if (null != getCurWebView()) {
			WebSettings settings = getCurWebView().getSettings();
			settings.setSavePassword(false);
			settings.setTextSize(nTextSize);
		}
	}

	/**
	 * 根据指定地址弹出前一页
	 * @param strUrl 地址
	 */
	public void popWebViewWithUrl(String strUrl) {
		// The query is stripped to match the stack keys; a null address gives -1 and is used
		// unchanged.
		int nWenHaoPos = null != strUrl ? strUrl.indexOf("?") : -1;
		if (nWenHaoPos > 0) {
			strUrl = strUrl.substring(0, nWenHaoPos);
		}
		// Nothing happens unless the key is in the stack; it is moved to the end to become the top
		// page, and its cached view is inserted at child index 0 to become current.
		if (m_AyWebViewList.size() > 0  && m_AyWebViewWithUrl.size() > 0 && m_AyWebViewWithUrl.indexOf(strUrl) >= 0) {
			m_AyWebViewWithUrl.remove(strUrl);
			m_AyWebViewWithUrl.addLast(strUrl);
			WebView webView = m_AyWebViewList.get(m_AyWebViewWithUrl.getLast());
			if (null != webView) {
				addView(webView, 0);
				// With replace mode off the page is refreshed in place: progress is stopped and
				// the page's OnRefreshWebView script is called; the stop is skipped when the
				// listener getter returns null right after reload.
				if (!IsReplaceView()) {
					if(null != getTztWebViewProgressListener()) {
						getTztWebViewProgressListener().StopPageProgress();
					}
					webView.loadUrl("javascript:OnRefreshWebView();");
				}
			}
		}
	}
	
	/**
	 * Detaches the view's children, then destroys it; view must not be null, and the caller still
	 * removes it from m_AyWebViewList.
	 */
	public void destroyWebView(WebView view) {
		view.removeAllViews();
		view.destroy();
	}
	
	/**
	 * Destroys every cached view but leaves the map and the stack entries in place.
	 */
	public void destroyAllWebViews() {
		Iterator<Entry<String, TztWebViewEx>> iterator = m_AyWebViewList.entrySet().iterator();
		while (iterator.hasNext()) {
			View view = iterator.next().getValue();
			if (view instanceof WebView) {
				destroyWebView((WebView)view);
			}
		}
	}
	
	/**
	 * 关闭当前快照页面
	 */
	public void closeCurrWebView() {
		// Pops the top page without consulting its own history: the last key is removed, its view
		// destroyed and uncached, and the view of the new last key is shown.
		if(m_AyWebViewWithUrl.size() > 0) {
			String strLastUrl = m_AyWebViewWithUrl.getLast();
			m_AyWebViewWithUrl.remove(strLastUrl);
			if (null != strLastUrl && !strLastUrl.isEmpty() && m_AyWebViewList.containsKey(strLastUrl)) {
				TztWebViewEx view = m_AyWebViewList.get(strLastUrl);
				destroyWebView(view);
			}
			m_AyWebViewList.remove(strLastUrl);
			try {
				removeAllViews();
				if (m_AyWebViewList.size() > 0) {
					addView(m_AyWebViewList.get(m_AyWebViewWithUrl.getLast()), 0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * 添加最近访问URL
	 * @param strUrl URL
	 * @return 是否成功
	 */
	public boolean addRecentUrl(String strUrl) {
		// Returns true when the caller must build a new view: the key is new to the stack, or
		// replace mode is on and the key is moved to the end. With stack [a, b], adding "a?x=1" in
		// replace mode gives [b, a] and true; with replace mode off it returns false and loadUrl
		// reuses the cached view.
		boolean bRet = false;
		if (null == m_AyWebViewWithUrl) {
			m_AyWebViewWithUrl = new LinkedList<String>();
			m_AyWebViewWithUrl.clear();
		}
		int nWenHaoPos = strUrl.indexOf("?");
		if (nWenHaoPos > 0) {
			strUrl = strUrl.substring(0, nWenHaoPos);
		}
		if (m_AyWebViewWithUrl.size() <= 0) {
			m_AyWebViewWithUrl.addLast(strUrl);
			bRet = true;						
		} else if (m_AyWebViewWithUrl.indexOf(strUrl) < 0) {
			m_AyWebViewWithUrl.addLast(strUrl);
			bRet = true;
		} else if(IsReplaceView()) {
			m_AyWebViewWithUrl.remove(strUrl);
			m_AyWebViewWithUrl.addLast(strUrl);
			bRet = true;
		} else {
			bRet = false;
		}
		
		return bRet;
	}

	public boolean canGoBack() {
		// True when the current view has its own history or more than one page is stacked; &&
		// binds tighter than ||.
		return getCurWebView() != null && getCurWebView().canGoBack() || m_AyWebViewWithUrl.size() > 1;
	}
	/**
	 * Set by reload so the next call to getTztWebViewProgressListener returns null once, then
	 * cleared.
	 */
	private boolean _bIsReload = false;
	public void reload() {
		if (null != getCurWebView()) {
			_bIsReload = true;
			getCurWebView().reload();
			//重新加载所有缓存WebView
			Iterator<Entry<String, TztWebViewEx>> iterator = m_AyWebViewList.entrySet().iterator();
			// Every cached view is reloaded as well as the current one.
			while (iterator.hasNext()) {
				View view = iterator.next().getValue();
				if (view instanceof WebView) {
					((WebView) view).reload();
				}
			}
		}
	}
	
	public void refreshJsTimer() {
		if (null != getCurWebView()) {
			// Runs the page's dealRefreshTimer script in the current view.
			getCurWebView().loadUrl("javascript:dealRefreshTimer()");
		}
	}
	/**
	 * 后退
	 */
	public void goBack() {
		// Browser history is used first; only when the current view cannot go back is the top
		// stack entry popped and its view destroyed.
		if (null != getCurWebView() && getCurWebView().canGoBack()) {
			getCurWebView().goBack();
		} else {
			removeAllViews();
			if (m_AyWebViewWithUrl.size() > 0) {
				String strLastUrl = m_AyWebViewWithUrl.getLast();
				m_AyWebViewWithUrl.remove(strLastUrl);
				TztWebViewEx oldView = m_AyWebViewList.remove(strLastUrl);
				if (null != oldView) {
					destroyWebView(oldView);
				}
				// An emptied stack tells the listener to finish the hosting view; otherwise the
				// previous page's cached view becomes child 0.
				if (m_AyWebViewWithUrl.size() <= 0) {
				   //通知视图层
				   if(null != getTztWebViewClientUrlDealListener()){
					   getTztWebViewClientUrlDealListener().OnFinishCurrentView();
				   }
				} else {
					strLastUrl = m_AyWebViewWithUrl.getLast();
					WebView webView = m_AyWebViewList.get(strLastUrl);
					if (null != webView) {
						getCurrNetState();
						addView(webView, 0);
					}					
				}
			}
		}
		if (null != getCurWebView()) {
			if (getCurWebView().getUrl().startsWith("http://127.0.0.1")) {
				GoBackOnLoad();
			}
		}
		if (m_bIsScrollToTop && null != getCurWebView()) {
			getCurWebView().scrollTo(0, 0);
		}
	}
	
	/**
	 * 从JavaScript获取内容
	 * @param strJSFunction 回调函数
	 * @param call 回调类
	 */
	public void getContent(String strJSFunction, final TztWebViewJavaScriptCallBack call) {

		if (null != getCurWebView()) {
			// The callback is stored before the script runs; TztWebViewJavaScript.getContent reads
			// it through getTztWebViewJavaScriptCallBack, so only the most recently stored
			// callback receives a reply.
			pTztWebViewJavaScriptCallBack = call;
			getCurWebView().loadUrl("javascript:window.MyWebView.getContent(" + strJSFunction + ");");
		}		
	}
	/**
	 * 获取WebView内容回调类
	 * @return 内容
	 */
	public TztWebViewJavaScriptCallBack getTztWebViewJavaScriptCallBack() {
		return pTztWebViewJavaScriptCallBack;
	}
	/**
	 * 设置页面返回上一页的Js接口方法
	 * @param sGoBackOnLoadMethod js接口方法名
	 */
	public void setGoBackOnLoadMethod(String sGoBackOnLoadMethod) {
		// Null or empty names are ignored, keeping the previous method.
		if (null != sGoBackOnLoadMethod && sGoBackOnLoadMethod.length() > 0) {
			_DefGoBackOnLoadMethod = sGoBackOnLoadMethod;
		}
	}
	/**
	 * 返回上一页Js接口方法名称
	 */
	public String getGoBackOnLoadMethod() {
		return _DefGoBackOnLoadMethod;
	}
	/**
	 * 执行返回上一页js接口
	 */
	public void GoBackOnLoad() {
		GoBackOnLoad(_DefGoBackOnLoadMethod);
	}
	
	public void GoBackOnLoad(String sGoBackOnLoadMethod) {
		
		// Falls back to "GoBackOnLoad();" when no name is given. With a current view the chosen
		// script runs, then LoginOnLoad(), and the stored method resets to the default, so a name
		// set through setGoBackOnLoadMethod or getTitle is used for one back step only.
		if (null == sGoBackOnLoadMethod || sGoBackOnLoadMethod.length() <= 0) {
			sGoBackOnLoadMethod = "GoBackOnLoad();";
		}
		if (null != getCurWebView()) {
			getCurWebView().loadUrl("javascript:" + sGoBackOnLoadMethod);
		    getCurWebView().loadUrl("javascript:LoginOnLoad();");
 			setGoBackOnLoadMethod("GoBackOnLoad();");
		}
		
	}
	/**
	 * 获取当前页面的Url
	 * @return url
	 */
	public String getUrl() {
		return getCurWebView() != null ? getCurWebView().getUrl() : "";
	}
	/**
	 * 获取当前View对象
	 * @return 当前View
	 */
	public TztWebViewEx getCurWebView() {
		// The current page is child 0, matching the index-0 insertions in loadUrl,
		// popWebViewWithUrl and goBack.
		return getChildCount() > 0 ? (TztWebViewEx) getChildAt(0) : null;
	}

	
	/**
	 * 用Handler处理页面操作
	 */
	private Handler handler = new Handler() {
		// Built with the no-argument Handler constructor, so messages run on the looper of the
		// thread that created this layout; message 0 carries an address for onWebClientUrlLis.
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				TztWebView.this.getTztWebViewDealUrlData().onWebClientUrlLis((String)msg.obj);
			}
		}
	};
	
	/**
	 * 处理页面请求（内部使用）
	 * @param url 请求URL
	 */
   public void AP_reqaction(String url) {
		// Posts the address instead of handling it directly, so onWebClientUrlLis runs on the
		// handler's thread even when called from another thread.
		Message msg = Message.obtain(handler, 0, url);
		handler.sendMessage(msg);
	}
   
   /**
    * Returns WebView's Title or Get webPage JavaScript code in webtitle
    * 
    * @return WebView's Title otherwise empty string
    */
   public String getTitle() {
       // Starts an asynchronous read of the page element with id "GoBackOnLoad"; its value later
       // becomes the go-back method, and this method does not wait for it.
       this.getContent("document.getElementById(\"GoBackOnLoad\").value", new TztWebViewJavaScriptCallBack() {
           @Override
           public void OnCallBack(Object object) {
               setGoBackOnLoadMethod((String) object);
           }
       });
       String title = null;
       if (getCurWebView() != null) {
           try {
               title = getCurWebView().getTitle();
               // Titles that are missing or look like an address or a 404 error are replaced by an
               // empty string.
               if (title == null || title.startsWith("https://") ||title.startsWith("http://") || title.startsWith("127.0.0.1")|| title.startsWith("404")) {
                   return "";
               }
               // 当title取出是一段地址的时候那就要判断就是title
               if (title != null) {
                   if (title.indexOf("/") >= 0) {
                       String ip = title.substring(0, title.indexOf("/"));
                       String rexp = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";
                       Pattern pat = Pattern.compile(rexp);
                       Matcher mat = pat.matcher(ip);
                       if (mat.find()) {
                           title = "";
                       }
                   }
               }
           } catch (Exception e) {
               title = "";
           }
       } else {
           // Without a current view a single full-width space is returned rather than an empty
           // string.
           title = "　";
       }
       return title;
   }

   /**
    * 设置进度监听回调对象
    * @param pTztWebViewProgressListener
    */
	public void setTztWebViewProgressListener(TztWebViewProgressListener pTztWebViewProgressListener) {
		this.pTztWebViewProgressListener = pTztWebViewProgressListener;
	}
	/**
	 * 获取进度监听回调对象（根据是否正低载页面确定是否返回对象）
	 * @return 进度监听回调对象
	 */
	public TztWebViewProgressListener getTztWebViewProgressListener() {
		// The first caller after a reload gets no listener; the flag is consumed by that call,
		// whoever makes it.
		if(_bIsReload) {
			_bIsReload = false;
			return null;
		}
		
		return pTztWebViewProgressListener;
	}
	/**
	 * 设置Url处理回调对象
	 * @param pTztWebViewClientUrlDealListener 
	 */
	public void setTztWebViewClientUrlDealListener(
			TztWebViewClientUrlDealListener pTztWebViewClientUrlDealListener) {
		this.pTztWebViewClientUrlDealListener = pTztWebViewClientUrlDealListener;
	}
	/**
	 * 获取Url回调对象
	 * @return Url回调对象
	 */
	public TztWebViewClientUrlDealListener getTztWebViewClientUrlDealListener() {
		return pTztWebViewClientUrlDealListener;
	}
	/**
	 * 设置请求监听回调对象
	 * @param pTztWebViewRequestListener Web请求
	 */
	public void setTztWebViewRequestListener(
			TztWebViewRequestListener pTztWebViewRequestListener) {
		this.pTztWebViewRequestListener = pTztWebViewRequestListener;
	}
	/**
	 * 获取请求监听回调对象
	 * @return 请求监听回调对像
	 */
	public TztWebViewRequestListener getTztWebViewRequestListener() {
		return pTztWebViewRequestListener;
	}
	/**
	 * 设置音频监听回调对象
	 * @param pTztWebViewAudioListener 音频播放回调对象
	 */
	public void setTztWebViewAudioListener(
			TztWebViewAudioListener pTztWebViewAudioListener) {
		this.pTztWebViewAudioListener = pTztWebViewAudioListener;
	}
	/**
	 * 获取音频回调对象
	 * @return 音频回调对象
	 */
	public TztWebViewAudioListener getTztWebViewAudioListener() {
		return pTztWebViewAudioListener;
	}
	/**
	 * 获取Url处理对象
	 * @return Url处理对象
	 */
	public TztWebViewDealUrlData getTztWebViewDealUrlData() {
		return pTztWebViewDealUrlData;
	}
	/**
	 * 设置证书请求监听对象
	 * @param pTztWebViewCERRequestListener
	 */
	public void setTztWebViewCERRequestListener(TztWebViewCERRequestListener pTztWebViewCERRequestListener) {
		this.pTztWebViewCERRequestListener = pTztWebViewCERRequestListener;
	}
	/**
	 * 获取证书请求监听回调对象
	 * @return 证书请求回调对象
	 */
	public TztWebViewCERRequestListener getTztWebViewCERRequestListener() {
		return pTztWebViewCERRequestListener;
	}

	/**
	 * 滚动到首部
	 */
	public void doHttpServerScrollToTop() {
		if (null != getCurWebView() && m_bIsScrollToTop) {
			getCurWebView().scrollTo(0, 0);
		}
	}
	@Override
	public void setBackgroundColor(int color) {
		super.setBackgroundColor(color);
		// The colour is also applied to the current page only; views created afterwards are not
		// updated.
		if (null != getCurWebView()) 
			getCurWebView().setBackgroundColor(color);
	}
	
	/**
	 * Returns 2 when Wi-Fi is switched on and connected, when airplane mode is on, or when no
	 * default proxy host and port are set, and 1 when a system proxy is configured; -1 is never
	 * returned because the last block always assigns a value.
	 */
	public int getCurrNetState() {
		int nowConnectType = -1;
		boolean bEnd = false;
		if(!bEnd) {//wifi
			int isWifi = 0;
			isWifi = android.provider.Settings.System.getInt(pContext.getContentResolver(), "wifi_on", 0);
			if (isWifi == 1)
			{
			  ConnectivityManager cm =  (ConnectivityManager) pContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			  NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			  if (info != null) {
				  if (info.getState() == NetworkInfo.State.CONNECTED) {
					//wifi已连接
					  bEnd = true;
					  nowConnectType = 2;
				  }
			  }
			}
		}
		
		if(!bEnd) {//飞行模式
			int isFly = Settings.System.getInt(pContext.getContentResolver(), 
		            Settings.System.AIRPLANE_MODE_ON, 0);
			if(isFly == 1) {
				//飞行模式
				bEnd = true;
				nowConnectType = 2;
			}
		}
		
		if(!bEnd) {
			if(android.net.Proxy.getDefaultHost() != null && android.net.Proxy.getDefaultPort() != -1) {
				nowConnectType = 1;
			} else {
				nowConnectType = 2;
			}
		}
		
		return nowConnectType;
	
		
	}

	public void setScrollToTop(boolean isScrollToTop) {
		m_bIsScrollToTop = isScrollToTop;
	}
	/**
	 * 是否需要滚到到顶部
	 * @return
	 */
	public boolean isNeedScrollToTop() {
		return m_bIsScrollToTop;
	}
	
	/**
	 * Replace mode, on by default: when true, addRecentUrl accepts known addresses so a fresh view
	 * is built, and popWebViewWithUrl skips its refresh script.
	 */
	private boolean _bIsDeleteView = true;
	/**
	 * 设置是否需要重新显示自己
	 * @param bDelete
	 */
	public void setReplaceView(boolean bDelete) {
		_bIsDeleteView = bDelete;
	}
	/**
	 * 是否需要移除旧视图
	 * @return
	 */
	public boolean IsReplaceView() {
		return _bIsDeleteView;
	}

}
