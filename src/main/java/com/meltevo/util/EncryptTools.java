/*
 * XORs each byte with a repeating mask, chosen by the index modulo the mask length. Because XOR
 * undoes itself, decoding just encodes again.
 */
package com.meltevo.util;

/**
 * 保存在本地的密钥数据（密钥对文件、keystore密码）的编码和解码。<br>
 * decodeBytes()是encodeBytes()的逆变换
 */
public class EncryptTools
{
	private static final byte[] MASK = { (byte)0x5A, (byte)0xC3, (byte)0x17, (byte)0x8E, (byte)0x39, (byte)0xF1 };

	public static byte[] encodeBytes(byte[] data)
	{
		byte[] out = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			out[i] = (byte)(data[i] ^ MASK[i % MASK.length]);
		}
		return out;
	}

	public static byte[] decodeBytes(byte[] data)
	{
		return encodeBytes(data);
	}
}
