/*
 * Numeric password entry and comparison for pages. showMsKeyBoard remembers the page data, shows a
 * dialog and, on confirm, saves the typed digits in the shared msWidgetMap under the given key;
 * comparePassGuardEdit compares two saved keys. Both report to the page by loading a javascript:
 * URL into the remembered page's web view. One instance is kept per context.
 */
package com.zalravel.zxsckh.android.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;

import com.zalravel.tzt.android.base.TztResourceInitData;
import com.zalravel.tzt.android.base.TztWebViewDealUrlData;
import com.zalravel.tzt.android.widget.struct.deal.TztDealSystemView;

/**
 * 密码键盘（动作10076）与两次输入的比较（动作10085）。输入的密码存入TztResourceInitData.msWidgetMap，
 * 页面请求中的pwd1..pwd4由本地服务器从那里填入。
 */
public class TztZxkhMSBankSecureWidget {
	private static final int MAX_LENGTH = 6;
	private static TztZxkhMSBankSecureWidget instance;
	private final Context m_pContext;
	private TztWebViewDealUrlData m_pDealUrlData;

	private TztZxkhMSBankSecureWidget(Context context) {
		m_pContext = context;
	}

	public static synchronized TztZxkhMSBankSecureWidget GetIns(Context context) {
		// Contexts are compared by reference: a different context replaces the instance and drops
		// the page data the earlier one remembered.
		if (instance == null || instance.m_pContext != context)
			instance = new TztZxkhMSBankSecureWidget(context);
		return instance;
	}

	/**
	 * 显示数字密码输入框，标题为str；确定后密码存为val（如pwd1），并以已输入位数的*号调用页面函数jsfuntrue。
	 * randnum为服务器的加密随机数，明文保存时不用。
	 */
	public void showMsKeyBoard(final TztWebViewDealUrlData dealUrlData, String str, final String val,
			final String jsfuntrue, String randnum) {
		m_pDealUrlData = dealUrlData;
		final EditText edit = new EditText(m_pContext);
		// Digit keyboard with hidden text; the filter stops input at six characters.
		edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		edit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(MAX_LENGTH)});
		new AlertDialog.Builder(m_pContext).setTitle(str).setView(edit)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String text = edit.getText().toString();
						TztResourceInitData.msWidgetMap.put(val, text);
						// Each character becomes *, so 1234 reaches the page as ****; only the
						// length is sent.
						callJs(jsfuntrue, text.replaceAll(".", "*"));
					}
				}).setNegativeButton("取消", null).show();
	}

	/** 比较两次输入：type为1比较pwd1与pwd2，为2比较pwd3与pwd4；以"1"（相同）或"0"调用页面函数jsfuntrue */
	public void comparePassGuardEdit(String type, String jsfuntrue) {
		int n = TztDealSystemView.parseInt(type);
		// Example: type 2 gives n = 2 and compares pwd3 with pwd4. A missing or empty first value
		// always gives 0.
		String first = TztResourceInitData.msWidgetMap.get("pwd" + (2 * n - 1));
		String second = TztResourceInitData.msWidgetMap.get("pwd" + (2 * n));
		callJs(jsfuntrue, first != null && first.length() > 0 && first.equals(second) ? "1" : "0");
	}

	private void callJs(String jsfun, String value) {
		// Nothing is called until showMsKeyBoard has run on this instance; the value is passed as
		// one single-quoted string argument.
		if (jsfun != null && jsfun.length() > 0 && m_pDealUrlData != null)
			m_pDealUrlData.getM_vTztWebView().loadUrl("javascript:" + jsfun + "('" + value + "')");
	}
}
