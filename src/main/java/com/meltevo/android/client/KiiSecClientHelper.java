/*
 * Manages one RSA key pair and its certificate, stored on the device under an alias built from a
 * shared identifier. generateKeyPair serialises the pair, encodes it with EncryptTools and Base64,
 * and writes it to "<alias>.pem". createCertRequest reads that file back to build a PKCS#10
 * request. importX509Cert checks that the certificate's public key matches the pair, saves both
 * into a PKCS12 keystore whose password is derived from the device ID, then deletes the file. The
 * signing methods take the key from that keystore and fall back to the static KeyChain key and
 * certificate that SelectCertFromKeyChain fills in. initIdentifier must run before any of these
 * calls.
 */
package com.meltevo.android.client;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.security.KeyChain;
import android.telephony.TelephonyManager;

import com.meltevo.android.util.AndroidFileTools;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.SignedData;
import org.bouncycastle.asn1.pkcs.SignerInfo;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import com.meltevo.cert.PfxStore;
import com.meltevo.cert.X509CertParser;
import org.bouncycastle.jce.PKCS10CertificationRequest;
import com.meltevo.util.EncryptTools;
import org.bouncycastle.util.encoders.Base64;
import com.meltevo.util.pkcs7.PKCS7SignUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

public class KiiSecClientHelper
{
	/**
	 * Holds the KeyChain alias chosen by the user. SelectCertFromKeyChain writes it and reads it
	 * back when running in restore mode.
	 */
	public static final String cfgFileName = "KiiSecClient.cfg";
	/**
	 * Static, so every helper instance shares it. It stays null until SelectCertFromKeyChain loads
	 * a KeyChain entry. The sign methods use it only when the local keystore cannot be read.
	 */
	public static   PrivateKey  keychain_key  = null;
	public static   X509Certificate keychain_cert = null;
	
	//identifer for later use
	static  String   identifer =  null;

	
	private Context context;

	/**
	 * Starts no KeyChain lookup. The fallback key is only what the static fields already hold.
	 */
	public KiiSecClientHelper(Context context) throws KiiSecClientException{
		this.context = context;
	}

	/**
	 * Starts a restore-mode task that reloads the saved KeyChain alias into the static fields.
	 * AsyncTask.execute returns without waiting, so those fields may still be empty when this
	 * constructor returns.
	 */
	public KiiSecClientHelper(Context context,Activity activity) throws KiiSecClientException{
		this.context = context;
		
		//读取之前保存的KeyChain别名对应的密钥和证书
		new SelectCertFromKeyChain(activity,context,null,false).execute("");
	}
	
   public static   String  version(){
		return new String ("1.0.0");
	}
   	 
   	/**
   	 * Process-wide: every instance shares it. Calling it again with another value switches all
   	 * later calls to another pem file and keystore entry.
   	 */
   	public static   void initIdentifier(String _identifer)
   	{
   		identifer =   _identifer;
   	}
   	
   	/**
   	 * A null or empty identifier throws NOID. For example, the identifier "abc" gives the alias
   	 * "abc.key01", the file "abc.key01.pem" and a keystore entry of the same alias.
   	 */
   	protected static String getKeyAlias() throws KiiSecClientException
   	{
   		if( identifer == null || identifer.length() == 0)
   			throw new KiiSecClientException(KiiSecClientException.ERROR_SVS_AND_CLIENT_NOID);
   		return identifer + ".key01";
   	}
	/** 
	 * 生成1024位密钥对
	 * @throws KiiSecClientException 
	 */
	public  void generateKeyPair() throws KiiSecClientException
	{
		generateKeyPair(1024);		
	}

