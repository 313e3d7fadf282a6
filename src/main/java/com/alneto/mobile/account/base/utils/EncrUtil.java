/*
 * Encrypts text with AES in ECB mode with PKCS5 padding, keyed by the 16-byte MD5 of the UTF-8
 * key, so a key of any length gives an AES-128 key.
 */
package com.alneto.mobile.account.base.utils;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 用页面给的密钥加密文本: AES(密钥为key的MD5), 结果Base64.
 */
public class EncrUtil {

    public static String encode(String text, String key) {
        try {
            byte[] aesKey = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, including a null text or key, surfaces as an unchecked
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
