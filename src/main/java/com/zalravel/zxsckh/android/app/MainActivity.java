/*
 * Hosts the account-opening web flow in a TztWebView under a custom title bar, and answers the
 * page's native requests through listener objects that onInitWebView attaches. The page can ask
 * for photos, video sessions, certificate creation and signatures. Each of these flows stores its
 * follow-up page in m_sNextStepUrl and ends by loading it through runnable_AfterReq or
 * runnable_AfterReqCert. A certificate request generates a key pair and P10 through the helper,
 * sends request 40901, imports the returned certificate and keeps its serial, DN and user id in a
 * private preferences file. Those preference keys come from formatCERName, whose slot suffix
 * m_nSignCount is fixed once in onCreate.
 */
package com.zalravel.zxsckh.android.app;

import TztNetWork.CallBackInterface;
import TztNetWork.HS2013;
import TztNetWork.NameValue;
import TztNetWork.Request;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.meltevo.android.client.KiiSecClientException;
import com.meltevo.android.client.KiiSecClientHelper;
import com.zalravel.tzt.android.app.Activity10061;
import com.zalravel.tzt.android.base.BaseActivity;
import com.zalravel.tzt.android.base.TztResourceInitData;
import com.zalravel.tzt.android.base.tztDoJunHeng;
import com.zalravel.tzt.android.widget.struct.deal.TztDealSystemView;
import com.zalravel.tzt.android.widget.PictureUtil;
import com.zalravel.tzt.android.widget.struct.deal.tztKHActivityManager;
import com.zalravel.tzt.android.widget.title.TztTitleBarLayoutView;
import com.zalravel.tzt.android.widget.title.TztTitleBarLeftViewClickListener;
import com.zalravel.tzt.android.widget.title.TztTitleBarRightViewClickListener;
import com.zalravel.tzt.android.widget.webserver.TztWebHttpServer;
import com.zalravel.tzt.android.widget.webview.TztWebView;
import com.zalravel.tzt.android.widget.webview.TztWebViewAudioListener;
import com.zalravel.tzt.android.widget.webview.TztWebViewCERRequestListener;
import com.zalravel.tzt.android.widget.webview.TztWebViewClientUrlDealListener;
import com.zalravel.tzt.android.widget.webview.TztWebViewProgressListener;
import com.zalravel.tzt.android.widget.webview.TztWebViewRequestListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONObject;

public class MainActivity extends BaseActivity
{
    /**
     * Root vertical layout from the tztmain_htsc layout; the title bar and web view are added to
     * it in that order, and it anchors the photo source popup.
     */
    LinearLayout pMianLayout;
    
    /**
     * Small spinner placed inside the title bar between the title text and the right button; it
     * starts invisible.
     */
    ProgressBar m_vProgressBar;
    
    tztDoJunHeng pTztDoJunHeng;

    /**
     * Kept as a constant field; the methods in this class do not read it.
     */
    private final String m_skeyStorePassword = "<keystore-password>";
    
    /**
     * Key pair, P10, certificate import and PKCS#7 signing all go through this helper, which
     * onCreate creates; it stays null if construction throws there.
     */
    private KiiSecClientHelper helper;
    
    /**
     * Page to load once the current native step (photo, certificate, video) finishes; the photo,
     * certificate and video flows and the back-to-start dialog all overwrite it, so only the
     * latest step's target survives.
     */
    private String m_sNextStepUrl;
    
    /**
     * Target name for the captured picture, taken from the "val" parameter; savePic and saveFile
     * write to this name.
     */
    private String m_sPhotoFileName;
    
    /**
     * Path of the camera output file, returned by onSelfCamera and later read back in
     * onActivityResult for request codes 100 and 101.
     */
    private String m_sPhotoFilePath;
    
    /**
     * Whitespace-free P10 request text produced by onCreateP10 and sent as "p10" in request 40901;
     * it is cleared after a successful import.
     */
    private String m_sStrP10;
    
    /**
     * Numeric suffix that formatCERName appends to every certificate preference key; onCreate sets
     * it to the index of the last filled slot, or 0 when none is filled.
     */
    private int m_nSignCount = 0;
    
    private String m_sCerDN = "";
    
    /**
     * Set once when the activity is created, so every 40901 request sent from this instance
     * carries the same tranid.
     */
    private String tranid  = String.valueOf(System.currentTimeMillis());
    
    /**
     * Base name of the preference key whose presence marks that a key pair was generated for a
     * certificate type; it is not a password value.
     */
    private final String m_sKeyStorePwd = "KeyStorePwd";
    
    /**
     * Gate for runnable_AfterReqCert: -1 means no certificate flow is active, and 0 is set when a
     * certificate request starts. Returning to the start page resets it to -1, so late certificate
     * callbacks no longer reload the page.
     */
    private int m_nCurCERStep = -1 ;

