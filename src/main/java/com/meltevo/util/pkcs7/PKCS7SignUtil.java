/*
 * Builds and reads PKCS#7 SignedData structures with Bouncy Castle. The instance methods take the
 * certificate, key algorithm name and raw signature from the SecretStore. They wrap these in one
 * SignerInfo with no signed or unsigned attributes, and return the DER encoding. Static wrappers
 * build a one-use instance for each call. The static readers parse an encoded ContentInfo back
 * into SignedData to verify it, return its first certificate, or return the embedded data.
 * Attached and detached output differ only in whether the data octets are embedded.
 */
package com.meltevo.util.pkcs7;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerIdentifier;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import com.meltevo.cert.SecretStore;
import com.meltevo.cert.X509CertParser;
import com.meltevo.cert.X509NameUtil;
import com.meltevo.crypto.SignUtil;

import java.io.IOException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

public class PKCS7SignUtil {
	/**
	 * Supplies the certificate, the algorithm name and the signing operation. A null store, or one
	 * without a certificate, is rejected by both signing methods.
	 */
	private SecretStore signerStore;

	public PKCS7SignUtil(SecretStore signer) {
		this.signerStore = signer;
	}
	
	/**
	 * Null data throws IllegalArgumentException, while an empty array is accepted. Because no
	 * signed attributes are set, the signature is whatever signData returns over the raw bytes,
	 * and verifySign checks it against those raw bytes.
	 */
	public byte[] createSign(byte[] oriData) throws PKCS7Exception {
		if (oriData == null)
			throw new IllegalArgumentException();
		if (this.signerStore == null ||this.signerStore.getCert() == null)
			throw new PKCS7Exception("Not find signer store");

		// SHA-1
		ASN1EncodableVector digestAlgorithms = new ASN1EncodableVector();
		digestAlgorithms.add(new AlgorithmIdentifier("1.3.14.3.2.26"));

		// rsaEncryption or id-dsa
		String digestEncryptionAlgorithm = this.signerStore.getAlgorithm();
		// The names are compared exactly and case-sensitively, so "rsa" falls through to the
		// exception.
		if(digestEncryptionAlgorithm.equals("RSA")){
			digestEncryptionAlgorithm = "1.2.840.113549.1.1.1";
		}else if(digestEncryptionAlgorithm.equals("DSA")){
			digestEncryptionAlgorithm = "1.2.840.10040.4.1";
		}else {
			throw new PKCS7Exception("Unknown Key Algorithm "+digestEncryptionAlgorithm);
		}

		ASN1EncodableVector certs = new ASN1EncodableVector();
		try {
			// If encoding or parsing the certificate fails, the error is swallowed and the
			// certificate set stays empty. Output built that way makes verifySign throw "not find
			// sign cert".
			certs.add(new ASN1InputStream(this.signerStore.getCert().getEncoded()).readObject());
		} catch (IOException |CertificateEncodingException e) {
		}
		
		byte[] signedData = null;
		try {
			// Any failure inside the store's signing is rethrown wrapped in PKCS7Exception.
			signedData = this.signerStore.signData(oriData);
		} catch (Exception exp) {
			throw new PKCS7Exception(exp);
		}

		ContentInfo cinfo = new ContentInfo(CMSObjectIdentifiers.data, new DEROctetString(oriData));
		
		// The signer is identified by the issuer name and serial number of the store's
		// certificate.
		IssuerAndSerialNumber isn = new IssuerAndSerialNumber(X509NameUtil.toX509Name(this.signerStore.getCert().getIssuerDN()), this.signerStore.getCert().getSerialNumber());
		// The digest algorithm repeats the single entry placed in digestAlgorithms.
		SignerInfo signer  = new SignerInfo(new SignerIdentifier(isn), new AlgorithmIdentifier("1.3.14.3.2.26"), null, new AlgorithmIdentifier(digestEncryptionAlgorithm), new DEROctetString(signedData), null);
		
		ASN1EncodableVector signers = new ASN1EncodableVector();
		signers.add(signer);
		
		// The CRL set is passed as null, so none are encoded.
		SignedData sdata = new SignedData(new DERSet(digestAlgorithms), cinfo, new DERSet(certs), null, new DERSet(signers));
		ContentInfo p7 = new ContentInfo(CMSObjectIdentifiers.signedData, sdata);
		
		return p7.getDEREncoded();
	}
	