	/** 
	 * @param keysize 密钥对长度
	 * @throws KiiSecClientException 
	 */
	public  void generateKeyPair(int keysize) throws KiiSecClientException 
	{
		//keysize只可取1024与2048 
		if( keysize != 1024 & keysize != 2048 )
			throw new KiiSecClientException(KiiSecClientException.ERROR_SVS_AND_CLIENT_ARG_KEYSIZE);

		// Only 1024 and 2048 pass the check above; anything else fails with ARG_KEYSIZE before any
		// work is done. Inside this try, every failure is rewrapped as GEN_KEYPAIR, including the
		// NOID thrown by getKeyAlias.
		try  
		{
			
		  String keyalias = getKeyAlias();
		  KeyPair keypair = KiiSecClientUtil.generateKeyPair(keysize);	
		  
		  // The whole KeyPair object, private key included, goes through Java serialisation, then
		  // EncryptTools.encodeBytes, then Base64. createCertRequest and importX509Cert undo these
		  // steps in reverse order. Despite the .pem name, the content is not PEM.
		  String encrypt_b64_private_keypair = new String(Base64.encode(EncryptTools.encodeBytes(toByteArray(keypair))));
		  
		  AndroidFileTools.writeFileData(context,keyalias+".pem", encrypt_b64_private_keypair,0);
		}
		catch(Exception e)
		{
			
		 
			throw new KiiSecClientException(KiiSecClientException.ERROR_SVS_AND_CLIENT_GEN_KEYPAIR,e);
		}
	}
	
	/** 
	 * @param certdn 证书的DN字符串
	 * @return 返回密钥对被PEM编码的pkcs#10证书请求。
	 * @throws KiiSecClientException 
	 */
	public  String createCertRequest(String certdn) throws KiiSecClientException 
	{
		String pemData;
		try  {
		  // A missing identifier and a missing or unreadable file both come out as GET_KEYCERT.
		  String keyalias = getKeyAlias();
		  pemData = AndroidFileTools.readFile(context,keyalias+".pem");
		} catch (Exception e) {
			throw new KiiSecClientException(KiiSecClientException.ERROR_SVS_AND_CLIENT_GET_KEYCERT,e);
		}
		
		// If the stored bytes cannot be deserialised, toObject returns null. The null key pair
		// then fails inside the next try and is reported as CREATE_CERT_REQUEST.
		KeyPair keypair = (KeyPair)toObject(EncryptTools.decodeBytes(Base64.decode(pemData.getBytes())));
		try 
		{
			PKCS10CertificationRequest req = KiiSecClientUtil.createCertRequest(certdn, keypair);
			// The DER request is encoded as plain Base64, with no PEM header or footer lines.
			return new String(Base64.encode(req.getEncoded()));
		} 
		catch (Exception e) 
		{
			throw new KiiSecClientException(KiiSecClientException.ERROR_SVS_AND_CLIENT_CREATE_CERT_REQUEST,e);
		}
	}

	/** 
	 * @param x509cert PEM编码的证书
	 * @throws KiiSecClientException 
	 */
	public  void importX509Cert(String x509cert) throws KiiSecClientException
	{
		X509Certificate [] siteX509Cert;
		try {
			// The certificate is parsed before the key file is read, so a bad certificate fails
			// with PARSE_CERT without touching storage. Element 0 is treated as the user's
			// certificate.
			siteX509Cert = X509CertParser.parseB64Cert(x509cert);
		} catch (Exception e) {
			throw new KiiSecClientException(KiiSecClientException.ERROR_SVS_AND_CLIENT_PARSE_CERT,e);
		}
		
		String keyalias;
		String pemData;
		try {
		  keyalias = getKeyAlias();
		  pemData = AndroidFileTools.readFile(context,keyalias+".pem");
		} catch (Exception e) {
			throw new KiiSecClientException(KiiSecClientException.ERROR_SVS_AND_CLIENT_GET_KEYCERT,e);
		}
		
		KeyPair keypair = (KeyPair)toObject(EncryptTools.decodeBytes(Base64.decode(pemData.getBytes())));
		
		if (keypair == null)
			throw new KiiSecClientException(KiiSecClientException.ERROR_SVS_AND_CLIENT_GET_KEYCERT);
		//验证用户证书公钥与私钥文件中包含的公钥是否相同
		String sitecertpubkey  = new String (Base64.encode( siteX509Cert[0].getPublicKey().getEncoded()));
		// Compares the Base64 of the encoded public keys. A different key stops the import with
		// KEY_MISMATCH, and nothing is saved.
		String  keypairpubkey  = new String(Base64.encode(keypair.getPublic().getEncoded())); 
		
		if( !sitecertpubkey.equals(keypairpubkey) )
		{
			throw new KiiSecClientException(KiiSecClientException.ERROR_SVS_AND_CLIENT_KEY_MISMATCH);
		}

		 //添加到keystore中
		
		if( !KiiSecClientUtil.saveCertChainToKeyStore(context, (java.security.cert.X509Certificate[]) siteX509Cert, keypair.getPrivate(), keyalias,getUniquedId(context) ) )
		{
			// The keystore password is getUniquedId, so the saved entry can only be opened with
			// this device's ID. The save reports failure as false, which is turned into
			// ADDTOKEYSTOREE here.
			throw new KiiSecClientException(KiiSecClientException.ERROR_SVS_AND_CLIENT_ADDTOKEYSTOREE);
		}
		
		//delete the pem file before
		try {
			// The file is removed only after the keystore save has succeeded, so the private key
			// stays in the keystore. A failed delete is ignored, and the import still counts as
			// done.
			AndroidFileTools.deleteFile(context, keyalias+".pem");
		} catch (IOException clearerr) {
			//ignore clear error here.
		}
	}
	
