/*
 * Holds a private key and X.509 certificate loaded from a PKCS#12 file or given directly, and uses
 * the key for RSA encryption, decryption and signing through the fields inherited from
 * SecretStore. setCertAndKey reads the first alias of a PKCS12 keystore into privKey and signCert,
 * and toPfxFile writes them back under one fixed alias. isMatched checks the pair by signing fixed
 * bytes with the key and verifying them with the certificate's public key. The no-argument
 * constructor leaves both fields null, so setKey and setCert must run before any crypto method.
 */
package com.meltevo.cert;

import com.meltevo.crypto.RSAUtil;
import com.meltevo.crypto.SignUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

/*
 *  存取和使用以PFX格式(也称为PKCS#12)保存的证书和私钥。
 */
public class PfxStore extends SecretStore {

    /**
     * 创建一个新的<tt>PfxStore</tt>实例。<br>
     * 创建后，需要使用{@link #setCert(X509Certificate)}和
     * {@link #setKey(PrivateKey)}来设置证书和私钥，然后再使用这个对象
     */
    public PfxStore() {
    }

    /**
     * 从一个PFX(PKCS#12)格式的文件中读取私钥和证书
     * @param pfxFileName PFX文件名
     * @param passwd  PFX文件的访问密码，也是证书私钥的保护密码
     * @throws SecretStoreException 如果密码为空，pfxFileName不存在，或者其中没有私钥
     */
    public PfxStore(String pfxFileName, String passwd)
                throws SecretStoreException {
        // Delegates to setCertAndKey, so an empty password, an unreadable file or a store without
        // a key makes construction throw.
        setCertAndKey(pfxFileName, passwd);
    }

    /**
     * 从一个私钥和证书创建一个对象
     * @param privKey 私钥
     * @param signCert  证书
     */
    public PfxStore(PrivateKey privKey, X509Certificate signCert)
                throws SecretStoreException {
        // The key and certificate are stored as given, and nothing here checks that they belong
        // together.
        this.privKey =  privKey;
        this.signCert = signCert;
    }

    public String getAlgorithm() {
        // Returns "" rather than null when no key is set, as SecretStore's contract asks;
        // otherwise it returns the key's own algorithm name, e.g. "RSA".
        return privKey != null ? privKey.getAlgorithm() : "";
    }

    /**
     * 从文件中读取证书和私钥。只读取文件中的第一个别名
     * @param pfxFileName PFX文件名
     * @param passwd  PFX文件的访问密码
     * @throws SecretStoreException 如果密码为空，pfxFileName不存在，或者其中没有私钥
     */
    public void setCertAndKey(String pfxFileName, String passwd)
                throws SecretStoreException{

        // The same password opens the store and, in the getKey call below, unlocks the key, so a
        // null or empty one is rejected before any file access.
        if (passwd == null || passwd.length() <= 0) {
            throw new SecretStoreException("Password cannot be empty");
        }
        KeyStore ks;
        String alias;
        boolean bRet;

        try {
            ks = KeyStore.getInstance("PKCS12");
            FileInputStream fin = new FileInputStream(pfxFileName);
            try {
                ks.load(fin, passwd.toCharArray());
            } finally {
                fin.close();
            }
            // Only the first alias is used. An empty store makes nextElement throw, and the catch
            // below turns that into a SecretStoreException.
            Enumeration en = ks.aliases();
            alias =(String)en.nextElement();

            bRet = ks.isKeyEntry(alias);
        } catch (Exception exp) {
            throw new SecretStoreException(
                    "load pfx file " + pfxFileName + " - " + exp);
        }

        // If the first alias holds only a certificate and no key, loading ends here and the
        // current fields are left unchanged.
        if (!bRet) {
            throw new SecretStoreException("No key is found in pfx file");
        }

        try {
            this.privKey = (PrivateKey) ks.getKey(alias, passwd.toCharArray());
            this.signCert = (X509Certificate) ks.getCertificate(alias);
        } catch (Exception exp) {
            throw new SecretStoreException(exp);
        }
    }

    //检验证书和私钥是否匹配
    protected boolean isMatched() {
        boolean matched = false;
        if (signCert != null && privKey != null) {
            // Any fixed bytes serve here, because the check passes only if the signature made with
            // privKey verifies against the certificate's public key.
            byte[] oriData = new String("123456").getBytes();
            byte[] signdata;
            try {
                signdata = SignUtil.sign(oriData, this.privKey);
                matched = SignUtil.verify(oriData, signdata,
                                     this.signCert.getPublicKey());
            } catch (Exception e) {
            }
        }
        // A failure while signing or verifying yields false, the same result as a missing key or
        // certificate.
        return matched;
    }

    /**
     * 使用私钥加密一段数据<br>
     * 解密使用证书中的公钥
     */
    public byte[] encryptData(byte[] oriData) throws SecretStoreException {
        if (oriData == null)
            throw new IllegalArgumentException();
        try {
            return RSAUtil.privKeyEncrypt(privKey, oriData);
        } catch(Exception exp) {
            throw new SecretStoreException(exp);
        }
    }

    /**
     * 使用与证书对应的密钥解密一小段数据<br>
     * 解密使用私钥，加密使用证书中的公钥
     */
    public byte[] decryptData(byte[] secretData) throws SecretStoreException {
        if (secretData == null)
            throw new IllegalArgumentException();
        try {
            return RSAUtil.privKeyDecrypt(privKey, secretData);
        } catch (Exception exp) {
            throw new SecretStoreException(exp);
        }
    }

    /**
     * 使用私钥对数据进行签名，签名算法为"sha1WithRSA"
     * @param oridata 待签名数据
     * @return PKCS#1签名数据
     */
    public byte[] signData(byte[] oridata) throws SecretStoreException {
        try {
            return SignUtil.sha1WithRsaSign(oridata, this.privKey);
        } catch (Exception exp) {
            throw new SecretStoreException(exp);
        }
    }

    /**
     * 把证书和密钥保存为PFX格式
     * @param filename 要写入的PFX文件名
     * @param passwd   PFX文件访问密码
     * @throws SecretStoreException 遇到任何转换和写入错误
     */
    public void toPfxFile(String filename, String passwd) 
                        throws SecretStoreException {

        try{
          Certificate[] certs = {this.signCert};
          KeyStore ks = KeyStore.getInstance("PKCS12");
          ks.load(null, null);
          // Whatever alias was read, the entry is written under the single alias "meltevo", and
          // passwd protects both the key entry and the file. A null passwd fails here and surfaces
          // as a SecretStoreException.
          ks.setKeyEntry("meltevo", this.privKey, passwd.toCharArray(),
                          certs);
          FileOutputStream fout = new FileOutputStream(filename);
          ks.store(fout, passwd.toCharArray());
          fout.close();
        }
        catch(Exception exp) {
            throw new SecretStoreException(
                    "Save cert and key to pfx file - " + exp);
        }
    }
}
