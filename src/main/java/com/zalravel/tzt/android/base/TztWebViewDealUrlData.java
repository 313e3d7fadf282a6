/*
 * Routes URLs caught from an embedded web view either to native actions or back into the web view
 * for loading. onWebClientUrlLis makes the URL absolute and parses its query into a map. It then
 * offers the URL in turn to the call, action, stock, video and browser-open handlers; the first
 * handler that returns true ends processing. Otherwise the web view's URL-deal listener may claim
 * the URL, and if it does not, the URL is loaded. Each handler matches its own pseudo-scheme
 * prefix and checks listeners on the shared TztWebView before falling back to its own default
 * behaviour.
 */
package com.zalravel.tzt.android.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.zalravel.tzt.android.app.Activity10061;
import com.zalravel.tzt.android.app.TztInitActivity;
import com.zalravel.tzt.android.widget.struct.deal.TztDealSystemView;
import com.zalravel.tzt.android.widget.struct.deal.tztKHActivityManager;
import com.zalravel.tzt.android.widget.webserver.TztWebHttpServer;
import com.zalravel.tzt.android.widget.webview.TztWebView;
import com.zalravel.zxsckh.android.app.MainActivity;
import com.zalravel.zxsckh.android.app.TztZxkhMSBankSecureWidget;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds the web view whose listeners are consulted and the context used to show dialogs and start
 * activities.
 */
public class TztWebViewDealUrlData
{
    /**
     * Every handler reads listeners from this view, so it must not be null when a URL is handled.
     */
    private TztWebView m_vTztWebView = null;
    /**
     * Used for AlertDialog and startActivity calls; IsActionBrowserOpen reads the field directly
     * while the other handlers go through getContext.
     */
    private Context context = null;
    
    public TztWebViewDealUrlData(Context context,TztWebView vWebView)
    {
        setContext(context);
        this.m_vTztWebView = vWebView;
    }

    /**
     * @return the m_vTztWebView
     */
    public TztWebView getM_vTztWebView()
    {
        return m_vTztWebView;
    }

    public void setContext(Context context)
    {
        this.context=context;
    }
    
    public Context getContext()
    {
        return context;
    }
    
    /**
     * Entry point for each URL the web view client hands over. Null or empty URLs are ignored.
     */
    public void onWebClientUrlLis(String strUrl)
    {
        System.out.println("onWebClientUrlLis:"+strUrl);
        if(strUrl!=null&&strUrl.length()>0)
        {
            Log.i("1", "-----strUrl-----"+strUrl);
            if(!strUrl.startsWith("http://"))
            {
                if(strUrl.startsWith("/"))
                {
                    strUrl=TztWebHttpServer.getServerAddrPort()+strUrl;
                }
            }
            
            // The lowercased copy is used only for the "about:blank" test below; the handlers get
            // the original string.
            String tempUrl = strUrl.toLowerCase();
            int nWenHaoPos = strUrl.indexOf("?");
            Map<String, String> valueMap = new HashMap<String, String>();
            if(nWenHaoPos>0)
            {
                nWenHaoPos+=1;
                String urlParam = strUrl;
                if(urlParam.endsWith("/"))
                {
                    urlParam = urlParam.substring(nWenHaoPos, urlParam.length()-1);
                }
                else
                {
                    urlParam = urlParam.substring(nWenHaoPos, urlParam.length());
                }
                TztDealSystemView.GetMapValue(urlParam, null, valueMap, "&", true);
            }
            
            // Evaluation short-circuits in this order, so IsActionCall, and with it the listener's
            // OnActionCall, sees every URL before the other handlers do. "about:blank" is tested
            // last and is simply swallowed.
            if(IsActionCall(strUrl,valueMap)||
                    IsActionPageType(strUrl,valueMap)||
                    IsActionStock(strUrl,valueMap)||
                    IsActionVideo(strUrl,valueMap)||
                    IsActionBrowserOpen(strUrl,valueMap)||
                    tempUrl.trim().equals("about:blank"))
            {
                return;                
            }
            
            // The listener's OnLoadingUrl can claim any URL the handlers did not consume;
            // returning true stops the load.
            if(this.m_vTztWebView.getTztWebViewClientUrlDealListener()!=null)
            {
                boolean bIsRet = this.m_vTztWebView.getTztWebViewClientUrlDealListener().OnLoadingUrl(strUrl, valueMap);
                if(bIsRet)
                {
                    return;
                }
            }
            
            // Both branches load the same URL. An ajax URL is loaded even when there is no current
            // web view, while any other URL is dropped in that case.
            if(TztWebView.isUrlAjax(strUrl))
            {
                this.m_vTztWebView.loadUrl(strUrl);
            }
            else if(this.m_vTztWebView.getCurWebView()!=null)
            {
                this.m_vTztWebView.loadUrl(strUrl);
            }
            
        }
    }
    
