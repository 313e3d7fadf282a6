/*
 * Loads a KeyChain private key and certificate into KiiSecClientHelper's static fields, in the
 * background. In choosing mode it shows the system alias picker, loads the chosen entry and saves
 * the alias to the config file. Otherwise it reads the saved alias and reloads that entry.
 * Failures are recorded in lastError and lastErrMsg rather than thrown, and callers read them
 * through the getters.
 */
package com.meltevo.android.client;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.security.KeyChain;
import android.security.KeyChainAliasCallback;

import com.meltevo.android.util.AndroidFileTools;
import org.bouncycastle.jce.X509Principal;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

@SuppressLint({ "NewApi", "NewApi", "NewApi", "NewApi", "NewApi", "NewApi", 
    "NewApi", "NewApi", "NewApi", "NewApi", "NewApi", "NewApi", "NewApi", "NewApi", "NewApi", "NewApi" })
public class SelectCertFromKeyChain extends AsyncTask<Object, Object, String> {

	Context ctx = null;
	Activity activity = null;
	String issuerDN = null;
	boolean isChoseCert = false;
	int lastError = 0;
	String lastErrMsg = null;
	
	public SelectCertFromKeyChain(Activity activity,Context ctx, String issuerDN,boolean isChoseCert)
	{
		this.ctx = ctx;
		this.activity = activity;
		this.issuerDN = issuerDN;
		this.isChoseCert = isChoseCert;
	}
	
	@Override
	protected String doInBackground(Object... params) {
		if ( isChoseCert )
		{
			// Null principals means the picker does not filter by issuer.
			X509Principal[] principals = (X509Principal[])null;
			if (issuerDN != null)
			{
				 principals = new X509Principal[]{new X509Principal (issuerDN)};
			}
					
			KeyChainAliasCallback k = new KeyChainAliasCallback()
			{
				  @Override
				  public void alias(String alias)
				  {
					  // A null alias means the user made no choice, so nothing is loaded and no
					  // error is recorded.
					  if (alias == null)
						  return;
					  
					  try 
					  {
						PrivateKey privatekey = KeyChain.getPrivateKey(ctx, alias);
						X509Certificate cert[] =  KeyChain.getCertificateChain(ctx, alias);
						KiiSecClientHelper.keychain_key = privatekey;
						// Only the first certificate of the chain is kept.
						KiiSecClientHelper.keychain_cert = cert[0];
						
						//save alias for later used.......
						AndroidFileTools.writeFileData(ctx, KiiSecClientHelper.cfgFileName, alias,0);
						
					} catch (Exception e) {
						lastError = KiiSecClientException.ERROR_SVS_AND_CLIENT_GET_KEYCERT;
						lastErrMsg = e.getMessage();
					}
			      }
			};
			
			// Lists only RSA keys, with no host, port or preselected alias. The call returns
			// before the user chooses, so the reset below can run before the callback sets its
			// error fields.
			KeyChain.choosePrivateKeyAlias(activity,k,new String[]{"RSA"}, principals, 
			        /* host */ null, /* port */ -1, /* alias */ null);
		}
		else
		{
			String  alias = null;
			try {
				alias = AndroidFileTools.readFile(ctx,KiiSecClientHelper.cfgFileName);
			} catch (Exception e) {}
			
			// An unreadable or empty config file loads nothing and ends as success.
			if ( alias != null && !"".equals(alias))
			{
				try 
				{
					PrivateKey privatekey = KeyChain.getPrivateKey(ctx, alias);
					X509Certificate cert[] =  KeyChain.getCertificateChain(ctx, alias);
					KiiSecClientHelper.keychain_key = privatekey;
					KiiSecClientHelper.keychain_cert = cert[0];
				} catch (Exception e) 
				{
					lastError = KiiSecClientException.ERROR_SVS_AND_CLIENT_GET_KEYCERT;
					lastErrMsg = e.getMessage();
					// Returns early so that the reset below does not clear the error just
					// recorded.
					return null;
				}
			}
		}
		
		// Reached on every non-error path, including choosing mode before the picker's callback
		// has run.
		lastError = 0 ;
		lastErrMsg = null;
		
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	public int getLastError() { return lastError;}
	public String getLastErrMsg() { return lastErrMsg; }
}
