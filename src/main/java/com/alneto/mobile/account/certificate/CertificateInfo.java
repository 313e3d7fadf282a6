/*
 * Wraps one parsed X.509 certificate, stored as passed to the constructor.
 */
package com.alneto.mobile.account.certificate;

import java.security.cert.X509Certificate;

/**
 * 用户已导入的证书.
 */
public class CertificateInfo {
    private final X509Certificate mCertificate;

    public CertificateInfo(X509Certificate certificate) {
        mCertificate = certificate;
    }
}