    /**
     * Handles URL-level actions from the page: back requests, page-type actions, and the 10061
     * action that opens a separate activity. Callbacks that return false leave the URL to the web
     * view's default handling.
     */
    private TztWebViewClientUrlDealListener pTztWebViewClientUrlDealListener = new TztWebViewClientUrlDealListener()
    {
        
        @Override
        public boolean OnReturenBack(Map<String, String> urlParamMap)
        {
            // A back request from the page follows the same path as the hardware back key, so it
            // can step back in history or ask to return to the start page.
            onCancelActivity();
            return true;
        }
        
        @Override
        public boolean OnLoadingUrl(String url, Map<String, String> urlParamMap)
        {
            try
            {
                // Refreshes the connection type stored on the local HTTP server before each load;
                // any failure is only printed so that page loading is never blocked.
                getSurfMethod();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            return false;
        }
        
        @Override
        public boolean OnFinishCurrentView()
        {
            return false;
        }
        
        @Override
        public boolean OnActionStock(String strCode, String strName)
        {
            return false;
        }
        
        @Override
        public boolean OnActionPageType(int nAction,String urlParam, Map<String, String> urlParamMap)
        { 
             // Only action 10048 is claimed. It reports itself handled even when no URL was
             // supplied, in which case nothing is loaded.
             boolean bActionHandle = false;
             switch (nAction)
             {
                case 10048:
                    if (urlParam != null && urlParam.length() > 0)
                    {
                        m_vTztWebView.loadUrl(urlParam);
                    }
                    bActionHandle = true;
                    break;
                default:
                    break;
             }
             return bActionHandle;
        }
        
        @Override
        public boolean OnActionCall(String url, Map<String, String> urlParamMap)
        {
            return false;
        }

        @Override
        public boolean OnLoad10061(String url, Map<String, String> urlParamMap)
        {
            // The full URL is passed to Activity10061 under the "url" extra, and this listener
            // reports the load as handled.
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("url", url);
            tztKHActivityManager.getInstance().startNextActivity(Activity10061.class,params,true);
            return true;
        }

        @Override
        public boolean OnLoad10060(String url, Map<String, String> urlParamMap)
        {
            return false;
        }
        
    };

    /**
     * 加载WEB过程的进度条控制
     */
    private TztWebViewProgressListener pTztWebViewProgressListener = new TztWebViewProgressListener()
    {
        // All four callbacks post to the UI thread because the web view may report progress from
        // other threads, and title bar views may only be touched on the UI thread.
        @Override
        public void StopProgress()
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    m_vTitleBarView.stopProgressBar();
                    // When loading stops, the title bar takes the loaded page's own title.
                    SetTitle(m_vTztWebView.getTitle());
                }
            });
        }
        
        @Override
        public void StopPageProgress()
        {
            
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    m_vTitleBarView.stopProgressBar();
                    SetTitle(m_vTztWebView.getTitle());
                }
            });
            
           
        }
        
        @Override
        public void StartProgress()
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    m_vTitleBarView.startProgressBar();
                }
            });
        }
        
        @Override
        public void StartPageProgress()
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    m_vTitleBarView.startProgressBar();
                }
            });
        }
    };
    
    /**
     * Supplies signatures and stored certificate fields to the page. Every stored value is read
     * from the private preferences through formatCERName, so it belongs to the current
     * m_nSignCount slot and the given certificate type.
     */
    private TztWebViewRequestListener pTztWebViewRequestListener = new TztWebViewRequestListener()
    {
        @Override
        public String getSignature(String beforeSign, String tztCertType)
        {
           // Returns null when the text is empty or signing fails, which onRequestCER treats as
           // "no usable certificate".
           return getAttachedSignInfo(beforeSign, tztCertType);
        }
        
        @Override
        public String getLocalData(String strKey)
        {
            
            return null;
        }

        @Override
        public Map<String, String> getSignatureAddParam(String tztCertType)
        {
            // The three fixed values are sent with every signed request. The cert_dn, cert_sn and
            // usid entries are empty strings when no certificate has been imported, because the
            // preference getter defaults to "".
            Map<String, String> parms = new HashMap<String, String>();
            parms.put("sign_type", "1");
            parms.put("jy_type", "1");
            parms.put("channel", "2");
            parms.put("cert_dn", getDataFromSharedPreferences(formatCERName("cert_dn", tztCertType)));
            parms.put("cert_sn", getDataFromSharedPreferences(formatCERName("cert_sn", tztCertType)));
            parms.put("usid", getDataFromSharedPreferences(formatCERName("usid", tztCertType)));
            return parms;
        }


        @Override
        public String getCertSN(String tztCertType)
        {
           return getDataFromSharedPreferences(formatCERName("cert_sn", tztCertType));
        }


        @Override
        public String getCertDN(String tztCertType)
        {
            return getDataFromSharedPreferences(formatCERName("cert_dn", tztCertType));
        }


        @Override
        public String getPubKey(String tztCertType)
        {
            return null;
        }
    };
    
    /**
     * Native media actions: choosing or taking photos, opening a video session, and adding size
     * and checksum fields to image uploads.
     */
    private TztWebViewAudioListener pTztWebViewAudioListener = new TztWebViewAudioListener()
    {
        @Override
        public boolean onPhotograph(int nAction,String strUrlParam, Map<String, String> ayurlParam)
        {
            //开户拍照从Url获取的参数
            m_sNextStepUrl = ayurlParam.get("url");
            // Type "3" selects popup mode 3 instead of 1; DealDialogAction accepts both modes in
            // the same way.
            boolean bFront = "3".equals(getValueByUrl(m_sNextStepUrl, "type"));
            if(m_sNextStepUrl!=null&&m_sNextStepUrl.length()>0)
            {
                m_sPhotoFileName = getValueByUrl(m_sNextStepUrl, "val");
                // The photo name is appended to the follow-up URL again, so the next page receives
                // the name it asked to be saved under.
                m_sNextStepUrl +="&val="+m_sPhotoFileName;
            }
            //其他方式从MAP获取的参数URL参数构建
            if(m_sPhotoFileName ==null || m_sPhotoFileName.length()<1)
            {
                // Used only when no non-empty name came from the URL, for example when the page
                // passed its parameters as a map entry rather than in "url".
                m_sPhotoFileName = ayurlParam.get("val");
            }
            // The popup's choice comes back through DealDialogAction, and the captured image is
            // handled in onActivityResult.
            onPopSelPicOrCamera(pMianLayout,bFront?3 :1);
            return true;
        }
        
        @SuppressWarnings("deprecation")
        @Override
        public boolean onOpenVideo(int nAction,String strUrlParam, Map<String, String> ayUrlParam)  
        {
            // Ignores repeat taps that arrive within one second of the last accepted one, so a
            // double tap cannot start two video activities. For example, a second call 400 ms
            // after the first is dropped.
            if(System.currentTimeMillis()-m_lStartVideoTime>1000)
            {
                m_lStartVideoTime = System.currentTimeMillis();
                HashMap<String, String> params = new HashMap<String, String>();
                // The parameter map is read with lower-case keys, while the extras passed to the
                // video activity keep their mixed-case names.
                params.put("MobileCode", ayUrlParam.get("MobileNo".toLowerCase()));
                params.put("CardId", ayUrlParam.get("CardId".toLowerCase()));
                params.put("apptype", ayUrlParam.get("apptype".toLowerCase()));
                params.put("userid", ayUrlParam.get("userid".toLowerCase()));
                params.put("fullname", ayUrlParam.get("fullName".toLowerCase()));
                params.put("urlfalse", ayUrlParam.get("urlfalse"));
                params.put("urltrue", ayUrlParam.get("urltrue"));
                 params.put("tztvideourl", ayUrlParam.get("tztvideourl".toLowerCase()));
                 params.put("tztvideoport", ayUrlParam.get("tztvideoport".toLowerCase()));
                 if(ayUrlParam.get("tztvideotype".toLowerCase())!=null && ayUrlParam.get("tztvideotype".toLowerCase()).length()>=1)
                 {
                     // With the length check above, this branch is taken only when tztvideotype is
                     // exactly "1". Every other value, and a missing type, opens the AnyChat video
                     // activity.
                     if("1".endsWith(ayUrlParam.get("tztvideotype".toLowerCase())))
                     {
                         tztKHActivityManager.getInstance().startNextActivityForResult(TztSingleSelfVideoActivity.class,params,true,102);
                     }
                     else 
                     {
                         tztKHActivityManager.getInstance().startNextActivityForResult(TztAnyChatVideoActivity.class,params,true,102);
                     }
                 }
                 else 
                 {
                     tztKHActivityManager.getInstance().startNextActivityForResult(TztAnyChatVideoActivity.class,params,true,102);
                 }
            }
           
            // Request code 102 routes the video result to onActivityResult, which may reload a URL
            // or exit the process.
            return false;
        }

        @Override
        public Map<String, String> getUpLoadImageAddParam(byte[] bData)
        {
            Map<String, String> parms = new HashMap<String, String>();
            // Volume is the byte count and ContactID the CRC-32 of the same bytes, which lets the
            // receiver check the upload; for example, a 2048-byte image sends Volume "2048".
            parms.put("Volume", bData.length+"");
            parms.put("ContactID", calculateCrc32(bData)+"");
            return parms;
        }

        @Override
        public boolean onShareWeiXin(int nAction, String strUrlParam, Map<String, String> ayUrlParam)
        {
            return false;
        }

        @Override
        public boolean onShareSinaWeiBo(int nAction, String strUrlParam, Map<String, String> ayUrlParam)
        {
            return false;
        }

        @Override
        public boolean onShareQQSpace(int nAction, String strUrlParam, Map<String, String> ayUrlParam)
        {
            return false;
        }
    };
    
    /**
     * Drives certificate setup: reuse an existing certificate if it can still sign, otherwise
     * create a key pair and P10 and request a certificate with 40901. Every outcome ends in
     * runnable_AfterReqCert loading urltrue or urlfalse.
     */
    public TztWebViewCERRequestListener pTztWebViewCERRequestListener = new TztWebViewCERRequestListener()
    {
        @Override
        public void onRequestCER(int nAction,String strUrl, Map<String, String> ayUrlParam)
        {
            // Opening the gate here lets runnable_AfterReqCert load the result page for this flow.
            m_nCurCERStep = 0;
            String cardId = ayUrlParam.get("CardId".toLowerCase());
            m_sCardID = cardId;
            String urlfalse = ayUrlParam.get("urlfalse");
            String urltrue = ayUrlParam.get("urltrue");
            String tmpType = ayUrlParam.get("tztcerttype");
            // A missing or empty tztcerttype falls back to type "0", which keeps the preference
            // keys consistent with the defaults used in onCreate.
            String tztCertType = "0";
            if(tmpType!=null && tmpType.length()>0)
            {
                tztCertType = tmpType;
            }
            String str = getDataFromSharedPreferences(formatCERName(m_sKeyStorePwd,tztCertType));
            // A certificate is reused only when the key-pair marker exists and a trial signature
            // over the action number succeeds. The trial signature is computed twice, once for the
            // null check and once for the length check.
            if(str!=null && str.length()>0 && pTztWebViewRequestListener.
                    getSignature(nAction+"",tztCertType)!=null && pTztWebViewRequestListener.
                    getSignature(nAction+"",tztCertType).length()>0)
            {
                m_sNextStepUrl = urltrue;
                runOnUiThread(runnable_AfterReqCert);
            }
            else
            {
                // With no marker or a failed trial signature, a new key pair is generated even if
                // one was stored before.
                this.onCreateP10(nAction,strUrl, ayUrlParam);
            }
        }

        @Override
        public void onCreateP10(int nAction,String strUrl, Map<String, String> ayUrlParam)
        {
            m_nCurCERStep = 0;
            if(m_vTztWebView.getTztWebViewProgressListener()!=null)
            {
                m_vTztWebView.getTztWebViewProgressListener().StartProgress();
            }
            String cardId = ayUrlParam.get("CardId".toLowerCase());
            m_sCardID = cardId;
            String urlfalse = ayUrlParam.get("urlfalse");
            String urltrue = ayUrlParam.get("urltrue");
            String tmpType = ayUrlParam.get("tztcerttype");
            String tztCertType = "0";
            if(tmpType!=null && tmpType.length()>0)
            {
                tztCertType = tmpType;
            }
            if(cardId!=null && cardId.length()>0)
            {
                // Writes the marker, whose value equals its key, before key generation. onCreate's
                // slot loop and onRequestCER's reuse check both look only for a non-empty value
                // under this key.
                onSaveDataToSharedPreferences(formatCERName(m_sKeyStorePwd,tztCertType), formatCERName(m_sKeyStorePwd,tztCertType));
                //生成秘钥证书
                try {
                    helper.generateKeyPair();
                    //生成P10
                    m_sStrP10 = helper.createCertRequest(getCerDN(cardId));
                    // Line breaks and spaces are removed so the P10 travels as one unbroken Base64
                    // string in the request field.
                    m_sStrP10 = m_sStrP10.replace("\r\n", "");
                    m_sStrP10 = m_sStrP10.replace("\n", "");
                    m_sStrP10 = m_sStrP10.replace(" ", "");
                    // Key generation and P10 creation run on the caller's thread; only the network
                    // request below is asynchronous.
                    Request40901(nAction,strUrl, ayUrlParam);
                } catch (KiiSecClientException e) {
                    m_sNextStepUrl = urlfalse;
                    runOnUiThread(runnable_AfterReqCert);
                    Toast.makeText(getApplicationContext(), "生成p10失败", Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                // An empty card id cannot form a DN, so the flow fails at once and goes to
                // urlfalse.
                startDialog(1, 0, "", "身份证号不能为空！");
                m_sNextStepUrl = urlfalse;
                runOnUiThread(runnable_AfterReqCert);
            }
        }
        
        // Sends request 40901 with the P10 and DN. On the answer it imports the returned
        // certificate and stores its serial, DN and user id, then routes to urltrue or urlfalse.
        public void Request40901(int nAction,String strUrl, Map<String, String> ayUrlParam)
        {
            final String cardId = ayUrlParam.get("CardId".toLowerCase());
            final String urlfalse = ayUrlParam.get("urlfalse");
            final String urltrue = ayUrlParam.get("urltrue");
            // Read straight from the map here, so when the page omitted tztcerttype this value is
            // null, unlike the "0" fallback in the callers.
            final String tztCertType = ayUrlParam.get("tztcerttype");
            String fullname = ayUrlParam.get("fullName".toLowerCase());
            String MobileNo = ayUrlParam.get("MobileNo".toLowerCase());
            // The mobile number is copied only when none is recorded yet; onCancelActivity clears
            // it when the user confirms a return to the start page.
            if(TztResourceInitData.MOBILECODE==null || TztResourceInitData.MOBILECODE.equals(""))
            {
                TztResourceInitData.MOBILECODE = MobileNo;
            }
            if(m_vTztWebView.getTztWebViewProgressListener()!=null)
            {
                m_vTztWebView.getTztWebViewProgressListener().StartProgress();
            }
            // The callbacks may run off the UI thread, which is why every page load is posted
            // through runOnUiThread.
            Request jRequest = new Request(record.getLink(),40901, new CallBackInterface()
            {
                @Override
                public void OnError(Object Owner, HS2013 Req, String ErrorMsg)
                {
                    m_sNextStepUrl = urlfalse;
                    runOnUiThread(runnable_AfterReqCert);
                    
                }
                @Override
                public void OnAns(Object Owner, HS2013 Req, HS2013 Ans)
                {
                    // Logs every answer field as name=value before the answer is interpreted.
                    Iterator<Entry<String, NameValue>> iter = Ans.mHS2013.entrySet().iterator();
                    while (iter.hasNext())
                    {
                        Map.Entry<String, NameValue> entry = (Map.Entry<String, NameValue>) iter.next();
                        NameValue nv = (NameValue) entry.getValue();
                        Log.e("DealData", ""+(nv.Name+"="+new String(nv.Value)));
                    }
                    final int errorNo = Ans.GetInt("errorNo");
                    // A negative errorNo is a server-side failure: its ErrorMessage is shown and
                    // the flow goes to urlfalse.
                    if (errorNo < 0)
                    {
                        startDialog(1, 0, "", Ans.GetString("ErrorMessage"));
                        m_sNextStepUrl = urlfalse;
                        runOnUiThread(runnable_AfterReqCert);
                    }
                    else
                    {
                        String rel = Ans.GetString("grid");
                        if (rel == null || rel.length() <= 0)
                        {
                            // The certificate text may arrive in "grid" or in "grid0"; the second
                            // is read only when the first is missing or empty.
                            rel = Ans.GetString("grid0");
                        }
                        String usid = "";
                        String cert_sn = Ans.GetString("cert_sn");
                        String cert_dn = Ans.GetString("cert_dn");
                        if (rel != null && rel.length() > 0)
                        {
                           String str_start = "";
                           String str_end = "";
                           String str = getDataFromSharedPreferences(formatCERName(m_sKeyStorePwd,tztCertType));
                           // The user id stored for signing is the card id itself.
                           usid = cardId;
                           int npos = -1;
                           str_start = "-----BEGIN CERTIFICATE-----";
                           str_end =  "-----END CERTIFICATE-----";
                           npos = rel.indexOf("Customers");
                           // When the text contains "Customers", only the Base64 body between the
                           // BEGIN and END CERTIFICATE markers that follow it is kept. Without
                           // that word, the whole text is imported after whitespace removal.
                           if (npos >= 0)
                           {
                                rel = rel.substring(npos, rel.length());
                                npos = rel.indexOf(str_start)+str_start.length();
                                int npos2 = rel.indexOf(str_end);
                                rel = rel.substring(npos, npos2);
                            }
                            rel = rel.replace("\r\n", "");
                            rel = rel.replace("\n", "");
                            rel = rel.replace(" ", "");
                            try
                            {
                                //秘钥文件导入
                                helper.importX509Cert(rel);
                                // These three values are what getSignatureAddParam, getCertSN and
                                // getCertDN later return for this certificate type and slot.
                                onSaveDataToSharedPreferences(formatCERName("cert_sn", tztCertType),cert_sn);
                                onSaveDataToSharedPreferences(formatCERName("cert_dn", tztCertType),cert_dn);
                                onSaveDataToSharedPreferences(formatCERName("usid", tztCertType),usid);
                                // The P10 is cleared only after a successful import; on failure it
                                // stays set.
                                m_sStrP10 = "";
                                m_sNextStepUrl = urltrue;
                            }
                            catch (KiiSecClientException e)
                            {
                                m_sNextStepUrl = urlfalse;
                                startDialog(1, 0, "", "导入证书失败");
                            }
                        }
                        else
                        {
                            startDialog(1, 0, "", Ans.GetString("ErrorMessage"));
                            m_sNextStepUrl = urlfalse;
                        }
                        // Runs on both the success and the failure path of a non-negative errorNo,
                        // so the page always moves on.
                        runOnUiThread(runnable_AfterReqCert);
                    }
                    // The progress spinner is stopped for every answer, after the routing decision
                    // above.
                    if(m_vTztWebView.getTztWebViewProgressListener()!=null)
                    {
                        m_vTztWebView.getTztWebViewProgressListener().StopProgress();
                    }
                }
            });
            jRequest.SetString("CardId", cardId);
            jRequest.SetString("p10", m_sStrP10);
            jRequest.SetString("dn",getCerDN(cardId));
            jRequest.SetString("tranid",tranid );
            jRequest.SetString("fullname", fullname);
            jRequest.SetString("mobileno", MobileNo);
            setReqCommData(jRequest);
            jRequest.SendReq();
        }
    };
    
    /**
     * Left title button: its back action follows onCancelActivity, and its back-page action steps
     * back once in the web history and refreshes the title.
     */
    private TztTitleBarLeftViewClickListener pTitleBarLeftViewClickListener = new TztTitleBarLeftViewClickListener()
    {
        @Override
        public void onViewReturnBack(View v, int nViewType)
        {
            onCancelActivity();
        }
        
        @Override
        public void onViewClick(View v, int nViewType)
        {
        }
        
        @Override
        public void onViewBackPage(View v, int nViewType)
        {
            if(m_vTztWebView.canGoBack())
            {
                m_vTztWebView.goBack();
                SetTitle(m_vTztWebView.getTitle());
            }
        }
    };
    
    /**
     * Right title button: only the back-page action does anything, stepping back in history when
     * that is possible.
     */
    private TztTitleBarRightViewClickListener pTitleBarRightViewClickListener = new TztTitleBarRightViewClickListener()
    {
        @Override
        public void onViewReturnBack(View v, int nViewType)
        {
        }
        
        @Override
        public void onViewClick(View v, int nViewType)
        {
        }
        
        @Override
        public void onViewBackPage(View v, int nViewType)
        {
            if (m_vTztWebView!=null && m_vTztWebView.canGoBack())
            {
                m_vTztWebView.goBack();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout is looked up by name at run time, so the resource must exist in the package
        // under tztmain_htsc.
        setContentView(TztDealSystemView.getLayoutID(this,"tztmain_htsc" ));
        
        try
        {
            helper = new KiiSecClientHelper(getApplicationContext(), this);
            //初始化助手
            KiiSecClientHelper.initIdentifier("com.meltevo");
        } catch (KiiSecClientException e)
        {
            e.printStackTrace();
        }

        // formatCERName depends on m_nSignCount, so each pass checks the next slot
        while(true)
        {
            String str = getDataFromSharedPreferences(formatCERName(m_sKeyStorePwd,"0"));
            if(str==null  || str.length()<=0)
            {
                str = getDataFromSharedPreferences(formatCERName(m_sKeyStorePwd,"1"));
            }
            if(str!=null  && str.length()>0)
            {
                m_nSignCount ++;
            }
            else
            {
                break;
            }
        }
        
        // The loop stops at the first slot whose marker is empty for both types "0" and "1", so
        // m_nSignCount ends one past the last filled slot and is stepped back here. For example,
        // with slots _0 and _1 filled and _2 empty, the loop ends at 2 and the suffix becomes 1;
        // with no slots filled it stays 0.
        if(m_nSignCount>0)
        {
            m_nSignCount --;
        }
        Intent i = getIntent();
        String scheme = i.getScheme();
        String content = i.getDataString();
        
        // The title bar must be added before the web view so it sits on top; the web view's weight
        // then fills the remaining height.
        pMianLayout = (LinearLayout) findViewById(TztDealSystemView.getViewID(this,"tztmainview"));
        this.onInitTitle(pMianLayout);
        this.onInitWebView(pMianLayout);
        pTztDoJunHeng = new tztDoJunHeng(this);
        // pTztDoJunHeng is started after the views exist; confirm dialogs with action 5 are later
        // routed to it.
        pTztDoJunHeng.toDoJunHeng();
    }
    

    
    @Override
    public void DealDialogAction(int m_nAction,int nSel)
    {
        // Modes 1 and 3 come from the photo popup opened in onPhotograph. Choice 0 starts the
        // camera and records where its file will be written; choice 1 opens the picture picker.
        if(m_nAction == 1 || m_nAction == 3)
        {
            if(nSel == 0)
            {
                m_sPhotoFilePath =onSelfCamera(m_nAction,m_sPhotoFilePath);
            }
            else if(nSel == 1)
            {
                onSelPic();
            }
        }
    }

    @Override
    public void startConfirmDialog(final int action,final int type,String title, String message)
    {
        // Dialogs with no message are not shown at all, and a missing title gets a default text.
        if(message==null || message.length()==0)
            return;
        if(title==null || title.length()==0)
        {
            title = "温馨提示";
        }
        // Action 5 belongs to pTztDoJunHeng's own confirm dialog; every other action uses the base
        // class dialog.
        if(action == 5)
        {
            pTztDoJunHeng.startConfirmDialog(action, type, title, message);
        }
        else
        {
            super.startConfirmDialog(action, type, title, message);
        }
        
    }

    /**
     * Creates the web view, attaches all five native listeners and the local HTTP server, and then
     * loads the first page. Listeners are set before the first load, so callbacks from that page
     * are already handled.
     */
    private void onInitWebView(LinearLayout layout)
    {
        m_vTztWebView = new TztWebView(layout.getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        m_vTztWebView.setLayoutParams(layoutParams);
        m_vTztWebView.setTztWebViewClientUrlDealListener(pTztWebViewClientUrlDealListener);
        m_vTztWebView.setTztWebViewProgressListener(pTztWebViewProgressListener);
        m_vTztWebView.setTztWebViewRequestListener(pTztWebViewRequestListener);
        m_vTztWebView.setTztWebViewAudioListener(pTztWebViewAudioListener);
        m_vTztWebView.setTztWebViewCERRequestListener(pTztWebViewCERRequestListener);
        m_vTztWebView.setWebServer(record.getHttpServer());
        
        // A "url" extra in the launching intent takes priority over the start page configured
        // under tztiniturlhtsc.
        m_sNextStepUrl = getIntent().getStringExtra("url");
        if(m_sNextStepUrl!=null && m_sNextStepUrl.length()>0)
        {
            m_vTztWebView.loadUrl(m_sNextStepUrl);
        }
        else
        {
            m_vTztWebView.loadUrl(record.getSystemSettingValue("tztiniturlhtsc", 1));
        }
        m_vTztWebView.setBackgroundColor(0xff383838);
        layout.addView(m_vTztWebView);
    }

    /**
     * Builds the title bar with a left button, a centred title, the progress spinner and a right
     * button. It then fixes the bar's height and adds it to the layout.
     */
    @Override
    public void onInitTitle(LinearLayout layout)
    {
        m_vTitleBarView = new TztTitleBarLayoutView(layout.getContext())
        {
            @Override
            protected void onInitView(Context context)
            {
                setGravity(Gravity.CENTER_VERTICAL);
                setBackgroundResource(TztDealSystemView.getDrawabelID(getContext(), "tzt_titlebarbackground"));
                m_vTitleLeftView = new Button(getContext());
                // Both buttons are 69 dp wide, converted to pixels for the current screen.
                LinearLayout.LayoutParams leftView = new LinearLayout.LayoutParams(TztDealSystemView.castToDip(getContext(), 69),
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                m_vTitleLeftView.setBackgroundColor(0xffffffff);
                m_vTitleLeftView.setLayoutParams(leftView);
                m_vTitleLeftView.setGravity(Gravity.CENTER);
                m_vTitleLeftView.setPadding(TztDealSystemView.castToDip(getContext(), 20), 0, 0, 0);
                m_vTitleLeftView.setBackgroundResource(0);
                m_vTitleLeftView.setOnClickListener(mViewClkLis);
                
                m_vTitleRightView = new Button(getContext());
                LinearLayout.LayoutParams rightView = new LinearLayout.LayoutParams(TztDealSystemView.castToDip(getContext(), 69),
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                m_vTitleRightView.setLayoutParams(rightView);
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
                m_vProgressBar.setLayoutParams(new LinearLayout.LayoutParams(TztDealSystemView.castToDip(getContext(), 25),
                        TztDealSystemView.castToDip(getContext(), 25)));
                m_vProgressBar.setVisibility(View.INVISIBLE);
                
                // The view types are applied before their parameter objects, so the backgrounds
                // and texts chosen by setLeftViewType are in place when the parameters are set.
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
            
            // Maps a left-button type to a background drawable and label. Types 12 to 14 keep no
            // background and no text, and any unlisted type hides the button and leaves the stored
            // parameters unchanged.
            @Override
            public void setLeftViewType(int nViewType)
            {
                int nViewBackGroundID = 0;
                String strText = "";
                switch (nViewType)
                {
                    case 0:
                        nViewBackGroundID = TztDealSystemView.getDrawabelID(getContext(), "tzt_titlebarsearchbackground");
                        break;
                    case 1:
                        nViewBackGroundID = TztDealSystemView.getDrawabelID(getContext(), "tzt_titlebarmodifytextsizebg");
                        break;
                    case 2:
                        nViewBackGroundID = TztDealSystemView.getDrawabelID(getContext(), "tzt_titlebarbtnbackground");
                        strText="订阅";
                        break;
                    case 3:
                        nViewBackGroundID = TztDealSystemView.getDrawabelID(getContext(), "tzt_titlebareditbackground");
                        break;
                    case 4:
                        nViewBackGroundID = TztDealSystemView.getDrawabelID(getContext(), "tzt_titlebarbtnbackground");
                        strText="我要开户";
                        break;
                    case 5:
                        nViewBackGroundID = TztDealSystemView.getDrawabelID(getContext(), "tzt_titlebarbtnbackground");
                        strText="在线客服";
                        break;
                    case 6:
                        nViewBackGroundID = TztDealSystemView.getDrawabelID(getContext(), "tzt_titlebarbtnbackground");
                        strText="筛选";
                        break;
                    case 10:
                        nViewBackGroundID = TztDealSystemView.getDrawabelID(getContext(), "tzt_titlebarbtnbackground");
                        strText="返回";
                        break;
                    case 11:
                        nViewBackGroundID = TztDealSystemView.getDrawabelID(getContext(), "tzt_titlebarbtnbackground");
                        strText="";
                        break;
                    case 12:
                    case 13:
                    case 14:
                        break;
                    case 15:
                        nViewBackGroundID = TztDealSystemView.getDrawabelID(getContext(), "tzt_titlebarbtnbackground");
                        strText="查看地图";
                        break;
                    default:
                        m_vTitleLeftView.setVisibility(View.INVISIBLE);
                        return;
                }
                getLeftViewParams().setViewType(nViewType);
                getLeftViewParams().setViewBackGroundID(nViewBackGroundID);
                getLeftViewParams().setTextValue(strText);
            }
        };
        
        // Type 11 gives the left button the standard button background with an empty label.
        m_vTitleBarView.setLeftViewType(11);
        m_vTitleBarView.show();
        m_vTitleBarView.setTztTitleBarLeftViewClickListener(pTitleBarLeftViewClickListener);
        m_vTitleBarView.setTztTitleBarRightViewClickListener(pTitleBarRightViewClickListener);
       //标题栏的高度修改成50
        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        float m_nDensity = dm.density;
        // Fixes the bar at 50 dp; at a density of 2.0 this gives 100 pixels.
        m_vTitleBarView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(50*m_nDensity)));
        SetTitle(TztDealSystemView.getStringByName(layout.getContext(),"tztapp_name"));
        layout.addView(m_vTitleBarView);
    }

   
    @Override
    protected void onResume()
    {
        super.onResume();
    }
    
    
    /**
     * Builds the certificate subject DN with the card id in the CN and caches the result in
     * m_sCerDN; both the P10 and the 40901 "dn" field use this same string.
     */
    protected String getCerDN(String cardId)
    {
        m_sCerDN = "CN=C@1@"+cardId+",OU=Customers01,O=CSDCCA,C=CN";
        return m_sCerDN;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // A back key press goes to onCancelActivity instead of closing the activity directly; all
        // other keys get the default handling.
        if (keyCode ==KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            onCancelActivity();
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }
    
    /**
     * Back handling runs in three stages. First, a page not served by the local server steps back
     * in history when possible. Next, a page other than the start page asks for confirmation
     * before returning there. On the start page itself, the base class handles the cancel.
     */
    @Override
    public void onCancelActivity()
    {
        if(m_vTztWebView != null && m_vTztWebView.getCurWebView()!=null)
        {
            try
            {
                // A null current URL throws here; the empty catch then skips the history step and
                // moves on to the start-page check.
                String s = m_vTztWebView.getCurWebView().getUrl().toLowerCase();
                if(!s.startsWith(record.getHttpServer().getServerAddrPort()) && m_vTztWebView.canGoBack())
                {
                    m_vTztWebView.goBack();
                    SetTitle(m_vTztWebView.getTitle());
                    return;
                }
            }
            catch (Exception  ex)
            {

            }
            final String inistr = record.getSystemSettingValue("tztiniturlhtsc", 1);
            String strUrl = inistr;
            if(strUrl.startsWith("http://127.0.0.1:8888"))
            {
                strUrl = TztWebHttpServer.getServerAddrPort()+strUrl.substring("http://127.0.0.1:8888".length(), strUrl.length());
            }
            if(!strUrl.equals(m_vTztWebView.getCurWebView().getUrl()) && m_vTztWebView.getCurWebView().getUrl()!=null)
            {
                final String finalurl = strUrl;
                new AlertDialog.Builder(this)
                        .setTitle("温馨提示")
                        .setMessage("确定要返回到开户首页吗?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                // Confirming clears the remembered mobile number and closes the
                                // certificate gate, so a pending 40901 answer cannot load its
                                // result page over the start page.
                                TztResourceInitData.MOBILECODE = "";
                                m_sNextStepUrl = finalurl;
                                m_nCurCERStep = -1;
                                runOnUiThread(runnable_AfterReq);
                            }
                        })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                            }
                        }).show();
            }
            else
            {
                super.onCancelActivity();
            }
        }
    }
    
    /**
     * Records the connection type on the local HTTP server the first time it is missing. Wi-Fi is
     * preferred, any connected mobile network is labelled "3g", and everything else is "unknown".
     */
    public void getSurfMethod() throws Exception 
    { 
    
    ConnectivityManager conMan = ((ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE)); 
    
    NetworkInfo.State mobile = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState(); 
    
    NetworkInfo.State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState(); 
    
    
    String surfMethod = null;
    
    if(wifi == NetworkInfo.State.CONNECTED)
    {
        surfMethod = "wifi";
    }
    else if(mobile == NetworkInfo.State.CONNECTED)
    {
        surfMethod = "3g";
    }
    else
    {
        surfMethod = "unknown";
    }
        
    if(record.getHttpServer()!=null)
    {
        String strData = record.getHttpServer().onReadMapValue("SURFMETHOD");
        // The stored value is parsed as JSON, and a parse failure throws out to the caller, which
        // only prints it.
        JSONObject jsonObject = new JSONObject(strData);
        // An existing non-empty value is kept, so the recorded connection type is the one seen
        // when it was first saved.
        if(!jsonObject.has("SURFMETHOD") || jsonObject.get("SURFMETHOD").toString() ==null || 
        jsonObject.get("SURFMETHOD").toString().length()<=0)
         {
             Map<String, String> ayParam = new HashMap<String, String>();
             ayParam.put("SURFMETHOD", surfMethod);
             record.getHttpServer().onSaveMapValue(ayParam);
         }
    }
    } 
    
    @Override
    @SuppressLint("SimpleDateFormat")
    public String getPhotoFilePath()
    {
        // Camera photos go under a fixed folder in external storage, named by timestamp at
        // one-second resolution, so two photos in the same second get the same name.
        String saveDir = Environment.getExternalStorageDirectory() + "/zztztkh";
        File dir = new File(saveDir);

        if (dir.exists())
        {
            dir.delete();
        }

        if (!dir.exists())
        {
            dir.mkdir();
        }

        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        String fileName = saveDir + "/" + formatter.format(date) + ".jpeg";

        return fileName;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bitmap = null;
        if (resultCode == Activity.RESULT_OK)
        {
            // Codes 100 and 101 are camera and gallery results. The image is read from the
            // recorded camera file when one exists, otherwise from the "data" extra, otherwise
            // from the returned URI's path.
            if (requestCode == 100 || requestCode == 101)
            {
                if (m_sPhotoFilePath != null && m_sPhotoFilePath.length() > 0)
                {
                    bitmap = castToBitmap(m_sPhotoFilePath, requestCode);
                }
                else if (data != null)
                {
                    Bundle extras = data.getExtras();
                    if (extras != null)
                    {
                        Object object = extras.get("data");
                        if (object != null)
                        {
                            // The thumbnail from the "data" extra is used only while external
                            // storage is mounted.
                            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                            {
                                bitmap = (Bitmap) object;
                            }
                        }
                    }
                    else
                    {
                        if (data.getData() != null)
                        {
                            String strPathName = data.getData().getPath();
                            if (strPathName != null)
                            {
                                bitmap = castToBitmap(strPathName, requestCode);
                            }
                        }
                    }
                }
                if (bitmap != null)
                {
                    try
                    {
                        boolean bL = false;
                        // The size always comes from the camera file path, even when the bitmap
                        // came from the intent data.
                        long mSize = getFileSize(m_sPhotoFilePath);
                        Log.i("1", "castToBitmap——path =======" + m_sPhotoFilePath + "文件大小=====" + mSize / 1024 + "kb");
                        // Sizes are compared in whole kilobytes using integer division. For
                        // example, a 307,200-byte file is 300 KB, so with a PICVOLUME of 200 it is
                        // written from the bitmap by saveFile; otherwise the original file is
                        // copied byte for byte by savePic.
                        if (mSize / 1024 > TztResourceInitData.PICVOLUME)
                        {
                            bL = true;
                        }
                        else
                        {
                            bL = false;
                        }
                        if (bL)
                        {
                            Log.i("1", " ---------saveFile--------");
                            saveFile(bitmap, m_sPhotoFileName);
                        }
                        else
                        {
                            Log.i("1", " ---------savePic--------");
                            savePic(m_sPhotoFilePath, m_sPhotoFileName);
                        }
                        bitmap.recycle();
                        // The next page loads only after the picture has been saved; if saving
                        // throws, a toast is shown and the page does not move on.
                        m_vTztWebView.loadUrl(m_sNextStepUrl);
                        bitmap = null;
                    }
                    catch (IOException e)
                    {
                        Log.e("saveFile", e.getMessage());
                        Toast toast =Toast.makeText(this, "保存图片失败", Toast.LENGTH_LONG);
                        toast.show();
                    }
                }
            }
            else if(requestCode==103)
            {
                // Code 103 takes a picked image URI, and PictureUtil writes it under the photo
                // name before the next page loads.
                Uri uri =data.getData();
                Log.e("uri", uri.toString());
                try
                {
                    PictureUtil.getSmallBitmap(this,uri,m_sPhotoFileName);
                    runOnUiThread(runnable_AfterReq);
                }
                catch (Exception e)
                {
                    Log.e("saveFile", e.getMessage());
                    Toast toast =Toast.makeText(this, "保存图片失败", Toast.LENGTH_LONG);
                    toast.show();
                }
            }
            else if (requestCode == 102)
            {
                if (data != null)
                {
                    Bundle bundle=data.getExtras();
                    if(bundle != null)
                    {
                        // The video activity can ask the whole app to exit. Its settings are saved
                        // first, then the activity finishes and the process is killed.
                        boolean  bExit = bundle.getBoolean("onCancelActivity");
                        if(bExit)
                        {
                            record.onSaveConfig();
                            this.finish();
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                        else 
                        {
                            String url = bundle.getString("url");
                            if(url!=null && url.length()>0)
                            {
                                // A returned URL is loaded only when it differs from the current
                                // page's tag, which avoids reloading the page already shown.
                                if(!url.equals(m_vTztWebView.getCurrWebTag()))
                                {
                                    m_sNextStepUrl = url;
                                    runOnUiThread(runnable_AfterReq);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Copies the file at path into the app's private files directory under strFile, creating any
     * sub-folders named in strFile.
     */
    public void savePic(String path, String strFile)
    {
        File baseDir = getApplicationContext().getFilesDir();
        String strPath = baseDir.getPath() + "/";
        if(strFile.indexOf("/")>=0)
        {
            if(!strPath.endsWith("/"))
            {
                strPath +="/";
            }
            if(strFile.startsWith("/"))
            {
                strFile = strFile.substring(1, strFile.length());
            }
            // Moves each leading folder from the name into the directory path. For example,
            // "/a/b/c.jpg" loses its leading slash, the path gains "a/" and then "b/", and the
            // file name ends as "c.jpg".
            while(strFile.indexOf("/")>=0)
            {
                strPath +=strFile.substring(0, strFile.indexOf("/")+1);
                strFile = strFile.substring(strFile.indexOf("/")+1 , strFile.length());
            }
        }
        // The target is checked against the files directory after canonical resolution, and
        // anything that resolves outside it is not written.
        if(!isInsideDir(baseDir, new File(strPath+strFile)))
        {
            return;
        }
        File dirFile = new File(strPath);  
        if(!dirFile.exists()){  
            dirFile.mkdirs();
        }
        String myCaptureFile = strPath+strFile;
        InputStream in = null;
        OutputStream out = null;
        try
        {
            in = new FileInputStream(path);
            out = new FileOutputStream(myCaptureFile);
            // Copies in 100-byte chunks until read returns -1 at end of file.
            byte[] b = new byte[100];
            int len;
            while ((len = in.read(b)) != -1)
            {
                out.write(b, 0, len);
            }
            in.close();
            out.flush();
            out.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // The finally block closes both streams again whenever an exception skipped the closes
            // above; closing a second time after a normal copy is harmless.
            try { if (in != null) in.close(); } catch (IOException e) { }
            try { if (out != null) out.close(); } catch (IOException e) { }
        }
    }
    
    private boolean isInsideDir(File baseDir, File file)
    {
        try
        {
            String base = baseDir.getCanonicalPath();
            String target = file.getCanonicalPath();
            // A separator is added to the base before the prefix test, so a sibling such as
            // "files2" is not accepted as lying inside "files".
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        }
        catch (IOException e)
        {
            return false;
        }
    }
    
    public void onSaveDataToSharedPreferences(String key,String value)
    {
        // Every certificate value lives in one private preferences file named after the package
        // plus ".pwd".
        String PREFS_NAME = getPackageName()+".pwd";
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        // commit writes synchronously, so a value saved here can be read back by the next call
        // straight away.
        editor.commit();
    }
    
    public String getDataFromSharedPreferences(String key)
    {
        String value = "";
        String PREFS_NAME = getPackageName()+".pwd";
        // A missing key yields "", never null, so callers can test length alone.
        value = this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getString(key, "");
        return value;
    }

    /**
     * Produces a PKCS#7 attached signature over the UTF-8 bytes of originalText using the helper's
     * current key. It returns null for empty input or on any exception.
     */
    public String getAttachedSignInfo(String originalText, String tztCertType)
    {
        // originalText待签名的字串
        String signatureOrg = null; 
        if (originalText != null && originalText.length() > 0)
        {
            this.getDataFromSharedPreferences(formatCERName(m_sKeyStorePwd, tztCertType));
            try
            {
                signatureOrg = helper.pkcs7AttachSign(originalText.getBytes("utf-8"));
            } catch (KiiSecClientException e) {
                e.getErrorNo();
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        return signatureOrg;
    }
    
    @Override
    public String formatCERName(String keystore,String tztCertType)
    {
        // Every certificate key gets the slot suffix; for example, when the base name is K and
        // m_nSignCount is 1, the key becomes "K_1".
        String keyName =super.formatCERName( keystore, tztCertType);
        return keyName+"_"+m_nSignCount;
    }
    
    private Runnable runnable_AfterReqCert = new Runnable()
    {
        @Override
        public void run()
        {
            // Skipped while the certificate gate is -1. When the gate is open, the current page is
            // closed before the result page loads, so the web view does not keep it.
            if(m_nCurCERStep>=0)
            {
                 m_vTztWebView.closeCurrWebView();
                 m_vTztWebView.loadUrl(m_sNextStepUrl);
            }
        }
    };
    private Runnable runnable_AfterReq = new Runnable()
    {
        @Override
        public void run()
        {
            // Loads whatever m_sNextStepUrl holds when it runs, so it must be set before the
            // runnable is posted.
            m_vTztWebView.loadUrl(m_sNextStepUrl);
        }
    };
}
