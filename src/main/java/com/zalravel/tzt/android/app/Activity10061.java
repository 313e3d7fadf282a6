/*
 * Shows one web page with a title bar above it and an optional toolbar. onCreate reads the url,
 * fullscreen and urltype extras from the intent and builds a TztWebView through onInitWebView. It
 * then adds a title bar and shows or hides the toolbar. The web view reports loading through
 * pTztWebViewProgressListener, which drives the title-bar spinner or the activity's own, and
 * reports page actions through pTztWebViewClientUrlDealListener. A back request from the key or
 * from the page steps back through the web view's history first and closes the activity only when
 * there is no history left.
 */
package com.zalravel.tzt.android.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalravel.tzt.android.base.BaseActivity;
import com.zalravel.tzt.android.base.TztResourceInitData;
import com.zalravel.tzt.android.widget.struct.deal.TztDealSystemView;
import com.zalravel.tzt.android.widget.title.TztTitleBarLayoutView;
import com.zalravel.tzt.android.widget.title.TztTitleBarLeftViewClickListener;
import com.zalravel.tzt.android.widget.webview.TztWebView;
import com.zalravel.tzt.android.widget.webview.TztWebViewClientUrlDealListener;
import com.zalravel.tzt.android.widget.webview.TztWebViewProgressListener;

import java.util.Map;

public class Activity10061 extends BaseActivity
{
	/**
	 * Worked example: urltype "0" gives 1 and "2" gives 3. A missing or empty extra leaves it at
	 * 1.
	 */
	private int  m_nSelIndex = 1; //当前选择的索引
	
    /**
     * Found in onCreate by the name tztinfoview. The web view and then the title bar are both
     * inserted at index 0, which leaves the title on top.
     */
    public LinearLayout layout = null; /*当成容器类*/
    
    /**
     * Loaded by onInitWebView. It is null when the intent has no url extra.
     */
    public String m_sNextStepUrl  ;
    /**
     * False only when the fullscreen extra is exactly "1". A null or any other value keeps the
     * toolbar visible.
     */
    private boolean m_bShowToolBar;

    @Override
   public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /*子布局*/
        int rsid = TztDealSystemView.getLayoutID(this, "tztinfo10061");
        this.setContentView(rsid);
        