    /**
     * Decides whether a URL is a phone-call request. The listener's OnActionCall is asked first.
     * Otherwise a confirmation dialog is shown, and true is returned as soon as it is shown,
     * whatever the user then chooses.
     */
    public boolean IsActionCall(String strUrl,Map<String, String> urlParamMap)
    {
        boolean bIsRet = false;
        if(m_vTztWebView.getTztWebViewClientUrlDealListener()!=null)
        {
            bIsRet = m_vTztWebView.getTztWebViewClientUrlDealListener().OnActionCall(strUrl, urlParamMap);
            if(bIsRet)
            {
                return bIsRet;
            }
        }
        String strTelPhone = "";
        String strUrlStart = "http://tel:";
        String strUrlStartTel="tel:";
        if(strUrl.startsWith(strUrlStartTel))
        {
            strUrl="http://" + strUrl; 
        }
        
        // matches() needs the whole string to be an area code and number, such as "010-1234567". A
        // URL carrying a scheme never matches, so this branch applies only to a bare number
        // string.
        Pattern pattern = Pattern.compile("\\d{2,4}-\\d{7,8}"); 
        Matcher matcher = pattern.matcher(strUrl);
        boolean bPhoneNum = matcher.matches();
        if(bPhoneNum)
        {
            strTelPhone = strUrl;
        }
        else if(strUrl.startsWith(strUrlStart))
        {
            strTelPhone = strUrl.substring(strUrlStart.length(), strUrl.length()-(strUrl.endsWith("/")?1:0));
        }
        // A final copy is needed so the anonymous click listener can capture the number.
        final String strMobile = strTelPhone;
        if(strMobile!=null&&strMobile.length()>0)
        {
            bIsRet=true;
            new AlertDialog.Builder(getContext())
            .setTitle("温馨提示") 
            .setMessage("确定拨打电话:"+strMobile+"?") 
            .setPositiveButton("确定", 
                    new DialogInterface.OnClickListener(){ 
                        @Override 
                        public void onClick(DialogInterface dialog, int which)
                        { 
                            // ACTION_CALL places the call directly, with no dialer screen, using
                            // the number the user confirmed.
                            Intent intent=new Intent("android.intent.action.CALL", Uri.parse("tel:"+strMobile));
                            getContext().startActivity(intent);
                        } 
                    } 
                ) 
                .setNegativeButton("取消", 
                    new DialogInterface.OnClickListener(){ 
                        @Override 
                        public void onClick(DialogInterface dialog, int which) 
                        { 
                        } 
                    } 
                ) 
                .show();
        }
        return bIsRet;
    }
    
