/*
 * Builds and reads PKCS#7/CMS EnvelopedData messages that have one key-transport recipient. The
 * payload is encrypted with a session key under the des-EDE3-CBC identifier, and that key is
 * encrypted with the recipient certificate's RSA public key; the recipient is named by issuer and
 * serial number. Creation runs through DESUtil and RSAUtil and returns a DER-encoded ContentInfo.
 * Each reader parses the ContentInfo, requires the envelopedData type and version 0, and uses only
 * the first RecipientInfo. parseEnvelop decrypts in one step with the instance's SecretStore,
 * while parseEnvelopKey only extracts the pieces so that parseEnvelopData or decrypt can finish
 * once the key has been recovered elsewhere.
 */
package com.meltevo.util.pkcs7;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.EncryptedContentInfo;
import org.bouncycastle.asn1.cms.EnvelopedData;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import org.bouncycastle.asn1.cms.RecipientIdentifier;
import org.bouncycastle.asn1.cms.RecipientInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.asn1.x509.X509NameTokenizer;
import com.meltevo.cert.SecretStore;
import com.meltevo.crypto.DESUtil;
import com.meltevo.crypto.RSAUtil;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.encoders.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collection;

public class PKCS7EnvelopUtil {
    /**
     * Private key source for parseEnvelop only. It stays null after the no-argument constructor,
     * and parseEnvelop then throws PKCS7Exception; the static methods and parseEnvelopKey never
     * read it.
     */
    private SecretStore decryptStore = null;

    /**
     * Supplies the store whose getPrivKey is used by parseEnvelop to recover session keys.
     */
    public PKCS7EnvelopUtil(SecretStore decrypt){
        this.decryptStore = decrypt;
    }

    /**
     * An instance built this way can still call parseEnvelopKey and printHexString, since neither
     * needs a store.
     */
    public PKCS7EnvelopUtil(){
    }

    /**
     * Only checks that the first token contains '=': "CN=a,O=b" passes, while "CN" throws
     * IllegalArgumentException. The whole string is then parsed with X509Name's reverse flag set
     * to true, so the components are stored in the opposite order to the string.
     */
    public static X509Name toX509Name(String dirName){
        X509NameTokenizer x509NameTokenizer = new X509NameTokenizer(dirName);
        if(!x509NameTokenizer.hasMoreTokens()){
            throw new IllegalArgumentException("badly formated directory string");
        }else {
            String token = x509NameTokenizer.nextToken();
            int index = token.indexOf('=');
            if(index == -1){
                throw new IllegalArgumentException("badly formated directory string");
            }else {
                String subStr = token.substring(0,index);
                boolean iscn = subStr.equalsIgnoreCase("CN");
                return new X509Name(true,dirName);
            }
        }
    }

