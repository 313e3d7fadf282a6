/*
 * Web fragment for the open module whose URL comes from its arguments, with a toPage query
 * parameter appended when one is given.
 */
package com.alneto.adf.ui;

import android.text.TextUtils;
import android.webkit.WebViewClient;

import com.alneto.adf.common.Constant;
import com.alneto.adf.common.OpenWebViewClient;
import com.android.thinkive.framework.fragment.BaseWebFragment;

/**
 * 开户页面: 以模块名 open 注册, 加载参数中的 url; 有 toPage 时作为参数带给页面.
 */
public class OpenWebFragment extends BaseWebFragment {

    @Override
    protected String getModuleName() {
        return Constant.OPEN_MODEL_NAME;
    }

    @Override
    protected String getUrl() {
        String url = getArguments().getString("url");
        String toPage = getArguments().getString("toPage");
        // A null url stays null, and an empty toPage leaves the url unchanged.
        if (TextUtils.isEmpty(toPage) || url == null) {
            return url;
        }
        // Examples: "a.html?x=1" with toPage "p2" gives "a.html?x=1&toPage=p2", and "a.html" gives
        // "a.html?toPage=p2".
        return url + (url.contains("?") ? "&" : "?") + "toPage=" + toPage;
    }

    @Override
    protected WebViewClient createWebViewClient() {
        return new OpenWebViewClient(getActivity());
    }
}
