/*
 * Fills and rewrites request parameters for the web view's local HTTP server, which is built on
 * NanoHTTPD. resetLocalParms edits each parameter in place: it expands ($name) placeholders inside
 * values and fills some named parameters directly from device, app or listener data. It also
 * raises flags for signing or file upload, and that work runs after the loop. A ($signature)
 * placeholder survives the loop and is then replaced by a signature over a reworked "original"
 * parameter. LocalParms2Json answers a different need, returning local values for known parameter
 * names as a JSON string keyed by the upper-cased names.
 */
package com.zalravel.zxsckh.android.app;

import TztAjaxEngine.AjaxEngine;
import TztAjaxEngine.NanoHTTPD;

import android.content.Context;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.zalravel.tzt.android.base.BaseActivity;
import com.zalravel.tzt.android.base.TztResourceInitData;
import com.zalravel.tzt.android.widget.struct.TztFileBase;
import com.zalravel.tzt.android.widget.webserver.TztWebHttpServer;
import com.zalravel.tzt.android.widget.webview.TztWebView;

import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class GeneralTztWebHttpServer extends TztWebHttpServer{

	/**
	 * Arguments pass straight to TztWebHttpServer, which provides pWeblayout used below.
	 */
	public GeneralTztWebHttpServer(Context context,TztWebView webLayout,boolean bCanCache) {
		super(context, webLayout,bCanCache);
	}
	/**
	 * Only names in the chain below produce keys, and values come from local state, not from the
	 * request; e.g. "tztgpsx" becomes key "TZTGPSX" holding m_nGPSX as text. Unknown names, cfrom
	 * and tfrom add nothing.
	 */
	protected java.lang.String LocalParms2Json(NanoHTTPD.Parms pParams)
    {
        JSONObject pJsonObject = new JSONObject();

        try
        {
            for (String pS : pParams.keySet())
            {
            	// The JSON key and the name tested come from getName for each key, not from the
            	// key itself.
            	String name1 = pParams.getName(pS);
            	String JsonName = name1.toUpperCase(Locale.CHINA);
            	
                if (name1.equals("tztcertsn"))
                {
                	// Certificate SN and DN need a request listener and use the request's
                	// tztcerttype value; without a listener the key is left out.
                	if(pWeblayout.getTztWebViewRequestListener() != null)
                		pJsonObject.put(JsonName, pWeblayout.getTztWebViewRequestListener()
                                .getCertSN(pParams.get("tztcerttype")));
                }
                else if (name1.equals("tztcertdn"))
                {
                	if(pWeblayout.getTztWebViewRequestListener() != null)
                		pJsonObject.put(JsonName, pWeblayout.getTztWebViewRequestListener()
                                .getCertDN(pParams.get("tztcerttype")));
                }
                else if(name1.equals("upversion"))
                {
                	pJsonObject.put(JsonName, TztResourceInitData.getInstance().mUpVersion);
                }
                else if(name1.equals("cfrom") || name1.equals("tfrom"))
                {

                }
                else if(name1.equals("localversion"))
                {
                	pJsonObject.put(JsonName, BaseActivity.getVersion());
                }
                else if (name1.equals("tztgpsx"))
                {
                	// Concatenating with "" stores the GPS number as a string.
                	pJsonObject.put(JsonName, TztResourceInitData.m_nGPSX+"");
                }
                else if (name1.equals("tztgpsy"))
                {
                	pJsonObject.put(JsonName, TztResourceInitData.m_nGPSY+"");
                }
                else if(name1.equals("op_station") || name1.equals("tztudid"))
                {
                	pJsonObject.put(JsonName, TztResourceInitData.HARDNO.get_HardNo());
                }
                else if(name1.equals("tztskintype"))
                {
                	pJsonObject.put(JsonName, AjaxEngine.getSkinType());
                }
                else if(name1.equals("pwd1"))
                {
                	// Each of pwd1 to pwd4 takes the msWidgetMap entry of the same name.
                	pJsonObject.put(JsonName, TztResourceInitData.msWidgetMap.get(name1));
                }
                else if(name1.equals("pwd2"))
                {
                	pJsonObject.put(JsonName, TztResourceInitData.msWidgetMap.get(name1));
                }
                else if(name1.equals("pwd3"))
                {
                	pJsonObject.put(JsonName, TztResourceInitData.msWidgetMap.get(name1));
                }
                else if(name1.equals("pwd4"))
                {
                	pJsonObject.put(JsonName, TztResourceInitData.msWidgetMap.get(name1));
                }
            }
        }
        catch (Exception ex)
        {
            // An exception ends the loop early, but keys added before it are still returned.
            Log.e("Error", Log.getStackTraceString (ex));
        }

        return pJsonObject.toString();
    }
	@Override
	public void resetLocalParms(NanoHTTPD.Parms pParams)
	{
		// Set during the loop and acted on after it; signing takes precedence, so when both are
		// set the file step is skipped.
		boolean bIsNeedSignature = false;
		boolean bIsNeedImageSrc = false;
		for (String pS : pParams.keySet())
        {
			String name1 = pParams.getName(pS);
			String value = pParams.get(pS);
			// Only the name is logged; the value is masked.
			Log.e("resetLocalParms", name1+"=...");
			String strResultValue = "";
			// Example: "a($mobilecode)b" gives spos 1; "a" is copied, epos is 13, the label is
			// "mobilecode", its value X is appended, and the rest "b" has no "($", so the result
			// is "aXb".
			int spos = value != null ? value.indexOf("($") : -1;
			if (spos >= 0)
            {
				do
                {
					strResultValue += value.substring(0, spos);
					int epos = value.indexOf(")", spos);
					// The search starts at the "(" so any ")" found lies past it; an unclosed
					// "($x" is kept verbatim from spos and the loop stops.
					if (epos > spos)
                    {
                        String lable = value.substring(spos + 2, epos);							
						String strRetValue = "";
                        // Lower-casing makes labels case-insensitive, so ($MobileCode) matches
                        // too.
                        lable = lable.toLowerCase(Locale.CHINA);

                        // A non-empty answer from the listener's getLocalData wins over every
                        // built-in label.
                        if(pWeblayout.getTztWebViewRequestListener() != null)
                            strRetValue = pWeblayout.getTztWebViewRequestListener().getLocalData(lable);
                        if(strRetValue != null && strRetValue.length() > 0)
                        	strResultValue += strRetValue;
                        else if(lable.equals("devicemodel"))
                        {
                        	// Expands to "<model> Android <release>" from android.os.Build.
                        	strResultValue += Build.MODEL +" "+"Android"+" "+Build.VERSION.RELEASE;
                        }
                        else if (lable.equals("mobilecode"))
                    	{
                            if (TztResourceInitData.MOBILECODE != null && TztResourceInitData.MOBILECODE.length() > 0)
                    		{
                    			strResultValue += TztResourceInitData.MOBILECODE;
                            }
                            else
                            {
                            	// Falls back to the stored "mobilecode" entry when MOBILECODE is
                            	// null or empty.
                            	strResultValue += TztResourceInitData.getInstance().getHashMap().get("mobilecode",0);
                            }
                        }
                        else if(lable.equals("op_station") || lable.equals("tztudid"))
                        {
                        	strResultValue += TztResourceInitData.HARDNO.get_HardNo();
                        }
                        else if (lable.equals("tztcertsn"))
                        {
                        	if(pWeblayout.getTztWebViewRequestListener() != null)
                        		strResultValue += pWeblayout.getTztWebViewRequestListener()
                                        .getCertSN(pParams.get("tztcerttype"));
                        }
                        else if (lable.equals("tztcertdn"))
                        {
                        	if(pWeblayout.getTztWebViewRequestListener() != null)
                        		strResultValue += pWeblayout.getTztWebViewRequestListener()
                                        .getCertDN(pParams.get("tztcerttype"));
                        }
                        else if(lable.equals("upversion"))
                        {
                        	strResultValue += TztResourceInitData.getInstance().mUpVersion;
                        }
                        else if(lable.equals("cfrom") || lable.equals("tfrom"))
                        {

                        }
                        else if(lable.equals("localversion"))
                        {
                        	strResultValue += BaseActivity.getVersion();
                        }
                        else if (lable.equals("tztgpsx"))
                        {
                        	strResultValue += TztResourceInitData.m_nGPSX;
                        }
                        else if (lable.equals("tztgpsy"))
                        {
                        	strResultValue += TztResourceInitData.m_nGPSY;
                        }
                        else if(lable.equals("signature"))
                        {
                        	//本地参数世家做签名校验(必须放到最后)
                            bIsNeedSignature = true;
                            // The placeholder is written back literally so the post-loop signing
                            // step can find and replace it.
                            strResultValue += "($signature)";
                        }
                        else
                        {
                        	// Unknown labels are kept as written, parentheses included, e.g.
                        	// "($foo)".
                        	strResultValue += value.substring(spos, epos+1);
                        }
                    }
					else
					{
						value = value.substring(spos);
						break;
					}
					// Scanning continues on the text after ")".
					value = value.substring(epos + 1, value.length());
					spos = value.indexOf("($");
                } while (spos >= 0);

				if (value.length() > 0)
                {
					strResultValue += value;
                }
				// The rewritten value replaces the original under the same name.
				pParams.put(name1, strResultValue);
            }
            else if (pS.equals("scrolltotop"))
            {
				// Only the value "1" triggers the scroll; the parameter itself is left as sent.
				if ("1".equals(value))
                {
                    pWeblayout.doHttpServerScrollToTop();
                }
            }
            else if (pS.toLowerCase().equals("mobilecode") || pS.toLowerCase().equals("mobile_tel") ||
            		pS.toLowerCase().equals("mobileno"))
            {
                if (TztResourceInitData.MOBILECODE != null && TztResourceInitData.MOBILECODE.length() <= 0)
                {

                }
                if (value != null && value.length() > 0)
                    TztResourceInitData.MOBILECODE = value;
                if (value == null || value.length() <= 0)
                {
                    pParams.put(name1, TztResourceInitData.MOBILECODE);
                }
            }
            else if (pS.equals("tztfiledata"))
            {
            	bIsNeedImageSrc = true;
            }
            else if (pS.equals("tztskintype"))
            {

            }
            else if (pS.equals("tztSchemesURL"))
            {
            	// Replaced with the callback scheme from BaseActivity, whatever the page sent.
            	pParams.put(name1, BaseActivity.getCallBackSeheme());
            }
            else if(pS.equals("pwd1"))
            {
            	// Appending to the empty string turns a missing map entry into the text "null".
            	strResultValue += TztResourceInitData.msWidgetMap.get(name1);
            	pParams.put(name1, strResultValue);
            }
            else if(pS.equals("pwd2"))
            {
            	strResultValue += TztResourceInitData.msWidgetMap.get(name1);
            	pParams.put(name1, strResultValue);
            }
            else if(pS.equals("pwd3"))
            {
            	strResultValue += TztResourceInitData.msWidgetMap.get(name1);
            	pParams.put(name1, strResultValue);
            }
            else if(pS.equals("pwd4"))
            {
            	strResultValue += TztResourceInitData.msWidgetMap.get(name1);
            	pParams.put(name1, strResultValue);
            }
        }
        if(bIsNeedSignature)
        {
        	String left = "";
        	String original_data = pParams.get("original");
        	String sTztCertType = pParams.get("tztcerttype");
        	 Log.e("reqsignature", "tztcerttype"+"="+sTztCertType);

        	// The original text is cut at the first occurrence of the trans value, then encoded
        	// and joined with trans and "1"; "abcTRANSxyz" with trans "TRANS" becomes
        	// "YWJjTRANS1".
        	int ntransPos = original_data.indexOf(pParams.get("trans"));
        	 if (ntransPos >= 0)
             {
                 left = original_data.substring(0, ntransPos);
                 original_data = left;
             }

        	byte[] localoriginal = original_data.getBytes();
        	original_data = Base64.encodeToString(localoriginal, Base64.DEFAULT)
        			+pParams.get("trans")+"1";

            // Base64.DEFAULT wraps lines and ends with a newline, so line breaks and spaces are
            // stripped to keep the value on one line.
            original_data = original_data.replace("\r\n", "");
            original_data = original_data.replace("\n", "");
            original_data = original_data.replace(" ", "");
            pParams.put("original", original_data);
        	original_data = pParams.get("original");

            if (pWeblayout.getTztWebViewRequestListener() != null)
            {
                String str = pWeblayout.getTztWebViewRequestListener()
                        .getSignature(original_data, sTztCertType);

                // A null or empty signature leaves every ($signature) placeholder in place and
                // skips the extra parameters.
                if (str != null && str.length() > 0)
                {
                    for (String pS : pParams.keySet())
                    {
                        String name1 = pParams.getName(pS);
                        String value = pParams.get(pS);

                        // Every parameter is searched, so each ($signature) occurrence in any
                        // value gets the same signature.
                        if (value.indexOf("($signature)") >= 0)
                        {
                            value = value.replace("($signature)", str);
                            pParams.put(name1, value);
                         }
                    }

                    // Extra parameters for the certificate type are added last and overwrite
                    // existing ones with the same key.
                    Map<String, String> pTmpAddParams = pWeblayout.getTztWebViewRequestListener().getSignatureAddParam(sTztCertType);
                    if(pTmpAddParams != null && pTmpAddParams.size() > 0)
                    {
                        for (Map.Entry<String,String> entry:pTmpAddParams.entrySet())
                        {
                            pParams.put(entry.getKey(), entry.getValue());
                        }
                    }
                }
            }
        }
        else if(bIsNeedImageSrc)
        {
			String value = pParams.get("tztfiledata");
			// The value has the form "target|path": for "photo|a/b.jpg" the file a/b.jpg is read
			// and stored under parameter "photo". Only the first "|" splits, and with no "|"
			// nothing happens.
			if (value.indexOf("|") >= 0)
			{
				String htmlfile = value.substring(0,value.indexOf("|"));
				String imagefile = value.substring(value.indexOf("|")+1, value.length());
				byte[] bImageData = TztFileBase.ReadFileToSys(pWeblayout.getContext(), imagefile);
				if(bImageData != null && bImageData.length > 0)
				{
					String imagedata = Base64.encodeToString(bImageData, Base64.DEFAULT);
					imagedata = imagedata.replace("\r\n", "");
					imagedata = imagedata.replace("\n", "");
					imagedata = imagedata.replace(" ", "");
					pParams.put(htmlfile, imagedata);
					if(pWeblayout.getTztWebViewAudioListener() != null)
					{
                        // The audio listener can add parameters derived from the raw image bytes.
                        Map<String, String> pTmpAddParams = pWeblayout.getTztWebViewAudioListener().getUpLoadImageAddParam(bImageData);
                        if(pTmpAddParams != null && pTmpAddParams.size() > 0)
                        {
                            for (Map.Entry<String,String> entry:pTmpAddParams.entrySet())
                            {
                                pParams.put(entry.getKey(), entry.getValue());
                            }
                        }
					}
				}
			}
        }
	}

}
