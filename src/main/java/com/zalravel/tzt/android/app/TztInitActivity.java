/*
 * Runs the startup screen. onCreate waits 3000 ms on Wi-Fi and 5000 ms otherwise, then either
 * shows a set of intro pages (ViewFlow) or moves on through ChangePage. A hidden 1×1 web view
 * loads an init page; when it finishes and no intro pages are shown, it also triggers ChangePage.
 * Every caller checks m_bChangePaged first, so the first trigger to fire wins. A background thread
 * copies the "files" asset tree into internal storage and records a CRC line for each file. The
 * back key ends the whole process, and a download helper saves a file from a URL and opens it as
 * an Android package.
 */
package com.zalravel.tzt.android.app;

import TztAjaxEngine.Function;

import TztNetWork.Link;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zalravel.tzt.android.base.BaseActivity;
import com.zalravel.tzt.android.widget.struct.deal.TztDealSystemView;
import com.zalravel.tzt.android.widget.struct.deal.tztKHActivityManager;
import com.zalravel.tzt.android.widget.viewflow.CircleFlowIndicator;
import com.zalravel.tzt.android.widget.viewflow.ViewAdapter;
import com.zalravel.tzt.android.widget.viewflow.ViewFlow;
import com.zalravel.tzt.android.widget.webview.TztWebView;
import com.zalravel.tzt.android.widget.webview.TztWebViewProgressListener;
import com.zalravel.zxsckh.android.app.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 进行软件初始化界面
 * 
 */
public class TztInitActivity extends BaseActivity
{
	/*定义View controler的变量*/
	float m_nDensity;
	ViewFlow viewFlow;
	Button pStartToGO;
	LinearLayout pLinearLayout;
	protected TztWebView m_vTztWebView;
	/**
	 * Set in onCreate from the network state.
	 */
	private int WAITTIME = 3000;//默认3000 wifi3000  非wifi5000
	/**
	 * True only while record.m_nCount is not positive and record holds at least one page. For
	 * example, a count of 0 with 3 pages gives true, and a count of 1 gives false.
	 */
	public boolean bShowViewFlow = false;
	/**
	 * Set by ChangePage. The skip button, the timer and the web view callback all check it, so the
	 * next activity is started from here at most once.
	 */
	boolean m_bChangePaged;
    private String currentFilePath = "";
    private String currentTempFilePath = "";
    private String strURL = "";
    private String fileEx = "";
    private String fileNa = "";
    /**
     * The external storage root, used as the folder for the download's temp file.
     */
    File file2 = new File(Environment.getExternalStorageDirectory()+"");//进行文件保存位置给出的设置。
    /**
     * Filled lazily in ShowViewFlow with the full display size in pixels.
     */
    Rect pBodyRect = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		//获取资源文件ID
		setContentView(TztDealSystemView.getLayoutID(this, "tzt_initmain"));
		pLinearLayout = (LinearLayout) this.findViewById(TztDealSystemView
				.getViewID(this, "tztinitview"));
		
		/**
		 * 如果以及显示成功 则默认不显示
		 */
        bShowViewFlow = (record.m_nCount<=0) && 
          (record.pViewFlowViews != null)&&(record.pViewFlowViews.length>=1);
		// Both getCurrNetState and NETSTATE_WIFI come from the superclass.
		WAITTIME = (NETSTATE_WIFI == getCurrNetState(this)) ? 3000 :5000;
		
