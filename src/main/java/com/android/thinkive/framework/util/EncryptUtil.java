/*
 * Computes MD5 digests as 32-character lowercase hex strings, and derives a session password by
 * hashing three strings joined in order.
 */
package com.android.thinkive.framework.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtil {

    public static String encryptToMD5(String text) {
        // The text is turned into bytes with the platform default charset.
        return encryptToMD5(text.getBytes());
    }

    /** 十六进制小写MD5. */
    public static String encryptToMD5(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Writes two hex digits per byte, and the mask keeps the sign from spreading, so
                // byte -1 gives ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5, so a missing algorithm is rethrown as an
            // unchecked error.
            throw new IllegalStateException(e);
        }
    }

    /** 会话密码: 会话密钥与应用密钥、应用密文拼接后取MD5. */
    public static String encryptPwd(String sessionKey, String appKey, String appSecret) {
        // The strings are joined with no separator, so order matters: "a", "b" and "c" hash the
        // text "abc".
        return encryptToMD5(sessionKey + appKey + appSecret);
    }
}
