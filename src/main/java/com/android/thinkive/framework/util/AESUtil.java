/*
 * Encrypts and decrypts byte arrays with AES in ECB mode with PKCS5 padding; both directions share
 * one helper that builds a new cipher on each call.
 */
package com.android.thinkive.framework.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密(ECB, PKCS5填充), 密钥长度决定AES-128/192/256.
 */
public class AESUtil {

    public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
        return doFinal(Cipher.ENCRYPT_MODE, data, key);
    }

    public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
        return doFinal(Cipher.DECRYPT_MODE, data, key);
    }

    private static byte[] doFinal(int mode, byte[] data, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key must be 16, 24 or 32 bytes long or init throws; with PKCS5 padding a 20-byte
        // input encrypts to 32 bytes.
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }
}