	/**
	 * Result holder for rawSign and parsePkcs7Sign. m_errno 0 means success. As an inner class, it
	 * needs an enclosing helper instance.
	 */
	public class KiiSecResultData
	{
		public int m_errno;
		public byte[] m_originData = null; //raw sign不返回
		public String m_b64SignedData = null;
		public String m_b64Cert = null;

	}
	
	/**
	 * Returns the Base64 SHA1withRSA signature over the whole array, together with the Base64
	 * signing certificate.
	 */
	public KiiSecResultData rawSign(byte[] originData) throws KiiSecClientException
	{
		PrivateKey privatekey;
		KiiSecResultData  result = new KiiSecResultData();
		//优先使用本地keystore, 失败时使用KeyChain中的证书
		X509Certificate cert;
		try {
			// Any keystore failure falls back to KeyChain, including a missing identifier, a
			// missing keystore file or a missing entry. Here only keychain_key is checked; a null
			// keychain_cert shows up later as a RAWSIGN error.
			String keyalias = getKeyAlias();
			privatekey = KiiSecClientUtil.getPrivateKeyFromKeyStoreFile(context, keyalias,getUniquedId(context));
			cert = KiiSecClientUtil.getCertFromKeyStoreFile(context, keyalias,getUniquedId(context));
		}catch(Exception e) {
			if (keychain_key == null) 
				throw new KiiSecClientException(KiiSecClientException.ERROR_SVS_AND_CLIENT_GET_KEYCERT,e);
			privatekey = keychain_key;
			cert = keychain_cert ;
		}
		
		try
		{

			Signature sign = Signature.getInstance("SHA1withRSA");
			sign.initSign(privatekey);
			// A null originData throws inside this try and is reported as RAWSIGN.
			sign.update(originData,0,originData.length);	
			result.m_b64SignedData = new String(Base64.encode( sign.sign()));
			result.m_b64Cert = new String(Base64.encode(cert.getEncoded()));
			result.m_errno = 0;
			
		}catch(Exception e)
		{
			throw new KiiSecClientException(KiiSecClientException.ERROR_SVS_AND_CLIENT_RAWSIGN,e);
		}
		return result;
	}
	
	/**
	 * Builds PKCS#7 signed data that contains the original content and returns it as Base64.
	 * Unlike rawSign, the fallback needs both the KeyChain key and the certificate.
	 */
	public String pkcs7AttachSign(byte[] originData) throws KiiSecClientException
	{
		PrivateKey privatekey;
		//优先使用本地keystore, 失败时使用KeyChain中的证书
		X509Certificate cert ;
		try {
			String keyalias = getKeyAlias();
			privatekey = KiiSecClientUtil.getPrivateKeyFromKeyStoreFile(context, keyalias,getUniquedId(context));
			cert = KiiSecClientUtil.getCertFromKeyStoreFile(context, keyalias,getUniquedId(context));
		}catch(Exception e) {
			if (keychain_key == null || keychain_cert == null) 
				throw new KiiSecClientException(KiiSecClientException.ERROR_SVS_AND_CLIENT_GET_KEYCERT,e);
			privatekey = keychain_key;
			cert = keychain_cert ;
		}
		byte[] result;
		try {
			PfxStore ps = new PfxStore(privatekey, cert);
			PKCS7SignUtil p7su = new PKCS7SignUtil(ps);
			// PfxStore wraps the chosen key and certificate for PKCS7SignUtil. A failure anywhere
			// in this block is reported as P7ASIGN.
			result = p7su.createSign(originData);
		} catch (Exception e) {
			throw new KiiSecClientException(KiiSecClientException.ERROR_SVS_AND_CLIENT_P7ASIGN,e);
		}
		return new String(Base64.encode(result));
	}
	
