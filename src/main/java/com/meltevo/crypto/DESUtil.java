/*
 * Triple-DES (DESede) helpers built on the BouncyCastle lightweight API, with CBC chaining and the
 * wrapper's default PKCS#7 padding. generateKey produces a 24-byte key. encrypt returns the
 * ciphertext together with eight freshly drawn random bytes in a DESResulte. The two decrypt
 * overloads reverse it: one takes only the key, the other also takes those eight bytes as the IV.
 * Every call builds its own cipher objects, so no state is shared between calls.
 */
package com.meltevo.crypto;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.KeyGenerationParameters;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.generators.DESedeKeyGenerator;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;

import javax.crypto.spec.IvParameterSpec;

public class DESUtil
{
    /**
     * With a non-null seed, the caller's bytes are given to the SecureRandom through setSeed; with
     * null, 24 bytes (192 / 8) from generateSeed are used instead. The generator is asked for
     * 192-bit strength, which yields a 24-byte three-key DESede key.
     */
    public static byte[] generateKey(byte[] seed) {
        SecureRandom sr = new SecureRandom();
        if (seed != null) {
            sr.setSeed(seed);
        } else {
            sr.setSeed(sr.generateSeed(192 / 8));
        }
        KeyGenerationParameters kgp = new KeyGenerationParameters(sr, 192);
        DESedeKeyGenerator kg = new DESedeKeyGenerator();
        kg.init(kgp);
        return kg.generateKey();
    }

    private static IvParameterSpec createCtrIvForAES(int messageNumber, SecureRandom random) {
        byte[] ivBytes = new byte[8];

        random.nextBytes(ivBytes);

        ivBytes[0] = (byte)(messageNumber >> 24);
        ivBytes[1] = (byte)(messageNumber >> 16);
        ivBytes[2] = (byte)(messageNumber >> 8);
        ivBytes[3] = (byte)(messageNumber >> 0);
        for (int i = 0; i <= 7; ++i) {
            ivBytes[i] = 0;
        }

        ivBytes[15] = 1;

        return new IvParameterSpec(ivBytes);
    }

    /**
     * Rejects a null key or data with IllegalArgumentException. Streams the data through the
     * padded cipher and collects the output. Padding always adds between 1 and 8 bytes: 20 input
     * bytes give 24 ciphertext bytes, 16 also give 24 because a full padding block is added, and
     * empty input gives 8.
     */
    public static DESResulte encrypt(byte[] key, byte[] oridata)
            throws Exception
    {
        if ((key == null) || (oridata == null)) {
            throw new IllegalArgumentException();
        }
		
		//CBC
		CBCBlockCipher cbc = new CBCBlockCipher(new DESedeEngine());
		// Eight random bytes, one DES block, are set as the CBC IV on the underlying cipher and
		// are returned in m_ivp so the caller can pass them to decrypt(key, data, iv).
		byte[] rand=new byte[8];	
		SecureRandom r = new SecureRandom();
        r.nextBytes(rand);
		IvParameterSpec randomIv = new IvParameterSpec(rand);        
        CipherParameters p = new KeyParameter(key);
        CipherParameters param = new ParametersWithIV(p, randomIv.getIV());
        cbc.init(true, param);
		
        // The padding wrapper is initialised separately on the same CBC instance, passing only the
        // key.
        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(cbc);
        cipher.init(true, new KeyParameter(key));

        // Ten 8-byte blocks (80 bytes) are read at a time; getOutputSize(80) also counts buffered
        // bytes and padding, giving 88, enough room for both processBytes and doFinal output.
        int inBlockSize = cipher.getBlockSize() * 10;
        int outBlockSize = cipher.getOutputSize(inBlockSize);
        byte[] inblock = new byte[inBlockSize];
        byte[] outblock = new byte[outBlockSize];

        ByteArrayInputStream bin = new ByteArrayInputStream(oridata);
        ByteArrayOutputStream bout = new ByteArrayOutputStream();

        while (true)
        {
            // ByteArrayInputStream.read returns -1 once the data is exhausted, which ends the
            // loop.
            int inlen = bin.read(inblock, 0, inBlockSize);
            if (inlen <= 0)
                break;

            // processBytes keeps the last partial or full block buffered, so output lags the
            // input; a 20-byte read emits 16 bytes and holds 4.
            int outlen = cipher.processBytes(inblock, 0, inlen, outblock, 0);
            if (outlen > 0) {
                bout.write(outblock, 0, outlen);
            }

        }
        // doFinal pads and encrypts the held-back bytes; without it the tail of the message would
        // be lost.
        int outlen = cipher.doFinal(outblock, 0);
        if (outlen > 0) {
            bout.write(outblock, 0, outlen);
        }

        DESResulte ret = new DESResulte();
        ret.m_ivp = rand;
        ret.m_encrypt = bout.toByteArray();

        return ret;
    }

    /**
     * Single-shot decryption that receives no IV. getOutputSize sizes the buffer for the whole
     * input, and doFinal strips the padding, throwing if the length isn't a multiple of 8 or the
     * padding bytes are invalid. Null key or data raise IllegalArgumentException.
     */
    public static byte[] decrypt(byte[] key, byte[] secretdata)
            throws Exception
    {
        if ((key == null) || (secretdata == null)) {
            throw new IllegalArgumentException();
        }
        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(new DESedeEngine()));

        cipher.init(false, new KeyParameter(key));

        ByteArrayOutputStream bout = new ByteArrayOutputStream();

        byte[] outblock = new byte[cipher.getOutputSize(secretdata.length)];
        int outlen = cipher.processBytes(secretdata, 0, secretdata.length, outblock, 0);
        if (outlen > 0) {
            bout.write(outblock, 0, outlen);
        }
        outlen = cipher.doFinal(outblock, 0);
        if (outlen > 0) {
            bout.write(outblock, 0, outlen);
        }

        return bout.toByteArray();
    }
	
	
	/**
	 * Same single-shot decryption, but the CBC instance is first set up with the given IV,
	 * normally m_ivp from encrypt. Only then is the padded wrapper initialised for decryption with
	 * the key.
	 */
	public static byte[] decrypt(byte[] key, byte[] secretdata, byte[] iv)
            throws Exception
    {
        if ((key == null) || (secretdata == null)) {
            throw new IllegalArgumentException();
        }
		CBCBlockCipher cbc = new CBCBlockCipher(new DESedeEngine());
        CipherParameters p = new KeyParameter(key);
        CipherParameters param = new ParametersWithIV(p, iv);
        cbc.init(true, param);
		
        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(cbc);
        cipher.init(false, new KeyParameter(key));

        ByteArrayOutputStream bout = new ByteArrayOutputStream();

        byte[] outblock = new byte[cipher.getOutputSize(secretdata.length)];
        int outlen = cipher.processBytes(secretdata, 0, secretdata.length, outblock, 0);
        if (outlen > 0) {
            bout.write(outblock, 0, outlen);
        }
        outlen = cipher.doFinal(outblock, 0);
        if (outlen > 0) {
            bout.write(outblock, 0, outlen);
        }

        return bout.toByteArray();
    }

    /**
     * Result of encrypt: m_encrypt holds the padded ciphertext and m_ivp the eight random bytes
     * set as the CBC IV.
     */
    public static class DESResulte
    {
        public byte[] m_encrypt;
        public byte[] m_ivp;
    }
}