        Intent intent = getIntent();
        m_sNextStepUrl = intent.getStringExtra("url");
        // Calling equals on the literal keeps a missing extra from throwing a
        // NullPointerException.
        m_bShowToolBar = !"1".equals(intent.getStringExtra("fullscreen"));
        String sUrlType = intent.getStringExtra("urltype");//获取传递参数
        if(sUrlType != null && sUrlType.length() > 0)
        {
        	m_nSelIndex = TztDealSystemView.parseInt(sUrlType) + 1;
        }
        else
        {
        	m_nSelIndex = 1;
        }
        // m_vTztWebView is a superclass field, so the views are built only when no web view exists
        // yet.
        if (null == m_vTztWebView)
        {
	        int infoviewid = TztDealSystemView.getViewID(this, "tztinfoview");
	        // If tztinfoview cannot be found, nothing is built: no web view, no title and no
	        // toolbar change.
	        if (infoviewid > 0)
	        {
	            layout = (LinearLayout) findViewById(infoviewid);
	            onInitWebView(layout, 0);
	            // A global flag chooses between a title configured from the intent
	            // (Init10061Title, then onInitTitleNew) and the fixed back-button title that
	            // onInitTitle builds.
	            if (TztResourceInitData.getInstance().b10061SetTitle)
	            {
	            	Init10061Title(intent);
		        	onInitTitleNew(layout);
	            }
	        	else
	        		onInitTitle(layout);
	            
	            //设置工具栏是否显示
	            if ( TztDealSystemView.getViewID(this, "tzt_toolbar_view") > 0)
	            {
	            	View v = (View)this.findViewById(TztDealSystemView.getViewID(this, "tzt_toolbar_view"));
	            	if (v != null)
	            	{
	            		if (m_bShowToolBar)
	            			v.setVisibility(View.VISIBLE);
	            		else
	            			v.setVisibility(View.GONE);
	            	}
	            }
	            
	        }
        }
   }


	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	/**
	 * Only the back key is consumed. Other keys return false without calling the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean bFuncCall = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:// 退出
		{
			bFuncCall = true;
			if (m_vTztWebView != null && m_vTztWebView.canGoBack())
			{
				m_vTztWebView.goBack();
				SetTitle(m_vTztWebView.getTitle());
			}
			else
			{
				finish();
			}
			break;
		}
		default:
			;
		}
		return bFuncCall;
	}
	
	/**
	 * The title's back button finishes the activity at once, unlike the back key, which first
	 * walks the page history.
	 */
	public TztTitleBarLeftViewClickListener pTitleBarLeftViewClickListener = new TztTitleBarLeftViewClickListener()
	{
			//返回按钮事件
			@Override
			public void onViewReturnBack(View View, int nViewType)
			{	
					finish();
			}	
			@Override
			public void onViewClick(View View, int nViewType)
			{	
			}	
			//转到上一页事件
			@Override
			public void onViewBackPage(View View, int nViewType)
			{	
					
			}	
	}; 
	
	/**
	 * The content layout must contain tzt_progressbar, because the result is used without a null
	 * check.
	 */
	public void InitProgressBar(LinearLayout layout)
	{
		  m_vProgressBar = (ProgressBar) findViewById(TztDealSystemView.getViewID(this, "tzt_progressbar"));
		  m_vProgressBar.setVisibility(View.INVISIBLE);
	}
	
    /**
     * Most handlers do nothing and return false. Only OnReturenBack, OnLoad10061 and OnLoad10060
     * act.
     */
    public TztWebViewClientUrlDealListener pTztWebViewClientUrlDealListener = new TztWebViewClientUrlDealListener()
    {
                 	@Override
					public boolean OnFinishCurrentView() {
						return false;
					}
                 	//处理返回事件
					@Override
					public boolean OnReturenBack(Map<String, String> urlParamMap) 
					{
						// This works the same way as the back key. m_vTztWebView is non-null here
						// because this listener is attached only in onInitWebView, after the view
						// has been created.
						if (m_vTztWebView.canGoBack())
						{
							m_vTztWebView.goBack();
							SetTitle(m_vTztWebView.getTitle());
						}
						else
						{
							finish();
						}
						return false;
					}
					//处理拨打电话
					@Override
					public boolean OnActionCall(String tel, Map<String, String> urlParamMap) {
						return false;
					}
					@Override
					public boolean OnActionPageType(int type, String code, Map<String, String> urlParamMap)
					{
						return false;
					}
					@Override
					public boolean OnActionStock(String code, String ScreenName)
					{
						return false;
					}
					@Override
					public boolean OnLoadingUrl(String sUrl, Map<String, String> urlParamMap) {
						return false;
					}

                         	@Override
							public boolean OnLoad10061(String sUrl, Map<String, String> urlParamMap) {
								// Hands the work to the superclass's OnDoLoad10061 and returns its
								// result unchanged.
								return OnDoLoad10061(sUrl, urlParamMap);
							}
                         	@Override
							public boolean OnLoad10060(String sUrl, Map<String, String> urlParamMap) {
                         		// Only with configurable titles and an existing title bar:
                         		// Init10060Title fills the m_sFirst…/m_sSecond… fields from the
                         		// page parameters, and they are then pushed to the bar.
                         		if (TztResourceInitData.getInstance().b10061SetTitle && m_vTitleBarView != null)
                    	        {
                    	        	Init10060Title(urlParamMap);
                    	        	m_vTitleBarView.set10061TitleParam(Activity10061.this,
                    	        			m_sFirstType,m_sFirstAction, m_sfirsttext,m_sCenterTitle,
                    	        			m_sSecondType,m_sSecondAction,m_sSecondtext );
                    	        }
								return false;
							}
     		};

	/**
	 * The start callbacks spin the title bar's progress bar when there is one, and otherwise the
	 * activity's own. The stop callbacks stop it and, on the title bar path, also clear the title
	 * with SetTitle("").
	 */
	private TztWebViewProgressListener pTztWebViewProgressListener = new TztWebViewProgressListener()
	{
		@Override
		public void StartProgress()
		{
	      	if (m_vTitleBarView != null)
				m_vTitleBarView.startProgressBar();
	       	else
				startProgressBar();
		}

		@Override
		public void StopProgress()
		{
	       // Any exception while stopping is swallowed, so the web view's load-finished callback
	       // never fails.
	       try
	      	{
				if (m_vTitleBarView != null){
					m_vTitleBarView.stopProgressBar();
	                SetTitle("");
	            }
				else{
					stopProgressBar();
				}
	        }
			catch (Exception e)
			{
			}
		}

		@Override
		public void StartPageProgress()
		{
	       	if (m_vTitleBarView != null)
				m_vTitleBarView.startProgressBar();
	       	else
				startProgressBar();
		}

		@Override
		public void StopPageProgress()
		{
	       	try
	      	{
				if (m_vTitleBarView != null){
					m_vTitleBarView.stopProgressBar();
	                SetTitle("");
	            }
				else{
					stopProgressBar();
				}
	        }
			catch (Exception e)
			{
			}
		}
	
	};
	
	/**
	 * The listeners are attached before loadUrl so that the first load's progress and URL events
	 * already reach this activity. FILL_PARENT with weight 1 lets the web view take the space that
	 * the title bar leaves.
	 */
	public void onInitWebView(LinearLayout layout, int height)
	{
		//建立WebView
		m_vTztWebView = new TztWebView(layout.getContext());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				                  LinearLayout.LayoutParams.FILL_PARENT);
		layoutParams.weight = 1.0f;		
		m_vTztWebView.setTztWebViewProgressListener(pTztWebViewProgressListener);
        m_vTztWebView.setTztWebViewClientUrlDealListener(pTztWebViewClientUrlDealListener);	
        m_vTztWebView.setLayoutParams(layoutParams);
        //获取初始化地址
        m_vTztWebView.loadUrl(m_sNextStepUrl);
        layout.addView(m_vTztWebView,0);
	} 
	
	@Override
	public void onInitTitle(LinearLayout layout)
	{
		 // The anonymous subclass replaces the bar's layout. From left to right it holds a 69 dp
		 // left button, a centre text with weight 1, a 25 dp spinner and a 69 dp right button.
		 m_vTitleBarView = new TztTitleBarLayoutView(layout.getContext()) 
		 {
			   @Override
			   public void setLeftViewType(int nViewType)
			   {
				   switch (nViewType)
				   {
				   // Type 11 turns the left button into a "返回" button with the short background
				   // drawable. Every other type leaves the left parameters unchanged.
				   case 11:
				   {
					   int nViewBackGroundID = TztDealSystemView.getDrawabelID(this.getContext(), "tzt_titlebarbtnbackgroundshort");
					   String strText = "返回";
					   getLeftViewParams().setViewType(nViewType);
					   getLeftViewParams().setViewBackGroundID(nViewBackGroundID);
					   getLeftViewParams().setTextValue(strText);
					   break;
				   }
				   default:
					   break;
				   }
			   }

			   @Override
			   protected void onInitView(Context context)
			   {
				     setGravity(Gravity.CENTER_VERTICAL);
				     setBackgroundResource(TztDealSystemView.getDrawabelID(this.getContext(), "tzt_titlebarbackground"));
	
		             LinearLayout.LayoutParams leftView = null;
	                 
		             m_vTitleLeftView = new Button(getContext());
		             
			         leftView = new LinearLayout.LayoutParams(
			        		 TztDealSystemView.castToDip(this.getContext(),69), 
			        		 		ViewGroup.LayoutParams.WRAP_CONTENT);
                     m_vTitleLeftView.setBackgroundColor(Color.WHITE);
			         m_vTitleLeftView.setLayoutParams(leftView);
	 
			         m_vTitleLeftView.setGravity(Gravity.CENTER);

			         m_vTitleLeftView.setPadding(TztDealSystemView.castToDip(this.getContext(), 10), 0, 0, 0);
			         // Resource 0 clears the white background colour set a few lines above.
			         m_vTitleLeftView.setBackgroundResource(0);
			         m_vTitleLeftView.setOnClickListener(mViewClkLis);
			         
	                 
	                 
	                 
	                 m_vTitleRightView = new Button(getContext());
	                 
	                 leftView = new LinearLayout.LayoutParams(
	                		TztDealSystemView.castToDip(this.getContext(),69), 
	                		 		LinearLayout.LayoutParams.WRAP_CONTENT);
	                 m_vTitleRightView.setLayoutParams(leftView);
	                 
	                 m_vTitleRightView.setGravity(Gravity.CENTER); 
	                 m_vTitleRightView.setBackgroundResource(0);
	                 m_vTitleRightView.setOnClickListener(mViewClkLis);
	
		             m_vTitleCenterView = new TextView(getContext());
		             
		             LinearLayout.LayoutParams centerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
		            		 LinearLayout.LayoutParams.WRAP_CONTENT);
		             centerLayoutParams.weight = 1.0f;
		             centerLayoutParams.gravity = Gravity.CENTER;
			         m_vTitleCenterView.setLayoutParams(centerLayoutParams);
			     
			         m_vProgressBar = new ProgressBar(getContext());
			         m_vProgressBar.setLayoutParams(new LinearLayout.LayoutParams(
			        		 TztDealSystemView.castToDip(getContext(), 25),
			        		 TztDealSystemView.castToDip(getContext(), 25)));
			         m_vProgressBar.setVisibility(View.INVISIBLE);
	             
			         // The stored types and parameters are applied to the newly made buttons and
			         // centre text before they are added.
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
		 };
		 
		 this.m_vTitleBarView.setLeftViewType(11);
		 this.m_vTitleBarView.show();
		 this.m_vTitleBarView.setTztTitleBarLeftViewClickListener(this.pTitleBarLeftViewClickListener);
		 this.m_vTitleBarView.setTztTitleBarRightViewClickListener( this.pTitleBarRightViewClickListener);
		 DisplayMetrics dm;
        dm = getApplicationContext().getResources().getDisplayMetrics();   
        float m_nDensity = dm.density;
		 // The height is 50 dp converted with the screen density. For example, a density of 2.0
		 // gives 100 px.
		 this.m_vTitleBarView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 
					(int)(50 * m_nDensity)));
		 layout.addView(this.m_vTitleBarView,0);
    }    

}
