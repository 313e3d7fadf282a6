/*
 * Builds a title bar from four child views: a left button, a centred title, a hidden progress
 * spinner and a right button. They are laid out in that order inside the horizontal container this
 * class extends. Callers choose what each button shows by passing a numeric type to
 * setLeftViewType or setRightViewType. set10061TitleParam sets all three parts at once by storing
 * the values and applying them on the UI thread. The stored types are read again on every click,
 * so mViewClkLis sends types 10 and 11 to the back and return listener methods and every other
 * type to onViewClick.
 */
package com.zalravel.tzt.android.widget.title;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalravel.tzt.android.widget.struct.deal.TztDealSystemView;

public class TztTitleBarLayoutViewNew extends TztTitleBarLayoutView {
	/**
	 * Label for the back button, read by setLeftViewType and setRightViewType for type 10; type 11
	 * shows no text when SetBackBtnStr has set this to an empty string.
	 */
	private String BACK_BUTTON_STRING= "返回";
	/**
	 * Width of both side buttons, 69 passed through castToDip; it is also subtracted twice when
	 * the centre title is sized.
	 */
	protected int m_nButtonWdith = TztDealSystemView.castToDip(getContext(), 69);
	
	/**
	 * Left button type, set by set10061TitleParam and read both when styling the button and at
	 * click time to choose the listener method.
	 */
	protected int m_sFirstType =  0;		//第一个状态
	protected String m_sFirstAction = "";      	//第一个动作
	/**
	 * For left types 98 and 99 this is used as a drawable name and as the button text
	 * respectively.
	 */
	protected String m_sfirsttext = "";         	//第一个文字或背景
	protected String m_sCenterTitle = "";      	//中间标题
	/**
	 * Right button type, read in the same two places as m_sFirstType.
	 */
	protected int m_sSecondType = 0;	//第二个状态
	protected String m_sSecondAction = "";     	//第二个动作
	/**
	 * For right types 98 and 99 this is used as a drawable name and as the button text
	 * respectively.
	 */
	protected String m_sSecondtext = "";        	//第二个文字或背景

