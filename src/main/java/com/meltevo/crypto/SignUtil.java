/*
 * SHA-1 with RSA signing and verification. Four short aliases forward to the real methods. Both
 * signing paths and JDKVerify use the JCA Signature engine. verify instead goes to
 * sha1WithRsaVerify, which decrypts the signature with RSAUtil.pubKeyDecrypt and compares the
 * result byte by byte with DigestUtil.sha1 of the data.
 */
package com.meltevo.crypto;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;

public class SignUtil
{
    /**
     * Leading bytes that a 35-byte recovered block must start with before its remaining bytes are
     * taken as the digest.
     */
    private static final byte[] SHA1_DIGEST_INFO_PREFIX = {
        (byte)0x30, (byte)0x21, (byte)0x30, (byte)0x09, (byte)0x06, (byte)0x05,
        (byte)0x2b, (byte)0x0e, (byte)0x03, (byte)0x02, (byte)0x1a, (byte)0x05,
        (byte)0x00, (byte)0x04, (byte)0x14
    };

    public static byte[] JDKSign(byte[] oridata, PrivateKey privkey)
            throws Exception
    {
        return sha1WithRsaJDKSign(oridata, privkey);
    }

    public static byte[] sha1WithRsaJDKSign(byte[] oridata, PrivateKey privkey)
            throws Exception
    {
        if ((oridata == null) || (privkey == null)) {
            throw new IllegalArgumentException();
        }

        // JCA algorithm names are matched case-insensitively, so this and sha1WithRsaSign select
        // the same algorithm.
        Signature sign = Signature.getInstance("SHA1WithRSA");
        sign.initSign(privkey);
        sign.update(oridata);

        return sign.sign();
    }

    public static boolean JDKVerify(byte[] oridata, byte[] signdata, PublicKey pubkey)
            throws Exception
    {
        return sha1WithRsaJDKVerify(oridata, signdata, pubkey);
    }

    public static boolean sha1WithRsaJDKVerify(byte[] oridata, byte[] signdata, PublicKey pubkey)
            throws Exception
    {
        if ((oridata == null) || (signdata == null) || (pubkey == null)) {
            throw new IllegalArgumentException();
        }

        Signature sign = Signature.getInstance("SHA1WithRSA");
        sign.initVerify(pubkey);
        sign.update(oridata);

        // Returns false on a mismatch, but can throw SignatureException when signdata is
        // malformed.
        return sign.verify(signdata);
    }

    public static byte[] sign(byte[] oridata, PrivateKey privkey)
            throws Exception
    {
        return sha1WithRsaSign(oridata, privkey);
    }

    public static byte[] sha1WithRsaSign(byte[] oridata, PrivateKey privkey)
            throws Exception
    {
        if ((oridata == null) || (privkey == null)) {
            throw new IllegalArgumentException();
        }

        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(privkey);
        signature.update(oridata);

        return signature.sign();
    }

    public static boolean verify(byte[] oridata, byte[] signdata, PublicKey pubkey)
            throws Exception
    {
        return sha1WithRsaVerify(oridata, signdata, pubkey);
    }

    /**
     * Returns true only when the block recovered with the public key equals the SHA-1 digest of
     * oridata, either bare or after the 15-byte header. Any other length, a header mismatch or a
     * differing byte returns false, while a failed RSA decryption throws from pubKeyDecrypt.
     */
    public static boolean sha1WithRsaVerify(byte[] oridata, byte[] signdata, PublicKey pubkey)
            throws Exception
    {
        boolean result = false;

        if ((oridata == null) || (signdata == null) || (pubkey == null)) {
            throw new IllegalArgumentException();
        }


        System.out.println(new String(oridata));

        byte[] digest = DigestUtil.sha1(oridata);

        byte[] decryptdata = RSAUtil.pubKeyDecrypt(pubkey, signdata);

        byte[] decrypt = new byte[digest.length];
        // 35 bytes = 15-byte SHA-1 DigestInfo header followed by the 20-byte digest
        if (35 == decryptdata.length) {
            for (int i = 0; i < SHA1_DIGEST_INFO_PREFIX.length; ++i) {
                if (decryptdata[i] != SHA1_DIGEST_INFO_PREFIX[i]) {
                    return result;
                }
            }
            // j is 35 - 15 = 20, so the 20 bytes after the header are copied into decrypt, which
            // then replaces decryptdata for the comparison below.
            int j = decryptdata.length - 15;
            for (int i = 0; i < j; ++i) {
                decrypt[i] = decryptdata[(i + 15)];
            }
            decryptdata = decrypt;
        }
        // Reached with a 20-byte array when the header was stripped. A recovered block of any
        // length other than 35 is compared as it stands and fails here unless it is exactly
        // digest-sized.
        if (digest.length != decryptdata.length) {
            return result;
        }

        for (int i = 0; i < digest.length; ++i) {
            if (digest[i] != decryptdata[i]) {
                return result;
            }
        }

        return true;
    }
}