	/**
	 * Same key lookup as pkcs7AttachSign, but createDetachSign leaves the content out of the
	 * signature, and errors are reported as P7DSIGN.
	 */
	public String pkcs7DetachSign(byte[] originData) throws KiiSecClientException
	{
		PrivateKey privatekey;
		//优先使用本地keystore, 失败时使用KeyChain中的证书
		X509Certificate cert;
		try {
			String keyalias = getKeyAlias();
			privatekey = KiiSecClientUtil.getPrivateKeyFromKeyStoreFile(context, keyalias,getUniquedId(context));
			cert = KiiSecClientUtil.getCertFromKeyStoreFile(context, keyalias,getUniquedId(context));
		}  catch(Exception e) {			
			if (keychain_key == null || keychain_cert == null) 
				throw new KiiSecClientException(KiiSecClientException.ERROR_SVS_AND_CLIENT_GET_KEYCERT,e);
			privatekey = keychain_key;
			cert = keychain_cert ;
		}
		byte[] result;
		try {
			PfxStore ps = new PfxStore(privatekey, cert);
			PKCS7SignUtil p7su = new PKCS7SignUtil(ps);
			result = p7su.createDetachSign(originData);
		} catch (Exception e) {
			throw new KiiSecClientException(KiiSecClientException.ERROR_SVS_AND_CLIENT_P7DSIGN,e);
		}
		return new String(Base64.encode(result));
	}

	
	/**
	 * Writes the whole local keystore to external storage, named after the key alias and protected
	 * with exportpass. It is opened with the device-derived password.
	 */
	public void exportPfx(String exportpass) throws KiiSecClientException
	{
		try {
			KiiSecClientUtil.exportPfx(context,getKeyAlias(),getUniquedId(context),exportpass);
		} catch (Exception e) {
			throw new KiiSecClientException(KiiSecClientException.ERROR_SVS_AND_CLIENT_EXPORTPFX,e);
		} 
	}
	
	@SuppressLint("NewApi") 
	public void installToKeyChain(Activity activity)
	{
		// Opens the system certificate install screen with an intent that carries no extras, so no
		// certificate data is handed to it.
		Intent installIntent = KeyChain.createInstallIntent();
		activity.startActivity(installIntent);
	}
	
	public static void retriveFromKeyChain(Activity activity,Context ctx) throws KiiSecClientException
	{
		// Choosing mode: the system alias picker is shown and places no issuer limit on the
		// certificates.
		SelectCertFromKeyChain t = new SelectCertFromKeyChain(activity,ctx,null,true);
		t.execute("");
		if (t.getLastError() != 0)
		{
			throw new KiiSecClientException(t.getLastError(),t.getLastErrMsg());
		}
	}
	
	public static void retriveFromKeyChain(Activity activity,Context ctx, String issuerDN) throws KiiSecClientException
	{
		// Passes issuerDN so the picker lists only certificates from that issuer.
		SelectCertFromKeyChain t = new SelectCertFromKeyChain(activity,ctx,issuerDN,true);
		t.execute("");
		
		if (t.getLastError() != 0)
		{
			throw new KiiSecClientException(t.getLastError(),t.getLastErrMsg());
		}
	}

