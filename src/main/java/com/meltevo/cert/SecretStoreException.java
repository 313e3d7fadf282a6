/*
 * A checked exception for secret-store failures, built from a message or by wrapping an underlying
 * cause.
 */
package com.meltevo.cert;

/**
 * 密钥存储操作中发生的错误
 */
public class SecretStoreException extends Exception {

    public SecretStoreException(String msg) {
        super(msg);
    }

    public SecretStoreException(Throwable cause) {
        super(cause);
    }
}
