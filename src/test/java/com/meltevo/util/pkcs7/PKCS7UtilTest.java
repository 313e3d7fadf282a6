/*
 * Exercises PKCS7SignUtil and PKCS7EnvelopUtil with a self-signed RSA certificate. The signing
 * test writes the key and certificate to a password-protected PFX in a temporary folder and reads
 * them back as a PfxStore. It makes an attached signature that verifies without the data and gives
 * the data back, and a detached one that verifies only against the exact data. The envelope test
 * encrypts to the certificate, then opens the result step by step: recipient serial, key decrypted
 * with the RSA private key, then content decrypted with that key and the IV.
 */
package com.meltevo.util.pkcs7;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.meltevo.TestCerts;
import com.meltevo.cert.PfxStore;
import com.meltevo.crypto.RSAUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.security.KeyPair;
import java.security.cert.X509Certificate;

public class PKCS7UtilTest {
    private static final String DN = "CN=Signer, O=Meltevo Test, C=CN";
    private static final byte[] DATA = "pay 100 to account 42".getBytes();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void signsAttachedAndDetachedWithAStoreReadBackFromPfx() throws Exception {
        KeyPair kp = TestCerts.rsaKeyPair();
        X509Certificate cert = TestCerts.issue(DN, kp.getPublic(), DN, kp.getPrivate());
        String pfx = tmp.newFile("signer.pfx").getPath();
        new PfxStore(kp.getPrivate(), cert).toPfxFile(pfx, "secret");
        // Reading the file back with the same password checks the PFX round trip before the store
        // is used for signing.
        PfxStore store = new PfxStore(pfx, "secret");
        assertEquals(cert, store.getCert());

        byte[] attached = PKCS7SignUtil.createSign(store, DATA);
        // Passing null as the data works because the attached signature carries its own content.
        assertTrue(PKCS7SignUtil.verifySign(attached, null));
        assertArrayEquals(DATA, PKCS7SignUtil.getOriData(attached));
        assertEquals(cert, PKCS7SignUtil.getSignCerts(attached)[0]);

        byte[] detached = PKCS7SignUtil.createDetachSign(store, DATA);
        assertTrue(PKCS7SignUtil.verifySign(detached, DATA));
        byte[] tampered = DATA.clone();
        // Flipping the lowest bit of the fifth byte must be enough to make verification fail.
        tampered[4] ^= 1;
        assertFalse(PKCS7SignUtil.verifySign(detached, tampered));
    }

    @Test
    public void envelopeOpensWithTheRecipientKey() throws Exception {
        KeyPair kp = TestCerts.rsaKeyPair();
        X509Certificate cert = TestCerts.issue(DN, kp.getPublic(), DN, kp.getPrivate());
        byte[] env = PKCS7EnvelopUtil.createEnvelop(cert, DATA);

        // The recipient serial is the SERIAL that TestCerts puts on every short-form certificate.
        assertEquals(TestCerts.SERIAL, PKCS7EnvelopUtil.getRecipientSN(env));
        PKCS7EnvelopUtil.EnvelopResult parts = new PKCS7EnvelopUtil().parseEnvelopKey(env);
        // The parsed envelope gives the same serial as uppercase hex text.
        assertEquals("1234ABCD", parts.cert_sn);
        // The envelope key is encrypted to the recipient's RSA key; decrypting it gives the
        // symmetric key that, with the IV, opens the content.
        byte[] desKey = RSAUtil.privKeyDecrypt(kp.getPrivate(), parts.envelop_key);
        assertArrayEquals(DATA, PKCS7EnvelopUtil.parseEnvelopData(desKey, parts.envelop_content, parts.envelop_ivparam));
    }
}
