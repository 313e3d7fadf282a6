/*
 * Turns certificate files or byte arrays into X509Certificate arrays, accepting PEM text, Base64
 * text and binary DER. parseCertFile picks a parser from the file name's ending; otherwise it
 * reads the bytes and lets parseCert choose by the first byte. Every route ends in parsePemCert,
 * which reads objects with Bouncy Castle's PEMReader, or in parseDerCert, which uses the platform
 * X.509 CertificateFactory; Base64 input is decoded and then handled as DER. Parse errors surface
 * as IllegalArgumentException, and file errors as IOException.
 */
package com.meltevo.cert;

import org.bouncycastle.openssl.PEMReader;
import org.bouncycastle.util.encoders.Base64;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.CharArrayReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;

/**
 * X509证书的解析器，从文件或者字节数组获取证书
 *
 */
public class X509CertParser {

    /**
     * 解析一个证书文件，获取一个证书链。支持的格式有：PEM，DER(64进制和二进制)
     * @param fileName 证书的文件名，如果文件扩展名即为证书格式（如"x.cer")，按该格式解析证书；
     * 			否则，根据文件内容判断格式进行解析
     * @return 解析获得的证书,一般为一张证书
     * @throws IOException 读取文件或者解析证书的错误
     */
    public static X509Certificate[] parseCertFile(String fileName)
                    throws IOException {
        X509Certificate[] certificates;

        // Endings are matched case-sensitively, so "x.Pem" or "x.CER" goes to content detection
        // instead.
        if (fileName.endsWith(".pem") || fileName.endsWith(".PEM")) {
            certificates = parsePemCertFile(fileName);
        } else if (fileName.endsWith(".b64.cer")) {
            certificates = parseB64CertFile(fileName);
        } else if (fileName.endsWith(".cer") || fileName.endsWith(".cert")) {
            certificates = parseDerCertFile(fileName);
        } else {
            //读取文件数据
            FileInputStream fin = new FileInputStream(fileName);
            BufferedInputStream bin = new BufferedInputStream(fin);
            int nlen = bin.available();
            byte[] certData = new byte[nlen];
            bin.read(certData);
            fin.close();
            certificates = parseCert(certData);
        }
        return certificates;
    }

    /**
     * 解析一个64进制格式证书文件，得到证书
     */
    public static X509Certificate[] parseB64CertFile(String fileName)
                    throws IOException {
        //读取文件数据
        FileInputStream fin = new FileInputStream(fileName);
        BufferedInputStream bin = new BufferedInputStream(fin);
        int nlen = bin.available();
        byte[] b64data = new byte[nlen];
        bin.read(b64data);
        fin.close();
        return parseB64Cert(new String(b64data));
    }

    public static X509Certificate[] parsePemCertFile(String fileName)
                            throws IOException {
        //读取PEM格式文件数据
        FileInputStream fin = new FileInputStream(fileName);
        BufferedInputStream bin = new BufferedInputStream(fin);
        int nlen = bin.available();
        byte[] data = new byte[nlen];
        bin.read(data);
        fin.close();
        return parsePemCert(new String(data));
    }

    public static X509Certificate[] parseDerCertFile(String fileName)
                            throws IOException {
        //读取DER格式文件数据
        FileInputStream fin = new FileInputStream(fileName);
        BufferedInputStream bin = new BufferedInputStream(fin);
        int nlen = bin.available();
        byte[] data = new byte[nlen];
        bin.read(data);
        fin.close();
        return parseDerCert(data);
    }

    /**
     * 解析证书
     * @param certData 证书数据，可以是PEM格式，DER格式或者BASE64格式
     * @return 证书链，一般为1张证书
     * @throws IllegalArgumentException 转化和解析错误
     */
    public static X509Certificate[] parseCert(byte[] certData) {

        X509Certificate[] certificates;

        // An empty array throws ArrayIndexOutOfBoundsException here. The first byte alone picks
        // the format: 0x30 goes to DER, 0x4D goes to Base64, and anything else is tried as PEM.
        byte first = certData[0];
        if (0x30 == first) {
            certificates = parseDerCert(certData);
        } else if (0x4D == first) {
            certificates = parseB64Cert(new String(certData));
        } else {
            // Only the PEM branch rewraps its failures, because DER and Base64 errors already
            // arrive as IllegalArgumentException from parseDerCert.
            try {
                certificates = parsePemCert(new String(certData));
            } catch(Exception e) {
                throw new IllegalArgumentException("parse cert error.");
            }
        }

        return certificates;
    }

    /**
     * 解析一段PEM证书
     * @param pemCert PEM格式的证书文本
     * @return A certificate chain
     * @throws IllegalArgumentException 解析错误或者其中没有证书
     */
    public static X509Certificate[] parsePemCert(String pemCert)
                    {
        PEMReader reader = new PEMReader(new CharArrayReader(
                                pemCert.toCharArray()));
        ArrayList certlist = new ArrayList();
        Object obj;
        try {
           while (true) {
             obj = (Object) reader.readObject();
             // Reading stops at end of input or at the first object that is not a certificate, so
             // certificates that follow a key or another PEM block are not returned.
             if (obj == null || !(obj instanceof X509Certificate)) {
                 break;
             }
             certlist.add(obj);
           }
        }
        catch(Exception exp) {
            throw new IllegalArgumentException("parse pem cert error - " +
                    exp.getMessage());
        }

        // Text with no leading certificate block, such as text that starts with a private key,
        // ends here.
        if (certlist.size() == 0)
            throw new IllegalArgumentException("no cert in pem");

        X509Certificate[] certs = new X509Certificate[certlist.size()];
        certlist.toArray(certs);
        return certs;
    }

    public static X509Certificate[] parseB64Cert(String b64Cert) {
        // The whole string is Base64-decoded by Bouncy Castle, and the resulting bytes are parsed
        // as DER.
        return parseDerCert(Base64.decode(b64Cert.getBytes()));
    }

    public static X509Certificate[] parseDerCert(byte[] derCert) {
        X509Certificate[] x509s;

        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            // generateCertificates can return several certificates from one stream, so the array
            // is sized from the collection rather than fixed at one.
            Collection col = cf.generateCertificates(
                                new ByteArrayInputStream(derCert));

            int clen = col.size();
            x509s = new X509Certificate[clen];
            col.toArray(x509s);

        }  catch (Exception ex)  {
            throw new IllegalArgumentException("parse der cert  - " + ex);
        }
        return x509s;
    }
}
