/*
 * Feeds X509CertParser.parseCert one self-signed certificate as raw DER, as Base64 text and as
 * PEM, and expects each to decode to the same DER bytes. Text that is none of these must raise
 * IllegalArgumentException. A second test splits a distinguished name into its CN, OU and O values
 * with X509NameUtil, and expects a string with no attribute=value pair to be rejected.
 */
package com.meltevo.cert;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.meltevo.TestCerts;

import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.util.encoders.Base64;
import org.junit.Test;

import java.security.KeyPair;
import java.security.cert.X509Certificate;

public class X509CertParserTest {
    /**
     * The same DN is used as subject and issuer, which makes the certificate self-signed.
     */
    private static final String DN = "CN=Alice, OU=Dev, O=Meltevo Test, C=CN";

    @Test
    public void parsesDerBase64AndPemCertificates() throws Exception {
        KeyPair kp = TestCerts.rsaKeyPair();
        X509Certificate cert = TestCerts.issue(DN, kp.getPublic(), DN, kp.getPrivate());
        byte[] der = cert.getEncoded();
        String b64 = new String(Base64.encode(der));
        // The regex adds a newline after each full 64-character run, wrapping the Base64 body at
        // 64 columns between the BEGIN and END lines.
        String pem = "-----BEGIN CERTIFICATE-----\n" + b64.replaceAll("(.{64})", "$1\n")
                + "\n-----END CERTIFICATE-----\n";

        // parseCert picks the format from the first byte: 0x30 DER, 'M' Base64, otherwise PEM
        for (byte[] data : new byte[][] {der, b64.getBytes(), pem.getBytes()}) {
            X509Certificate[] parsed = X509CertParser.parseCert(data);
            assertEquals(1, parsed.length);
            // Comparing encoded bytes rather than objects shows that each format parses back to
            // exactly the original certificate.
            assertArrayEquals(der, parsed[0].getEncoded());
        }
        try {
            // This text starts with neither 0x30 nor 'M', so it takes the PEM path and fails
            // there.
            X509CertParser.parseCert("not a certificate".getBytes());
            fail("garbage parsed as a certificate");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void splitsDistinguishedNames() {
        X509Name dn = X509NameUtil.toX509Name("CN=root, OU=dana, OU=ops, O=Org");
        assertArrayEquals(new String[] {"root"}, X509NameUtil.getCn(dn));
        // Several OU values come back in the order they are written in the name.
        assertArrayEquals(new String[] {"dana", "ops"}, X509NameUtil.getOu(dn));
        assertArrayEquals(new String[] {"Org"}, X509NameUtil.getO(dn));
        try {
            X509NameUtil.toX509Name("no equals sign");
            fail("accepted a string without attribute=value");
        } catch (IllegalArgumentException expected) {
        }
    }
}
