/*
 * Walks KiiSecClientHelper through its key life cycle under Robolectric. It generates a key pair,
 * builds a Base64 PKCS#10 request, and imports a certificate that a test CA issues for the
 * request's public key. It then signs and parses PKCS#7 data with the stored key. The device id
 * and the user identifier are both set before the helper is constructed.
 */
package com.meltevo.android.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.meltevo.TestCerts;
import com.meltevo.util.pkcs7.PKCS7SignUtil;

import org.bouncycastle.jce.PKCS10CertificationRequest;
import org.bouncycastle.util.encoders.Base64;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.security.KeyPair;
import java.security.cert.X509Certificate;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KiiSecClientHelperTest {

    @Test
    public void requestImportAndSignWithTheStoredKey() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                .setDeviceId("356938035643809");
        KiiSecClientHelper.initIdentifier("user1");
        KiiSecClientHelper helper = new KiiSecClientHelper(context);

        helper.generateKeyPair();
        // The request comes back Base64-encoded; after decoding, verify checks its signature
        // against the public key it embeds.
        PKCS10CertificationRequest req = new PKCS10CertificationRequest(
                Base64.decode(helper.createCertRequest("CN=user1, O=Meltevo Test, C=CN")));
        assertTrue(req.verify());
        // The subject is read back as Bouncy Castle prints it, with no space after each comma.
        assertEquals("CN=user1,O=Meltevo Test,C=CN", req.getCertificationRequestInfo().getSubject().toString());

        KeyPair ca = TestCerts.rsaKeyPair();
        // The CA certifies the request's own public key, so the certificate matches the private
        // key the helper generated.
        X509Certificate cert = TestCerts.issue("CN=user1, O=Meltevo Test, C=CN", req.getPublicKey(),
                "CN=Test CA, C=CN", ca.getPrivate());
        helper.importX509Cert(new String(Base64.encode(cert.getEncoded())));
        // After the import the test expects no file named identifier + ".key01.pem" among the
        // app's files.
        assertFalse(context.getFileStreamPath("user1.key01.pem").exists());

        byte[] data = "order 7".getBytes();
        // pkcs7AttachSign returns Base64 PKCS#7. Verification uses the original data, and the
        // first signer certificate must equal the imported one.
        byte[] p7 = Base64.decode(helper.pkcs7AttachSign(data));
        assertTrue(PKCS7SignUtil.verifySign(p7, data));
        assertEquals(cert, PKCS7SignUtil.getSignCerts(p7)[0]);
        // parsePkcs7Sign takes the Base64 form back and exposes the embedded content as
        // m_originData.
        assertArrayEquals(data, helper.parsePkcs7Sign(new String(Base64.encode(p7))).m_originData);
    }
}