    public boolean IsActionPageType(String strUrl,Map<String, String> urlParamMap)
    {
        boolean bIsRet = false;
        
        String strUrlStart = "http://action:";
        if(strUrl!=null&&strUrl.length()>0)
        {
            if(strUrl.startsWith(strUrlStart))
            {
                if(strUrl.endsWith("/"))
                {
                    strUrl=strUrl.substring(0, strUrl.length()-1);
                }
                
                strUrl = strUrl.substring(strUrlStart.length(), strUrl.length());
                String strAction = "";
                int nWenHaoPos = strUrl.indexOf("?");
                if(nWenHaoPos>0)
                {
                    strAction = strUrl.substring(0, nWenHaoPos);
                    strUrl = strUrl.substring(nWenHaoPos+1, strUrl.length());
                }
                else
                {
                    strAction = strUrl;
                }
                
                // Only the text before the first "/" counts as the code, so "10002/x" gives
                // "10002".
                if(strAction.indexOf("/")>0)
                {
                    strAction = strAction.substring(0,strAction.indexOf("/"));
                }
                
                int nAction = 0;
                if(strAction == null || strAction.length() <= 0)
                {
                    nAction = 0;
                }
                else
                {
                    // A code that is not numeric makes parseInt throw NumberFormatException. It is
                    // not caught here, so it reaches the caller of onWebClientUrlLis.
                    nAction = Integer.parseInt(strAction);
                }
                
                // A code of zero, which is what an empty code gives, skips all dispatch and still
                // returns true.
                if(nAction > 0)
                {
                    // The parameters are parsed once here, and every case below reads its keys
                    // from this map. The separator depends on the action code.
                    Map<String, String> map = onDealParamsWithAction(nAction, strUrl);
                    
                    switch(nAction)
                    {
                    case 1964:
                    {
                        // Closes the current page, then opens the "url" parameter in its place.
                        m_vTztWebView.closeCurrWebView();
                        
                        String strTempUrl = map.get("url");
                        // The recursive call lets the target itself be an action URL; in that case
                        // it is dispatched instead of loaded. A relative target gets a leading "/"
                        // and the local server prefix hard-coded here.
                        if(!IsActionPageType(strTempUrl, null))
                        {
                            if(strTempUrl!=null&&strTempUrl.length()>0)
                            {
                                if(strTempUrl.startsWith("http://")||strTempUrl.startsWith("https://"))
                                {
                                    // absolute url, loaded as is
                                }
                                else
                                {
                                    if(!strTempUrl.startsWith("/"))
                                    {
                                        strTempUrl="/"+strTempUrl;
                                    }
                                    
                                    strTempUrl = "http://127.0.0.1:8888"+strTempUrl;
                                }
                            }
                            
                            if(strTempUrl!=null&&strTempUrl.length()>0)
                            {
                                m_vTztWebView.loadUrl(strTempUrl);
                            }
                        }
                    }
                        return true;
                    // If the listener does not claim the back request, the code breaks out to the
                    // generic OnActionPageType call after the switch.
                    case 3413:
                        if(m_vTztWebView.getTztWebViewClientUrlDealListener()!=null)
                        {
                            bIsRet = m_vTztWebView.getTztWebViewClientUrlDealListener().OnReturenBack(map);
                            if(bIsRet)
                            {
                                return bIsRet;
                            }
                        }
                        break;
                    // Goes back in history when it can; otherwise the listener is told to return.
                    // Either way the progress indicator is stopped and true is returned.
                    case 10002:
                        if(m_vTztWebView.canGoBack())
                        {
                            m_vTztWebView.goBack();
                        }
                        else
                        {
                            if(m_vTztWebView.getTztWebViewClientUrlDealListener()!=null)
                            {
                                m_vTztWebView.getTztWebViewClientUrlDealListener().OnReturenBack(map);
                            }
                        }
                        
                        if ( m_vTztWebView.getTztWebViewProgressListener() != null )
                        {
                            m_vTztWebView.getTztWebViewProgressListener().StopPageProgress();
                        }
                        return true;
                    case 10048:
                        // When no "url" parameter is given, the URL comes from the system setting
                        // "tztiniturlhtsc". The resource hash map is touched first.
                        String strTempUrl = map.get("url");
                        if(strTempUrl==null || strTempUrl.length()<=0)
                        {
                            TztResourceInitData.getInstance().getHashMap();
                            strTempUrl = TztResourceInitData.getInstance().getSystemSettingValue("tztiniturlhtsc", 1);
                        }

                        // Clears the activity stack relative to TztInitActivity, then starts the
                        // main activity with the URL. The break means the generic listener is
                        // still asked afterwards.
                        tztKHActivityManager.getInstance().popOtherActivity(TztInitActivity.class);
                        HashMap<String, String> hashMap = new HashMap<String, String>();
                        hashMap.put("url", strTempUrl);
                        tztKHActivityManager.getInstance().startNextActivity(((tztKHActivityManager.getActivityClass(MainActivity.class, 10001))), hashMap, false);
                        
                        break;
                    // Actions 10050, 10051 and 10055 go to the audio listener. If it is absent or
                    // declines, they fall through to the generic listener. 10055 parameters are
                    // split on "&&", while 10050 and 10051 use "&".
                    case 10050:
                        if ( m_vTztWebView.getTztWebViewAudioListener() != null )
                        {
                            bIsRet = m_vTztWebView.getTztWebViewAudioListener().onOpenVideo(nAction, strUrl, map);
                            if ( bIsRet )
                            {
                                return bIsRet;
                            }
                        }
                        break;
                    case 10051:
                        if ( m_vTztWebView.getTztWebViewAudioListener() != null )
                        {
                            bIsRet = m_vTztWebView.getTztWebViewAudioListener().onPhotograph(nAction, strUrl, map);
                            if ( bIsRet )
                            {
                                return bIsRet;
                            }
                        }
                        break;
                    case 10055:
                        if ( m_vTztWebView.getTztWebViewAudioListener() != null )
                        {
                            bIsRet = m_vTztWebView.getTztWebViewAudioListener().onShareWeiXin(nAction, strUrl, map);
                            if ( bIsRet )
                            {
                                return bIsRet;
                            }
                        }
                        break;
                    // The certificate actions 10052 and 10053 always return true, whether or not a
                    // certificate listener exists.
                    case 10052://生成请求数据
                        if ( m_vTztWebView.getTztWebViewCERRequestListener() != null )
                        {
                           m_vTztWebView.getTztWebViewCERRequestListener().onCreateP10(nAction, strUrl, map);
                        }
                        return true;
                    case 10053://请求证书
                        if ( m_vTztWebView.getTztWebViewCERRequestListener() != null )
                        {
                           m_vTztWebView.getTztWebViewCERRequestListener().onRequestCER(nAction, strUrl, map);
                        }
                        return true;
                    case 10060:
                        // The GPS placeholders are replaced with the stored coordinates. A
                        // relative URL gets only a leading "/", with no server prefix, unlike
                        // actions 1964 and 10062. OnLoad10060 is notified even when there is no
                        // "url" parameter.
                        strTempUrl = map.get("url");
                        if(strTempUrl!=null)
                        {
                            strTempUrl = strTempUrl.replace("($tztgpsx)", TztResourceInitData.m_nGPSX+"");
                            strTempUrl = strTempUrl.replace("($tztgpsy)", TztResourceInitData.m_nGPSY+"");
                            if(strTempUrl != null && strTempUrl.length() > 0 && !strTempUrl.startsWith("http://")&&!strTempUrl.startsWith("https://"))
                            {
                                if(!strTempUrl.startsWith("/"))
                                {
                                    strTempUrl="/"+strTempUrl;
                                }
                            }
                            if(strTempUrl!=null&&strTempUrl.length()>0)
                            {
                                m_vTztWebView.loadUrl(strTempUrl);
                            }
                        }
                        
                        if ( m_vTztWebView.getTztWebViewClientUrlDealListener() != null )
                        {
                            m_vTztWebView.getTztWebViewClientUrlDealListener().OnLoad10060(strUrl, map);
                        }
                        
                        return true;
                    case 10061:
                    {
                        strTempUrl = map.get("url");
                        if ( strTempUrl != null )
                        {
                            String urltype = map.get("urltype");
                            strTempUrl = strTempUrl.replace("($tztgpsx)", TztResourceInitData.m_nGPSX+"");
                            strTempUrl = strTempUrl.replace("($tztgpsy)", TztResourceInitData.m_nGPSY+"");
                            if(strTempUrl != null && strTempUrl.length() > 0 && !strTempUrl.startsWith("http://")&&!strTempUrl.startsWith("https://"))
                            {
                                if(!strTempUrl.startsWith("/"))
                                {
                                    strTempUrl="/"+strTempUrl;
                                }
                            }
                            if(strTempUrl!=null&&strTempUrl.length()>0)
                            {
                                String url = strTempUrl;
                                
                                // The listener sees the normalised URL. The activity instead gets
                                // a copy of the raw parameter map, so its "url" entry keeps the
                                // unnormalised value.
                                if(m_vTztWebView.getTztWebViewClientUrlDealListener() == null || !m_vTztWebView.getTztWebViewClientUrlDealListener().OnLoad10061(url, map))
                                {
                                    HashMap<String, String> hashmap = new HashMap<String, String>();
                                    Object[] key_arr = map.keySet().toArray(); 
                                    for (int i= 0; i < map.size(); i++)
                                    {
                                        hashmap.put(key_arr[i].toString(), map.get(key_arr[i])+"");
                                    }
                                    // "urltype" is always present in the extras, as an empty
                                    // string when the action gave none.
                                    if ( urltype == null )
                                    {
                                        urltype = "";
                                    }
                                    hashmap.put("urltype", urltype);
                                    
                                    try
                                    {
                                        // Looks up an activity class by a name built from
                                        // TztQsSelfFiles. Any failure, including
                                        // ClassNotFoundException, falls back to the built-in
                                        // Activity10061.
                                        String file = TztResourceInitData.TztQsSelfFiles + ".android.app.Activity10061";
                                        Class cls = Class.forName(file);
                                        tztKHActivityManager.getInstance().startNextActivity(((tztKHActivityManager.getActivityClass(cls, 10002))), hashmap, true);
                                    }
                                    catch (Exception e)
                                    {
                                        tztKHActivityManager.getInstance().startNextActivity(((tztKHActivityManager.getActivityClass(Activity10061.class, 10002))), hashmap, true);
                                    }
                                }
                            }
                        }
                        return true;
                    }
                    // Same as 1964, with GPS placeholder replacement added, but the current page
                    // is not closed first.
                    case 10062:
                    {
                        strTempUrl = map.get("url");
                        if ( strTempUrl != null )
                        {
                            strTempUrl = strTempUrl.replace("($tztgpsx)", TztResourceInitData.m_nGPSX+"");
                            strTempUrl = strTempUrl.replace("($tztgpsy)", TztResourceInitData.m_nGPSY+"");
                            if(!IsActionPageType(strTempUrl, null))
                            {
                                if(strTempUrl != null && strTempUrl.length() > 0 && !strTempUrl.startsWith("http://")&&!strTempUrl.startsWith("https://"))
                                {
                                    if(!strTempUrl.startsWith("/"))
                                    {
                                        strTempUrl="/"+strTempUrl;
                                    }
                                    
                                    strTempUrl = "http://127.0.0.1:8888"+strTempUrl;
                                }
                                if(strTempUrl!=null&&strTempUrl.length()>0)
                                {
                                    m_vTztWebView.loadUrl(strTempUrl);
                                }
                            }
                        }
                        return true;
                    }
                    // Passes the "str", "val", "jsfuntrue" and "randnum0" parameters, together
                    // with this handler, to the secure keyboard widget.
                    case 10076:
                    {
                        String tmpStr = map.get("str");
                        String val = map.get("val");
                        
                        String tmpJsMethodStr = map.get("jsfuntrue");
                        String randnum = map.get("randnum0");
                        
                        TztZxkhMSBankSecureWidget.GetIns(getContext()).showMsKeyBoard(this, tmpStr, val, tmpJsMethodStr, randnum);
                        
                        return true;
                    }
                    // Passes the "type" and "jsfuntrue" parameters to the secure widget's
                    // comparePassGuardEdit. True is returned whatever the widget does.
                    case 10085://保密控件比较
                    {
                       String type = map.get("type");
                       String jsfuntrue = map.get("jsfuntrue");
                        
                       TztZxkhMSBankSecureWidget.GetIns(getContext()).comparePassGuardEdit(type, jsfuntrue);
                        
                    }
                    
                        return true;
                        
                    default:
                        break;
                    }
                    
                    // Codes that break out of the switch, and unknown codes, are offered to the
                    // generic listener. The method returns true either way.
                    if(m_vTztWebView.getTztWebViewClientUrlDealListener()!=null)
                    {
                        bIsRet = m_vTztWebView.getTztWebViewClientUrlDealListener().OnActionPageType(nAction, strUrl, map);
                        if(bIsRet)
                        {
                            return bIsRet;
                        }
                    }
                }
                return true;
            }
        }
        return bIsRet;
    }
    
