/*
 * Keeps one shared stack of Activities that screens register with pushActivity and remove with
 * popActivity. The navigation methods treat the stack top as the current screen when no Activity
 * is given. They start the target with the params as string extras, first finishing and
 * unregistering the current screen when asked. Other methods finish every Activity, or all but one
 * class. getActivityClass swaps in hardware Activity classes on API level 23 and above.
 */
package com.zalravel.tzt.android.widget.struct.deal;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.zalravel.tzt.android.app.TztHardWare10061Activity;
import com.zalravel.tzt.android.app.TztHardWareMainActivity;
import com.zalravel.tzt.android.app.TztInitActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class tztKHActivityManager {
	public static final int ACTION_MainActivity = 10001;
	public static final int ACTION_10061Activity = 10002;

	private static final int SDK_VERSION23 = 23;

	private volatile static tztKHActivityManager instance;

	/**
	 * Only pushActivity adds entries; the last element is the current screen.
	 */
	private volatile Stack<Activity> activityStack;

	private tztKHActivityManager() {
		activityStack = new Stack<Activity>();
	}

	/**
	 * Creates the single instance on the first call and returns it afterwards.
	 */
	public static tztKHActivityManager getInstance() {
		if (instance == null) {
			instance = new tztKHActivityManager();
		}
		return instance;
	}

	// 将参数(Activity)弹出堆栈（activityStack）
	public void popActivity(Activity activity) {
		if (activity != null) {
			// Stack.remove drops only the first matching entry, so an Activity pushed twice stays
			// once.
			activityStack.remove(activity);
		}
	}

	// 返回栈顶的活动界面，栈为空时返回null
	public Activity currentActivity() {
		Activity activity = null;
		if (!activityStack.empty()) {
			activity = activityStack.lastElement(); // 返回堆栈activityStack中的栈顶Activity
		}
		return activity;
	}

	// 将参数(Activity)加入堆栈（activityStack）
	public void pushActivity(Activity activity) {
		// Nulls and duplicates are accepted as given.
		activityStack.add(activity);
	}

	// 结束栈内除指定类以外的所有活动（不弹出堆栈）
	public void popOtherActivity(Class cls) {
		// Matches the exact class, so subclasses are finished too; finished Activities stay in the
		// stack until popActivity removes them.
		if (cls != null) {
			for (Activity activity : activityStack) {
				if (activity != null && !activity.getClass().equals(cls)) {
					activity.finish();
				}
			}
		}
	}

	// 将栈内所有活动弹出并关闭
	public void popAllActivity() {
		// Each pass removes the top, so the loop ends once the stack is empty; a null entry on top
		// also ends it, leaving the entries below.
		while (true) {
			Activity activity = currentActivity();
			if (activity == null) {
				break;
			}
			activity.finish();
			popActivity(activity);
		}
	}

	/**
	 * 跳转到下个界面
	 * 
	 * @param curActivity
	 *            当前的activity
	 * @param activity
	 *            跳转到目标的activity
	 * @param param
	 *            参数
	 * @param bSaveCurrActivity
	 *            是否保存当前的activity
	 */
	public void startNextActivity(Activity curActivity,
			Class<?> activity, HashMap<String, String> param,
			boolean bSaveCurrActivity) {
		// The current screen is finished and unregistered when bSaveCurrActivity is false, or
		// always when it is TztInitActivity.
		if (!bSaveCurrActivity
				|| (curActivity != null && curActivity.getClass().equals(
						TztInitActivity.class))) {
			// 不保存当前界面或当前为初始化界面时，当前Activity弹出栈,结束当前Activity
			popActivity(curActivity);
			curActivity.finish();
		}

		// 跳转到下个界面
		Intent intent = new Intent(curActivity, activity);
		// Each param entry becomes a string extra under its own key.
		if (param != null && param.size() > 0) {
			for (Map.Entry<String, String> entry : param.entrySet()) {
				intent.putExtra(entry.getKey(), entry.getValue());
			}
		}

		curActivity.startActivity(intent);
	}

	public void startNextActivity(Class<?> activity,
			HashMap<String, String> param, boolean bSaveCurrActivity) {
		// Uses the stack top, which is null when nothing is registered.
		Activity curActivity = currentActivity();
		startNextActivity(curActivity, activity, param, bSaveCurrActivity);
	}

	/**
	 * 跳转到下个界面
	 * 
	 * @param curActivity
	 * @param activity
	 *            跳转到目标的activity
	 * @param param
	 *            参数
	 * @param bSaveCurrActivity
	 *            true-当前会存入栈，false，删除当前栈
	 * @param requestCode
	 *            请求码
	 */
	public void startNextActivityForResult(Activity curActivity,
			Class<?> activity, HashMap<String, String> param,
			boolean bSaveCurrActivity, int requestCode) {
		// Applies the same finish rule as startNextActivity before starting the target with
		// requestCode.
		if (!bSaveCurrActivity
				|| (curActivity != null && curActivity.getClass().equals(
						TztInitActivity.class))) {
			// 不保存当前界面或当前为初始化界面时，当前Activity弹出栈
			popActivity(curActivity);
			curActivity.finish();
		}

		// 跳转到下个界面
		Intent intent = new Intent(curActivity, activity);
		if (param != null && param.size() > 0) {
			for (Map.Entry<String, String> entry : param.entrySet()) {
				intent.putExtra(entry.getKey(), entry.getValue());
			}
		}
		curActivity.startActivityForResult(intent, requestCode);
	}

	public void startNextActivityForResult(Class<?> activity,
			HashMap<String, String> param, boolean bSaveCurrActivity,
			int requestCode) {
		Activity curActivity = currentActivity();
		startNextActivityForResult(curActivity, activity, param,
				bSaveCurrActivity, requestCode);
	}

	/**
	 * 获取Android6平台的Activity
	 */
	public static Class<?> getActivityClass(Class<?> cls, int action) {
		// Below API level 23, or for any other action code, cls is returned unchanged.
		if (Build.VERSION.SDK_INT >= SDK_VERSION23) {
			switch (action) {
				case ACTION_MainActivity:
					cls = TztHardWareMainActivity.class;
					break;
				case ACTION_10061Activity:
					cls = TztHardWare10061Activity.class;
					break;
				default:
					break;
			}
		}
		return cls;
	}
}
