/*
 * A checked exception that carries either a message or a wrapped exception.
 */
package com.meltevo.util.pkcs7;

/**
 * PKCS#7签名和数字信封处理中发生的错误
 */
public class PKCS7Exception extends Exception {

	public PKCS7Exception(String msg) {
		super(msg);
	}

	public PKCS7Exception(Exception exp) {
		super(exp);
	}
}
