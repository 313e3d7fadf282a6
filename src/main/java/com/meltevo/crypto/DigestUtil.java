/*
 * Computes a SHA-1 hash with the JDK's MessageDigest, getting a new instance on each call so calls
 * share no digest state.
 */
package com.meltevo.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtil
{
    /**
     * 计算数据的SHA-1摘要
     * @param oridata 原始数据
     * @return 20字节的摘要值
     */
    public static byte[] sha1(byte[] oridata) throws NoSuchAlgorithmException
    {
        return MessageDigest.getInstance("SHA-1").digest(oridata);
    }
}