    public boolean IsActionStock(String strUrl,Map<String, String> urlParamMap)
    {
        boolean bIsRet = false;
        
        String strUrlStart = "http://stock:";
        if(strUrl!=null&&strUrl.length()>0)
        {
            if(strUrl.startsWith(strUrlStart))
            {
                if(strUrl.endsWith("/"))
                {
                    strUrl=strUrl.substring(0, strUrl.length()-1);
                }
                strUrl = strUrl.substring(strUrlStart.length(), strUrl.length());
                String strCode = "";
                int nDengHaoPos = strUrl.indexOf("=");
                if(nDengHaoPos>0)
                {
                    int nWenHaoPos = strUrl.indexOf("?");
                    if(nWenHaoPos>=0)
                    {
                        strCode = strUrl.substring(0, nWenHaoPos);
                        strUrl = strUrl.substring(nWenHaoPos+1, strUrl.length());
                    }
                }
                else
                {
                    strCode = strUrl;
                    strUrl = "";
                }
                
                // Removes a "/" that ends up at the end of the code once the query has been split
                // off.
                if(strCode.endsWith("/"))
                {
                    strCode=strCode.substring(0, strCode.length()-1);
                }
                
                if(strCode!=null&&strCode.length()>0)
                {
                    if(this.m_vTztWebView.getTztWebViewClientUrlDealListener()!=null)
                    {
                        bIsRet = this.m_vTztWebView.getTztWebViewClientUrlDealListener().OnActionStock(strCode, "");
                        if(bIsRet)
                        {
                            return bIsRet;
                        }
                    }
                    bIsRet = true;
                }
            }
        }
        return bIsRet;
    }
    