	public TztTitleBarLayoutViewNew(Context context,AttributeSet attrs)
	{
		super(context,attrs);  	
		// Fixed ids are used throughout: 10000 for the bar, 10001 left button, 10002 title, 10003
		// right button, 10004 spinner.
		setId(10000);
		// Full parent width and a height of castToDip of 50.
		this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,TztDealSystemView.castToDip(getContext(), 50)));		
	}
	
	
	public TztTitleBarLayoutViewNew(Context paramContext) {
		// Delegates with null attributes, then repeats the id assignment.
		this(paramContext,null);
		setId(10000);
	}
	
	/**
	 * Shared by both buttons; the branch is chosen by comparing the clicked view with the two
	 * button fields. The type is read at click time, so a later set10061TitleParam changes which
	 * listener method fires, and with no listener set a click does nothing. Example: left type 10
	 * calls onViewBackPage(v, 10), left type 3 calls onViewClick(v, 3).
	 */
	protected View.OnClickListener mViewClkLis = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v != null){
				if (v==m_vTitleLeftView){
					if (getTztTitleBarLeftViewClickListener() != null){
						if (m_sFirstType==10)
							getTztTitleBarLeftViewClickListener().onViewBackPage(v,m_sFirstType);
						else if (m_sFirstType==11)
							getTztTitleBarLeftViewClickListener().onViewReturnBack(v, m_sFirstType);
						else
							getTztTitleBarLeftViewClickListener().onViewClick(v,m_sFirstType);
					}
				}else if (v == m_vTitleRightView){
					if (getTztTitleBarRightViewClickListener() != null){
						if (m_sSecondType==10)
							getTztTitleBarRightViewClickListener().onViewBackPage(v,m_sSecondType);
						else if (m_sSecondType==11)
							getTztTitleBarRightViewClickListener().onViewReturnBack(v, m_sSecondType);
						else
							getTztTitleBarRightViewClickListener().onViewClick(v, m_sSecondType);
					}
				}
			}
		}
	};
	
	@Override
	protected void onInitView(Context paramContext) {
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundResource(TztDealSystemView.getDrawabelID(getContext(), "tzt_titlebarbackground"));
		  m_vTitleLeftView = new Button(getContext());
		  LinearLayout.LayoutParams leftView = new LinearLayout.LayoutParams(m_nButtonWdith,LinearLayout.LayoutParams.WRAP_CONTENT);
	      m_vTitleLeftView.setTextColor(Color.WHITE);
	      m_vTitleLeftView.setLayoutParams(leftView);
	      m_vTitleLeftView.setGravity(Gravity.CENTER);
	      // Resource 0 clears the default button background until setLeftViewType assigns one.
	      m_vTitleLeftView.setBackgroundResource(0);
	      m_vTitleLeftView.setId(10001);
	      m_vTitleLeftView.setOnClickListener(mViewClkLis);
	      m_vTitleRightView = new Button(getContext());
	      LinearLayout.LayoutParams rightView = new LinearLayout.LayoutParams(m_nButtonWdith,LinearLayout.LayoutParams.WRAP_CONTENT);
	      m_vTitleRightView.setTextColor(Color.WHITE);
	      m_vTitleRightView.setLayoutParams(rightView);
	      m_vTitleRightView.setGravity(Gravity.CENTER);
	      m_vTitleRightView.setBackgroundResource(0);
	      m_vTitleRightView.setId(10003);
	      m_vTitleRightView.setOnClickListener(mViewClkLis);
	      // Only the right button's text is drawn bold.
	      m_vTitleRightView.getPaint().setFakeBoldText(true);
	      //计算中间view的大小
	      m_vTitleCenterView = new TextView(getContext());
	      DisplayMetrics dm = paramContext.getApplicationContext().getResources().getDisplayMetrics();
	      // The title gets the full screen width minus both buttons and the 26-unit spinner slot.
	      // For example, if the screen is 1080 px and castToDip gives 207 for 69 and 78 for 26,
	      // the title is 1080 - 414 - 78 = 588 px wide.
	      int nCenterWidht = dm.widthPixels-m_nButtonWdith*2-TztDealSystemView.castToDip(getContext(), 26);
	      LinearLayout.LayoutParams centerLayoutParams = new LinearLayout.LayoutParams(nCenterWidht,LinearLayout.LayoutParams.MATCH_PARENT);
	      // Left padding uses the same 26 units as the spinner width.
	      m_vTitleCenterView.setPadding(TztDealSystemView.castToDip(getContext(), 26), 0, 0, 0);
	      m_vTitleCenterView.setTextSize(18);
	      m_vTitleCenterView.setId(10002);
	      m_vTitleCenterView.setGravity(Gravity.CENTER);
	      m_vTitleCenterView.setLayoutParams(centerLayoutParams);
	      
	      m_vProgressBar = new ProgressBar(getContext());
	      m_vProgressBar.setId(10004);
	      LinearLayout.LayoutParams ProgressViewParams = new LinearLayout.LayoutParams(TztDealSystemView.castToDip(getContext(), 26),TztDealSystemView.castToDip(getContext(), 26));
	      m_vProgressBar.setLayoutParams(ProgressViewParams);
	      // Invisible rather than gone, so the spinner keeps its 26-unit slot and the right button
	      // does not move when it appears.
	      m_vProgressBar.setVisibility(View.INVISIBLE);
	      addView(m_vTitleLeftView);
	      addView(m_vTitleCenterView);
	      addView(m_vProgressBar);
	      addView(m_vTitleRightView);
	}

	/**
	 * Sets text only; a later setRightViewType call replaces it.
	 */
	public void setRightViewText(String strText) {
		m_vTitleRightView.setText(strText);
	}
	
	public void setLeftViewText(String strText) {
		m_vTitleLeftView.setText(strText);
	}


	/**
	 * Stored in the inherited field; onClick fetches it on each tap, so setting it at any time
	 * applies to the next click, and null makes left clicks do nothing.
	 */
	@Override
	public void setTztTitleBarLeftViewClickListener(
			TztTitleBarLeftViewClickListener pTitleBarLeftViewClickListener) {
		this._pTitleBarLeftViewClickListener = pTitleBarLeftViewClickListener;
	}


	@Override
	public TztTitleBarLeftViewClickListener getTztTitleBarLeftViewClickListener() {
		return _pTitleBarLeftViewClickListener;
	}


	/**
	 * Read the same way as the left listener, on each right-button click.
	 */
	@Override
	public void setTztTitleBarRightViewClickListener(
			TztTitleBarRightViewClickListener pTitleBarRightViewClickListener) {
	   this._pTitleBarRightViewClickListener = pTitleBarRightViewClickListener;
	}


	@Override
	public TztTitleBarRightViewClickListener getTztTitleBarRightViewClickListener() {
		return _pTitleBarRightViewClickListener;
	}


	/**
	 * The fields are written on the caller's thread before the Runnable is posted, because
	 * setLeftViewType and setRightViewType read m_sfirsttext and m_sSecondtext for types 98 and
	 * 99. runOnUiThread runs the Runnable at once when already on the UI thread and otherwise
	 * queues it. pActivity must not be null.
	 */
	@Override
	public void set10061TitleParam(Activity pActivity, int FisrtState, String FirstAction,
			String FirstDataValue, String TitleName, int SecondState,
			String SecondAction, String SecondDataValue) {
		this.m_sFirstType = FisrtState;		//第一个状态
		this.m_sFirstAction = FirstAction;      	//第一个动作
		this.m_sfirsttext = FirstDataValue;         	//第一个文字或背景
		this.m_sSecondType = SecondState;	//第二个状态
		this.m_sSecondAction = SecondAction;     	//第二个动作
		this.m_sSecondtext = SecondDataValue;        	//第二个文字或背景
		this.m_sCenterTitle = TitleName;      	//中间标题
		pActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				setCenterViewType(m_sCenterTitle);
				setLeftViewType(m_sFirstType);
				setRightViewType(m_sSecondType);
			}
		});

	}
	
	public void setCenterViewType(String title) {
		m_vTitleCenterView.setText(title);
	}

	@Override
	public void setRightViewType(int nViewType) {
		int nViewBackGroundID=0; //右边view的背景资源ID
		String strText="";    //右边view的文字
		m_vTitleRightView.setVisibility(View.VISIBLE);
		switch (nViewType) {
		case 1:
			nViewBackGroundID = TztDealSystemView.getDrawabelID(getContext(), "tzt_kh_titlewebtextsize");
			break;
		case 0:
			nViewBackGroundID = TztDealSystemView.getDrawabelID(getContext(), "tzt_kh_titlewebquerystock");
			break;
		case 2:
			nViewBackGroundID = TztDealSystemView.getDrawabelID(getContext(), "tzt_kh_titlerightbtnbg");
			strText = "订阅";
			break;
		case 3:
			nViewBackGroundID = TztDealSystemView.getDrawabelID(getContext(), "tzt_kh_titlerightbtnbg");
			break;
		case 4:
			nViewBackGroundID = TztDealSystemView.getDrawabelID(getContext(), "tzt_kh_titlerightbtnbg");
			strText = "我要开户";
			break;
		case 5:
			nViewBackGroundID = TztDealSystemView.getDrawabelID(getContext(), "tzt_kh_titlerightbtnbg");
			strText = "在线客服";
			break;
		case 6:
			nViewBackGroundID = TztDealSystemView.getDrawabelID(getContext(), "tzt_kh_titlerightbtnbg");
			strText = "筛选";
			break;
		case 12:
			break;
		case 13:
			break;
		case 14:
			break;
		case 10:
		    nViewBackGroundID = TztDealSystemView.getDrawabelID(getContext(), "tzt_kh_titlerightbtnbg");
		    strText = BACK_BUTTON_STRING;
			break;
		case 11:
			nViewBackGroundID = TztDealSystemView.getDrawabelID(getContext(), "tzt_kh_titlerightbtnbg");
			// The exit label appears only while the back label is non-empty, so clearing it with
			// SetBackBtnStr blanks both type 10 and type 11.
			if ("".equals(BACK_BUTTON_STRING)) {
				strText = "";
			}else {
				strText = "退出";
			}
			break;
		case 98:
			// The stored second text is used here as a drawable resource name, not as display
			// text.
			nViewBackGroundID = TztDealSystemView.getDrawabelID(getContext(), m_sSecondtext);
			strText = "";
			break;
		case 99:
			strText = m_sSecondtext;
			nViewBackGroundID = TztDealSystemView.getDrawabelID(getContext(), "tzt_kh_titlerightbtnbg");
			break;
		case 15:
			nViewBackGroundID = TztDealSystemView.getDrawabelID(getContext(), "tzt_kh_titlerightbtnbg");
			strText = "查看地图";
			break;
		case 16:
			nViewBackGroundID = TztDealSystemView.getDrawabelID(getContext(), "tzt_kh_titlerightbtnbg");
			strText = "一键清除";
			break;
		default:
			m_vTitleRightView.setVisibility(View.INVISIBLE);
			return;
		}
		
        m_vTitleRightView.setBackgroundResource(nViewBackGroundID);
        m_vTitleRightView.setText(strText);

	}

	@Override
	public void setLeftViewType(int nViewType) {
		int nViewBackGroundID=0; //左边view的背景资源ID
		String strText="";    //左边view的文字
		m_vTitleLeftView.setVisibility(View.VISIBLE);
		switch (nViewType) {

		case 1:
			nViewBackGroundID = TztDealSystemView.getDrawabelID(getContext(), "tzt_kh_titlewebtextsize");
			break;
		case 0:
			nViewBackGroundID = TztDealSystemView.getDrawabelID(getContext(), "tzt_kh_titlewebquerystock");
			break;
		case 2:
			nViewBackGroundID = TztDealSystemView.getDrawabelID(getContext(), "tzt_kh_titlerightbtnbg");
			strText = "订阅";
			break;
		case 4:
			nViewBackGroundID = TztDealSystemView.getDrawabelID(getContext(), "tzt_kh_titlerightbtnbg");
			strText = "我要开户";
			break;
		case 5:
			nViewBackGroundID = TztDealSystemView.getDrawabelID(getContext(), "tzt_kh_titlerightbtnbg");
			strText = "在线客服";
			break;
		case 6:
			nViewBackGroundID = TztDealSystemView.getDrawabelID(getContext(), "tzt_kh_titlerightbtnbg");
			strText = "筛选";
			break;
		case 3:
			strText = "编辑";
			nViewBackGroundID = TztDealSystemView.getDrawabelID(getContext(), "tzt_kh_titlerightbtnbg");
			break;
		case 10:
			nViewBackGroundID = TztDealSystemView.getDrawabelID(getContext(), "tzt_titlebarbtnbackground");
			strText = BACK_BUTTON_STRING;
			break;
		case 11:
			nViewBackGroundID = TztDealSystemView.getDrawabelID(getContext(), "tzt_titlebarbtnbackground");
			if ("".equals(BACK_BUTTON_STRING)) {
				strText = "";
			}else {
				strText = "退出";
			}
			break;
		case 98:
			// The stored first text is used here as a drawable resource name.
			nViewBackGroundID = TztDealSystemView.getDrawabelID(getContext(), m_sfirsttext);
			strText = "";
			break;
		case 99:
			nViewBackGroundID = TztDealSystemView.getDrawabelID(getContext(), "tzt_titlerightbtnbg");
			strText = m_sfirsttext;
			break;
			
		case 15:
			nViewBackGroundID = TztDealSystemView.getDrawabelID(getContext(), "tzt_kh_titlerightbtnbg");
			strText = "查看地图";
			break;
		case 16:
			nViewBackGroundID = TztDealSystemView.getDrawabelID(getContext(), "tzt_titlerightbtnbg");
			strText = "一键清除";
			break;
			
		case 12:
			break;
		case 13:
			break;
		case 14:
			break;
		default:
			m_vTitleLeftView.setVisibility(View.INVISIBLE);
			return;
		}
		
		m_vTitleLeftView.setBackgroundResource(nViewBackGroundID);
		m_vTitleLeftView.setText(strText);
	}

	@Override
	public void show() {
		onInitView(getContext());

	}
	
	@Override
	public void startProgressBar(){
	   handler.sendMessage(Message.obtain(handler, 1));
	}
	@Override
	public void stopProgressBar(){
	   handler.sendMessage(Message.obtain(handler, 2));
	}
	
	/**
	 * 进度条显示隐藏刷新
	 */
   protected Handler handler = new Handler() {
		public void handleMessage(Message paramMessage) {
			if (m_vProgressBar != null) {
				switch (paramMessage.what) {
				case 1:
					m_vProgressBar.setVisibility(View.VISIBLE);
					break;
				case 2:
					m_vProgressBar.setVisibility(View.INVISIBLE);
					break;
				}
			}

		}
	};
	
  /**
   * Stores the label so that later type 10 and 11 styling uses it, and shows it on the left button
   * at once. A size or colour of -1 leaves that attribute unchanged. Because Color.WHITE is also
   * -1 as an int, passing white leaves the colour as it was.
   */
  public void SetBackBtnStr(String btnStr, int textsize, int textcolor, int padding)
  {
	  BACK_BUTTON_STRING=btnStr;
	  m_vTitleLeftView.setText(BACK_BUTTON_STRING);
	  if (textsize!=-1)
	  m_vTitleLeftView.setTextSize(textsize);
	  if (textcolor!=-1)
	  m_vTitleLeftView.setTextColor(textcolor);
  };
  
  /**
   * Takes a View visibility constant; the next setLeftViewType call makes the button visible again
   * unless the type is unlisted.
   */
  public void SetBackBtnVisible(int visible)
  {
	  m_vTitleLeftView.setVisibility(visible);
  }
  
  /**
   * Unlike SetBackBtnStr, the text is not stored, so the next setRightViewType call overwrites it;
   * -1 is handled the same way.
   */
  public void SetRightBtnStr(String btnStr, int textsize, int textcolor, int padding)
  {
	  m_vTitleRightView.setText(btnStr);
	  if (textsize!=-1)
	  m_vTitleRightView.setTextSize(textsize);
	  if (textcolor!=-1)
	  m_vTitleRightView.setTextColor(textcolor);
  };
  
  public void SetRightBtnVisible(int visible)
  {
	  m_vTitleRightView.setVisibility(visible);
  }
  
	
}
