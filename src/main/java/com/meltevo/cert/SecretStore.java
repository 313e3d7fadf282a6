package com.meltevo.cert;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

/**
 * 密钥存储的接口类。对于每种密钥存储方式都有一个实现类，例如：
 * <ul>
 * <li>{@link PfxStore} 以个人信息交换（PKCS#12）格式的一个文件，包含X509证书和RSA密钥</li>
 * </ul>
 * 
 * Store private key and certificate in a secret store and to use it.
 * A secret store can be localized by a filename or store alias.
 * The store may need to be opened with a password to protect it.
 * If a store contains multiple keys for the private key, the first one
 * will be selected.
 *
 */
public abstract class SecretStore {

    protected PrivateKey privKey;
    protected X509Certificate signCert;

    /**
     * @param pkey The private key to set
     */
    public void setKey(PrivateKey pkey) {
        this.privKey = pkey;
    }

    /**
     * @return Returns the signCert.
     */
    public X509Certificate getCert() {
        return signCert;
    }
    
    /**
     * @return Returns the privKey.
     */
    public PrivateKey getPrivKey() {
        return privKey;
    }

    /**
     * 设置用户证书
     * @param cert The signCert to set.
     */
    public void setCert(X509Certificate cert) {
        this.signCert = cert;
    }

    /**
     * 返回使用的密钥算法类型，例如"RSA"或者"HMACWithSHA1"
     * @return 返回使用的密钥算法类型，没有设置私钥应该返回<tt>""</tt>
     */
    abstract public String getAlgorithm();

    /**
     * 使用证书对应的密钥加密数据，算法同getAlgorithm()返回的算法。<br>
     * encryptData()和{@link #decryptData(byte[])}应该成对使用
     * @param oriData 原始数据
     * @return SECRET data
     * @throws SecretStoreException 有任何错误发生时
     */
    abstract public byte[] encryptData(byte[] oriData) throws SecretStoreException;

    /**
     * 使用证书对应的密钥解密数据，算法同getAlgorithm()返回的算法。<br>
     * {@link #encryptData(byte[])}和decryptData()应该成对使用
     * @param secretData The encrypted data
     * @return The decrypted data
     * @throws SecretStoreException 有任何错误发生时
     */
    abstract public byte[] decryptData(byte[] secretData) throws SecretStoreException;

    /**
     * 使用证书私钥对应的算法对数据签名，算法取决于具体的实现
     * @param oridata 原始数据
     * @return PKCS#1签名数据
     */
    abstract public byte[] signData(byte[] oridata) throws SecretStoreException;
}
