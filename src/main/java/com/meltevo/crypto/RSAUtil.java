/*
 * RSA with PKCS#1 v1.5 padding over BouncyCastle's lightweight engine, driven by standard JCA
 * keys. Each public method rejects null arguments and converts the key from its encoded form into
 * BouncyCastle parameters. It then initialises a fresh PKCS1Encoding in the requested direction
 * and hands the data to engineProcess, which works block by block. Both key types can be used in
 * both directions: pubKeyDecrypt undoes privKeyEncrypt, just as privKeyDecrypt undoes
 * pubKeyEncrypt.
 */
package com.meltevo.crypto;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.pkcs.RSAPrivateKeyStructure;
import org.bouncycastle.asn1.x509.RSAPublicKeyStructure;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.PrivateKey;
import java.security.PublicKey;

public class RSAUtil
{
    /**
     * Parses the key's X.509 SubjectPublicKeyInfo encoding and keeps only the modulus and public
     * exponent; the false flag marks the parameters as public.
     */
    private static RSAKeyParameters pubKeyToRSAKey(PublicKey pubkey)
            throws Exception
    {
        ASN1InputStream aIn = new ASN1InputStream(pubkey.getEncoded());

        SubjectPublicKeyInfo keyInfo = SubjectPublicKeyInfo.getInstance(aIn.readObject());

        RSAPublicKeyStructure pubKey = new RSAPublicKeyStructure((ASN1Sequence)keyInfo.getPublicKey());

        return new RSAKeyParameters(false, pubKey.getModulus(), pubKey.getPublicExponent());
    }

    /**
     * Parses the PKCS#8 PrivateKeyInfo encoding and copies all eight RSA components, including the
     * primes and CRT exponents, so the engine can compute in CRT form.
     */
    private static RSAPrivateCrtKeyParameters privKeyToRSAKey(PrivateKey privkey) throws Exception
    {
        ASN1InputStream aIn = new ASN1InputStream(privkey.getEncoded());

        PrivateKeyInfo keyInfo = PrivateKeyInfo.getInstance(aIn.readObject());

        RSAPrivateKeyStructure keyStructure = new RSAPrivateKeyStructure((ASN1Sequence) keyInfo.getPrivateKey());

        return new RSAPrivateCrtKeyParameters(keyStructure.getModulus(), keyStructure.getPublicExponent(), keyStructure.getPrivateExponent(), keyStructure.getPrime1(), keyStructure.getPrime2(), keyStructure.getExponent1(), keyStructure.getExponent2(), keyStructure.getCoefficient());
    }

    /**
     * Reads the input in chunks of the engine's input block size and concatenates each processed
     * block. With a 1024-bit key, encryption takes at most 117 bytes per block and emits 128, so
     * 300 bytes split into 117+117+66 and become 384 bytes. Decryption reads 128-byte blocks back.
     * Empty input returns an empty array.
     */
    private static byte[] engineProcess(PKCS1Encoding engine, byte[] indata) throws Exception {
        ByteArrayInputStream bin = new ByteArrayInputStream(indata);
        ByteArrayOutputStream bout = new ByteArrayOutputStream();

        byte[] inblock = new byte[engine.getInputBlockSize()];
        while (bin.available() > 0) {
            // For the last chunk nread is the remaining length, so only real bytes are passed and
            // not leftovers from the reused buffer.
            int nread = bin.read(inblock);
            byte[] outblock = engine.processBlock(inblock, 0, nread);
            bout.write(outblock);
        }

        return bout.toByteArray();
    }

    public static byte[] pubKeyEncrypt(PublicKey pubkey, byte[] oridata)
            throws Exception
    {
        if ((pubkey == null) || (oridata == null)) {
            throw new IllegalArgumentException();
        }
        RSAKeyParameters rsakey = pubKeyToRSAKey(pubkey);

        // Public-key encryption; PKCS1Encoding applies random (type 2) padding for a public key.
        PKCS1Encoding cipher = new PKCS1Encoding(new RSAEngine());
        cipher.init(true, rsakey);

        return engineProcess(cipher, oridata);
    }

    public static byte[] privKeyDecrypt(PrivateKey privkey, byte[] secretdata)
            throws Exception
    {
        if ((privkey == null) || (secretdata == null)) {
            throw new IllegalArgumentException();
        }
        RSAPrivateCrtKeyParameters rsakey = privKeyToRSAKey(privkey);

        PKCS1Encoding cipher = new PKCS1Encoding(new RSAEngine());
        cipher.init(false, rsakey);

        return engineProcess(cipher, secretdata);
    }

    public static byte[] pubKeyDecrypt(PublicKey pubkey, byte[] secretdata)
            throws Exception
    {
        if ((pubkey == null) || (secretdata == null)) {
            throw new IllegalArgumentException();
        }
        RSAKeyParameters rsakey = pubKeyToRSAKey(pubkey);

        PKCS1Encoding cipher = new PKCS1Encoding(new RSAEngine());
        cipher.init(false, rsakey);

        return engineProcess(cipher, secretdata);
    }

    /**
     * Private-key encryption; PKCS1Encoding pads with block type 1 here, the form that
     * sha1WithRsaVerify in SignUtil recovers through pubKeyDecrypt.
     */
    public static byte[] privKeyEncrypt(PrivateKey privkey, byte[] oridata)
            throws Exception
    {
        if ((privkey == null) || (oridata == null)) {
            throw new IllegalArgumentException();
        }
        RSAPrivateCrtKeyParameters rsakey = privKeyToRSAKey(privkey);

        PKCS1Encoding cipher = new PKCS1Encoding(new RSAEngine());
        cipher.init(true, rsakey);

        return engineProcess(cipher, oridata);
    }
}