    public boolean IsActionVideo(String strUrl,Map<String, String> urlParamMap)
    {
        boolean bIsRet = false;
        try
        {
            strUrl = URLDecoder.decode(strUrl);
        }
        catch (IllegalArgumentException e)
        {
            // malformed escapes: the url is kept as is
        }
        String strUrlStart = "http://tztvideo:";
        if(strUrl!=null&&strUrl.length()>0)
        {
            if(strUrl.startsWith(strUrlStart))
            {
                bIsRet = true;
                
                if(strUrl.endsWith("/"))
                {
                    strUrl=strUrl.substring(0, strUrl.length()-1);
                }
                
                String url = strUrl.substring(strUrlStart.length(), strUrl.length());
                
                // 1.扩展名
                String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                // 2.MIME TYPE
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                        extension);
                
                Intent mediaIntent = new Intent(Intent.ACTION_VIEW);
                mediaIntent.setDataAndType(Uri.parse(url), mimeType);
                
                // If no app can handle the intent, startActivity throws ActivityNotFoundException,
                // which is not caught here.
                getContext().startActivity(mediaIntent);
            }
        }
        return bIsRet;
    }
    
    public boolean IsActionBrowserOpen(String strUrl,Map<String, String> urlParamMap)
    {
        boolean bIsRet = false;
        String strUrlStart = "http://browseropen:";
        if(strUrl!=null&&strUrl.length()>0)
        {
            if(strUrl.startsWith(strUrlStart))
            {
                bIsRet = true;
                try
                {
                    // The whole URL is decoded first, so the target is cut from the decoded text
                    // and ends at its first "&".
                    Uri uri = Uri.parse(getValueByUrl(URLDecoder.decode(strUrl), "url"));  
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
                    context.startActivity(intent);
                }
                catch (Exception e)
                {
                    // failure to open the external browser is ignored
                }
            }
            
        }
        return bIsRet;
    }
    
    /**
     * Returns the text after the first "param=" up to the next "&" or the end of the string, or ""
     * if the key is absent. The search is a plain substring match, so a key ending in the same
     * letters, such as "xurl=", also matches "url". Example: ("a?url=x&b=1", "url") gives "x".
     */
    public String getValueByUrl(String url,String param)
    {
        String value = "";
        if ( url != null && url.indexOf(param+"=") >= 0 )
        {
            String s = url.substring(url.indexOf(param + "=") + (param + "=").length(), url.length());
            int splitpos = s.indexOf("&");
            if ( splitpos < 0 )
            {
                splitpos = s.length();
            }
            value = s.substring(0, splitpos);
        }
        
        return value;
    }
    
    /**
     * Splits an action's parameter string into a map and then percent-decodes each value. Null or
     * empty input gives an empty map, never null. The actions listed first use "&" as the pair
     * separator; all others, 10055 included, use "&&".
     */
    public Map<String, String> onDealParamsWithAction(int nAction,String strUrl)
    {
        Map<String, String> ayRetMap = new HashMap<String, String>();
        ayRetMap.clear();
        if(strUrl!=null&&strUrl.length()>0)
        {
            switch(nAction)
            {
            case 10050:  // 播放流媒体
            case 10051:  // 视频 录像
            case 2608:
            case 2615:
            case 10052:
            case 10053:
                TztDealSystemView.GetMapValue(strUrl, null, ayRetMap, "&", true);
                break;
            default:
                TztDealSystemView.GetMapValue(strUrl, null, ayRetMap, "&&", true);
                break;
            }
            
        }
        // Decoding is done after splitting, so encoded "&" characters inside values do not break
        // pairs apart. A new map is built rather than updating values in place during the
        // iteration.
        if(ayRetMap.size()>0)
        {
            Map<String, String> tempMap = new HashMap<String, String>();
            tempMap.clear();
            for (Map.Entry<String, String> entry : ayRetMap.entrySet())
            {
                String value = entry.getValue();
                tempMap.put(entry.getKey(), Uri.decode(value));
            }
            ayRetMap.clear();
            ayRetMap=tempMap;
        }
        return ayRetMap;
    }
}
