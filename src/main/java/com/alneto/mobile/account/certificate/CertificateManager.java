/*
 * Wraps the certificate client helper for per-user key pairs, certificate requests and signing.
 * Each operation first checks that a license string was supplied: without one, the request and
 * signing calls throw InvalidKeyException and the certificate lookup returns null. Every call
 * builds a fresh helper for the given user id, so this class keeps no helper state.
 */
package com.alneto.mobile.account.certificate;

import android.content.Context;
import android.text.TextUtils;

import com.meltevo.android.client.KiiSecClientException;
import com.meltevo.android.client.KiiSecClientHelper;
import com.meltevo.cert.X509CertParser;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;

/**
 * 用户证书(KiiSec): 按用户号生成密钥对与证书请求, 用已导入的证书签名.
 * 需要配置的许可(LICENSE); 没有许可时拒绝.
 */
public class CertificateManager {
    private final Context mContext;
    private final String mLicense;

    private CertificateManager(Context context, String license) {
        mContext = context;
        mLicense = license;
    }

    public static CertificateManager getInstance(Context context, String license) {
        // Returns a new instance on every call, not a shared one.
        return new CertificateManager(context, license);
    }

    private KiiSecClientHelper helper(String userId) throws KiiSecClientException {
        // Sets the static identifier to userId before each helper is built with the stored
        // context.
        KiiSecClientHelper.initIdentifier(userId);
        return new KiiSecClientHelper(mContext);
    }

    /** 生成密钥对, 返回Base64的PKCS#10请求. */
    public String createP10(Context context, String userId, String algorithm, int modulusLength)
            throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException {
        if (TextUtils.isEmpty(mLicense)) {
            throw new InvalidKeyException("证书组件没有许可");
        }
        try {
            KiiSecClientHelper helper = helper(userId);
            helper.generateKeyPair(modulusLength);
            // The subject is CN= followed by the user id, e.g. "1001" gives "CN=1001".
            return helper.createCertRequest("CN=" + userId);
        } catch (KiiSecClientException e) {
            // Client errors are rethrown as SignatureException, keeping only the message.
            throw new SignatureException(e.getMessage());
        }
    }

    /** PKCS#7带原文签名, Base64. */
    public String attachedSign(Context context, String userId, byte[] data, String password)
            throws KiiSecClientException, InvalidKeyException {
        if (TextUtils.isEmpty(mLicense)) {
            throw new InvalidKeyException("证书组件没有许可");
        }
        // Client errors from signing propagate unchanged to the caller.
        return helper(userId).pkcs7AttachSign(data);
    }

    /** 用户的证书, 没有为null. */
    public CertificateInfo getCertificateInfo(Context context, String userId, String password) {
        if (TextUtils.isEmpty(mLicense)) {
            return null;
        }
        try {
            // Takes the certificate from the result of a raw signature over the user id's bytes
            // and keeps only the first parsed certificate.
            String cert = helper(userId).rawSign(userId.getBytes()).m_b64Cert;
            return new CertificateInfo(X509CertParser.parseB64Cert(cert)[0]);
        } catch (Exception e) {
            // Any failure, parsing included, yields null, the same as no license or no
            // certificate.
            return null;
        }
    }
}