    /**
     * Generates a fresh session key, RSA-encrypts it with the certificate's public key and wraps
     * both the encrypted key and the encrypted data in an EnvelopedData. The recipient is recorded
     * as the certificate's issuer DN, rebuilt via toX509Name, plus its serial number, which is
     * what getRecipientIssuerDN and getRecipientSN read back. Null arguments give
     * IllegalArgumentException, and an RSA failure becomes PKCS7Exception.
     */
    public static byte[] createEnvelop(X509Certificate encryptcert,byte[] oridata)throws PKCS7Exception {
        if(encryptcert == null || oridata == null){
            throw new IllegalArgumentException();
        }else {
            IssuerAndSerialNumber isn = new IssuerAndSerialNumber(toX509Name(encryptcert.getIssuerDN().getName()), encryptcert.getSerialNumber());
            byte[] key = DESUtil.generateKey(null);
            byte[] encryptkey;
            try {
                encryptkey = RSAUtil.pubKeyEncrypt(encryptcert.getPublicKey(), key);
            }catch (Exception exp){
                throw new PKCS7Exception(exp);
            }
            KeyTransRecipientInfo recinfo = new KeyTransRecipientInfo(new RecipientIdentifier(isn),
                    new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption),new DEROctetString(encryptkey));
            ASN1EncodableVector recinfos = new ASN1EncodableVector();
            recinfos.add(new RecipientInfo(recinfo));
            DESUtil.DESResulte encdata = null;
            try {
                encdata = DESUtil.encrypt(key, oridata);
            }catch (Exception e){
                e.printStackTrace();
            }
            // The IV returned by DESUtil.encrypt travels as the OCTET STRING parameter of the
            // content algorithm identifier, where parseEnvelopKey later reads it.
            EncryptedContentInfo enccont = new EncryptedContentInfo(CMSObjectIdentifiers.data,
                    new AlgorithmIdentifier(PKCSObjectIdentifiers.des_EDE3_CBC,new DEROctetString(encdata.m_ivp)), new DEROctetString(encdata.m_encrypt));
            // No originator info and no unprotected attributes are set. ContentInfo then tags the
            // structure as envelopedData, the type each reader here checks first.
            EnvelopedData evpdata = new EnvelopedData(null, new DERSet(recinfos),enccont,null);
            ContentInfo p7 = new ContentInfo(CMSObjectIdentifiers.envelopedData,evpdata);
            return p7.getDEREncoded();
        }
    }

    /**
     * Variant for a caller that already holds the session key and its RSA-encrypted form.
     * encryptkey goes into the recipient info exactly as given and key encrypts the data, so the
     * two must correspond for a recipient to decrypt; nothing here checks that. No RSA call is
     * made, so no key-transport PKCS7Exception can arise.
     */
    public static byte[] createEnvelop(X509Certificate encryptcert,byte[] oridata,byte[] encryptkey,byte[] key)throws PKCS7Exception {
        if(encryptcert == null || oridata == null){
            throw new IllegalArgumentException();
        }else {
            IssuerAndSerialNumber isn = new IssuerAndSerialNumber(toX509Name(encryptcert.getIssuerDN().getName()), encryptcert.getSerialNumber());
            KeyTransRecipientInfo recinfo = new KeyTransRecipientInfo(new RecipientIdentifier(isn),
                    new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption),new DEROctetString(encryptkey));
            ASN1EncodableVector recinfos = new ASN1EncodableVector();
            recinfos.add(new RecipientInfo(recinfo));
            DESUtil.DESResulte encdata = null;
            try {
                encdata = DESUtil.encrypt(key, oridata);
            }catch (Exception e){
                e.printStackTrace();
            }
            EncryptedContentInfo enccont = new EncryptedContentInfo(CMSObjectIdentifiers.data,
                    new AlgorithmIdentifier(PKCSObjectIdentifiers.des_EDE3_CBC,new DEROctetString(encdata.m_ivp)), new DEROctetString(encdata.m_encrypt));
            EnvelopedData evpdata = new EnvelopedData(null, new DERSet(recinfos),enccont,null);
            ContentInfo p7 = new ContentInfo(CMSObjectIdentifiers.envelopedData,evpdata);
            return p7.getDEREncoded();
        }
    }

    /**
     * Decrypts an envelope in one pass: DER bytes become a ContentInfo, then the type and version
     * checks run, then the first recipient's RSA-encrypted key is opened with the store's private
     * key and the des-EDE3-CBC content is decrypted with it. A null input or a missing store is
     * rejected before any parsing, and parse, algorithm and decryption failures surface as
     * PKCS7Exception.
     */
    public byte[] parseEnvelop(byte[] evpdata) throws PKCS7Exception{
        if(evpdata == null){
            throw new IllegalArgumentException();
        }else if(this.decryptStore == null){
            throw new PKCS7Exception("not find decrypt store");
        }else {
            ContentInfo cinfo;
            try {
                cinfo = ContentInfo.getInstance(new ASN1InputStream(evpdata).readObject());
            }catch (Exception exp){
                throw new PKCS7Exception(exp);
            }

            if(!cinfo.getContentType().equals(CMSObjectIdentifiers.envelopedData)){
                throw new PKCS7Exception("illegal content type " + cinfo.getContentType().getId());
            }else {
                EnvelopedData edata = EnvelopedData.getInstance(cinfo.getContent());
                if(edata == null){
                    throw new PKCS7Exception("parse envelopedData error");
                }else if(edata.getVersion().getValue().intValue() != 0){
                    throw new PKCS7Exception("unsupported envelopedData version " + edata.getVersion().getValue().intValue());
                }else {
                    // Only the first recipient is used, and its identifier is never compared with
                    // the store's certificate, so a multi-recipient envelope is opened as if the
                    // store's key belonged to whichever recipient is listed first.
                    KeyTransRecipientInfo recinfo = KeyTransRecipientInfo.getInstance(edata.getRecipientInfos().getObjectAt(0));
                    if(!recinfo.getKeyEncryptionAlgorithm().getObjectId().equals(PKCSObjectIdentifiers.rsaEncryption)) {
                        throw new PKCS7Exception("unsupported encrypt key alg " + recinfo.getKeyEncryptionAlgorithm().getObjectId());
                    }else {
                        byte[] encryptkey = recinfo.getEncryptedKey().getOctets();
                        byte[] key;
                        try {
                            key = RSAUtil.privKeyDecrypt(this.decryptStore.getPrivKey(), encryptkey);
                        }catch (Exception exp){
                            throw new PKCS7Exception(exp);
                        }
                        EncryptedContentInfo enccont = edata.getEncryptedContentInfo();
                        // This check runs after the RSA step, so a wrong private key is reported
                        // as a decryption error before any unsupported content algorithm is
                        // reported.
                        if(!enccont.getContentEncryptionAlgorithm().getObjectId().equals(PKCSObjectIdentifiers.des_EDE3_CBC)){
                            throw new PKCS7Exception("unsupported encrypt content alg " + enccont.getContentEncryptionAlgorithm().getObjectId());
                        }
                        try {
                            return DESUtil.decrypt(key, enccont.getEncryptedContent().getOctets());
                        }catch (Exception exp){
                            throw new PKCS7Exception(exp);
                        }
                    }
                }
            }
        }

    }

    /**
     * Builds a throwaway instance around store; a null store ends in the "not find decrypt store"
     * PKCS7Exception.
     */
    public static byte[] parseEnvelop(SecretStore store,byte[] evpdata)throws PKCS7Exception{
        PKCS7EnvelopUtil envutil = new PKCS7EnvelopUtil(store);
        return envutil.parseEnvelop(evpdata);
    }

    /**
     * Reads the issuer name recorded for the first recipient; no key is needed.
     */
    public static X509Name getRecipientIssuerDN(byte[] evpdata)throws PKCS7Exception {
        return getIssuerDnAndSN(evpdata).getName();
    }

    public static BigInteger getRecipientSN(byte[] evpdata)throws PKCS7Exception {
        // getPositiveValue reads the serial as unsigned, so an INTEGER encoded as the single byte
        // 0xFF gives 255 rather than -1.
        return getIssuerDnAndSN(evpdata).getSerialNumber().getPositiveValue();
    }

    /**
     * Repeats parseEnvelop's ContentInfo checks without needing a store. It re-reads the first
     * recipient's identifier from its DER encoding as an IssuerAndSerialNumber, and any exception
     * in that re-parse is wrapped in PKCS7Exception.
     */
    protected static IssuerAndSerialNumber getIssuerDnAndSN(byte[] evpdata)throws PKCS7Exception{
        if(evpdata == null){
            throw new IllegalArgumentException();
        }else {
            ContentInfo cinfo;
            try {
                cinfo = ContentInfo.getInstance(new ASN1InputStream(evpdata).readObject());
            }catch (Exception exp){
                throw new PKCS7Exception(exp);
            }

            if(!cinfo.getContentType().equals(CMSObjectIdentifiers.envelopedData)){
                throw new PKCS7Exception("illegal content type " + cinfo.getContentType().getId());
            }else {
                EnvelopedData edata = EnvelopedData.getInstance(cinfo.getContent());
                if(edata == null){
                    throw new PKCS7Exception("parse envelopedData error");
                }else if(edata.getVersion().getValue().intValue() != 0){
                    throw new PKCS7Exception("unsupported envelopedData version " + edata.getVersion().getValue().intValue());
                }else {
                    KeyTransRecipientInfo recinfo = KeyTransRecipientInfo.getInstance(edata.getRecipientInfos().getObjectAt(0));

                    IssuerAndSerialNumber issuerAndSerial;
                    try {
                        issuerAndSerial = IssuerAndSerialNumber.getInstance(new ASN1InputStream(recinfo.getRecipientIdentifier().getDEREncoded()).readObject());
                    } catch (Exception exp){
                        throw new PKCS7Exception(exp);
                    }
                    return issuerAndSerial;
                }
            }
        }
    }

    public static X509Certificate[] parseB64Cert(String b64Cert){
        // A null string throws NullPointerException at getBytes, before any decoding.
        return parseDerCert(Base64.decode(b64Cert.getBytes()));
    }

    /**
     * generateCertificates reads every certificate in the stream, so concatenated certificates
     * yield an array of several. Any failure, including an ArrayStoreException from toArray on a
     * non-X.509 entry, is rethrown as IllegalArgumentException carrying the cause's text.
     */
    public static X509Certificate[] parseDerCert(byte[] derCert){
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            Collection<? extends Certificate> col = cf.generateCertificates(new ByteArrayInputStream(derCert));
            int clen = col.size();
            X509Certificate[] x509s = new X509Certificate[clen];
            col.toArray(x509s);
            return x509s;
        }catch (Exception exp){
            throw new IllegalArgumentException("parse der cert  - " + exp);
        }
    }

    /**
     * Takes an envelope apart without decrypting anything and returns the RSA-encrypted key, the
     * ciphertext, the IV and the recipient serial as hex. Its checks mirror parseEnvelop's (type,
     * version 0, RSA, des-EDE3-CBC), except that the serial is read before the RSA check.
     */
    public EnvelopResult parseEnvelopKey(byte[] evpdata) throws PKCS7Exception{
        EnvelopResult result = new EnvelopResult();
        if(evpdata == null){
            throw new IllegalArgumentException();
        }
        ContentInfo cinfo;
        try {
            cinfo = ContentInfo.getInstance(new ASN1InputStream(evpdata).readObject());
        }catch (Exception exp){
            throw new PKCS7Exception(exp);
        }

        if(!cinfo.getContentType().equals(CMSObjectIdentifiers.envelopedData)){
            throw new PKCS7Exception("illegal content type " + cinfo.getContentType().getId());
        }else {
            EnvelopedData edata = EnvelopedData.getInstance(cinfo.getContent());
            if(edata == null){
                throw new PKCS7Exception("parse envelopedData error");
            }else if(edata.getVersion().getValue().intValue() != 0){
                throw new PKCS7Exception("unsupported envelopedData version " + edata.getVersion().getValue().intValue());
            }else {
                //cert_sn
                DERSequence derSeq = (DERSequence) edata.getRecipientInfos().getObjectAt(0).getDERObject();
                // Walks the raw DER rather than the typed API: element 1 of the
                // KeyTransRecipientInfo sequence is the recipient identifier, and element 1 of
                // that IssuerAndSerialNumber sequence is the serial. Any other identifier shape
                // fails these casts with ClassCastException, not PKCS7Exception.
                DERInteger certsn = (DERInteger) ((DERSequence) derSeq.getObjectAt(1)).getObjectAt(1);
                // toByteArray keeps a leading zero sign byte when the top bit is set, so serial
                // 0x80 prints as "0080" while 0x7F prints as "7F".
                result.cert_sn = printHexString(certsn.getPositiveValue().toByteArray());
                //cert_sn end
                KeyTransRecipientInfo recinfo = KeyTransRecipientInfo.getInstance(edata.getRecipientInfos().getObjectAt(0));
                if(!recinfo.getKeyEncryptionAlgorithm().getObjectId().equals(PKCSObjectIdentifiers.rsaEncryption)) {
                    throw new PKCS7Exception("unsupported encrypt key alg " + recinfo.getKeyEncryptionAlgorithm().getObjectId());
                }else {
                    byte[] encryptkey = recinfo.getEncryptedKey().getOctets();
                    result.envelop_key = encryptkey;
                    EncryptedContentInfo enccont = edata.getEncryptedContentInfo();
                    if(!enccont.getContentEncryptionAlgorithm().getObjectId().equals(PKCSObjectIdentifiers.des_EDE3_CBC)){
                        throw new PKCS7Exception("unsupported encrypt content alg " + enccont.getContentEncryptionAlgorithm().getObjectId());
                    }
                    // 取初始化向量
                    DEROctetString ivparameters = (DEROctetString)(enccont.getContentEncryptionAlgorithm().getParameters());
                    // If the algorithm parameters are absent, this call throws
                    // NullPointerException; if they are another type, the cast above throws
                    // ClassCastException.
                    byte[] ivparam = ivparameters.getOctets();
                    result.envelop_content = enccont.getEncryptedContent().getOctets();
                    result.envelop_ivparam = ivparam;
                }
            }
        }
        return result;
    }

    /**
     * Each byte becomes exactly two uppercase hex digits, with & 0xFF dropping sign extension. For
     * example, {0x0A, (byte)0xFF} gives "0A" + "FF" = "0AFF", and an empty array gives "".
     */
    public String printHexString( byte[] b){
        String ret = "";
        for (int i = 0; i < b.length; i++) {
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            ret += hex.toUpperCase();
        }
        return ret;
    }

    /**
     * Second step after parseEnvelopKey: once the session key has been recovered, the ciphertext
     * and IV from EnvelopResult go to DESUtil's three-argument decrypt, and any failure is wrapped
     * in PKCS7Exception.
     */
    public static byte[] parseEnvelopData(byte[] deskey,byte[] enccont,byte[] ivparam) throws PKCS7Exception{
        try {
            return DESUtil.decrypt(deskey,enccont,ivparam);
        }catch (Exception exp){
            throw new PKCS7Exception(exp);
        }
    }

    /**
     * Triple-DES CBC decryption with padding removal, done directly on the BouncyCastle engine.
     * The cipher gets the key alone, which DESede accepts at 16 or 24 bytes, so CBC runs with an
     * all-zero IV and the real IV is applied afterwards. ivparam is not null-checked.
     */
    public static byte[] decrypt(byte[] key, byte[] secretdata, byte[] ivparam) throws Exception{
        if (key == null || secretdata == null) {
            throw new IllegalArgumentException();
        } else {
            PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(new DESedeEngine()));
            cipher.init(false, new KeyParameter(key));
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            // One buffer sized by getOutputSize holds both the processBytes output and the final
            // block. Each part is copied to bout before the buffer is reused at offset 0.
            byte[] outblock = new byte[cipher.getOutputSize(secretdata.length)];
            int outlen = cipher.processBytes(secretdata, 0, secretdata.length, outblock, 0);
            if (outlen > 0) {
                bout.write(outblock, 0, outlen);
            }
            outlen = cipher.doFinal(outblock, 0);
            if (outlen > 0) {
                bout.write(outblock, 0, outlen);
            }
            byte[] oridata = bout.toByteArray();
            // CBC gives P1 = D(C1) XOR IV, but with the zero IV the cipher returned plain D(C1).
            // XOR-ing the first bytes with ivparam therefore restores the true first block:
            // decrypted byte 0x5A with IV byte 0x0F becomes 0x55. Later blocks already chained on
            // the previous ciphertext block and need no change.
            byte[] head = new byte[8];
            for (int i = 0; i < ivparam.length; i++) {
                head[i] = (byte) (ivparam[i] ^ oridata[i]);
            }
            // head is one 8-byte DESede block, so ivparam must be at most 8 bytes and the result
            // at least 8 bytes for the loop and this copy to stay in bounds.
            System.arraycopy(head, 0, oridata, 0, head.length);
            return oridata;
        }
    }

    /**
     * Holder filled by parseEnvelopKey. As a non-static inner class, it can only be created
     * through an outer instance. envelop_key is still RSA-encrypted, cert_sn is the uppercase hex
     * recipient serial, and envelop_content and envelop_ivparam are what parseEnvelopData needs
     * once the key is decrypted.
     */
    public class EnvelopResult {
        public byte[] envelop_key = null;
        public String cert_sn = null;
        public byte[] envelop_content = null;
        public byte[] envelop_ivparam = null;
    }   //public class EnvelopResult

}
