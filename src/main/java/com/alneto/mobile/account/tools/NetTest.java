package com.alneto.mobile.account.tools;

import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 功能：在多个域名里面快速测试出一个可用的、响应最快的
 *
 */
public class NetTest
{

	private static final int HTTP_TIME_OUT = 1500;

	private String tag = NetTest.class.getSimpleName();
	
	private Site firstSite;
	public static final int TIME_OUT = 1500;
	public NetTestNotifier mNetNotifier;
	
	/**
	 * 测试所使用的站点
	 */
	private Site[] mSite;
	/**
	 * 站点的数量
	 */
	private int N;
	/**
	 * Lets exactly one runnable, the first to succeed, end the wait, even when several succeed
	 * together.
	 */
	private AtomicBoolean isFirst;
	
	/**
	 * @param site	待测试的站点
	 * @param netnotifier	测试结果回调
	 */
	public NetTest(Site[] site,NetTestNotifier netnotifier)
	{
		this.isFirst = new AtomicBoolean(true);
		this.mSite = site;
		this.N = site.length;
		this.mNetNotifier = netnotifier;
	}
	
	/**
	 * @param netnotifier the netnotifier to set
	 */
	public void setNetNotifier(NetTestNotifier netnotifier) 
	{
		this.mNetNotifier = netnotifier;
	}

	/**
	 * 功能：测试网络速度
	 */
	public void stratTest() 
	{
		Log.v(tag,"startTest = " + N);
		
		// One count per site, but the first runnable to succeed drains the latch. The wait
		// therefore ends when the fastest site answers, when all sites fail, or after 1500 ms.
		CountDownLatch doneSignal = new CountDownLatch(N);
		long curTime = 0;
		curTime = System.currentTimeMillis();
		// An empty site array gives a pool of size 0, which throws IllegalArgumentException.
		ExecutorService executor = Executors.newFixedThreadPool(N);
		
		for (int i = 0; i < N; i++) 
		{
			mSite[i].resetRet();
			executor.execute(new TestNetRunnable(mSite[i],doneSignal));
		}
		
		try 
		{
			doneSignal.await(TIME_OUT, TimeUnit.MILLISECONDS);
		} 
		catch (InterruptedException e1) 
		{
			e1.printStackTrace();
		}
		executor.shutdown();
		curTime = System.currentTimeMillis() - curTime;
		Log.d(tag, "end nettest :" + curTime + "ms");
		
		// Sites still in flight are judged by whatever cost they hold at this moment.
		Site r = selectBest();
		if(r == null)
		{
			mNetNotifier.onNetOuttime(curTime);
		}
		else
		{
			Log.d(tag, "onNetNotifier selectBest");
			mNetNotifier.onNetNotifier(r);
		}
		// Each instance notifies once. A second stratTest needs setNetNotifier first.
		mNetNotifier = null;
	}
	
	private void countDownAll(CountDownLatch doneSignal)
	{
		if(doneSignal != null)
		{
			while(doneSignal.getCount() > 0)
			{
				doneSignal.countDown();
			}
		}
	}
	
	/**
	 * 功能：选择最终站点
	 * 
	 * @return
	 */
	private Site selectBest() 
	{
		Site selected = null;
		
		ArrayList<Site> waitForSelecteList = new ArrayList<Site>();
		
		long maxCoast = 0;
		long minCoast = Site.TIME_OUT_COAST;
		Site tmpSite = null;
		int COUNT = 0;
		
		for (int i = 0; i < N; i++) 
		{
			tmpSite = mSite[i];
			if(tmpSite != null)
			{
				waitForSelecteList.add(tmpSite);
				maxCoast = Math.max(maxCoast, tmpSite.getCoast());
				minCoast = Math.min(minCoast, tmpSite.getCoast());
			}
		}
		COUNT = waitForSelecteList.size();
		// Equal costs below the timeout still go through the comparison. When every site timed
		// out, the fixed fallback site is returned.
		if((maxCoast > minCoast || minCoast < Site.TIME_OUT_COAST) && COUNT > 0)
		{
			for (int i = 0; i < COUNT; i++) 
			{
				tmpSite = waitForSelecteList.get(i);
				if(tmpSite.isBetter(selected))
				{
					selected = tmpSite;
				}
			}
		}
		
		if(selected == null && COUNT > 0)
		{
			Site khv= new Site();
			khv.init("khv.broker.example", "8089", "官方");
			selected = khv;
		}
		if(selected != null )
		{
			Log.d(tag, "selectBest:" + selected.getSiteResult());
		}
		return selected;
	}

	class TestNetRunnable implements Runnable
	{
		Site site;
		CountDownLatch doneSignal;
		
		public TestNetRunnable(Site site,CountDownLatch doneSignal) 
		{
			super();
			this.site = site;
			this.doneSignal = doneSignal;
		}

		@Override
		public void run()
		{
			long coast = System.currentTimeMillis();
			boolean ret = HttpHelper.sendHttpRequest( site.getUrl(), HTTP_TIME_OUT, "UTF-8");
			coast = System.currentTimeMillis() - coast;
			// A failed request, or one slower than 1500 ms, records TIME_OUT_COAST, so failures
			// rank the same as timeouts.
			if(coast > HTTP_TIME_OUT || !ret)
			{
				coast = Site.TIME_OUT_COAST;
			}
			site.setCoast(coast);
			Log.v(tag, site.getSiteResult());
			doneSignal.countDown();
			if(ret && isFirst.getAndSet(false))
			{
				Log.d(tag, "isFirst:" + site.toString());
				firstSite = site;
				// 第一个成功返回的站点结束等待
				countDownAll(doneSignal);
			}
		}
	}
	public interface NetTestNotifier
	{
		/**
		 * 功能：得到测试结果
		 * 
		 * @param result
		 */
		void onNetNotifier(Site result);
		
		/**
		 * 功能：网络超时
		 * 
		 * @param outTime
		 */
		void onNetOuttime(long outTime);
	}
}