	/**
	 * Reports every failure through m_errno and never throws KiiSecClientException. A null input
	 * gives ARG, and bad Base64 or ASN.1 gives PARSE_PKCS7_SIGN.
	 */
	public KiiSecResultData parsePkcs7Sign(String b64P7Data)
	{
		KiiSecResultData  result = new KiiSecResultData ();

		if ( b64P7Data == null )
		{
			result.m_errno = KiiSecClientException.ERROR_SVS_AND_CLIENT_ARG;
			return result;
		}
		
		byte[] derData;
		try {
			// base64Decode removes whitespace first, so Base64 text wrapped over several lines is
			// accepted.
			derData = KiiSecClientHelper.base64Decode(b64P7Data.getBytes());
		} catch (Exception e) {
			result.m_errno = KiiSecClientException.ERROR_SVS_AND_CLIENT_PARSE_PKCS7_SIGN;
			return result;
		}
		ASN1InputStream bIn = new ASN1InputStream(new ByteArrayInputStream(derData));	
		try
		{
			ContentInfo cinfo = ContentInfo.getInstance(bIn.readObject());
			SignedData sdata = SignedData.getInstance(cinfo.getContent()); 
			ContentInfo content = sdata.getContentInfo();
			// The embedded content is copied only when it is present and non-empty. A detached
			// signature therefore leaves m_originData null.
			if (content.getContent() != null )
			{
	            ASN1OctetString   octs = ASN1OctetString.getInstance(content.getContent());
	            if( octs.getOctets().length > 0 )
	            {
	            	result.m_originData = octs.getOctets();
	            }
	        }

			// Of the certificates embedded in the signed data, only the first is returned,
			// re-encoded from its structure.
			ASN1Set certs = sdata.getCertificates();
			if (certs != null) 
			{
				//只取第一个
                Enumeration e = certs.getObjects();
                if (e.hasMoreElements()) 
                { 
                    byte[] dercert = X509CertificateStructure.getInstance(e.nextElement()).getEncoded();
                    result.m_b64Cert = new String(KiiSecClientHelper.base64Encode(dercert));
                }
            }
			//只取第一个签名者
            SignerInfo signer   = SignerInfo.getInstance(sdata.getSignerInfos().getObjectAt(0));
            // The raw signature bytes are taken from the first signer. If there are no signers,
            // getObjectAt(0) throws, which gives PARSE_PKCS7_SIGN.
            byte[] signedData =  signer.getEncryptedDigest().getOctets();
            result.m_b64SignedData = new String(KiiSecClientHelper.base64Encode(signedData));
		} 
		catch(Exception e)
		{
			result.m_errno = KiiSecClientException.ERROR_SVS_AND_CLIENT_PARSE_PKCS7_SIGN;
			return result;
		}
		finally
		{
			// Runs on both the success and error paths, and a failure to close is ignored.
			try { bIn.close(); }	catch(Exception e){}
		}
		
		// Set to 0 only after every step above has succeeded.
		result.m_errno = 0;
		return result;
	}
	
	public static byte[] base64Encode(byte[] originData)
	{
		return Base64.encode(originData);
	}
	
	public static byte[] base64Decode(byte[] base64Data)
	{
		// Removes every whitespace character, so CR/LF line breaks inside the text do not change
		// the decoded bytes.
		String strBase64 = new String(base64Data);
		return Base64.decode((strBase64.replaceAll("\\s*","")).getBytes());
	}

	/**
	 * Uses the telephony device ID, or ANDROID_ID when that is null, then encodes it with
	 * EncryptTools and Base64. The result is the keystore password, so any change to this
	 * derivation makes the existing keystore unreadable.
	 */
	private String getUniquedId(Context context) {
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		if (deviceId == null)
			deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		String uniqueId = new String(Base64.encode(EncryptTools.encodeBytes((deviceId.getBytes()))));
		return uniqueId;
	}
	
    /**
     * Returns null if serialisation throws an IOException; the error is only printed.
     */
    private byte[] toByteArray (Object obj) { 
    	  byte[] bytes = null; 
    	  ByteArrayOutputStream bos = new ByteArrayOutputStream(); 
    	  try { 
    	   ObjectOutputStream oos = new ObjectOutputStream(bos);  
    	   oos.writeObject(obj); 
    	   oos.flush();  
    	   bytes = bos.toByteArray (); 
    	   oos.close(); 
    	   bos.close(); 
    	  } catch (IOException ex) { 
    	   ex.printStackTrace(); 
    	  } 
    	  return bytes; 
    	 } 
     /**
      * Returns null on an I/O or class-loading failure. importX509Cert checks for this and throws
      * GET_KEYCERT.
      */
     private Object toObject (byte[] bytes) { 
    	  Object obj = null; 
    	  try { 
    	   ByteArrayInputStream bis = new ByteArrayInputStream (bytes); 
    	   ObjectInputStream ois = new ObjectInputStream (bis); 
    	   obj = ois.readObject(); 
    	   ois.close(); 
    	   bis.close(); 
    	  } catch (IOException ex) {
    		  ex.printStackTrace(); 
    	  } catch (ClassNotFoundException ex) { 
    	   ex.printStackTrace(); 
    	  } 
    	  return obj; 
    	 } 
}
