/*
 * Round-trips a 300-byte buffer through RSAUtil in both key directions and through DESUtil's
 * triple-DES with its IV. It also opens the same ciphertext with PKCS7EnvelopUtil.decrypt. Each
 * test checks that the ciphertext's leading bytes differ from the input and that decryption
 * returns the input exactly.
 */
package com.meltevo.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.meltevo.TestCerts;
import com.meltevo.util.pkcs7.PKCS7EnvelopUtil;

import org.junit.Test;

import java.security.KeyPair;
import java.util.Arrays;

public class CipherUtilTest {
    // longer than one RSA block (117 bytes for 1024-bit PKCS#1) and than one 3DES block
    private static final byte[] DATA = new byte[300];

    static {
        for (int i = 0; i < DATA.length; i++) {
            // i * 7 is cast to a byte and wraps modulo 256, so i = 37 gives 259 and stores 3;
            // neighbouring bytes always differ.
            DATA[i] = (byte) (i * 7);
        }
    }

    @Test
    public void rsaRoundTripsBothWays() throws Exception {
        KeyPair kp = TestCerts.rsaKeyPair();
        byte[] secret = RSAUtil.pubKeyEncrypt(kp.getPublic(), DATA);
        // copyOf trims or pads the ciphertext to 300 bytes so the comparison is over equal
        // lengths.
        assertFalse(Arrays.equals(DATA, Arrays.copyOf(secret, DATA.length)));
        assertArrayEquals(DATA, RSAUtil.privKeyDecrypt(kp.getPrivate(), secret));
        // Private-key encrypt followed by public-key decrypt covers the signing direction.
        assertArrayEquals(DATA, RSAUtil.pubKeyDecrypt(kp.getPublic(), RSAUtil.privKeyEncrypt(kp.getPrivate(), DATA)));
    }

    @Test
    public void tripleDesRoundTripsWithItsIv() throws Exception {
        // Even with a null argument the key is 24 bytes, three 8-byte DES keys.
        byte[] key = DESUtil.generateKey(null);
        assertEquals(24, key.length);
        DESUtil.DESResulte enc = DESUtil.encrypt(key, DATA);
        // The IV is 8 bytes, one DES block.
        assertEquals(8, enc.m_ivp.length);
        assertFalse(Arrays.equals(DATA, Arrays.copyOf(enc.m_encrypt, DATA.length)));
        assertArrayEquals(DATA, DESUtil.decrypt(key, enc.m_encrypt, enc.m_ivp));
        // decrypts with a zero IV, then repairs the first block with the real IV
        assertArrayEquals(DATA, PKCS7EnvelopUtil.decrypt(key, enc.m_encrypt, enc.m_ivp));
    }
}
