/*
 * Keeps, in one lazily created shared instance, a generated AES key, its RSA-encrypted form, and
 * the modulus and exponent used. Every getter returns null until buildAESKey has run.
 */
package com.android.thinkive.framework.network.socket;

import com.android.thinkive.framework.util.RSAUtil;

import java.security.SecureRandom;
import java.util.Random;

public class COrderSocketHelper {
	
	private static COrderSocketHelper instance;
	private String modulus;
	private String exponent;
	private String aesKey;
	private byte[] rsaEncryptedAesKey;
	
	protected COrderSocketHelper(){
		
	}
	
	public static COrderSocketHelper getInstance(){
		if(instance == null){
			instance = new COrderSocketHelper();
		}
		return instance;
	}
	
	public String getAESKey(){
		return aesKey;
	}
	
	public byte[] getRSAEncryAESKEY(){
		return rsaEncryptedAesKey; 
	}
	public String getExponent(){
		return exponent;
	}
	
	public String getModulus(){
		return modulus;
	}

    /**
     * Appends 30 SecureRandom digits to "TD", giving a 32-character key, then RSA-encrypts it with
     * PKCS#1 padding. Each call replaces the previous key and public-key parts.
     */
    public void buildAESKey(String modulus, String exponent) throws Exception{
        Random random = new SecureRandom();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < 0 + 30; i++) {
            int rand = random.nextInt(10);
            buffer.append(rand);
        }
        String rightKey = "TD" + buffer.toString();
        this.modulus = modulus;
        this.exponent = exponent;
        aesKey = rightKey;
        rsaEncryptedAesKey = RSAUtil.encryptByPublicKey(this.modulus, this.exponent, aesKey, "RSA/ECB/PKCS1Padding");
    }
}
