package com.zalravel.tzt.android.widget.webserver;

import TztAjaxEngine.AjaxEngine;
import TztAjaxEngine.IAjaxPlugin;
import TztAjaxEngine.NanoHTTPD;

import TztNetWork.HS2013;
import TztNetWork.Link;
import TztNetWork.NameValue;
import TztNetWork.Request;

import android.content.Context;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.zalravel.tzt.android.base.BaseActivity;
import com.zalravel.tzt.android.base.TztResourceInitData;
import com.zalravel.tzt.android.widget.struct.TztFileBase;
import com.zalravel.tzt.android.widget.webview.TztWebView;

import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class TztWebHttpServer extends AjaxEngine{

	/**
	 * Optional callback told when a backend request begins and ends; null means nobody is
	 * notified.
	 */
	private TztWebHttpReqXmlFunction _pHttpReqXmlFunction = null;
	/**
	 * Supplies the certificate, signature, local-data, progress and audio listeners; most plugins
	 * dereference it without a null check, so it must be set before requests arrive.
	 */
	public TztWebView pWeblayout;
	/**
	 * Chosen once when the class loads, so every server instance and getServerAddrPort share the
	 * same port.
	 */
	public static final int port = getAvailablePort();
	public TztWebHttpServer(Context pContext, TztWebView pWebLayout, boolean bIsReplace) {
		// The same link from the shared resource data is passed twice to the base engine, along
		// with the app's private files directory.
		super(pContext,getAddressPath(1),getAddressPath(1), port, pContext.getFilesDir(),bIsReplace);
		pWeblayout=pWebLayout;	
		// Each path is bound to a plugin whose GetResponse builds the reply for that path.
		AddAjaxPlugin("/reqlocal",new AP_reqlocal());//请求本地数据
		AddAjaxPlugin("/reqsofttodo",new AP_reqsofttodo());
		AddAjaxPlugin("/reqsignature",new AP_reqsignature());//签名
		AddAjaxPlugin("/tztvideo",new AP_tztvideo());
	}
	
	public void setWebLayout(TztWebView pWebLayout){
		pWeblayout=pWebLayout;
	}
	
	public static final String getServerAddrPort(){
	    return "http://127.0.0.1:"+port;
    }
	 public void setHttpReqXmlFunction(TztWebHttpReqXmlFunction pFunction){
		 _pHttpReqXmlFunction = pFunction;
	 }
	 public TztWebHttpReqXmlFunction getTztWebHttpReqXmlFunction(){
		  return _pHttpReqXmlFunction;
	 }

	/**
	 * Signs every request parameter except tztcerttype with that cert type and returns a JSON
	 * object keyed by the upper-cased parameter name.
	 */
	private class AP_reqsignature implements IAjaxPlugin {
		public AP_reqsignature() {
		}
		@Override
		public NanoHTTPD.Response GetResponse(NanoHTTPD.IHTTPSession session, NanoHTTPD.Parms parms,
				NanoHTTPD.Parms headers,String ParamList) {
			String tztCertType=parms.get("tztcerttype");
			Log.e("reqsignature","tztcerttype="+tztCertType);
			JSONObject pJsonObject = new JSONObject();
			// A progress failure is swallowed so signing still proceeds.
			try {
				if(pWeblayout.getTztWebViewProgressListener() != null)
					pWeblayout.getTztWebViewProgressListener().StartProgress();
			} catch (Exception e1) {
			}
			try {	
				for (String key : parms.keySet()) {
		            String strName = parms.getName(key);
		            String strValue=parms.get(key);
		            // The cert type only selects the signer and is not signed itself.
		            if(strName.equals("tztcerttype"))
		            	continue;
		            // With no request listener, or a null result, the parameter is left out of the
		            // JSON instead of failing the request.
		            String finalValue=pWeblayout.getTztWebViewRequestListener()!=null?pWeblayout.getTztWebViewRequestListener().getSignature(strValue,tztCertType):null;
		            if(finalValue!=null){
		            	// For example, parameter data=abc signed as " XYZ " yields {"DATA":"XYZ"}.
		            	pJsonObject.put(strName.toUpperCase(),finalValue.trim());
		            	Log.e("reqsignature",strValue+":"+finalValue);
		            }
		        }
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// Progress is stopped even after a JSON error, because the catch above does not
			// return.
			if(pWeblayout.getTztWebViewProgressListener() != null)
				pWeblayout.getTztWebViewProgressListener().StopProgress();
			// An empty object {} is returned when nothing was signed.
			NanoHTTPD.Response res = new NanoHTTPD.Response(NanoHTTPD.Response.Status.OK, "application/json; charset=utf-8", pJsonObject.toString());
			res.addHeader("Cache-Control", "no-cache");
			return res;
		}
	}
	/**
	 * Acknowledges with ERRORNO 0 whatever parameters arrive.
	 */
	private class AP_reqsofttodo implements IAjaxPlugin {
		public AP_reqsofttodo() {
			
		}
		@Override
		public NanoHTTPD.Response GetResponse(NanoHTTPD.IHTTPSession session,NanoHTTPD.Parms parms,NanoHTTPD.Parms headers,String ParamList) {
			setSoftToDoJson(parms);
			NanoHTTPD.Response res = new NanoHTTPD.Response(NanoHTTPD.Response.Status.OK, "application/json; charset=utf-8","{\"ERRORNO\":\"0\"}");
			res.addHeader("Cache-Control", "no-cache");
			return res;
		}
	}
	private void setSoftToDoJson(NanoHTTPD.Parms parms){
	}

	/**
	 * Ignores nStation and returns the current link from the shared resource data; it is static
	 * because the constructor calls it inside super(...).
	 */
	private static final Link getAddressPath(int nStation){
		Link pCurrentLink = TztResourceInitData.getInstance().getLink();
		return pCurrentLink;
	}
	
	/**
	 * For each recognised parameter name, the value sent by the page is ignored and replaced by a
	 * local one under the upper-cased name, and unknown names are dropped; for example,
	 * cfrom=&foo=1 gives {"CFROM":<tztcfrom setting>}.
	 */
	private String LocalParms2Json(NanoHTTPD.Parms parms){
		JSONObject pJsonObject = new JSONObject();
		try {
			for (String key : parms.keySet()) {
	            String name = parms.getName(key);
	            String JsonName=name.toUpperCase(Locale.CHINA);
	            // Certificate serial and DN come from the request listener for the tztcerttype
	            // parameter; without a listener the key is omitted.
	            if(name.equals("tztcertsn")){
	            	if(pWeblayout.getTztWebViewRequestListener() != null)
					    pJsonObject.put(JsonName,pWeblayout.getTztWebViewRequestListener().getCertSN(parms.get("tztcerttype")));
	            }
	            else if(name.equals("tztcertdn")){
	            	if(pWeblayout.getTztWebViewRequestListener() != null)
					    pJsonObject.put(JsonName,pWeblayout.getTztWebViewRequestListener().getCertDN(parms.get("tztcerttype")));
	            } 
	            else if(name.equals("upversion"))
					pJsonObject.put(JsonName, TztResourceInitData.getInstance().mUpVersion);
				else if(name.equals("cfrom"))
					pJsonObject.put(JsonName, TztResourceInitData.getInstance().getSystemSettingValue("tztcfrom", 0));
				else if(name.equals("tfrom"))
					pJsonObject.put(JsonName, TztResourceInitData.getInstance().getSystemSettingValue("tzttfrom", 0));
				else if(name.equals("localversion"))
					pJsonObject.put(JsonName, BaseActivity.getVersion());
				else if(name.equals("tztgpsx"))
					pJsonObject.put(JsonName, ""+TztResourceInitData.m_nGPSX);
				else if(name.equals("tztgpsy"))
					pJsonObject.put(JsonName, ""+TztResourceInitData.m_nGPSY);
				else if(name.equals("op_station") || name.equals("tztudid"))
					pJsonObject.put(JsonName, TztResourceInitData.HARDNO.get_HardNo());
				else if(name.equals("tztskintype"))
					pJsonObject.put(JsonName, AjaxEngine.getSkinType());
			     else if(name.equals("pwd1"))
					pJsonObject.put(JsonName, TztResourceInitData.msWidgetMap.get(name));
				else if(name.equals("pwd2"))
					pJsonObject.put(JsonName, TztResourceInitData.msWidgetMap.get(name));
				else if(name.equals("pwd3"))
					pJsonObject.put(JsonName, TztResourceInitData.msWidgetMap.get(name));
				else if(name.equals("pwd4"))
					pJsonObject.put(JsonName, TztResourceInitData.msWidgetMap.get(name));
			}
		} catch (Exception e) {
			// Any exception ends the loop, but the keys added so far are still returned.
			Log.e("Error", Log.getStackTraceString(e));	
		} 
		return pJsonObject.toString();
	}
	
	/**
	 * The result lies in 10240..20239, because nextInt(10000) yields 0..9999; for example, 4321
	 * gives 14561.
	 */
	private static int getAvailablePort(){
		int MINPORT=10240;
		return MINPORT+Math.abs(new Random().nextInt(10000));
	}

	/**
	 * Rewrites parms in place. Values containing "($" have their placeholders expanded, and other
	 * values are handled by key for a few special names. ($signature) and tztfiledata are only
	 * flagged here for a second pass after the loop. Signing takes precedence over file attachment
	 * when both are flagged.
	 */
	@Override
	public void resetLocalParms(NanoHTTPD.Parms parms) {
		boolean bIsNeedSignature=false;
		boolean bIsNeedImageSrc=false;
		for (String key : parms.keySet()) {
            String name = parms.getName(key);
            String value=parms.get(key);
            Log.e("resetLocalParms",name+"="+value);
            String finalValue="";
            // Scans left to right. Text before each "($" is copied, and the label up to the next
            // ")" is lower-cased and resolved. Scanning then resumes after the ")". For example,
            // "a($cfrom)b($x)" becomes "a" plus the tztcfrom setting plus "b($x)", since the
            // unknown label x is kept verbatim.
            if(value!=null && value.indexOf("($")>=0){
				while (true) {
					int spos = value.indexOf("($");
					if (spos < 0) {
						break;
					}
					finalValue += value.substring(0, spos);
					int epos = value.indexOf(")", spos);
					// Without a closing parenthesis, everything from "($" onward is kept literally
					// and appended after the loop.
					if (epos <= spos) {
						value = value.substring(spos);
						break;
					}
					String lable = value.substring(spos + 2, epos).toLowerCase(Locale.CHINA);
					String strRetValue = "";
					// The listener's getLocalData wins over every built-in label whenever it
					// returns non-empty text.
					if(pWeblayout.getTztWebViewRequestListener() != null)
						strRetValue = pWeblayout.getTztWebViewRequestListener().getLocalData(lable);
					if (strRetValue != null && strRetValue.length() > 0)
						finalValue += strRetValue;
					else if (lable.equals("devicemodel")){//判断机型
						finalValue+=Build.MODEL+" Android "+Build.VERSION.RELEASE;
					}else if (lable.equals("mobilecode")) {//判断登录用户
						if(TztResourceInitData.MOBILECODE!=null
								&& TztResourceInitData.MOBILECODE.length()>0){
							finalValue+=TztResourceInitData.MOBILECODE;
						}else{
							// Falls back to the stored mobilecode value when no code is cached.
							finalValue+=TztResourceInitData.getInstance().getHashMap().get("mobilecode", 0);
						}
					}
					else if(lable.equals("op_station") || lable.equals("tztudid"))
						finalValue += TztResourceInitData.HARDNO.get_HardNo();
					else if (lable.equals("tztcertsn")){
						if(pWeblayout.getTztWebViewRequestListener() != null)
						    finalValue += pWeblayout.getTztWebViewRequestListener().getCertSN(parms.get("tztcerttype"));
					}
					else if (lable.equals("tztcertdn")){
						if(pWeblayout.getTztWebViewRequestListener() != null)
						    finalValue += pWeblayout.getTztWebViewRequestListener().getCertDN(parms.get("tztcerttype"));
					}
					else if (lable.equals("upversion"))
						finalValue += TztResourceInitData.getInstance().mUpVersion;
					else if (lable.equals("cfrom"))
						finalValue += TztResourceInitData.getInstance().getSystemSettingValue("tztcfrom", 0);
					else if (lable.equals("tfrom"))
						finalValue += TztResourceInitData.getInstance().getSystemSettingValue("tzttfrom", 0);
					else if(lable.equals("localversion"))
						finalValue += BaseActivity.getVersion();
					else if(lable.equals("tztgpsx"))
						finalValue += TztResourceInitData.m_nGPSX;
					else if(lable.equals("tztgpsy"))
						finalValue += TztResourceInitData.m_nGPSY;
					else if(lable.equals("signature")){
						// Kept as a marker so the signature, computed only after all parameters
						// are rewritten, can be substituted later.
						finalValue+="($signature)";
						bIsNeedSignature=true;
					}
					else
						finalValue += value.substring(spos, epos + 1);
					value = value.substring(epos + 1, value.length());
				}
				if(value.length()>0)
				    finalValue += value;
				// Writes the expanded text back under the parameter's name.
				parms.put(name, finalValue);
            }else{
            	// These branches match on the map key, while values are written back under
            	// getName(key).
            	if(key.equals("scrolltotop")){
            		if("1".equals(value))
            			pWeblayout.doHttpServerScrollToTop();
            	}
            	else if(key.toLowerCase().equals("mobilecode") || key.toLowerCase().equals("mobile_tel") || key.toLowerCase().equals("mobileno")){
            		// A non-empty phone number from the page is cached for later placeholders; an
            		// empty one is filled from the cache if one exists.
            		if(value!=null && value.length()>0)
            			TztResourceInitData.MOBILECODE=value;
            		else if(TztResourceInitData.MOBILECODE!=null)
            			parms.put(name, TztResourceInitData.MOBILECODE);
            	}else if(key.equals("tztfiledata"))
                    bIsNeedImageSrc=true;
            	else if(key.equals("tztskintype"))
            		;
            	else if(key.equals("tztSchemesURL")){
                    parms.put(name, BaseActivity.getCallBackSeheme());                		
                }
            	else if(key.equals("pwd1")){
        			// finalValue is empty here, so this stores the map entry's text, or "null"
        			// when the map has no entry, through string concatenation.
        			finalValue +=TztResourceInitData.msWidgetMap.get(name);
            		parms.put(name, finalValue);
            	}
        		else if(key.equals("pwd2")){
        			finalValue +=TztResourceInitData.msWidgetMap.get(name);
            		parms.put(name, finalValue);
            	}
        		else if(key.equals("pwd3")){
        			finalValue +=TztResourceInitData.msWidgetMap.get(name);
            		parms.put(name, finalValue);
            	}
        		else if(key.equals("pwd4")){
            		finalValue +=TztResourceInitData.msWidgetMap.get(name);
            		parms.put(name, finalValue);
        		}
            }
        }
		// Signing pass, which needs "original" and "trans" parameters. "original" is cut at the
		// first occurrence of trans, Base64-encoded, suffixed with trans and "1", and stripped of
		// line breaks and spaces. For example, "abcT" with trans "T" becomes "YWJjT1".
		if(bIsNeedSignature){
			String beforeSign=parms.get("original");
			String tztCertType=parms.get("tztcerttype");
			Log.e("reqsignature","tztcerttype="+tztCertType);
			int npos=beforeSign.indexOf(parms.get("trans"));
			if(npos>=0)
				beforeSign=beforeSign.substring(0, npos);
			beforeSign=Base64.encodeToString(beforeSign.getBytes(), Base64.DEFAULT)+parms.get("trans")+"1";
			beforeSign=beforeSign.replace("\r\n", "");
			beforeSign=beforeSign.replace("\n", "");
			beforeSign=beforeSign.replace(" ", "");
			parms.put("original", beforeSign);

			beforeSign=parms.get("original");
			if(pWeblayout.getTztWebViewRequestListener() != null){
				String afterSign=pWeblayout.getTztWebViewRequestListener().getSignature(beforeSign,tztCertType);
				// Only a non-empty signature is substituted; otherwise the ($signature) markers
				// stay in the parameters.
				if(afterSign!=null && afterSign.length()>0){
					for (String key : parms.keySet()) {
			            String strName = parms.getName(key);
			            String strValue=parms.get(key);
			            if(strValue.indexOf("($signature)")>=0){
			            	strValue=strValue.replace("($signature)", afterSign);
			            	parms.put(strName, strValue);
			            }
			        }
					// Extra parameters from the listener are added after substitution and
					// overwrite any with the same name.
					Map<String, String> pTmpAddParams=pWeblayout.getTztWebViewRequestListener().getSignatureAddParam(tztCertType);
					if(pTmpAddParams!=null && pTmpAddParams.size()>0){
						for (Map.Entry<String, String> entry : pTmpAddParams.entrySet()) {  
							parms.put(entry.getKey(), entry.getValue());
						}
					}
				}
			}
		}else if(bIsNeedImageSrc){
			// tztfiledata has the form "name|file". The file is read through TztFileBase, and its
			// Base64 text, without line breaks or spaces, is stored under name. Without "|", or
			// for an empty file, nothing is added.
			String value=parms.get("tztfiledata");
			if(value.indexOf("|")>=0){
				String name=value.substring(0, value.indexOf("|"));
				String strFile=value.substring(value.indexOf("|")+1, value.length());
				byte[] bData=TztFileBase.ReadFileToSys(pWeblayout.getContext(),strFile);
				if(bData!=null && bData.length>0){
					String Base64encodeToString=Base64.encodeToString(bData, Base64.DEFAULT);
					Base64encodeToString=Base64encodeToString.replace("\r\n", "");
					Base64encodeToString=Base64encodeToString.replace("\n", "");
					Base64encodeToString=Base64encodeToString.replace(" ", "");
            		parms.put(name, Base64encodeToString);
            		// The audio listener may add parameters derived from the raw file bytes.
            		if(pWeblayout.getTztWebViewAudioListener()!=null){
            			Map<String, String> pTmpAddParams=pWeblayout.getTztWebViewAudioListener().getUpLoadImageAddParam(bData);
            			if(pTmpAddParams!=null && pTmpAddParams.size()>0){
            				for (Map.Entry<String, String> entry : pTmpAddParams.entrySet()) {  
            					parms.put(entry.getKey(), entry.getValue());
            				}
            			}
            		}
				}
			}
		}
	}
	
	/**
	 * Notifies the callback synchronously, then queues progress start through post so the listener
	 * runs on the view's thread.
	 */
	@Override
	public void BeginReqxml(Request pReq) {
		if(getTztWebHttpReqXmlFunction() != null)
			getTztWebHttpReqXmlFunction().BeginReqXml(pReq);		
		if(pWeblayout != null){
			pWeblayout.post(new Runnable() {
				@Override
				public void run() {
					if(pWeblayout.getTztWebViewProgressListener() != null)
						pWeblayout.getTztWebViewProgressListener().StartProgress();
				}
			});
		}
	}

	@Override
	public void EndReqxml(Request pReq, HS2013 Ans) {
		// Each answer field is logged and the callback then sees the answer; a null answer skips
		// both, but progress is still stopped below.
		if (Ans != null){ 
			for (Map.Entry<String, NameValue> entry : Ans.mHS2013.entrySet()) {  
				NameValue nv=entry.getValue();
                Log.e("DealData", "DealData:"+nv.Name+"="+new String(nv.Value));  
	        } 
			if(getTztWebHttpReqXmlFunction() != null){
				getTztWebHttpReqXmlFunction().EndReqXml(pReq, Ans);
			}
		}
		if(pWeblayout != null){
			pWeblayout.post(new Runnable() {
				@Override
				public void run() {
					if(pWeblayout.getTztWebViewProgressListener() != null)
						pWeblayout.getTztWebViewProgressListener().StopProgress();
				}
			});
		}
	}
	
	/**
	 * Copies the map into a fresh Parms for saveMapValue; a null or empty map saves nothing.
	 */
	public void onSaveMapValue(Map<String, String> ayParam){
		if(ayParam!=null && ayParam.size()>0){
			NanoHTTPD.Parms parms=new NanoHTTPD.Parms();
			for (Map.Entry<String, String> entry : ayParam.entrySet()) {  
				parms.put(entry.getKey(), entry.getValue());
			}
			saveMapValue(parms);
		}
	}
	/**
	 * Looks up one key by passing it with an empty value to readMapJson; a null or empty key
	 * returns "".
	 */
	public String onReadMapValue(String strKey){
		String strMapString="";
		if(strKey!=null && strKey.length()>0){
			NanoHTTPD.Parms parms=new NanoHTTPD.Parms();
			parms.put(strKey, "");
			strMapString=readMapJson(parms);
		}
		return strMapString;
	}

	/**
	 * 请求本地内容
	 */
	private class AP_reqlocal implements IAjaxPlugin {
		public AP_reqlocal() {
		}
		@Override
		public NanoHTTPD.Response GetResponse(NanoHTTPD.IHTTPSession session,NanoHTTPD.Parms parms,NanoHTTPD.Parms headers,String ParamList) {
			// Answers with the same JSON content type and no-cache header as the other plugins.
			String text = LocalParms2Json(parms);
			NanoHTTPD.Response res = new NanoHTTPD.Response(NanoHTTPD.Response.Status.OK, "application/json; charset=utf-8", text);
			res.addHeader("Cache-Control", "no-cache");
			return res;
		}
	}
	
	/**
	 * Only acknowledges with ERRORNO 0; the parameters are never read.
	 */
	private class AP_tztvideo implements IAjaxPlugin {

		@Override
		public NanoHTTPD.Response GetResponse(NanoHTTPD.IHTTPSession session, NanoHTTPD.Parms parms,
				NanoHTTPD.Parms headers, String ParamList) {
			NanoHTTPD.Response res = new NanoHTTPD.Response(NanoHTTPD.Response.Status.OK, "application/json; charset=utf-8","{\"ERRORNO\":\"0\"}");
			res.addHeader("Cache-Control", "no-cache");
			return res;
		}
	}
}
