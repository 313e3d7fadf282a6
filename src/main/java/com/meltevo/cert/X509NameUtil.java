/*
 * Builds Bouncy Castle X509Name objects from directory-name strings or Principals and pulls
 * attribute values out of them. toX509Name and isX509Name share one rule: the name is built in
 * reversed order unless its first attribute is CN. getCn, getOu and getO are shortcuts over
 * getRdn.
 */
package com.meltevo.cert;

import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.asn1.x509.X509NameTokenizer;

import java.security.Principal;
import java.util.Vector;

/**
 * X509证书主体和发行者的工具类
 * 
 */
public class X509NameUtil {

    public static X509Name toX509Name(Principal dirName) {
        return toX509Name(dirName.getName());
    }

    public static boolean isX509Name(String dirName) {
        boolean ok = true;
        boolean result = false;
        X509NameTokenizer nTok = new X509NameTokenizer(dirName);
        if (nTok.hasMoreTokens()) {
            String token = nTok.nextToken();
            int index = token.indexOf('=');

            if (index != -1) {
                // isX509Name returns false for an empty string, for a first token without '=', or
                // for a name that the X509Name constructor rejects.
                boolean isCnFirst = token.substring(0, index).equalsIgnoreCase("CN");

                try {
                    X509Name n = new X509Name(!isCnFirst ? true : false, dirName);
                    result = n == null ? false : ok;
                } catch (IllegalArgumentException e) {
                    result = false;
                }
            }
        }
        return result;
    }

    public static X509Name toX509Name(String dirName) {
        X509NameTokenizer nTok = new X509NameTokenizer(dirName);

        if (nTok.hasMoreTokens()) {
            String token = nTok.nextToken();
            int index = token.indexOf('=');

            if (index != -1) {
                boolean isCnFirst = token.substring(0, index).equalsIgnoreCase("CN");

                // For "CN=root, OU=dana" the first key is CN, so reverse is false; for "OU=dana,
                // CN=root" reverse is true.
                return new X509Name(!isCnFirst ? true : false, dirName);
            }
        }
        throw new IllegalArgumentException("badly formated directory string");
    }

    public static String[] getCn(X509Name dn)
    {
        return getRdn(dn, X509Name.CN);
    }

    public static String[] getOu(X509Name dn)
    {
        return getRdn(dn, X509Name.OU);
    }

    public static String[] getO(X509Name dn)
    {
        return getRdn(dn, X509Name.O);
    }

    public static String[] getRdn(X509Name dn, DERObjectIdentifier oid)
    {
        // Returns the values of every attribute with this OID, so a name with two OU entries gives
        // a two-element array, and a name with none gives an empty array.
        Vector cns = dn.getValues(oid);
        String[] ss = new String[cns.size()];
        return (String[])cns.toArray(ss);
    }

    public static void main(String[] args) throws Exception {
        X509Name dn = toX509Name("CN=root, OU=dana");
        System.out.println(dn);
    }

}