	public static byte[] createSign(SecretStore signer, byte[] oriData) throws PKCS7Exception {
		PKCS7SignUtil p7util = new PKCS7SignUtil(signer);
		
		return p7util.createSign(oriData);
	}
	
	/**
	 * Performs the same steps as createSign except that the data is left out of the encapsulated
	 * content. The caller must keep oriData and hand it to verifySign.
	 */
	public byte[] createDetachSign(byte[] oriData) throws PKCS7Exception {
		if (oriData == null)
			throw new IllegalArgumentException();
		if (this.signerStore == null ||this.signerStore.getCert() == null)
			throw new PKCS7Exception("Not find signer store");

		// SHA-1
		ASN1EncodableVector digestAlgorithms = new ASN1EncodableVector();
		digestAlgorithms.add(new AlgorithmIdentifier("1.3.14.3.2.26"));

		// rsaEncryption or id-dsa
		String digestEncryptionAlgorithm = this.signerStore.getAlgorithm();
		if(digestEncryptionAlgorithm.equals("RSA")){
			digestEncryptionAlgorithm = "1.2.840.113549.1.1.1";
		}else if(digestEncryptionAlgorithm.equals("DSA")){
			digestEncryptionAlgorithm = "1.2.840.10040.4.1";
		}else {
			throw new PKCS7Exception("Unknown Key Algorithm "+digestEncryptionAlgorithm);
		}

		ASN1EncodableVector certs = new ASN1EncodableVector();
		try {
			certs.add(new ASN1InputStream(this.signerStore.getCert().getEncoded()).readObject());
		} catch (IOException |CertificateEncodingException e) {
		}
		
		byte[] signedData = null;
		try {
			signedData = this.signerStore.signData(oriData);
		} catch (Exception exp) {
			throw new PKCS7Exception(exp);
		}

		// detached: the original data is not embedded
		ContentInfo cinfo = new ContentInfo(CMSObjectIdentifiers.data, null);
		
		IssuerAndSerialNumber isn = new IssuerAndSerialNumber(X509NameUtil.toX509Name(this.signerStore.getCert().getIssuerDN()), this.signerStore.getCert().getSerialNumber());
		SignerInfo signer  = new SignerInfo(new SignerIdentifier(isn), new AlgorithmIdentifier("1.3.14.3.2.26"), null, new AlgorithmIdentifier(digestEncryptionAlgorithm), new DEROctetString(signedData), null);
		
		ASN1EncodableVector signers = new ASN1EncodableVector();
		signers.add(signer);
		
		SignedData sdata = new SignedData(new DERSet(digestAlgorithms), cinfo, new DERSet(certs), null, new DERSet(signers));
		ContentInfo p7 = new ContentInfo(CMSObjectIdentifiers.signedData, sdata);
		
		return p7.getDEREncoded();
	}
	
	public static byte[] createDetachSign(SecretStore signer, byte[] oriData) throws PKCS7Exception {
		PKCS7SignUtil p7util = new PKCS7SignUtil(signer);
		
		return p7util.createDetachSign(oriData);
	}