		if (TztDealSystemView.getViewID(this, "tzt_starttogo") > 0)
		{
			//设置跳过启动画面事件
			pStartToGO = (Button) this.findViewById(TztDealSystemView
					.getViewID(this, "tzt_starttogo"));
			if (pStartToGO != null)
			{
				pStartToGO .setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if (m_bChangePaged == false)
							ChangePage();
					}
				});
			}
		}
		//设置跳转时间
		Handler handler = new Handler(); 
		// The Handler is created on the main thread, so ShowViewFlow runs on the UI thread once
		// WAITTIME ms have passed.
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				ShowViewFlow();
			}
		}, WAITTIME);//延时WAITTIME毫秒后显示启动画面
		
		//建立WebView(装在)
		onInitWebView(pLinearLayout);
		//进行加载js文件
		toPreloadAssertAjaxFiles();
	}
	
	//用于显示viewFlow观察画面图像
	public void ShowViewFlow()
	{
        //初始化视图内容
		if (bShowViewFlow)
		{
			// The parent must be a FrameLayout, or this cast fails. Zeroing the margins lets the
			// pages fill the frame.
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)pLinearLayout.getLayoutParams();
			lp.leftMargin = 0;
			lp.topMargin = 0;
			pLinearLayout.setLayoutParams(lp);
	        record.m_nCount++;
	        if (pBodyRect == null)
	        {
	            DisplayMetrics dm;
	            dm = getApplicationContext().getResources().getDisplayMetrics();
	            m_nDensity = dm.density;
	            pBodyRect = new Rect(0, 0, dm.widthPixels, dm.heightPixels);
	        }
	        // Worked example: at density 3.0 the dots are 30 px high. The negative top margin of
	        // the same size below pulls the indicator up so that it overlaps the bottom of the
	        // pages.
	        int dotheight = (int)(10 * m_nDensity);
	        int nPos = 0;
	        viewFlow = (ViewFlow) findViewById(TztDealSystemView.getViewID(this, "tztviewflow"));
	        String tag = "";
	        if (viewFlow.getTag( ) != null)
	            tag = viewFlow.getTag().toString();
	        viewFlow.setAdapter(new ViewAdapter(this, record.pViewFlowViews, pBodyRect, false, 0, nPos,tag), nPos);
	        viewFlow.setVisibility(View.VISIBLE);

	        // Dots are added only for more than one page and only when record.bShowViewFlowPoint
	        // is set.
	        if (record.pViewFlowViews.length > 1 && record.bShowViewFlowPoint)
	        {
	            CircleFlowIndicator indic = new CircleFlowIndicator(this, m_nDensity);
	            LinearLayout.LayoutParams dotlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dotheight);
	            dotlp.setMargins(0, -dotheight, 0, 0);
	            indic.setLayoutParams(dotlp);
	            viewFlow.setFlowIndicator(indic);
	            pLinearLayout.addView(indic);
	        }
		}
		else if (m_bChangePaged == false)
			ChangePage();
	}

	public void downloadapk(String url) {
	}
    
    //////////下载////////////////////////////////////
    /***
     * 通过网络请求数据  创建进程
     * 
     * @param strPath 网络请求地址
     */
    private void getFile(final String strPath)
    {
        try
        {
            fileEx = "sywgkh";
            fileNa = ".apk";
            currentFilePath = strPath;
            //建立线程
            Runnable task = new Runnable()
            {
                public void run()
                {
                    try
                    {
                        //处理数据方法，下载保存
                        getDataSource(strPath);
                    } catch (Exception e)
                    {
                        Log.e("TAG", e.getMessage(), e);
                        Log.e("TAG", "------>");
                    }
                }
            };
            new Thread(task).start();

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /***
     * 数据下载
     * 
     * @param strPath 网络请求地址
     * @throws Exception 传输异常
     */
    private void getDataSource(String strPath) throws Exception
    {
        // Sends a POST with no body. The stream is copied in 128-byte chunks until read returns 0
        // or less. The output is closed before the file is opened.
        URL myURL = new URL(strPath);
        HttpURLConnection conn = (HttpURLConnection) myURL.openConnection();
        conn.setRequestMethod("POST");
        InputStream is = null;
        try
        {
        is = conn.getInputStream();

        if (null != is)
        {
            // createTempFile(prefix, suffix, dir) makes a uniquely named ".apk" file in the
            // external storage root.
            File myTempFile = File.createTempFile(fileEx, fileNa, file2);
            this.currentTempFilePath = myTempFile.getAbsolutePath();
            FileOutputStream fos = new FileOutputStream(myTempFile);
            byte buf[] = new byte[128];
            try
            {
            do
            {
                int numread = is.read(buf);
                if (numread <= 0)
                {
                    break;
                } else
                {
                    Log.v("TAG", "下载中---");
                    fos.write(buf, 0, numread);
                }
            } while (true);
            } finally
            {
                fos.close();
            }
            openFile(myTempFile);

            try
            {
                is.close();
            } catch (Exception ex)
            {
                Log.e("TAG", "error: " + ex.getMessage(), ex);
            }

        } else
        {
            throw new RuntimeException("stream is null");
        }
        } finally
        {
            if (is != null)
            {
                try
                {
                    is.close();
                } catch (Exception ex)
                {
                    Log.e("TAG", "error: " + ex.getMessage(), ex);
                }
            }
            conn.disconnect();
        }
    }

    /***
     * 打开Temp文件
     * 
     * @param f
     */
    private void openFile(File f)
    {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // The Android package MIME type sends the file to the system package installer.
        // FLAG_ACTIVITY_NEW_TASK allows the start from the download thread.
        String type = "application/vnd.android.package-archive";
        intent.setDataAndType(Uri.fromFile(f), type);
        startActivity(intent);
    }
    
	//返回退出应用
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean ret = false;
		// Back is acted on only on key down, and it ends the process. Every other key goes to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			this.SysOut();
		}
		else
			ret = super.onKeyDown(keyCode, event);
		return ret;
	}
	
	/**
	 * 软件在注销的时候处理
	 */
	public void SysOut()
	{
		// killProcess ends the whole application process, not just this activity.
		this.finish();
		//退出应用
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	/**
	 * 跳转页面
	 */
	 @Override
	 public void ChangePage()
	 {
		// The flag is set before the start so that late triggers see it. The manager maps page id
		// 10001 to an activity class, and "fromintent" tells the target where it came from.
		m_bChangePaged = true;
		HashMap<String, String> args = new HashMap<String, String>();
		args.put("fromintent", "TztInitActivity");
		tztKHActivityManager.getInstance().startNextActivity(this , 
				tztKHActivityManager.getActivityClass(MainActivity.class, 10001),args,false);	 
	 }
	 
	 
	 /**
	 * 初始化WebView
	 * 描述：初始化WebView，因为在初始化中需要使用webview组件来调用JS，
	 * @param layout
	 */
	private void onInitWebView(LinearLayout layout)
	{
		//建立WebView
		m_vTztWebView = new TztWebView(layout.getContext());
		// At 1×1 px the web view stays out of sight while it runs the init page.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(1, 1);
		layoutParams.weight = 1.0f;		
        m_vTztWebView.setLayoutParams(layoutParams);
        // The server is set before loadUrl so that the first load uses it.
        m_vTztWebView.setWebServer(record.getHttpServer());
    	
    	m_vTztWebView.loadUrl(record.getSystemSettingValue("tztiniturlhtsc", 1));
    	// The finish of this page advances the screen only when no intro pages are shown and
    	// ChangePage has not run yet.
    	m_vTztWebView.setTztWebViewProgressListener(new TztWebViewProgressListener()
    	{
			@Override
			public void StartProgress() {}

			@Override
			public void StartPageProgress() {}

			@Override
			public void StopProgress()
			{
			}

			@Override
			public void StopPageProgress()
			{
				if ((bShowViewFlow == false) && (m_bChangePaged == false))
					ChangePage();
			}
    	});
    	//将WebView加入到最初的View中
    	layout.addView(m_vTztWebView);
	}

	/**进行预处理js文件到内部空间
	 * 
	 */
	public void toPreloadAssertAjaxFiles()
	{
    	DownloadAjaxFile preLThread = new DownloadAjaxFile();
    	preLThread.start();
	}
	class DownloadAjaxFile extends Thread
	{
		/**
		 * The app's internal files directory, set when run starts.
		 */
		String destPath; 
		//记录已复制的文件路径，每行一个
		private String tmpString = "";
		public void run()
		{
			try {
				destPath = getFilesDir().getAbsolutePath();
				String oldPath = "files";
				String ajaxdir = record.getSystemSettingValue("tztajaxfiledir", 1);
				// The copy runs only when destPath/ajaxdir is missing, so that folder works as a
				// marker and later launches skip the copy. Exceptions end the thread quietly.
				if (ajaxdir != null && ajaxdir.length()>=0)
				{
					File file = new File(destPath+"/"+ajaxdir);
					if (!file.exists())
						deepFile(getApplicationContext(), oldPath);
				}
			} catch (Exception e) {
				
			}
		}

		/**
		 * An asset path with children is treated as a directory and anything else as a file. The
		 * first segment is replaced by destPath, so "files/js/a.js" goes to destPath + "/js/a.js"
		 * and "files" itself maps to destPath.
		 */
		public void deepFile(Context ctxDealFile, String path)
		{
			String[] children;
			try {
				children = ctxDealFile.getAssets().list(path);
				// for every file in the path,list it and make dir..这一步是递归算法很重要
				if (children.length > 0)
				{
					String dest = destPath;
					if (path.indexOf('/') >= 0)
					{
						dest += path.substring(path.indexOf('/'));
					}
					File file = new File(dest);
					file.mkdirs();
					for (String child : children)
					{
						String tmpStr = path + '/' + child;
						deepFile(ctxDealFile, tmpStr);
					}
				} else
				{ // 这是一个文件,进行复制
					InputStream is = ctxDealFile.getAssets().open(path);
					String dest = destPath;
					if (path.indexOf('/') >= 0)
					{
						dest += path.substring(path.indexOf('/'));
					}
					FileOutputStream fos = new FileOutputStream(new File(dest));
					// 创建一个存放读出数据的地方
					byte[] buffer = new byte[1024];
					// Holds the last 4 bytes seen, carried across 1024-byte chunks.
					byte[] tail = new byte[4];
					int len = 0;
					while ((len = is.read(buffer)) != -1)
					{
						fos.write(buffer, 0, len);
						keepTail(tail, buffer, len);
					}
					is.close();
					fos.close();
					try
					{
						// For "files/js/a.js" this appends "/js/a.js=<value>\r\n" to CrcMap.dat.
						// The mask keeps the value between 0 and 4294967295.
						String relPath = path.substring(path.indexOf('/'));
						// 取文件末尾4字节作为无符号CRC值
						long cc = Link.getInt(tail, 0, 4);
						long crc = cc & 0xFFFFFFFFL;
						String crcData = relPath + '=' + crc + "\r\n";
						Function.AppendFileData(
								getFilesDir().getAbsolutePath() + "/CrcMap.dat",
								crcData.getBytes());
					} catch (Exception readCrcExp) {
						Log.e("TAG", "CrcMap: " + readCrcExp.getMessage(), readCrcExp);
						
					}
					
				}
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		
		/**
		 * Shifts the kept bytes left by n and copies the last n bytes of buf after them. Example:
		 * tail [a,b,c,d] and a 2-byte chunk x,y give [c,d,x,y]. Files shorter than 4 bytes keep
		 * leading zeros.
		 */
		private void keepTail(byte[] tail, byte[] buf, int len)
		{
			int n = Math.min(len, tail.length);
			System.arraycopy(tail, n, tail, 0, tail.length - n);
			System.arraycopy(buf, len - n, tail, tail.length - n, n);
		}

		/**
		 * Works like deepFile's directory branch, but skips ".class" entries and adds each copied
		 * path to tmpString, one per line. A path without children returns at once.
		 */
		public void logFile(Context ctxDealFile, String path)
		{
			String[] children;
			try {
				children = ctxDealFile.getAssets().list(path);
				// for every file in the path
				if (children.length > 0)
				{
					String dest = destPath;
					if (path.indexOf('/') >= 0)
					{
						dest += path.substring(path.indexOf('/'));
					}
					File file = new File(dest);
					file.mkdirs();
					for (String child : children)
					{
						String tmpStr = path + '/' + child;
						if (!tmpStr.endsWith(".class"))
						{
							deepFile(ctxDealFile, tmpStr);
							tmpString += tmpStr + "\r\n";
						}
					}
				} else
				{
					return;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * onReceive ignores every broadcast it gets.
	 */
	class DownloadCompleteReceiver extends BroadcastReceiver
    {  
        @Override  
        public void onReceive(Context context, Intent intent)
        {    

        }  
    }
}
