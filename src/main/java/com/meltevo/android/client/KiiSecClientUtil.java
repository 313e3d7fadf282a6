/*
 * Provides the static key and keystore operations used by KiiSecClientHelper. It generates RSA
 * keys, builds SHA256withRSA PKCS#10 requests, and reads and writes one PKCS12 keystore in the
 * app-private file "key.keystore", using the BouncyCastle "BC" provider. Every alias lives in that
 * same file, and each entry is protected by the same password as the store. The readers and the
 * export open the file afresh on each call and keep no state between calls.
 */
package com.meltevo.android.client;

import android.content.Context;
import android.os.Environment;

import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.jce.PKCS10CertificationRequest;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

//--------------------------------------------------------------
// KiiSecClientUtil.java : 密码控件客户端公共工具类
public class KiiSecClientUtil 
{	
	/** 
	 * @param subjectDN 证书请求中的Subject DN
	 * @param subjectKeyPair 生成证书中公钥的密钥对
	 * @return 生成的p10证书请求
	 */
	public static PKCS10CertificationRequest createCertRequest( String subjectDN,KeyPair subjectKeyPair) 
			throws  InvalidKeyException,
			NoSuchAlgorithmException,
			NoSuchProviderException,
			SignatureException {
				// X509Name parses the DN string. The attributes are null, so the request carries
				// none, and it is signed with the private key of the same pair.
				PKCS10CertificationRequest req = new PKCS10CertificationRequest(
						"SHA256WITHRSA",
								new X509Name(subjectDN),
								subjectKeyPair.getPublic(),
								null,
								subjectKeyPair.getPrivate());

				return req;
			}

	/** 
	 * @param keySize 密钥对长度
	 * @return 生成的密钥对
	 */
	public static KeyPair generateKeyPair(int keySize) throws NoSuchAlgorithmException, NoSuchProviderException 
	{
        // Registers BouncyCastle so that "BC" can be found. Security.addProvider does nothing when
        // a provider of that name is already installed, so repeated calls are harmless.
        Security.addProvider(new BouncyCastleProvider());
		KeyPairGenerator keyGen = KeyPairGenerator.getInstance("RSA", "BC");

		// The provider accepts any size passed in; the 1024/2048 limit is enforced only by the
		// helper.
		keyGen.initialize(keySize, new SecureRandom());
		KeyPair keyPair = keyGen.generateKeyPair();	
		return keyPair;
	}

	
	   /** 
     * @param certChain 保存到keyStore的证书链
     * @param privatekey 保存个人证书的私钥
     * @param alias 保存条目使用的别名
     * @param storepass keystore密码
     * @return 保存是否成功
     */
    public static boolean saveCertChainToKeyStore(Context context,X509Certificate []certChain,Key privatekey,String alias,String storepass)
    {
        boolean saved = false;
        try
        {
            // Does not register BC itself, so it relies on an earlier registration. Without one,
            // getInstance throws, and the method returns false.
            KeyStore keyStore = KeyStore.getInstance("PKCS12","BC");      
            try {
            	// Loads the existing store so that entries under other aliases are kept. A missing
            	// file starts an empty store instead; a wrong password throws, and the method
            	// returns false.
            	InputStream inStream = context.openFileInput("key.keystore");
            	try {
            		keyStore.load(inStream, storepass.toCharArray());
            	} finally {
            		inStream.close();
            	}
            } catch (FileNotFoundException e) {
				//first store keypair
				keyStore.load(null,null);
			}
           
            
           
            // Replaces any entry with the same alias. The entry is protected by storepass, the
            // same password as the whole store.
            keyStore.setKeyEntry(alias,privatekey, storepass.toCharArray(),certChain);
            
            // Rewrites the whole file in private mode with the updated store.
            FileOutputStream fout = context.openFileOutput("key.keystore",Context.MODE_PRIVATE);
            keyStore.store(fout,storepass.toCharArray());
            fout.close();
            saved = true;	

        } catch (Exception e){ 
        	           	
        	 // Every failure ends as false here, with the cause only printed.
        	 e.printStackTrace();
        }
        return saved;
    }

    /** 
     * @param alias keystore中的条目别名
     * @param storepass   keystore密码
     * @return 得到的私钥
     */
    public static PrivateKey getPrivateKeyFromKeyStoreFile(Context context, String alias, String storepass)
        throws KeyStoreException,NoSuchProviderException,NoSuchAlgorithmException,CertificateException,IOException,UnrecoverableKeyException
    {
    	 // A missing keystore file throws FileNotFoundException to the caller, and the helper
    	 // takes that as the signal to use KeyChain.
    	 Security.addProvider(new BouncyCastleProvider());
         KeyStore keyStore = KeyStore.getInstance("PKCS12","BC");       
    	 InputStream inStream = context.openFileInput("key.keystore");
         try {
             keyStore.load(inStream,storepass.toCharArray());
         } finally {
             inStream.close();
         }
         // KeyStore.getKey returns null for an unknown alias, so this method can return null
         // without throwing.
         PrivateKey privateKey =(PrivateKey)keyStore.getKey(alias,storepass.toCharArray());
         return privateKey;
    }

    /** 
     * @param alias keystore中的条目别名
     * @param storepass   keystore密码
     * @return 得到的证书
     */
    public static X509Certificate getCertFromKeyStoreFile(Context context, String alias, String storepass)
        throws KeyStoreException,NoSuchProviderException,NoSuchAlgorithmException,CertificateException,IOException
    {
    	Security.addProvider(new BouncyCastleProvider());
        KeyStore keyStore = KeyStore.getInstance("PKCS12","BC");      
        InputStream inStream = context.openFileInput("key.keystore");
        try {
            keyStore.load(inStream,storepass.toCharArray());
        } finally {
            inStream.close();
        }
        // For an unknown alias getCertificateChain returns null and this line throws, which the
        // helper's fallback also catches.
        X509Certificate cert = (X509Certificate)keyStore.getCertificateChain(alias)[0];
        return cert;
    }   
    
    public static KeyStore exportPfx(Context context, String filename, String storepass, String exportpass)
    	throws KeyStoreException, NoSuchProviderException, NoSuchAlgorithmException, CertificateException, IOException{
    	Security.addProvider(new BouncyCastleProvider());
    	KeyStore keyStore = KeyStore.getInstance("PKCS12","BC");      
        InputStream inStream = context.openFileInput("key.keystore");
    	try {
    		keyStore.load(inStream,storepass.toCharArray());
    	} finally {
    		inStream.close();
    	}
    	// For example, the alias "abc.key01" is written to "<external storage
    	// root>/abc.key01.pfx". All entries are stored with exportpass as the store password, and
    	// the loaded store is also returned.
    	String exportpath = Environment.getExternalStorageDirectory().getPath()+"/";
    	File file = new File(exportpath+filename+".pfx");
        FileOutputStream outStream = new FileOutputStream(file);    	
    	try {
    		keyStore.store(outStream,exportpass.toCharArray());
    	} finally {
    		outStream.close();
    	}
    	return keyStore;
    }
}