	/**
	 * Parses the outer ContentInfo and requires signedData wrapping data. It picks the bytes to
	 * check, then verifies the first SignerInfo's signature with the first certificate.
	 */
	public static boolean verifySign(byte[] signdata, byte[] oridata) throws PKCS7Exception {
		if (signdata == null)
			throw new IllegalArgumentException();
		
		ContentInfo cinfo = null;
		try {
			cinfo = ContentInfo.getInstance(new ASN1InputStream(signdata).readObject());
		} catch (Exception exp) {
			throw new PKCS7Exception(exp);
		}
		
		if(!cinfo.getContentType().equals(CMSObjectIdentifiers.signedData)) {
			throw new PKCS7Exception("illegal content type "+cinfo.getContentType().getId());
		}
		
		SignedData sdata = SignedData.getInstance(cinfo.getContent());
		
		if(sdata == null) {
			throw new PKCS7Exception("parse signeddata error");
		}
		
		ContentInfo encapContent = sdata.getEncapContentInfo();
		if(!encapContent.getContentType().equals(CMSObjectIdentifiers.data)) {
			throw new PKCS7Exception("illegal encapture content type "+encapContent.getContentType().getId());
		}
		
		byte[] oriToSign = null;
		ASN1OctetString octets = ASN1OctetString.getInstance(encapContent.getContent());
		// No embedded octets means a detached signature, so the caller's oridata becomes the
		// signed bytes, and if it is absent the call throws.
		if(octets == null) {
			if(oridata == null){
				throw new IllegalArgumentException("no oridata");
			}
			oriToSign = oridata;
		}else {
			// When both the embedded and the supplied data are present they must match byte for
			// byte, or the method returns false before checking any signature. For example, 3
			// embedded bytes against 4 supplied bytes returns false at the length check.
			if(oridata != null) {
				oriToSign = octets.getOctets();
				if(oriToSign.length != oridata.length){
					return false;
				}
				for (int i = 0; i < oriToSign.length; i++) {
					if(oriToSign[i] != oridata[i]){
						return false;
					}
				}
			}else{
				oriToSign = octets.getOctets();
			}
		}
		
		// Only the first SignerInfo is read, and any later ones are ignored.
		SignerInfo signer = SignerInfo.getInstance(sdata.getSignerInfos().getObjectAt(0));
		if(sdata.getCertificates() == null || sdata.getCertificates().size() <= 0) {
			throw new PKCS7Exception("not find sign cert");
		}
		
		// Only the first entry of the certificate set is re-encoded and parsed, and its first
		// resulting certificate supplies the public key.
		X509Certificate[] scerts = X509CertParser.parseDerCert(sdata.getCertificates().getObjectAt(0).getDERObject().getDEREncoded());
		
		try {
			// The encrypted digest octets are checked over oriToSign through
			// SignUtil.sha1WithRsaVerify. A failure inside the check is wrapped in PKCS7Exception,
			// while a mismatch returns false.
			return SignUtil.sha1WithRsaVerify(oriToSign, signer.getEncryptedDigest().getOctets(), scerts[0].getPublicKey());
		} catch (Exception exp) {
			throw new PKCS7Exception(exp);
		}
	}

	/**
	 * Unlike verifySign, this method checks neither the outer content type nor whether the
	 * certificate set is present before reading its first entry.
	 */
	public static X509Certificate[] getSignCerts(byte[] signdata) throws PKCS7Exception {
		if (signdata == null)
			throw new IllegalArgumentException();

		ContentInfo cinfo = null;
		try {
			cinfo = ContentInfo.getInstance(new ASN1InputStream(signdata).readObject());
		} catch (Exception exp) {
			throw new PKCS7Exception(exp);
		}

		SignedData sdata = SignedData.getInstance(cinfo.getContent());
		if(sdata == null) {
			throw new PKCS7Exception("parse signeddata error");
		}

		return X509CertParser.parseDerCert(sdata.getCertificates().getObjectAt(0).getDERObject().getDEREncoded());
	}

	/**
	 * Returns the embedded data of an attached signature, and throws PKCS7Exception when the
	 * signature is detached or the encapsulated type is not data.
	 */
	public static byte[] getOriData(byte[] signdata) throws PKCS7Exception {
		if (signdata == null)
			throw new IllegalArgumentException();

		ContentInfo cinfo = null;
		try {
			cinfo = ContentInfo.getInstance(new ASN1InputStream(signdata).readObject());
		} catch (Exception exp) {
			throw new PKCS7Exception(exp);
		}

		SignedData sdata = SignedData.getInstance(cinfo.getContent());
		if(sdata == null) {
			throw new PKCS7Exception("parse signeddata error");
		}

		ContentInfo encapContent = sdata.getEncapContentInfo();
		if(!encapContent.getContentType().equals(CMSObjectIdentifiers.data)) {
			throw new PKCS7Exception("illegal encapture content type "+encapContent.getContentType().getId());
		}

		ASN1OctetString octets = ASN1OctetString.getInstance(encapContent.getContent());
		if(octets == null) {
			throw new PKCS7Exception("no original data in detached signature");
		}

		return octets.getOctets();

	}
}
