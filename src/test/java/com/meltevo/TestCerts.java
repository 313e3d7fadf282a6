/*
 * Builds throwaway RSA key pairs and X.509 v3 certificates for the crypto tests through the Bouncy
 * Castle provider, which a static block registers when the class loads. issue takes subject and
 * issuer as DN strings and sets a validity window from one minute ago to one day ahead. It signs
 * with SHA-1 RSA under the issuer's private key. The short form uses the shared SERIAL so tests
 * can compare it with what a certificate or envelope carries.
 */
package com.meltevo;

import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.x509.X509V3CertificateGenerator;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.Date;

/** Test keys and certificates made on the fly. */
public final class TestCerts {
    /**
     * The serial is parsed from hex 1234ABCD; PKCS7UtilTest compares recipient serials against
     * this value and against that same uppercase hex text.
     */
    public static final BigInteger SERIAL = new BigInteger("1234ABCD", 16);

    static {
        // generate looks the provider up by the name "BC", so it must be registered first.
        Security.addProvider(new BouncyCastleProvider());
    }

    private TestCerts() {
    }

    public static KeyPair rsaKeyPair() throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        // 1024-bit keys give 117-byte PKCS#1 blocks, which is why CipherUtilTest's 300-byte data
        // spans several blocks.
        kpg.initialize(1024);
        return kpg.generateKeyPair();
    }

    /** A certificate for subjectKey, issued as issuerDn and signed with issuerKey (self-signed when they match). */
    public static X509Certificate issue(String subjectDn, PublicKey subjectKey, String issuerDn, PrivateKey issuerKey)
            throws Exception {
        return issue(subjectDn, subjectKey, issuerDn, issuerKey, SERIAL);
    }

    /** The same, with the serial number that the issuer gives it. */
    public static X509Certificate issue(String subjectDn, PublicKey subjectKey, String issuerDn, PrivateKey issuerKey,
            BigInteger serial) throws Exception {
        X509V3CertificateGenerator gen = new X509V3CertificateGenerator();
        gen.setSerialNumber(serial);
        gen.setIssuerDN(new X509Name(issuerDn));
        gen.setSubjectDN(new X509Name(subjectDn));
        // Not-before is set 60,000 ms in the past so the certificate is already valid when checked
        // right away; not-after is 86,400,000 ms, which is 24 hours, ahead.
        gen.setNotBefore(new Date(System.currentTimeMillis() - 60_000L));
        gen.setNotAfter(new Date(System.currentTimeMillis() + 86_400_000L));
        gen.setPublicKey(subjectKey);
        gen.setSignatureAlgorithm("SHA1WithRSAEncryption");
        return gen.generate(issuerKey, "BC");
    }
}
