/*
 * RSA encryption and decryption through javax.crypto, with the cipher transformation chosen by the
 * caller; encryptByPublicKey first builds the public key from a hex modulus and a hex exponent,
 * then encrypts the string's bytes. Each call creates and initialises a fresh Cipher, and any
 * failure propagates to the caller as an exception.
 */
package com.android.thinkive.framework.util;

import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

public class RSAUtil {

    public static byte[] encrypt(PublicKey publicKey, byte[] data, String transformation) throws Exception {
        return doFinal(Cipher.ENCRYPT_MODE, publicKey, data, transformation);
    }

    public static byte[] decrypt(RSAPrivateKey privateKey, byte[] data, String transformation) throws Exception {
        return doFinal(Cipher.DECRYPT_MODE, privateKey, data, transformation);
    }

    /** 用十六进制的模与指数构造公钥加密. */
    public static byte[] encryptByPublicKey(String modulus, String exponent, String data, String transformation)
            throws Exception {
        // Both strings are parsed in base 16, so an exponent of "10001" gives 65537; any character
        // that is not hex throws NumberFormatException.
        RSAPublicKeySpec spec = new RSAPublicKeySpec(new BigInteger(modulus, 16), new BigInteger(exponent, 16));
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(spec);
        // getBytes uses the platform's default charset to turn the text into bytes.
        return encrypt(key, data.getBytes(), transformation);
    }

    private static byte[] doFinal(int mode, Key key, byte[] data, String transformation) throws Exception {
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(mode, key);
        return cipher.doFinal(data);
    }
}
